/*
 * Lets the user narrow a supplier search for the product stored in the USERS_PRODUCT preferences
 * by country, city and company type, then opens SearchSupllierGridActivity with those filters.
 * onCreate reads the product and breadcrumb preferences, shows the product image, and sends three
 * GET requests through one shared Volley queue. The responses fill the three spinners. The spinner
 * listeners copy each pick into the country, city and company_type fields, and the search button
 * reads those fields when clicked to build the supplier URL. The queue is stopped in onDestroy.
 */
package com.ixrolor.shl.helpline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends AppCompatActivity implements BottomtoolbarFragment.OnFragmentInteractionListener, NavigationDrawerFragment.OnFragmentInteractionListener {
    /**
     * Filter values for the search. onCreate starts country, city and company_type as lowercase
     * "all", and the spinner listeners overwrite them with the displayed text, such as "All" or a
     * country name.
     */
    String location_type, company_type, product_name, product_id, location;
    String product_image_url;
    private ImageView img;
    private ProgressBar progressBar1;
    private Bitmap bitmap;
    /**
     * Created by whichever dropdown method runs first and reused by the other two, so all three
     * requests go through one queue.
     */
    RequestQueue queue;
    Button Searchbtn;
    SharedPreferences sh_Pref;
    SharedPreferences sh_Pref2;
    SharedPreferences sh_Pref3;
    TextView txt_view_result_heading;
    SharedPreferences.Editor toEdit, toEdit2;

    String country, city;

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * The toolbar's home item closes this screen and returns true to mark the event handled; other
     * items get the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks the endpoint for the countries offered for this product and fills the country spinner
     * with "All" followed by each entry's country value, in response order. The adapter is built
     * inside the callbacks, so the spinner has no entries until the response or the error arrives.
     * All three outcomes (success, parse failure, network error) still install a list containing
     * "All".
     */
    private void setCountryDropdown(final String product_id){
        // The type parameter picks which list the shared endpoint returns; the city and type
        // methods use the same action with type=city and type=type.
        String url = "http://www.supplier-directory.example/api.php?stub=new&action=get_country_city_type_array&type=country&product_id="+product_id;
        // A fresh list on each call, declared final so the anonymous callbacks can append to it.
        final ArrayList<String> countryItems =new ArrayList<String>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jArray;
                            JSONObject newjObject = new JSONObject(response);
                            // getJSONArray throws JSONException when "result" is missing or is not
                            // an array, and getString below throws when an entry lacks "country";
                            // either one sends control to the catch.
                            jArray = newjObject.getJSONArray("result");
                            // Added before the loop so "All" sits at position 0, the entry
                            // selected below.
                            countryItems.add("All");
                            for (int i=0; i < jArray.length(); i++) {

                                JSONObject jo = jArray.getJSONObject(i);

                                countryItems.add(jo.getString("country"));
                            }
                            Spinner country_spinner = findViewById(R.id.country_spinner);
                            ArrayAdapter<String> adp = new ArrayAdapter<String>(SearchResultActivity.this, android.R.layout.simple_spinner_item,
                                    countryItems);

                            adp.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

                            // Set The Adapter
                            country_spinner.setAdapter(adp);
                            // Selects "All". The listener registered in onCreate copies whichever
                            // entry the spinner reports as selected into country.
                            country_spinner.setSelection(0, true);

                        } catch (JSONException e) {
                            // Entries added before the exception stay in the list and "All" is
                            // appended after them. A failure before the loop, for example a body
                            // that is not JSON, leaves just ["All"].
                            countryItems.add("All");
                            Spinner country_spinner = findViewById(R.id.country_spinner);
                            ArrayAdapter<String> adp = new ArrayAdapter<String>(SearchResultActivity.this, android.R.layout.simple_spinner_item,
                                    countryItems);

                            adp.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

                            // Set The Adapter
                            country_spinner.setAdapter(adp);
                            country_spinner.setSelection(0, true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // onResponse never ran, so the list is empty here and the spinner offers
                        // only "All".
                        countryItems.add("All");
                        Spinner country_spinner = findViewById(R.id.country_spinner);
                        ArrayAdapter<String> adp = new ArrayAdapter<String>(SearchResultActivity.this, android.R.layout.simple_spinner_item,
                                countryItems);

                        adp.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

                        // Set The Adapter
                        country_spinner.setAdapter(adp);
                        country_spinner.setSelection(0, true);
                    }
                });
        // The three dropdowns share one RequestQueue, stopped when the screen is destroyed.
        if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());
        // Volley delivers responses on the main thread, so the callbacks can update the spinners
        // directly.
        queue.add(stringRequest);

    }
    /**
     * Same flow as setCountryDropdown, but for the city spinner, and it drops entries whose city
     * is empty. For example, cities ["A", "", "B"] give ["All", "A", "B"].
     */
    private void setCityDropdown(String product_id){

        final String  url = "http://www.supplier-directory.example/api.php?stub=new&action=get_country_city_type_array&type=city&product_id="+product_id;
        Log.v("city url",url);
        final ArrayList<String> cityItems =new ArrayList<String>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONArray jArray;
                            JSONObject newjObject = new JSONObject(response);
                            jArray = newjObject.getJSONArray("result");
                            cityItems.add("All");
                            for (int i=0; i < jArray.length(); i++) {

                                // matches("") is true only for the empty string, so a name made of
                                // spaces is still added.
                                JSONObject jo = jArray.getJSONObject(i);
                                // skip empty city names
                                if(jo.getString("city").matches("")){

                                }else {
                                    cityItems.add(jo.getString("city"));
                                }
                            }
                            Spinner city_spinner = findViewById(R.id.city_spinner);
                            ArrayAdapter<String> adp = new ArrayAdapter<String>(SearchResultActivity.this, android.R.layout.simple_spinner_item,
                                    cityItems);

                            adp.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

                            // Set The Adapter
                            city_spinner.setAdapter(adp);
                            city_spinner.setSelection(0, true);

                        } catch (JSONException e) {
                            cityItems.add("All");
                            Spinner city_spinner = findViewById(R.id.city_spinner);
                            ArrayAdapter<String> adp = new ArrayAdapter<String>(SearchResultActivity.this, android.R.layout.simple_spinner_item,
                                    cityItems);

                            adp.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

                            // Set The Adapter
                            city_spinner.setAdapter(adp);
                            city_spinner.setSelection(0, true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failure: nothing was added yet, so the list becomes just
                        // ["All"].
                        Log.v("res","country not set"+error);
                        cityItems.add("All");
                        Spinner city_spinner = findViewById(R.id.city_spinner);
                        ArrayAdapter<String> adp = new ArrayAdapter<String>(SearchResultActivity.this, android.R.layout.simple_spinner_item,
                                cityItems);

                        adp.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

                        // Set The Adapter
                        city_spinner.setAdapter(adp);
                        city_spinner.setSelection(0, true);
                    }
                });
        if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(stringRequest);

    }
    /**
     * Fills the manufacturer spinner with "All" followed by each entry's type value. The listener
     * set in onCreate stores the pick in company_type, which the search sends as comp_type.
     */
    private void setTypeDropdown(String product_id){
        String url = "http://www.supplier-directory.example/api.php?stub=new&action=get_country_city_type_array&type=type&product_id="+product_id;
        final ArrayList<String> typeItems =new ArrayList<String>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jArray;
                            JSONObject newjObject = new JSONObject(response);
                            jArray = newjObject.getJSONArray("result");
                            typeItems.add("All");
                            for (int i=0; i < jArray.length(); i++) {

                                JSONObject jo = jArray.getJSONObject(i);

                                typeItems.add(jo.getString("type"));
                            }
                            Spinner manufacturer_spinner = findViewById(R.id.manufacturer_spinner);
                            ArrayAdapter<String> adp = new ArrayAdapter<String>(SearchResultActivity.this, android.R.layout.simple_spinner_item,
                                    typeItems);

                            adp.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

                            // Set The Adapter
                            manufacturer_spinner.setAdapter(adp);
                            manufacturer_spinner.setSelection(0, true);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error the spinner offers only "All".
                        typeItems.add("All");
                        Spinner manufacturer_spinner = findViewById(R.id.manufacturer_spinner);
                        ArrayAdapter<String> adp = new ArrayAdapter<String>(SearchResultActivity.this, android.R.layout.simple_spinner_item,
                                typeItems);

                        adp.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

                        // Set The Adapter
                        manufacturer_spinner.setAdapter(adp);
                        manufacturer_spinner.setSelection(0, true);
                    }
                });
        if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(stringRequest);

    }

    /**
     * queue is non-null here because onCreate calls the dropdown methods, and the first of them
     * creates it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
    }


    /**
     * Back finishes the activity. The event is still passed to the default handler afterwards, and
     * every other key goes only to that handler.
     */
    public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // take user to back screen.
            finish();
        }


        return super.onKeyDown(keyCode, paramKeyEvent);
    }

    /**
     * The focused view supplies the window token. With nothing focused there is no token, so the
     * call is skipped.
     */
    public void hideSoftKeyboard() {
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * The view is given focus first so the keyboard opens for it.
     */
    public void showSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        view.requestFocus();
        inputMethodManager.showSoftInput(view, 0);
    }
    /**
     * Sets things up in this order: product image and heading from preferences, the three dropdown
     * requests, default filter values, spinner listeners, then the search button. The requests
     * complete asynchronously on the main thread after onCreate returns, so the listeners are
     * already attached when the adapters arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        sh_Pref2 = getSharedPreferences("USERS_SETTINS", Context.MODE_PRIVATE);

        // Applies the custom animations to the transition into this screen.
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        // Keeps the keyboard closed when the screen opens; the same mode is set again at the end
        // of setup.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_HIDDEN);
        final Spinner dropdown = findViewById(R.id.country_spinner );
        Spinner city_spinner = findViewById(R.id.city_spinner);
        Spinner manufacturer_spinner = findViewById(R.id.manufacturer_spinner );

            // These values are used if the search button is pressed before a spinner reports a
            // selection; after that the fields hold the spinner text instead.
            country = "all";
            city = "all";
            Intent intent = getIntent();
            Bundle extras = getIntent().getExtras();
            progressBar1 = findViewById(R.id.progressBar1);
            progressBar1.setVisibility(View.GONE);
            // The product was chosen on an earlier screen; each key falls back to an empty string
            // when it is absent.
            sh_Pref2 = getSharedPreferences("USERS_PRODUCT", Context.MODE_PRIVATE);
            product_name = sh_Pref2.getString("product_name", "");
            product_image_url = sh_Pref2.getString("product_image_url", "");
            product_id = sh_Pref2.getString("product_id", "");
            ImageView image = findViewById(R.id.product_image_main);
            // The image is scaled to 400x400, and the nophoto drawable is shown if loading fails
            // or no product has been chosen yet.
            if (product_image_url.isEmpty()) {
                image.setImageResource(R.drawable.nophoto);
            } else {
            Picasso.with(getApplicationContext())
                    .load(product_image_url)
                    .error(R.drawable.nophoto)
                    .resize(400, 400)
                    .into(image);
            }
            sh_Pref2 = getSharedPreferences("USERS_PRODUCT", Context.MODE_PRIVATE);
            product_name = sh_Pref2.getString("product_name", "");
            txt_view_result_heading = findViewById(R.id.txt_view_result_heading);
            // Builds the heading from the SelectedCategory breadcrumbs, e.g. "Suppliers for
            // A/B/C". Missing parts leave empty segments, as in "Suppliers for A//".
            sh_Pref3 = getSharedPreferences("SelectedCategory", Context.MODE_PRIVATE);
            String breadcrump1 = sh_Pref3.getString("breadcrump1","");
            String breadcrump2 = sh_Pref3.getString("breadcrump2","");
            String breadcrump3 = sh_Pref3.getString("breadcrump3","");
            txt_view_result_heading.setText("Suppliers for "+breadcrump1+"/"+breadcrump2+"/"+breadcrump3);
            // The three requests share product_id and run independently, so the spinners may fill
            // in any order.
            setCountryDropdown(product_id);
            setCityDropdown(product_id);
            setTypeDropdown(product_id);
            location = "all";
            company_type = "all";
            location_type = "all";
            final ArrayList<String> gridviews = new ArrayList<String>();

            final Spinner country_spinner = findViewById(R.id.country_spinner);
            final Spinner city_Spinner = findViewById(R.id.city_spinner);
            final Spinner manufacturer_Spinner = findViewById(R.id.manufacturer_spinner);

            // Listeners are attached before any adapter exists. They fire when a dropdown callback
            // installs its list and on each user pick.
            country_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                public void onItemSelected( AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Stores the displayed text, so picking "All" sends "All" rather than "all" in
                    // the search URL.
                    country = parentView.getItemAtPosition(position).toString();
                }

               @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
            city_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                public void onItemSelected( AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    city = parentView.getItemAtPosition(position).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
            manufacturer_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                public void onItemSelected( AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // The manufacturer spinner feeds company_type.
                    company_type = parentView.getItemAtPosition(position).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });

            Searchbtn =
                    findViewById(R.id.searchButton);


            Searchbtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    sh_Pref = getSharedPreferences("Users Enquiry", Context.MODE_PRIVATE);
                    String user_data_entered = sh_Pref.getString("user_data_entered", "0");
                    // The URL is built at click time, so it reflects the latest picks. Each value
                    // is percent-encoded with Uri.encode, so "New York" becomes "New%20York".
                    final String url = "http://www.supplier-directory.example/api.php?stub=Home&action=Suppliers&comp_type=" + Uri.encode(company_type) + "&category_id=" + Uri.encode(product_id) + "&city=" + Uri.encode(city) + "&country=" + Uri.encode(country);

                    // The grid screen fetches search_url itself. The filters also travel under the
                    // keys product_name, product_id, company_type, country and city.
                    Intent intent = new Intent(SearchResultActivity.this, SearchSupllierGridActivity.class);
                    intent.putExtra("search_url",url );
                    intent.putExtra("product_name",product_name );
                    intent.putExtra("product_id",product_id );
                    intent.putExtra("company_type",company_type );
                    intent.putExtra("country",country );
                    intent.putExtra("city",city );
                    startActivity(intent);
                }

        });
            getWindow().setSoftInputMode(WindowManager.LayoutParams.
                    SOFT_INPUT_STATE_HIDDEN);

    }
    /**
     * Downloads a bitmap from a URL on a background thread and sets it into the given view on the
     * main thread.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        //this class is to load image from url
        Bitmap bitmap;
        ImageView image;
        String url;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        public  LoadImage(ImageView imgv, String url)
        {
            image=imgv;
            this.url=url;
        }

        @Override/*
        * This method is used to load the image from URL and set into Imageview*/
        protected Bitmap doInBackground(String... args) {
            try {
                // Any failure (bad URL, network error, undecodable data) is caught and leaves
                // bitmap null; decodeStream also returns null for data it cannot decode.
                bitmap = BitmapFactory.decodeStream((InputStream)new URL(url).getContent());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Reads the field, which holds the same value doInBackground returned. A null result
            // leaves the view unchanged.
            if(this.bitmap != null)
                image.setImageBitmap(this.bitmap);
        }
    }
}
