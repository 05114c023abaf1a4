/*
 * Checks for a stored login and sends the user to the login screen if there is none, recording
 * that they should come back here afterwards. Once logged in, it loads the groups, and choosing a
 * group loads that group's categories. Choosing a category sets category_id, which the choose
 * button passes to the picker. The picked item comes back through onActivityResult, and Save posts
 * the user id and item id. All three requests share one lazily created queue, which onDestroy
 * stops.
 */
package com.ixrolor.shl.helpline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a picture to the user's gallery: a group and one of its categories are chosen, a picture of
 * that category is picked in SelectFromGalleryActivity, and Save stores it.
 */
public class AddProductActivity extends AppCompatActivity {
    /**
     * Endpoint that save_product posts to, sending the form fields user_id and image_id.
     */
    private static final String ADD_URL = "http://www.catalog.example/api.php?stub=new&action=add_product_image";
    /**
     * Request code for the picture picker, checked again in onActivityResult.
     */
    private static final int SELECT_PICTURE_REQUEST = 1;

    /**
     * Holds the session that MLogin writes: logged_in and the whole login response under user_id.
     */
    SharedPreferences sh_Pref;
    /**
     * Used only to record the source before redirecting to login.
     */
    SharedPreferences sh_Pref2;
    SharedPreferences.Editor toEdit;
    /**
     * Created by the first request and shared by every request of this screen.
     */
    RequestQueue queue;
    ProgressBar progressBar1;
    Spinner group_spinner;
    Spinner category_spinner;
    ImageView product_image;
    TextView product_name;
    /**
     * Parallel to the group spinner entries: spinner position i holds the group whose id is
     * group_ids[i].
     */
    String[] group_ids;
    /**
     * Parallel to the category spinner entries, and replaced on each category response.
     */
    ArrayList<String> category_ids = new ArrayList<String>();
    /**
     * Null until a category is selected, and null again while a new category list is being set.
     */
    String category_id;
    /**
     * Null until a picture comes back from the picker; Save refuses to run while it is null.
     */
    Categoryitem item;
    String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sh_Pref = getSharedPreferences("Users Enquiry", Context.MODE_PRIVATE);
        String logged_in = sh_Pref.getString("logged_in", "0");
        // matches("1") with a literal pattern is an exact comparison, so any other value,
        // including the default "0" for a missing key, counts as logged out.
        if (!logged_in.matches("1")) {
            // Any source other than SEARCHING brings the user back here after login or
            // registration.
            sh_Pref2 = getSharedPreferences("USERS_PRODUCT", Context.MODE_PRIVATE);
            toEdit = sh_Pref2.edit();
            toEdit.putString("source", "ADDING");
            toEdit.commit();
            Intent intent = new Intent(AddProductActivity.this, MLogin.class);
            startActivity(intent);
            // Finishing and returning keeps setContentView and the view lookups below from running
            // on a screen that is closing.
            finish();
            return;
        }

        setContentView(R.layout.activity_add_product);

        // The login response is stored as JSON text; if it is absent or has no uid, uid stays "0"
        // and that is what Save sends.
        String response = sh_Pref.getString("user_id", "");
        uid = "0";
        try {
            JSONObject obj = new JSONObject(response);
            uid = obj.getString("uid");
        } catch (JSONException e) {
            Log.v("response", response);
            e.printStackTrace();
        }

        progressBar1 = findViewById(R.id.progressBar1);
        group_spinner = findViewById(R.id.group_spinner);
        category_spinner = findViewById(R.id.category_spinner);
        product_image = findViewById(R.id.product_image);
        product_name = findViewById(R.id.product_name);
        Button btnchoose = findViewById(R.id.btnchoose);
        Button btnsave = findViewById(R.id.btnsave);

        // Setting the group adapter selects the first group, which fires the listener below and so
        // loads that group's categories.
        fill_groups();

        group_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // group_ids is set in the same callback as the adapter, so each position the
                // spinner reports has a matching id.
                fill_categories(group_ids[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                category_id = category_ids.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnchoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddProductActivity.this, SelectFromGalleryActivity.class);
                // Passed as it is, so it is null if no category has been selected yet.
                intent.putExtra("category_id", category_id);
                startActivityForResult(intent, SELECT_PICTURE_REQUEST);
            }
        });

        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item == null) {
                    Toast.makeText(AddProductActivity.this, "Please choose a picture.", Toast.LENGTH_LONG).show();
                } else {
                    save_product();
                }
            }
        });
    }

    private void fill_groups() {
        // Same request fill_categories makes, with 0 in place of a group id.
        String url = "http://www.catalog-api.example/api.php?stub=Home&action=WhereIsWhatV2&category_id=0";
        // Both listeners hide the bar again, whatever the outcome.
        progressBar1.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar1.setVisibility(View.GONE);
                        ParseJSON pj = new ParseJSON(response);
                        pj.parseJSON();
                        // Kept here because ParseJSON's arrays are shared and replaced by the
                        // next parse.
                        group_ids = ParseJSON.ids;
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddProductActivity.this, R.layout.spinner_item, ParseJSON.names);
                        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                        group_spinner.setAdapter(adapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar1.setVisibility(View.GONE);
                        Log.i("res", "api not wokred" + error);
                    }
                });
        // Lazy creation means the queue exists only after the first request, which is why
        // onDestroy checks for null.
        if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(stringRequest);
    }

    private void fill_categories(String group_id) {
        String url = "http://www.catalog-api.example/api.php?stub=Home&action=WhereIsWhatV2&category_id=" + group_id;
        progressBar1.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar1.setVisibility(View.GONE);
                        ParseCategoryJson pc = new ParseCategoryJson(response);
                        pc.parseJSON();
                        // Taken before the adapter is set, so the selection the adapter triggers
                        // indexes the new list.
                        category_ids = pc.getcolorImageItemsId();
                        // The new list selects its first entry, which sets category_id again; an
                        // empty list leaves no category chosen.
                        category_id = null;
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddProductActivity.this, R.layout.spinner_item, pc.getColorItems());
                        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                        category_spinner.setAdapter(adapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar1.setVisibility(View.GONE);
                        Log.i("res", "api not wokred" + error);
                    }
                });
        if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(stringRequest);
    }

    private void save_product() {
        progressBar1.setVisibility(View.VISIBLE);
        // The form fields come from getParams below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ADD_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar1.setVisibility(View.GONE);
                        Log.v("response", response);
                        // Any successful HTTP answer leads to the gallery and closes this screen;
                        // the body is only logged.
                        Intent intent = new Intent(AddProductActivity.this, ProductListActivity.class);
                        startActivity(intent);
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar1.setVisibility(View.GONE);
                        // On failure the screen stays open and item is kept, so Save can be tapped
                        // again.
                        Log.i("res", "api not wokred" + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", uid);
                params.put("image_id", item.getID());
                return params;
            }
        };
        if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the earlier item and its picture and name unchanged.
        if (requestCode == SELECT_PICTURE_REQUEST && resultCode == Activity.RESULT_OK) {
            // The picker's extra is cast to Categoryitem, which is a ProductItem, so its id is
            // what Save sends as image_id.
            item = (Categoryitem) data.getExtras().getSerializable("item");
            ImageLoader imgLoader = new ImageLoader(AddProductActivity.this);
            imgLoader.DisplayImage(item.getThumbImage(), product_image);
            product_name.setText(item.getName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is null when onCreate redirected to login before any request was made.
        if (queue != null) {
            queue.stop();
        }
    }
}
