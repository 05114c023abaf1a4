/*
 * Shows one product as a dialog-styled screen. It fetches the detail for the "category_id" extra
 * with a Volley GET, parses the reply through ParseSingle, and shows the first entry's thumbnail
 * through ImageLoader. The enquiry button is only wired once a response arrives. Tapping it saves
 * the product's name, image URL, id and a "SEARCHING" source into the "USERS_PRODUCT" preferences,
 * then opens SearchResultActivity. The request queue created in onCreate is stopped in onDestroy.
 */
package com.ixrolor.shl.helpline;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class ProdDetailActivity extends AppCompatActivity implements BottomtoolbarFragment.OnFragmentInteractionListener {
    /**
     * These come from the first parsed entry and stay null if the response had no complete entry.
     */
    String product_id;
    String product_name;
    String image_url;
    RequestQueue queue;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen instead of navigating to a parent.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView, so the inflated views use the dialog theme.
        setTheme(android.R.style.Theme_Dialog);
        setContentView(R.layout.activity_prod_detail);

        overridePendingTransition (R.anim.anim_in, R.anim.anim_out);

        Bundle extras = getIntent().getExtras();
        String title = extras.getString("title");
        String id = extras.getString("category_id");

        // The category id is appended to the query string as received, without encoding.
        String url = "http://catalog.example/api.php?stub=Home&action=SingleCategoryDetail&category_id="+id;

        View backgroundImage = findViewById(R.id.toolbarmenucontainer1);
        Drawable background = backgroundImage.getBackground();
        // Alpha runs from 0 to 255, so 10 leaves both toolbar backgrounds nearly transparent.
        background.setAlpha(10);
        View backgroundImage2 = findViewById(R.id.toolbarmenucontainer);
        Drawable background2 = backgroundImage2.getBackground();
        background2.setAlpha(10);

        final Button btnenquery = findViewById(R.id.btnenquery);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        ParseSingle ps = new ParseSingle(response);
                        ps.parseJSON();

                        ImageView product_image = findViewById(R.id.product_image);

                        // parseJSON resets the static llen first, so this check reflects only this
                        // response.
                        if (ParseSingle.llen>0){
                            product_id = ParseSingle.ids[0];
                            product_name = ParseSingle.names[0];
                            image_url=ParseSingle.thumb_images[0];

                            ImageLoader imgLoader = new ImageLoader(ProdDetailActivity.this);
                            imgLoader.DisplayImage(image_url, product_image);
                        }

                        // The button has no listener until a response arrives, so tapping it
                        // during loading or after an error does nothing.
                        btnenquery.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(ProdDetailActivity.this, SearchResultActivity.class);
                                // SearchResultActivity reads the product from USERS_PRODUCT
                                getSharedPreferences("USERS_PRODUCT", Context.MODE_PRIVATE).edit().putString("product_name", product_name)
                                        .putString("product_image_url", image_url).putString("product_id", product_id)
                                        .putString("source", "SEARCHING").commit();
                                // commit() writes synchronously, so the values are already stored
                                // when SearchResultActivity starts and reads them.
                                startActivity(i);
                            }
                        });

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only logs, leaving the image empty and the button without a listener.
                        Log.i("res","api not wokred");
                    }
                }
        );
        // The queue uses the application context, so it does not hold on to this activity.
        queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(stringRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so it processes no further requests. The queue is always
        // set in onCreate before this runs.
        queue.stop();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
