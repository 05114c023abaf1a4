/*
 * Lists the current user's products in a grid. The user's uid comes from the JSON stored under
 * "user_id" in the "Users Enquiry" preferences. It is sent in a Volley GET, and each object in the
 * reply's "result" array becomes a ProductItem for ProductViewAdapter. A progress bar shows while
 * the request runs and is hidden on success or failure. The add button opens AddProductActivity
 * and finishes this screen. The three fragment interfaces share one empty onFragmentInteraction.
 */
package com.ixrolor.shl.helpline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListActivity extends AppCompatActivity implements AddRotarorFragment.OnFragmentInteractionListener,
        BottomtoolbarFragment.OnFragmentInteractionListener, NavigationDrawerFragment.OnFragmentInteractionListener {
    SharedPreferences sh_Pref;
    SharedPreferences sh_Pref2;
    String user_data;
    String user_id;
    RequestQueue queue;
    ProgressBar progressBar1;
    private JSONObject results=null;
    private JSONArray products=null;
    /**
     * Filled by the response listener. It is final, so the adapter built afterwards wraps this
     * same list.
     */
    final ArrayList<ProductItem> productItems = new ArrayList<ProductItem>();
    GridView gridView;
    ProductViewAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        sh_Pref = getSharedPreferences("Users Enquiry",
                Context.MODE_PRIVATE);

        String logged_in = sh_Pref.getString("logged_in", "0");
        // The default "" fails to parse as JSON, so a missing entry leaves uid at "0".
        String response = sh_Pref.getString("user_id", "");

        // "0" is sent when no stored JSON exists or it has no top-level "uid".
        String uid="0";

        try {
            JSONObject obj = new JSONObject(response);
            // "uid" is read at the top level of the stored JSON, unlike the screens that read
            // user.name from a nested "user" object.
            uid=obj.getString("uid");
        } catch (JSONException e) {
            Log.v("response",response);
            e.printStackTrace();
        }

        try {
            // The broad catch means a failure while setting up the request does not stop the add
            // button from being wired below.
            getProductList(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button button_add_product = findViewById(R.id.button_add_product);

        button_add_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductListActivity.this,AddProductActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    private void getProductList(String user_id) {
        // The user id is appended to the query without encoding, and the URL is logged in full.
        String url = "http://www.catalog.example/api.php?stub=new&action=product_image_list&user_id="+user_id;
        Log.v("url",url);
        // The progress bar is shown before the request is queued and is hidden in both callbacks.
        progressBar1 = findViewById(R.id.progressBar1);
        progressBar1.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Hidden before parsing, so it also disappears when the body is not the
                        // expected JSON.
                        progressBar1.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            products = jsonObject.getJSONArray("result");
                            // If parsing fails at entry i, the items added before it stay, and the
                            // grid below shows just those.
                            for(int i=0;i<products.length();i++){
                                JSONObject jo = products.getJSONObject(i);
                                productItems.add(new ProductItem(jo));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The adapter is set whether or not parsing succeeded, so a bad body gives
                        // an empty grid rather than none.
                        gridView = findViewById(R.id.gridViewProductList);
                        gridAdapter = new ProductViewAdapter(ProductListActivity.this, R.layout.product_view_layout, productItems);
                        gridView.setAdapter(gridAdapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error no adapter is set, so the grid stays as the layout
                        // defines it.
                        progressBar1.setVisibility(View.GONE);
                        Log.i("res", "api not wokred"+error);
                    }
                }
        );
        queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // queue is assigned only inside getProductList, so it is null if that call threw before
        // reaching the assignment.
        if (queue != null) {
            queue.stop();
        }
    }
}
