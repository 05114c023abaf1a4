/*
 * Runs the third step of the product search. The siblings passed from the previous screen fill a
 * name spinner, with the tapped one preselected. For most top categories, the children of the
 * selected category load into a grid through fill_grid. For the "stones" top category, a colour
 * spinner is filled from the same API instead, and picking a colour loads the grid. If fill_grid
 * first receives an empty list, it fetches the category's own detail via AppConfig.load_api_data,
 * stores it as the chosen product and moves on. Grid taps store the item in the "USERS_PRODUCT"
 * and "SelectedCategory" preferences, then open searchProd4Activity, SearchResultActivity or
 * MLogin depending on the login flag and the child count. All requests share one lazily made
 * queue.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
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

public class searchProd3Activity extends AppCompatActivity implements AddRotarorFragment.OnFragmentInteractionListener, BottomtoolbarFragment.OnFragmentInteractionListener,NavigationDrawerFragment.OnFragmentInteractionListener {
    private GridView gridView;
    private ProgressBar progressBar1;
    private GridViewAdapter gridAdapter;
    private String category_title;
    String category_name;
    /**
     * Set to 0 in onCreate and to 1 by the first empty grid response, so the single-category
     * fallback in fill_grid runs at most once per screen; later empty answers just show an empty
     * grid.
     */
    private Integer flag;
    private String category_id;
    String prev_product_id,sel_image_url;
    String prev_product_title;
    /**
     * Category whose children are listed and whose detail the empty-answer fallback loads; it
     * starts as the tapped item's id and is replaced whenever the name spinner selects a sibling.
     */
    private String id;
    Spinner color_searchSpinner;
    String top_category;
    private ArrayAdapter<String> dataAdapter;
    private ArrayList<ImageItem> imageItems = new ArrayList<>();
    /**
     * Holds the items of the latest grid response and is replaced on each response, not appended
     * to.
     */
    private ArrayList<ImageItem> imageItems2 = new ArrayList<>();
    Activity activity; ArrayList<ImageItem> PrevedItems;
    RequestQueue queue;
    /**
     * nameItems and nameIds are parallel lists: position i of the colour spinner indexes both, so
     * they must always be cleared and added to together.
     */
    private ArrayList<String> nameItems = new ArrayList<>();
    private ArrayList<String> nameIds = new ArrayList<String>();
    SharedPreferences sh_Pref,sh_Pref2;
    SharedPreferences.Editor toEdit,toEdit2;
    List<String> list = new ArrayList<String>();
    String all_id;
    StringRequest stringRequest2,stringRequest3,stringRequest;
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Loads a grid from url; type is handed unchanged to ParseJsonwwc, with callers passing 2 for
     * WhereIsWhat answers and 1 for WhereIsWhatCategory answers.
     */
    public  void fill_grid(String url,final  int type){

        progressBar1.setVisibility(View.VISIBLE);
        Log.v("URL OF API",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ParseJsonwwc pj=new ParseJsonwwc(response,type);
                pj.parseJSON();
                progressBar1.setVisibility(View.GONE);
                imageItems2 = pj.getcolorImageItems();
                // An empty answer while flag is still 0 means the selected category has no
                // children to list, so its own detail is fetched and treated as the chosen product
                // instead of showing an empty grid.
                if (imageItems2.size() == 0 && flag==0) {
                    flag=1;
                    AppConfig.MyCallbackInterface myCallback = new AppConfig.MyCallbackInterface() {
                        @Override
                        public void loadSingleData(String response) {
                            String item_id, item_name, item_image;
                            try {
                                JSONObject obj = new JSONObject(response);
                                JSONArray result = obj.getJSONArray("result");
                                // Only the first entry of "result" is used. An empty array throws
                                // JSONException, which is caught: the error is shown and the user
                                // stays on this screen.
                                JSONObject jo = result.getJSONObject(0);
                                item_id = jo.getString("id");
                                item_name = jo.getString("name");
                                item_image = jo.getString("thumb_image");

                                // The single category found becomes the chosen product, tagged
                                // with source "SEARCHING", exactly as a grid tap would store it.
                                sh_Pref2 = getSharedPreferences("USERS_PRODUCT", Context.MODE_PRIVATE);
                                toEdit2 = sh_Pref2.edit();
                                toEdit2.putString("product_name", item_name.toString());
                                toEdit2.putString("product_image_url", item_image.toString());
                                toEdit2.putString("product_id", item_id.toString());
                                toEdit2.putString("source", "SEARCHING");
                                toEdit2.commit();

                                sh_Pref = getSharedPreferences("SelectedCategory", Context.MODE_PRIVATE);
                                toEdit = sh_Pref.edit();
                                // breadcrump3 is cleared because no grid item was picked at this
                                // level.
                                toEdit.putString("breadcrump3", "");
                                toEdit.commit();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(searchProd3Activity.this, e.toString(), Toast.LENGTH_LONG).show();
                                return;
                            }
                            sh_Pref = getSharedPreferences("Users Enquiry", Context.MODE_PRIVATE);
                            toEdit = sh_Pref.edit();

                            // Only the exact string "1" counts as logged in (matches() checks the
                            // whole string); a missing flag reads as "0" and leads to the login
                            // screen.
                            String logged_in = sh_Pref.getString("logged_in", "0");
                            Intent i;
                            if (logged_in.matches("1")) {
                                i = new Intent(searchProd3Activity.this, SearchResultActivity.class);
                            } else {
                                i = new Intent(searchProd3Activity.this, MLogin.class);
                            }

                            startActivity(i);
                            // This screen is finished so going back skips it.
                            finish();
                        }
                    };
                    // Uses the current id, i.e. the sibling last picked in the name spinner, or
                    // the original tapped id.
                    String url ="http://www.catalog-api.example/api.php?stub=Home&action=SingleCategoryDetail&category_id=" + id;
                    AppConfig.load_api_data(url, getApplicationContext(), myCallback);

                } else {
                    gridView = findViewById(R.id.gridView);
                    gridAdapter = new GridViewAdapter(searchProd3Activity.this, R.layout.category_item_layout, imageItems2);
                    // The container shown during loading is hidden once a grid, even an empty one,
                    // is displayed.
                    LinearLayout txtmsg=findViewById(R.id.txtmsg);
                    txtmsg.setVisibility(View.GONE);

                    gridView.setAdapter(gridAdapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            ImageItem item = (ImageItem) parent.getItemAtPosition(position);
                            sh_Pref = getSharedPreferences("Users Enquiry", Context.MODE_PRIVATE);
                            toEdit = sh_Pref.edit();

                            String logged_in=sh_Pref.getString("logged_in", "0");
                            // The child count must be a decimal integer string, otherwise parseInt
                            // throws.
                            Integer child_count=Integer.parseInt(item.getChildCount().toString());
                            Intent i;

                            if(logged_in.matches("1")){
                                // Zero or more children opens searchProd4Activity; only a negative
                                // count opens SearchResultActivity. Items built in this file
                                // always carry "0".
                                if(child_count>=0)
                                {
                                    i = new Intent(searchProd3Activity.this,searchProd4Activity.class);
                                }
                                else
                                {
                                    i=new Intent(searchProd3Activity.this,SearchResultActivity.class);
                                }
                            }
                            else
                            {
                                i = new Intent(searchProd3Activity.this, MLogin.class);
                            }

                            // Saving data to local storage...

                            sh_Pref2 = getSharedPreferences("USERS_PRODUCT", Context.MODE_PRIVATE);
                            toEdit2 = sh_Pref2.edit();
                            toEdit2.putString("product_name", item.getTitle().toString());
                            toEdit2.putString("product_image_url", item.getImageUrl().toString());
                            toEdit2.putString("product_id", item.getID().toString());
                            toEdit2.putString("source", "SEARCHING");
                            toEdit2.commit();

                            sh_Pref = getSharedPreferences("SelectedCategory", Context.MODE_PRIVATE);
                            toEdit = sh_Pref.edit();
                            toEdit.putString("breadcrump3",item.getTitle().toString());
                            toEdit.commit();

                            startActivity(i);
                            finish();
                        }
                    });
                }

            }

        },new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("res", "api not wokred");
                progressBar1.setVisibility(View.GONE);
                Toast.makeText(searchProd3Activity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }
        );

        // Sets a 0 ms initial timeout and at most one retry on the request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // One queue serves all of this screen's requests; it is stopped when the screen is destroyed.
        if (queue == null) queue= Volley.newRequestQueue(getApplicationContext());
        queue.add(stringRequest);
    }
    /**
     * Refills the colour lists with the placeholder followed by each result entry and sets a new
     * adapter on the given spinner. It attaches no listener; the one set in onCreate stays on the
     * spinner and reads the refreshed nameIds.
     */
    public void fill_spinner(String url,final Spinner obj_spinner){
        progressBar1.setVisibility(View.VISIBLE);
        StringRequest stringRequest3 = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONArray colors;
                try {
                    JSONObject obj = new JSONObject(response);
                    colors = obj.getJSONArray("result");
                    // Both lists are cleared first so repeated selections replace the colours
                    // instead of appending to them.
                    nameItems.clear();nameIds.clear();
                    nameItems.add("Select Color");
                    nameIds.add("0");

                    for (int i = 0; i < colors.length(); i++) {

                        JSONObject jo = colors.getJSONObject(i);
                        nameItems.add(jo.getString("name"));
                        nameIds.add(jo.getString("id"));

                    }
                    progressBar1.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is rebuilt even after a parse error, showing whatever was added
                // before it.
                dataAdapter = new ArrayAdapter<String>(searchProd3Activity.this, R.layout.spinner_row, nameItems);
                obj_spinner.setAdapter(dataAdapter);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("res", "api not wokred");
                progressBar1.setVisibility(View.GONE);
                Toast.makeText(searchProd3Activity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        stringRequest3.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(stringRequest3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is made lazily by the first request, hence the null check.
        if (queue != null) {
            queue.stop();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whereis_what_category);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        // The extras come from searchProd2Activity; "imageitems", "title" and "top_category" must
        // be present, or the spinner building and the toLowerCase() calls below throw.
        final Bundle extras = getIntent().getExtras();
        progressBar1=this.findViewById(R.id.progressBar1);
        color_searchSpinner=findViewById(R.id.color_search);
        progressBar1.setVisibility(View.GONE);
        activity=searchProd3Activity.this;
        flag=0;
        category_id=extras.getString("category_id");
        prev_product_id=extras.getString("id");
        category_title=extras.getString("category_title");
        prev_product_title= extras.getString("title");
        sel_image_url=extras.getString("image");
        top_category=extras.getString("top_category");
        PrevedItems = (ArrayList<ImageItem>) extras.getSerializable("imageitems");
        category_name=extras.getString("title");
        id=extras.getString("id");
        //THIS TXTMSG WILL USE AS CONTAINER

        LinearLayout txtmsg=findViewById(R.id.txtmsg);
        txtmsg.setVisibility(View.VISIBLE);

        //PREVIOUS ITEM SPINNER
        final Spinner name_search=findViewById(R.id.name_search);
        // Labels follow PrevedItems order, so a spinner position is also an index into
        // PrevedItems. sel_idx is the last matching title, e.g. titles [A, B, A] with tapped A
        // select index 2; with no match it stays 0.
        String[] items = new String[PrevedItems.size()];
        int sel_idx=0;
        for(int f=0;f<PrevedItems.size();f++)
        {
            if(prev_product_title.equals(PrevedItems.get(f).getTitle()))
            {
                sel_idx=f;
            }
            items[f]=PrevedItems.get(f).getTitle();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.spinner_row, items);
        name_search.setAdapter(adapter);
        name_search.setSelection(sel_idx);

        color_searchSpinner.setVisibility(View.GONE);

        name_search.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.getItemAtPosition(position).toString();
                // The chosen sibling's id is read from the same index in PrevedItems.
                String sid=PrevedItems.get(position).getID();
                // the chosen sibling is the category whose detail an empty answer loads
                searchProd3Activity.this.id = sid;
                String Url="http://www.catalog-api.example/api.php?stub=Home&action=WhereIsWhat&category_id="+sid;
                // After lowercasing, only exactly "stones" matches. That case reloads the colour
                // spinner; every other top category reloads the grid with type 2.
                if(top_category.toLowerCase().matches("stones")) {
                    fill_spinner(Url, color_searchSpinner);
                    color_searchSpinner.setVisibility(View.VISIBLE);
                }
                else
                {

                    fill_grid(Url,2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // These two checks are complementary, so exactly one branch runs: a direct grid load, or
        // the colour spinner setup below.
        if(!top_category.toLowerCase().matches("stones"))
        {
            String url ="http://www.catalog-api.example/api.php?stub=Home&action=WhereIsWhat&category_id="+id;
            setTitle(category_name);
            fill_grid(url,2);
        }
        if(top_category.toLowerCase().matches("stones")) {
            String Url = "http://www.catalog-api.example/api.php?stub=Home&action=WhereIsWhat&category_id=" + id;
            setTitle(category_name);
            progressBar1.setVisibility(View.VISIBLE);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, Url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONArray result;
                    JSONObject jo;
                    progressBar1.setVisibility(View.GONE);
                    // The placeholder at index 0 with id "0" keeps nameItems and nameIds aligned.
                    // Choosing it loads nothing (see the "0" check in the listener below). Cleared
                    // first, as fill_spinner may have filled the same lists already.
                    nameItems.clear();nameIds.clear();
                    nameItems.add("Select color");
                    nameIds.add("0");
                    try {
                        JSONObject obj = new JSONObject(response);
                        result = obj.getJSONArray("result");
                        for (int i = 0; i < result.length(); i++) {
                            jo = result.getJSONObject(i);
                            String id = jo.getString("id");
                            String name = jo.getString("name");
                            String thumb_image = jo.getString("thumb_image");
                            nameItems.add(name);
                            String childcount = "0";
                            // Each colour is also kept as an ImageItem in imageItems, with its
                            // child count fixed at "0".
                            imageItems.add(new ImageItem(thumb_image, name, id, childcount));
                            nameIds.add(id);
                        }
                    } catch (JSONException e) {
                        final String json_error = e.getMessage();
                        Log.e("URL**JSONException*", json_error);
                    }
                    // all_id joins the spinner labels, placeholder included, with commas: ["Select
                    // color", "Red", "Blue"] gives "Select color,Red,Blue".
                    all_id = "";
                    for (int i = 0; i < nameItems.size(); i++) {
                        if (all_id == "") {
                            all_id = nameItems.get(i);
                        } else {
                            all_id = all_id + "," + nameItems.get(i);
                        }
                    }
                    try {
                        dataAdapter = new ArrayAdapter<String>(searchProd3Activity.this, R.layout.spinner_row, nameItems);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Setting the ArrayAdapter data on the Spinner
                        color_searchSpinner.setAdapter(dataAdapter);
                        color_searchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                                parentView.getItemAtPosition(position).toString();
                                // Position indexes nameIds in step with nameItems; the placeholder
                                // id "0" loads nothing.
                                String sid = nameIds.get(position);
                                if (!sid.toString().matches("0")) {
                                    String Url = "http://catalog-api.example/api.php?stub=Home&action=WhereIsWhatCategory&category_id=" + sid;
                                    // A chosen colour loads its category's items, parsed as type
                                    // 1.
                                    fill_grid(Url, 1);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parentView) {
                            }
                        });
                    } catch (Exception e) {
                        Log.e("URL*****************", e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("res", "api not wokred");
                    progressBar1.setVisibility(View.GONE);
                    Toast.makeText(searchProd3Activity.this, error.toString(), Toast.LENGTH_LONG).show();
                }
            });

            // Both onCreate branches end up adding a request, so the shared queue always exists
            // after onCreate.
            if (queue == null) queue= Volley.newRequestQueue(getApplicationContext());
            queue.add(stringRequest);

        }
    }
    }
