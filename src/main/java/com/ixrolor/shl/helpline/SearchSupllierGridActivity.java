/*
 * Fetches the supplier list from the search URL passed in the intent, shows it in a grid, and
 * forwards the suppliers the user marks to UsersRequirmentActivity. onCreate reads the extras,
 * sets the heading from the SelectedCategory breadcrumbs, wires the Next button, and then sends
 * one GET through a new Volley queue. parseSuppliers turns the response into SupplierItem objects,
 * which back a SupplierGridAdapter. The Next button reads the selection from that adapter, which
 * exists only after a successful response. The queue is stopped in onDestroy.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

public class SearchSupllierGridActivity extends AppCompatActivity implements BottomtoolbarFragment.OnFragmentInteractionListener, NavigationDrawerFragment.OnFragmentInteractionListener {

    private GridView gridView;
    private SupplierGridAdapter gridAdapter;
    private String act_title;
    /**
     * Suppliers parsed from the response; null until the response arrives.
     */
    public ArrayList<SupplierItem> SuppliersItem;
    /**
     * Snapshot of the adapter's selection, taken on each Next tap and sent on as a Serializable
     * extra.
     */
    public ArrayList<SupplierItem> selectedSuppliers;
    RequestQueue queue;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    /**
     * Read from the incoming extras and passed through unchanged to the next screen.
     */
    private String user_submit_response;
    private String company_type;
    private String product_name;
    private String product_id;
    private String search_country;
    private String search_city;
    private Button btnnext;
    ProgressBar progressBar1;


    @Override
    public void onFragmentInteraction(Uri uri) {

    }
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
     * Requires an intent whose extras include search_url, as sent by SearchResultActivity's search
     * button.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_supllier_grid);
        final Bundle extras = getIntent().getExtras();
        String url_fetch_all_suppliers = extras.getString("search_url");
        progressBar1 = findViewById(R.id.progressBar1);
        // Stays visible until the request ends; both the success and the error callbacks hide it.
        progressBar1.setVisibility(View.VISIBLE);
        user_submit_response =  extras.getString("user_submit_response");
        product_name = extras.getString("product_name");
        product_id = extras.getString("product_id");
        company_type = extras.getString("company_type");
        search_city = extras.getString("search_city");
        search_country = extras.getString("search_country");
        act_title =product_name;
        if(company_type != null) {
            act_title = act_title + " / " +company_type;
        }

        if(search_country!=null) {
            act_title = act_title + " / " +search_country;
        }
        if(search_city!=null) {
            act_title = act_title + " / " +search_city;
        }
        sh_Pref = getSharedPreferences("SelectedCategory", Context.MODE_PRIVATE);
        String breadcrump1 = sh_Pref.getString("breadcrump1","");
        String breadcrump2 = sh_Pref.getString("breadcrump2","");
        String breadcrump3 = sh_Pref.getString("breadcrump3","");
        // The heading shown comes only from the breadcrumbs, e.g. "Suppliers for A/B/C".
        act_title = "Suppliers for "+breadcrump1+"/"+breadcrump2+"/"+breadcrump3;

        TextView txtsupplersheader = findViewById(R.id.txtsupplersheader);
        txtsupplersheader.setText(act_title);

        btnnext = findViewById(R.id.btnnext);

        btnnext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // the adapter only exists once the supplier list has loaded
                selectedSuppliers = gridAdapter != null ? gridAdapter.getSelectedItems() : new ArrayList<SupplierItem>();
                // With nothing selected, or no list loaded yet, the tap only logs and the user
                // stays on this screen.
                if(selectedSuppliers.size() > 0) {
                    Intent intent = new Intent(SearchSupllierGridActivity.this, UsersRequirmentActivity.class);
                    Bundle bundleObject = new Bundle();
                    // The list goes in as a Serializable, so its SupplierItem elements must be
                    // serializable for the bundle to be written.
                    bundleObject.putSerializable("suppliers", selectedSuppliers);
                    intent.putExtras(bundleObject);
                    intent.putExtra("user_submit_response",user_submit_response );
                    intent.putExtra("product_name",product_name );
                    intent.putExtra("product_id",product_id );
                    startActivity(intent);
                }
                else{
                    Log.v("error","Please select ");
                }

            }
        });

        Log.v("search url",url_fetch_all_suppliers);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url_fetch_all_suppliers,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar1.setVisibility(View.GONE);
                        Log.d("RESSPONSE", response.toString());
                        // parseSuppliers turns the raw body into the SupplierItem list that backs
                        // the grid.
                        parseSuppliers ps = new parseSuppliers(response);
                        ps.parseJSON();
                        SuppliersItem = ps.getSupplier();
                        gridView = findViewById(R.id.grid_search_result);
                        // Once this adapter is set, the Next button can read the user's selection.
                        gridAdapter = new SupplierGridAdapter(SearchSupllierGridActivity.this, R.layout.suppliers_lists, SuppliersItem);
                        gridView.setAdapter(gridAdapter);
                        TextView recvoundinfo = findViewById(R.id.recvoundinfo);
                        // An empty result shows the no-results text and hides it otherwise.
                        if(SuppliersItem.size()==0){
                            recvoundinfo.setVisibility(View.VISIBLE);
                        }
                        else{
                            recvoundinfo.setVisibility(View.GONE);
                        }
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                                SupplierItem item = (SupplierItem) parent.getItemAtPosition(position);
                                String ID    = item.getID();
                            }
                        });
                        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                        {

                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                            {
                                SupplierItem item = (SupplierItem) parent.getItemAtPosition(position);
                                String ID    = item.getID();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent)
                            {

                            }
                        });
                        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                            }
                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem,
                                                 int visibleItemCount, int totalItemCount) {
                            }
                        });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure no adapter is created, so Next finds an empty selection.
                        progressBar1.setVisibility(View.GONE);
                        Log.i("res", "api not wokred" + error);
                    }
                });
        // no timeout, one retry
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new RequestQueue is created each time this activity is created, and stopped when it
        // is destroyed.
        queue = Volley.newRequestQueue(getApplicationContext());
        // Volley runs the request in the background and delivers the callbacks on the main thread.
        queue.add(stringRequest);

    }

    /**
     * queue is assigned unconditionally in onCreate, so it is non-null here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
    }

}
