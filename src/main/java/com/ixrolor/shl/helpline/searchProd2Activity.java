/*
 * Runs the second step of the product search: it reads a category id, title and top category from
 * the intent extras, fetches that category's sub-categories from the catalog API with Volley, and
 * shows them in a grid. Each tapped tile opens searchProd3Activity, carrying the whole parsed
 * list, the tapped item and the category context. Before that, the tapped title is stored as
 * "breadcrump2" in the "SelectedCategory" preferences. The request queue is made in onCreate and
 * stopped in onDestroy.
 */
package com.ixrolor.shl.helpline;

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
import android.widget.GridView;
import android.widget.ProgressBar;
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

public class searchProd2Activity extends AppCompatActivity implements AddRotarorFragment.OnFragmentInteractionListener, BottomtoolbarFragment.OnFragmentInteractionListener,NavigationDrawerFragment.OnFragmentInteractionListener{
    private GridView gridView;
    private ProgressBar progressBar1;
    private GridViewAdapter gridAdapter;
    private String category_id;
    private String category_title;
    private String top_category;
    /**
     * Collects every sub-category parsed from the response; the whole list is handed to the next
     * screen, which uses it to offer sibling categories.
     */
    private ArrayList<ImageItem> imageItems = new ArrayList<>();
    RequestQueue queue;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
    /**
     * The toolbar home/up button closes this screen; any other menu item goes to the superclass
     * handling.
     */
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

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category2);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        progressBar1=this.findViewById(R.id.progressBar1);
        progressBar1.setVisibility(View.GONE);
        // The launching intent must carry extras with "id", "title" and "top_category";
        // getExtras() returns null when none were added, and the next line would then throw.
        Bundle extras = getIntent().getExtras();
        category_id=extras.getString("id");
        category_title=extras.getString("title");
        top_category=extras.getString("top_category");

        TextView textView2=findViewById(R.id.textView2);
        // The header reads as a breadcrumb, e.g. a title of "Rings" shows "PRODUCT SEARCH /
        // Rings".
        textView2.setText("PRODUCT SEARCH" + " / " + category_title);

        String Url="http://www.catalog-api.example/api.php?stub=Home&action=WhereIsWhatV2&category_id="+category_id;
        progressBar1.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                JSONArray categories;
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject result=obj.getJSONObject("result");
                    // The response must look like
                    // {"result":{"sub_category":[{"id","name","thumb_image"},...]}}. The child
                    // count is fixed at "0" because this answer carries none.
                    categories = result.getJSONArray("sub_category");
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject jo = categories.getJSONObject(i);
                        String id = jo.getString("id");
                        String name = jo.getString("name");
                        String thumb_image=jo.getString("thumb_image");
                        String childcount="0";
                        imageItems.add(new ImageItem(thumb_image, name,id,childcount));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The grid gets its adapter and click listener only here, after a successful
                // response.
                gridView = findViewById(R.id.gridView2);
                gridAdapter = new GridViewAdapter(searchProd2Activity.this, R.layout.category_item_layout, imageItems);
                gridView.setAdapter(gridAdapter);

                progressBar1.setVisibility(View.GONE);

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        ImageItem item = (ImageItem) parent.getItemAtPosition(position);
                        Intent i;
                        i = new Intent(searchProd2Activity.this,searchProd3Activity.class);
                        Bundle bnd = new Bundle();
                        // The full list travels as a Serializable so searchProd3Activity can fill
                        // its sibling spinner and preselect the tapped title.
                        bnd.putSerializable("imageitems",imageItems);
                        i.putExtras(bnd);
                        i.putExtra("id",item.getID());
                        i.putExtra("title", item.getTitle());
                        i.putExtra("image", item.getImageUrl());
                        i.putExtra("category_title", category_title);
                        i.putExtra("category_id", category_id);
                        i.putExtra("top_category", top_category);

                        // The breadcrumb is written with commit(), which finishes synchronously
                        // before the next screen starts and may read it.
                        sh_Pref = getSharedPreferences("SelectedCategory", Context.MODE_PRIVATE);
                        toEdit = sh_Pref.edit();
                        toEdit.putString("breadcrump2",item.getTitle().toString());
                        toEdit.commit();

                        startActivity(i);

                    }
                });
            }

        },new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the grid never gets an adapter or click listener; the error is shown.
                Log.i("res", "api not wokred");
                progressBar1.setVisibility(View.GONE);
                Toast.makeText(searchProd2Activity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }
        );
        // A new queue is created each time this activity is created, and stopped when it is destroyed.
        queue = Volley.newRequestQueue(getApplicationContext());

        queue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always creates the queue, so it is non-null here; stopping it halts its
        // dispatch threads.
        queue.stop();
    }
}
