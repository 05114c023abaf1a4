/*
 * Asks the catalog API for the groups under category_id=0 on a Volley queue, and shows a progress
 * bar until either the answer or an error arrives. On success it reads the parsed arrays from
 * ParseJSON's static fields into a list of ImageItem. The grid's adapter and its click listener
 * are only set up inside that callback, so nothing can be tapped before data exists. A tap writes
 * the group title to shared preferences and then starts searchProd2Activity. The queue built in
 * onCreate is stopped in onDestroy.
 */
package com.ixrolor.shl.helpline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

/**
 * First level of product search. It lists the top groups, and a tap hands the chosen one on to
 * searchProd2Activity.
 */
public class searchProdActivity extends AppCompatActivity {
    private GridView gridView;
    private ProgressBar progressBar1;
    private GridViewAdapter gridAdapter;
    /**
     * Each successful answer appends one item per parsed group to this list. Nothing in this class
     * clears it, and the adapter is handed this same list object.
     */
    private ArrayList<ImageItem> imageItems = new ArrayList<>();
    /**
     * Created in onCreate before the request is added, so it is already set by the time onDestroy
     * stops it.
     */
    RequestQueue queue;
    /**
     * Both preference fields are only assigned when a grid item is tapped.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    /**
     * The toolbar's home (Up) button just finishes this screen. Every other item falls through to
     * the default handling.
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
        setContentView(R.layout.activity_search_prod);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        progressBar1=this.findViewById(R.id.progressBar1);

        TextView textView1=findViewById(R.id.textView1);
        textView1.setText("PRODUCT SEARCH");

        String Url="http://www.catalog-api.example/api.php?stub=Home&action=WhereIsWhatV2&category_id=0";
        progressBar1.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // parseJSON stores its results in static arrays on the class, not on the instance,
                // so they are read through ParseJSON itself. The loop is bounded by ids.length and
                // indexes names and thumb_images at the same position, so those two must be at
                // least as long as ids.
                ParseJSON pj = new ParseJSON(response);
                pj.parseJSON();
                for (int i = 0; i < ParseJSON.ids.length; i++) {
                    // This response carries no child count, so every item gets "0".
                    imageItems.add(new ImageItem(ParseJSON.thumb_images[i], ParseJSON.names[i], ParseJSON.ids[i], "0"));
                }
                // The grid only gets its adapter once data has arrived. Until then it shows
                // nothing and has no click listener.
                gridView = findViewById(R.id.gridView1);
                gridAdapter = new GridViewAdapter(searchProdActivity.this, R.layout.category_item_layout, imageItems);
                gridView.setAdapter(gridAdapter);

                progressBar1.setVisibility(View.GONE);

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // The adapter was built on imageItems, so the object at any position is an
                        // ImageItem and the cast holds.
                        ImageItem item = (ImageItem) parent.getItemAtPosition(position);
                        Intent i = new Intent(searchProdActivity.this, searchProd2Activity.class);
                        i.putExtra("id", item.getID());
                        i.putExtra("title", item.getTitle());
                        // At this first level the tapped item is itself the top group, which is
                        // why title and top_category carry the same value.
                        i.putExtra("top_category", item.getTitle());

                        // The chosen group is kept under "breadcrump1" in the "SelectedCategory"
                        // file, where the later screens read it.
                        sh_Pref = getSharedPreferences("SelectedCategory", Context.MODE_PRIVATE);
                        toEdit = sh_Pref.edit();
                        toEdit.putString("breadcrump1", item.getTitle().toString());
                        // commit writes synchronously, so the title is stored before the next
                        // screen starts and reads it.
                        toEdit.commit();

                        startActivity(i);
                    }
                });
            }

        },new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("res", "api not wokred");
                // The bar is also hidden on failure, so it stays visible only while the request is
                // outstanding.
                progressBar1.setVisibility(View.GONE);
                Toast.makeText(searchProdActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }
        );
        queue = Volley.newRequestQueue(getApplicationContext());

        queue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // queue was assigned in onCreate, so it is non-null here. Stopping it halts its
        // dispatching.
        queue.stop();
    }
}
