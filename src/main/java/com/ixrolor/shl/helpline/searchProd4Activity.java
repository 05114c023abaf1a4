/*
 * Shows the fourth level of a category search by reading the product id and breadcrumbs saved in
 * SharedPreferences, fetching that category's children with Volley and listing them in a grid. If
 * the fetch yields no children, a second call loads the category's own detail and moves on at
 * once; otherwise a tap on a grid item moves on. In both paths the chosen item's name, image URL
 * and id go to "USERS_PRODUCT", its name becomes breadcrump3 in "SelectedCategory", and the next
 * screen is SearchResultActivity when "Users Enquiry" marks the user logged in, else MLogin, after
 * which this activity finishes.
 */
package com.ixrolor.shl.helpline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three fragment listener interfaces, all satisfied by the single empty
 * onFragmentInteraction(Uri) below.
 */
public class searchProd4Activity extends AppCompatActivity implements AddRotarorFragment.OnFragmentInteractionListener, BottomtoolbarFragment.OnFragmentInteractionListener, NavigationDrawerFragment.OnFragmentInteractionListener {

    Spinner color_searchSpinner;
    String sel_image_url;
    String prev_product_id;
    String prev_product_title;

    StringRequest stringRequest;
    StringRequest stringRequest2;
    StringRequest stringRequest3;
    /**
     * Replaced by a fresh queue on each fill_grid call, so onDestroy stops only the latest one.
     */
    RequestQueue queue;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;

    SharedPreferences sh_Pref3;
    SharedPreferences sh_Pref2;
    SharedPreferences.Editor toEdit2;

    Activity activity;
    private GridView gridView;
    private GridViewAdapter gridAdapter;
    private ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
    /**
     * Collects every parsed child and backs the grid adapter; it is never cleared, so a second
     * fill_grid call would append to the earlier results.
     */
    private ArrayList<ImageItem> imageItems2 = new ArrayList<ImageItem>();
    private ArrayList<String> nameItems = new ArrayList<String>();
    private ArrayList<String> nameIds = new ArrayList<String>();

    private ProgressBar progressBar1;

    List<String> list = new ArrayList<String>();
    private ArrayAdapter<String> dataAdapter;
    ArrayList<ImageItem> PrevedItems;


