/*
 * Loads the images of one category from the catalog API and shows them in a grid, so the user can
 * pick one and return it to the screen that opened this one. onCreate reads the category id from
 * the intent and starts a single GET request, with a progress panel shown until the answer or an
 * error arrives. On success the JSON "data" array becomes Categoryitem objects in productItems,
 * which back the grid adapter. A tap on a grid cell sends that item back as the activity result
 * and closes the screen.
 */
package com.ixrolor.shl.helpline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class SelectFromGalleryActivity extends AppCompatActivity {

    RequestQueue queue;
    String category_id;
    /**
     * Backing list for the grid adapter; it is filled by the response callback before the adapter
     * is created, so the grid sees every parsed item at once.
     */
    final ArrayList<Categoryitem> productItems = new ArrayList<>();
    GridView gridView;
    CategoryListAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_from_gallery);
        // The caller must pass a "category_id" string extra; without any extras getExtras()
        // returns null and this line throws.
        category_id = getIntent().getExtras().getString("category_id");
        getProductList(category_id);
    }

    private void getProductList(String category_id) {
        // The category id is appended to the query string as it is, with no encoding.
        String url = "https://www.catalog-api.example/api.php?stub=Home&action=selectImages&category=" + category_id;
        Log.v("url", url);
        final LinearLayout progressBarmsgwrapper = findViewById(R.id.progressBarmsgwrapper);
        progressBarmsgwrapper.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray data = jsonObject.getJSONArray("data");
                    String total_count = jsonObject.getString("total_count");
                    Log.v("total_count", total_count);
                    // matches("0") is true only when the whole string is exactly "0", so a count
                    // of "00" or "0 " falls to the else branch and the data array is walked
                    // instead.
                    if (total_count.matches("0")) {
                        TextView msg = SelectFromGalleryActivity.this.findViewById(R.id.msg);
                        msg.setText("No products found for selected category");
                        LinearLayout msgwrapper = SelectFromGalleryActivity.this.findViewById(R.id.msgwrapper);
                        msgwrapper.setVisibility(View.VISIBLE);
                    } else {
                        // Each array element becomes one Categoryitem, in server order, which is
                        // also the grid order.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jo = data.getJSONObject(i);
                            productItems.add(new Categoryitem(jo));

                        }

                        if (data.length() == 0) {
                            TextView msg = SelectFromGalleryActivity.this.findViewById(R.id.msg);
                            msg.setText("No products found for selected category");
                        }
                    }


                } catch (JSONException e) {
                    // Items parsed before the bad element stay in productItems, and the error text
                    // is shown to the user as a long toast.
                    e.printStackTrace();
                    Toast.makeText(SelectFromGalleryActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                }


                // The grid is built even after a parsing error, so it shows whatever items were
                // added before the exception, and the error.
                gridView = findViewById(R.id.select_from_galley_grid);
                // The adapter is made only here, after the response, so the grid stays empty while
                // the request is pending or if it fails.
                gridAdapter = new CategoryListAdapter(SelectFromGalleryActivity.this, R.layout.category_list_layout, productItems);

                gridView.setAdapter(gridAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        //handle click event here
                        Categoryitem item = (Categoryitem) parent.getItemAtPosition(position);
                        Intent output = new Intent();
                        Bundle bundleObject = new Bundle();
                        // The chosen item travels as a Serializable under the key "item", so the
                        // caller must read that key in onActivityResult.
                        bundleObject.putSerializable("item", item);
                        output.putExtras(bundleObject);
                        // RESULT_OK plus finish() hands the pick back to the activity that started
                        // this one for a result.
                        setResult(Activity.RESULT_OK, output);
                        finish();
                    }
                });
                // Hidden last, after the grid is wired, whichever branch the parsing took.
                progressBarmsgwrapper.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("res", "api not wokred" + error);
                // On a network or HTTP error the progress panel is hidden, but no message is shown
                // and the grid is never built.
                progressBarmsgwrapper.setVisibility(View.GONE);
            }
        });

        // A new request queue is created on every call, and stopped when the screen is destroyed.
        queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(stringRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // queue is always set by the time onDestroy runs, because onCreate calls getProductList;
        // stopping it keeps queued requests from running once the screen is gone.
        queue.stop();
    }

}
