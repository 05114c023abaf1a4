/*
 * Collects a buyer's contact details and a question about one product, and posts them to the
 * enquiry API together with the ids of the suppliers chosen on the previous screen. onCreate reads
 * the product id, name and supplier list from the intent, joins the supplier ids, sets up the
 * toolbar and two spinners, and binds the form fields. The submit button checks the required
 * fields in a fixed order and stops at the first empty one with a toast. When all are filled it
 * sends a form-encoded POST through one shared request queue. A reply opens the thanks screen and
 * closes this one, while an error re-enables the button.
 */
package com.ixrolor.shl.helpline;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class SendEnquieryActivity extends AppCompatActivity {

    /**
     * Form inputs, bound once in onCreate and read again by getParams when the request is built,
     * so they must stay bound to the same views.
     */
    EditText userFullName, userMobile, userEmail, usercompany, userProducts, txtState, txtCity, userStreet, userPincode, enquiry_txt;
    Spinner spinner_type, spinner_country;
    RequestQueue queue;
    String product_id, product_name, suppliers_ids;
    /**
     * The supplier list that onCreate reads is held in a local variable of the same name, so this
     * field is not set by the code shown.
     */
    public ArrayList<SupplierItem> selectedSuppliers;
    private ProgressDialog pDialog;
    /**
     * The action is in the query string, while the form values go in the POST body through
     * getParams.
     */
    private static final String REGISTER_URL = "https://www.catalog-api.example/api.php?stub=Home&action=SendEnquiry";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Only the toolbar's home arrow is handled here; it closes the screen like the Cancel
        // button does.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;


            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_enquiery);

        getIntent();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        Bundle extras = getIntent().getExtras();
        // The caller must pass "product_id" and "product_name" strings and a "suppliers"
        // Serializable holding an ArrayList of SupplierItem; with no extras these lines throw.
        product_id = extras.getString("product_id");
        product_name = extras.getString("product_name");
        ArrayList<SupplierItem> selectedSuppliers = (ArrayList<SupplierItem>) bundle.getSerializable("suppliers");

        TextView lblHeading2 = findViewById(R.id.lblHeading2);
        lblHeading2.setText("Fill below information and send enquiry for " + product_name);

        // Join the selected supplier ids into a comma separated list
        for (int c = 0; c < selectedSuppliers.size(); c++) {

            // suppliers_ids starts null, so the first id is taken as it is and each later one is
            // appended after ", "; ids 4 and 7 give "4, 7", and an empty list leaves it null.
            if (suppliers_ids == null || suppliers_ids.isEmpty()) {
                suppliers_ids = selectedSuppliers.get(c).getID();
            } else {
                suppliers_ids = suppliers_ids + ", " + selectedSuppliers.get(c).getID();
            }

        }

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(product_name);
        toolbar.inflateMenu(R.menu.footer_toolbar_menu);
        // The red bar and white title are set in code rather than taken from the theme.
        toolbar.setBackgroundColor(Color.rgb(171, 30, 36));
        toolbar.setTitleTextColor(Color.rgb(255, 255, 255));
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        // The action bar exists only after setSupportActionBar, and enabling home-as-up is what
        // makes the arrow send android.R.id.home to onOptionsItemSelected.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        // Spinner items come from string array resources, so their choices change with the
        // resources, not with this code.
        Spinner spinner = findViewById(R.id.spinner_type);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.manufacturer_array, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);


        Spinner spinnerCountry = findViewById(R.id.spinner_country);
        ArrayAdapter<CharSequence> adapter_country = ArrayAdapter.createFromResource(this,
                R.array.country_array, android.R.layout.simple_spinner_item);
        adapter_country.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCountry.setAdapter(adapter_country);

        userFullName = findViewById(R.id.userFullname);
        userMobile = findViewById(R.id.userMobile);
        userEmail = findViewById(R.id.userEmail);
        usercompany = findViewById(R.id.usercompany);
        spinner_type = findViewById(R.id.spinner_type);
        userProducts = findViewById(R.id.userProducts);
        spinner_country = findViewById(R.id.spinner_country);
        txtState = findViewById(R.id.txtState);
        txtCity = findViewById(R.id.txtCity);
        userPincode = findViewById(R.id.userPincode);
        userStreet = findViewById(R.id.userStreet);
        enquiry_txt = findViewById(R.id.enquiry_txt);
        // The progress dialog cannot be dismissed by the user, so only hideDialog closes it once
        // shown.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        Button btnLogin = findViewById(R.id.btnLogin);
        Button btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run top to bottom and only the first empty field is reported. Only
                // name and mobile are trimmed first, so in the other fields a value of just spaces
                // counts as filled.
                if (userFullName.getText().toString().trim().matches("")) {
                    Toast.makeText(SendEnquieryActivity.this, "Please enter full Name.", Toast.LENGTH_LONG).show();
                    return;
                }
                else if (userMobile.getText().toString().trim().matches("")) {
                    Toast.makeText(SendEnquieryActivity.this, "Please enter mobile.", Toast.LENGTH_LONG).show();
                    return;
                }
                else if (userProducts.getText().toString().matches("")) {
                    Toast.makeText(SendEnquieryActivity.this, "Please enter product name.", Toast.LENGTH_LONG).show();
                    return;
                }
                else if  (spinner_country.getSelectedItem().toString().matches("")) {
                    Toast.makeText(SendEnquieryActivity.this, "Please enter country.", Toast.LENGTH_LONG).show();
                    return;
                }
                else if  (txtState.getText().toString().matches("")) {
                    Toast.makeText(SendEnquieryActivity.this, "Please enter state.", Toast.LENGTH_LONG).show();
                    return;
                }
                else if  (txtCity.getText().toString().matches("")) {
                    Toast.makeText(SendEnquieryActivity.this, "Please enter city.", Toast.LENGTH_LONG).show();
                    return;
                }
                else if (userStreet.getText().toString().matches("")) {
                    Toast.makeText(SendEnquieryActivity.this, "Please enter address.", Toast.LENGTH_LONG).show();
                    return;
                }
                else if (userPincode.getText().toString().matches("")) {
                    Toast.makeText(SendEnquieryActivity.this, "Please enter pincode.", Toast.LENGTH_LONG).show();
                    return;
                }
                else if (enquiry_txt.getText().toString().matches("")) {
                    Toast.makeText(SendEnquieryActivity.this, "Please enter your query.", Toast.LENGTH_LONG).show();
                    return;
                }
                else {

                    // The request is built fresh on each valid submit, so getParams reads the
                    // fields as they are at that moment.
                    Log.v("REGISTER_URL", REGISTER_URL);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // Any reply the server accepts counts as success; the body is
                                    // logged but not checked.
                                    Log.v("RESPONSE", response);
                                    Intent i = new Intent(SendEnquieryActivity.this, EnquiryThanksActivity.class);
                                    i.putExtra("product_id",product_id);
                                    i.putExtra("product_name",product_name);
                                    startActivity(i);
                                    // The thanks screen gets the product id and name from the
                                    // intent, and this form is closed so that Back does not return
                                    // to it.
                                    finish();
                                }
                            },

                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.v("error", error.toString());
                                    // Re-enabling the button lets the user send the same form
                                    // again after a failure.
                                    btnLogin.setEnabled(true);
                                    Toast.makeText(SendEnquieryActivity.this, error.toString(), Toast.LENGTH_LONG).show();

                                }
                            }


                    ) {

                        @Override
                        protected Map<String, String> getParams() {
                            // Volley calls this when it sends the body, so the field values are
                            // read then, not when the button is tapped.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("product_id", product_id);
                            params.put("product_name", product_name);
                            params.put("suppliers_ids", suppliers_ids);
                            params.put("fullname", userFullName.getText().toString().trim());
                            params.put("mobile", userMobile.getText().toString().trim());
                            params.put("usercompany", usercompany.getText().toString().trim());
                            // product_name was put a few lines above; this second put replaces it,
                            // so the server receives the typed product text, not the name from the
                            // intent.
                            params.put("product_name", userProducts.getText().toString().trim());
                            params.put("country", spinner_country.getSelectedItem().toString());
                            // The business type comes only from the spinner and is not among the
                            // checked fields.
                            params.put("type", spinner_type.getSelectedItem().toString());
                            params.put("state", txtState.getText().toString());
                            params.put("city", txtCity.getText().toString());
                            params.put("street", userStreet.getText().toString().trim());
                            params.put("pincode", userPincode.getText().toString());
                            params.put("query_txt", enquiry_txt.getText().toString().trim());
                            return params;
                        }
                    };
                    // One request queue serves every submit; it is stopped when the screen is
                    // destroyed. The button waits for the answer, so a double tap sends once.
                    if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());
                    btnLogin.setEnabled(false);
                    queue.add(stringRequest);

                }


            }


        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is made only on the first valid submit, so it can still be null when the
        // screen closes without one.
        if (queue != null) {
            queue.stop();
        }
    }

    /**
     * Both dialog helpers check isShowing first, so a repeated show or dismiss has no effect.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