    private String category_id;
    private String category_title;
    private String category_name;
    /**
     * Product id read in onCreate; it is reused as category_id for the single-category detail
     * call.
     */
    private String id;
    /**
     * Null until the first response, then 0, then 1 once the no-children path runs, which keeps
     * that path to one run per activity instance.
     */
    private Integer flag;
    String top_category;
    String all_id ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_prod4);

        sh_Pref2 = getSharedPreferences("USERS_PRODUCT", Context.MODE_PRIVATE);
        sh_Pref2.getString("product_name", "");
        sh_Pref2.getString("product_image_url", "");
        // Defaults to "" when nothing was saved, which leaves category_id empty in the request
        // URL.
        String product_id = sh_Pref2.getString("product_id", "");
        id = product_id;

        sh_Pref3 = getSharedPreferences("SelectedCategory", Context.MODE_PRIVATE);
        // Missing breadcrumbs read as "", so a missing second level shows as "A//C".
        String breadcrump1 = sh_Pref3.getString("breadcrump1","");
        String breadcrump2 = sh_Pref3.getString("breadcrump2","");
        String breadcrump3 = sh_Pref3.getString("breadcrump3","");

        TextView txtmsg1 = findViewById(R.id.txtmsg1);
        txtmsg1.setText(breadcrump1+"/"+breadcrump2+"/"+breadcrump3);

        // The product picked one level up is treated as the category whose children are requested.
        String url = "http://www.shop.example/api.php?stub=Home&action=WhereIsWhat&category_id="+product_id;
        Log.v("forth level",url);
        fill_grid(url,1);

    }

    /**
     * Shows the progress bar, sends a GET to url and handles the parsed JSON on Volley's response
     * callback.
     */
    public void fill_grid(String url,int type)
    {

        // Declared final so the anonymous listeners below can capture it.
        final ProgressBar progressBar1;
        progressBar1 = findViewById(R.id.progressBar1);
        progressBar1.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Hidden before parsing so the bar also disappears when parsing fails.
                        progressBar1.setVisibility(View.GONE);

                        try {
                            JSONObject obj = new JSONObject(response);
                            // Expects {"result":[{"thumb_image","name","id"},...]}; a missing key
                            // throws, the toast shows the error, and items added before it stay in
                            // imageItems2 without a grid being shown.
                            JSONArray products = obj.getJSONArray("result");
                            for (int i = 0; i < products.length(); i++) {
                                JSONObject jo = products.getJSONObject(i);
                                imageItems2.add(new ImageItem(jo.getString("thumb_image"), jo.getString("name"), jo.getString("id"),"0"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(searchProd4Activity.this, e.toString(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (flag == null) {
                            flag = 0;
                        }
                        Integer image_empty;

                        // Always false here because the field is initialized, so emptiness depends
                        // only on size().
                        if (imageItems2 == null)  {
                            image_empty = 1;
                        } else {
                            if (imageItems2.size() == 0)
                            {
                                image_empty = 1;
                            } else {
                                image_empty = 0;
                            }
                        }

                        // No sub-categories: load the single category and go straight on
                        if (image_empty ==1 && flag ==0 )
                        {
                            // Set before the async detail call so this branch cannot start a
                            // second detail load.
                            flag = 1;

                            AppConfig.MyCallbackInterface myCallback = new AppConfig.MyCallbackInterface() {
                                @Override
                                public void loadSingleData(String result) {
                                    JSONObject obj = null;
                                    try {
                                        obj = new JSONObject(result);
                                        JSONArray details = obj.getJSONArray("result");
                                        // Only the first detail entry is used; an empty array
                                        // throws, leading to the toast and return, so no
                                        // navigation happens.
                                        JSONObject jo = details.getJSONObject(0);
                                        String item_id = jo.getString("id");
                                        String item_name = jo.getString("name");
                                        String item_image = jo.getString("thumb_image");

                                        sh_Pref2 = getSharedPreferences("USERS_PRODUCT", Context.MODE_PRIVATE);
                                        toEdit2 = sh_Pref2.edit();
                                        toEdit2.putString("product_name", item_name.toString());
                                        toEdit2.putString("product_image_url", item_image.toString());
                                        toEdit2.putString("product_id", item_id.toString());
                                        toEdit2.putString("source", "SEARCHING");
                                        // commit writes synchronously, so the values are stored
                                        // before the next activity starts reading them.
                                        toEdit2.commit();

                                        sh_Pref = getSharedPreferences("SelectedCategory", Context.MODE_PRIVATE);
                                        toEdit = sh_Pref.edit();
                                        // Only the third breadcrumb is replaced; levels one and
                                        // two stay as they were.
                                        toEdit.putString("breadcrump3",item_name.toString());
                                        toEdit.commit();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(searchProd4Activity.this, e.toString(), Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    sh_Pref = getSharedPreferences("Users Enquiry", Context.MODE_PRIVATE);
                                    toEdit = sh_Pref.edit();
                                    Intent intent;
                                    // A missing flag defaults to "0", and matches("1") requires
                                    // the whole value to be exactly "1", so "10" counts as logged
                                    // out.
                                    String logged_in = sh_Pref.getString("logged_in","0");
                                    if (logged_in.matches("1"))
                                    {
                                        intent = new Intent(searchProd4Activity.this, SearchResultActivity.class);
                                    } else {
                                        intent = new Intent(searchProd4Activity.this, MLogin.class);
                                    }
                                    startActivity(intent);
                                    // Finishing removes this screen from the back stack, so Back
                                    // skips this level.
                                    finish();

                                }
                            };

                            // Requests details for the same id whose child list came back empty.
                            String url = "http://www.shop.example/api.php?stub=Home&action=SingleCategoryDetail&category_id=" + id;
                            AppConfig.load_api_data(url,getApplicationContext(), myCallback);

                        } else {
                            gridView = findViewById(R.id.gridView);
                            // The adapter draws each entry of imageItems2 with
                            // category_item_layout.
                            gridAdapter = new GridViewAdapter(searchProd4Activity.this, R.layout.category_item_layout, imageItems2);
                            gridView.setAdapter(gridAdapter);
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                    // Returns the ImageItem that the adapter holds at the tapped
                                    // position.
                                    ImageItem item = (ImageItem) parent.getItemAtPosition(position);

                                    sh_Pref = getSharedPreferences("Users Enquiry", Context.MODE_PRIVATE);
                                    toEdit = sh_Pref.edit();

                                    String logged_in = sh_Pref.getString("logged_in","0");
                                    // Parses the item's child count string; a non-numeric value
                                    // throws before any preference is written.
                                    Integer.valueOf(Integer.parseInt(item.getChildCount().toString()));

                                    Intent intent;
                                    if (logged_in.matches("1"))
                                    {
                                        intent = new Intent(searchProd4Activity.this, SearchResultActivity.class);
                                    } else {
                                        intent = new Intent(searchProd4Activity.this, MLogin.class);
                                    }

                                    // Same stored fields as the no-children path, taken from the
                                    // tapped item, so the next screen reads one format either way.
                                    sh_Pref2 = getSharedPreferences("USERS_PRODUCT", Context.MODE_PRIVATE);
                                    toEdit2 = sh_Pref2.edit();
                                    toEdit2.putString("product_name", item.getTitle().toString());
                                    toEdit2.putString("product_image_url", item.getImageUrl().toString());
                                    toEdit2.putString("product_id", item.getID().toString());
                                    toEdit2.putString("source", "SEARCHING");
                                    toEdit2.commit();

                                    sh_Pref = getSharedPreferences("SelectedCategory", Context.MODE_PRIVATE);
                                    toEdit = sh_Pref.edit();
                                    // The tapped title becomes the last breadcrumb segment shown
                                    // on later screens.
                                    toEdit.putString("breadcrump3",item.getTitle().toString());
                                    toEdit.commit();
                                    startActivity(intent);
                                    finish();

                                }
                            });


                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures end here: the bar is hidden and the error text
                        // is toasted, with no navigation.
                        Log.i("res", "api not wokred");
                        progressBar1.setVisibility(View.GONE);
                        Toast.makeText(searchProd4Activity.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        );
        // Initial timeout of 0 ms, at most one retry, and Volley's default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is built for each request; the field keeps only this one.
        queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(stringRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so that requests still queued are not sent after the
        // activity is destroyed.
        queue.stop();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
