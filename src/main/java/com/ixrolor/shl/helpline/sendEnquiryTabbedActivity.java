/*
 * Collects a user's contact and company details, a mobile number and a password, restores most
 * text fields from the "Users Enquiry" preferences, checks the required fields on submit and posts
 * the form with Volley. getParams builds the POST fields and writes them back to the same
 * preferences in one pass, so what was typed comes back on the next visit. A JSON reply whose
 * status is "200" stores login flags and the returned recid. It then opens the search results or
 * the add-product screen, chosen by the "source" value in "USERS_PRODUCT", and finishes. Any other
 * status, an unparseable reply or a network error re-enables the button and shows a toast.
 */
package com.ixrolor.shl.helpline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrolor.shl.helpline.helper.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class sendEnquiryTabbedActivity extends AppCompatActivity implements AddRotarorFragment.OnFragmentInteractionListener, BottomtoolbarFragment.OnFragmentInteractionListener,NavigationDrawerFragment.OnFragmentInteractionListener {
    /**
     * Bound in onCreate after setContentView; the click handlers and getParams all read these
     * views, so none of them may run before onCreate.
     */
    EditText company_name,contact_person,designation,mobilenumber,userpassword,email,address,city,pincode;
    Spinner company_type,country,state;
    String product_name,product_image_url,product_id;
    String search_city;
    String search_country;

    RadioButton rdocompany,rdopersonal,rdogovtbody;
    /**
     * user_type is one of "Company", "Personal" or "Govt Body", sent as the user_type field and
     * saved under the same preference key.
     */
    String user_type, company_type_str;

    /**
     * sh_Pref is reassigned to "Users Enquiry" in onCreate, onResponse and getParams, and sh_Pref2
     * reads "USERS_PRODUCT". toEdit holds whichever editor was taken last; each writer takes a
     * fresh one from edit() before its puts.
     */
    SharedPreferences sh_Pref,sh_Pref2;
    SharedPreferences.Editor toEdit;

    /**
     * Every valid submit posts here, and the server's JSON reply decides which screen follows.
     */
    private static final String REGISTER_URL= "https://www.helpdesk-portal.example/api.php?stub=Home&action=saveUserDetail";
    private SessionManager session;
    ProgressBar progressBar1;
    Button btnsubmit;
    /**
     * Created on the first valid submit rather than in onCreate, then reused; onDestroy stops it
     * only if it exists.
     */
    RequestQueue queue;
    String search_url;

    /**
     * Fragments hosted by this screen report here; the Uri is ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Views are looked up and partly restored, the spinners are filled from string-array
     * resources, and then the radio and submit listeners are attached; nothing is sent until the
     * button is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_enquiry_tabbed);
        // session manager
        session = new SessionManager(getApplicationContext());

        progressBar1 = findViewById(R.id.progressBar1);
        // Stays hidden until a submit passes validation.
        progressBar1.setVisibility(View.GONE);

        Intent intent = getIntent();
        Bundle b = intent.getExtras();


        // "Users Enquiry" holds the values saved by getParams on
        // the last submit. Only the text fields below are restored from it; the mobile number and
        // password always start empty.
        sh_Pref= getSharedPreferences("Users Enquiry", Context.MODE_PRIVATE);
        String my_source = sh_Pref.getString("user_data_entered", "1");

        rdocompany = findViewById(R.id.rdocompany);
        // Company is the default choice; clicking a radio button changes user_type.
        rdocompany.setChecked(true);
        // setChecked does not run the click listener, so user_type has to be set by hand to match
        // the preselected button.
        user_type = "Company";
        rdopersonal = findViewById(R.id.rdopersonal);
        rdogovtbody = findViewById(R.id.rdogovtbody);
        contact_person = findViewById(R.id.contact_person);

        // An empty string is shown when no earlier submit stored the key, as on the first launch.
        contact_person.setText(sh_Pref.getString("contact_person",""));
        mobilenumber = findViewById(R.id.mobilenumber);
        userpassword = findViewById(R.id.userpassword);

        designation = findViewById(R.id.designation);
        designation.setText(sh_Pref.getString("designation",""));
        email = findViewById(R.id.email);
        email.setText(sh_Pref.getString("email",""));
        company_name = findViewById(R.id.company_name);
        company_name.setText(sh_Pref.getString("company_name",""));
        // The three spinners get no saved selection back, so each starts at its first entry even
        // though getParams stores the chosen text.
        company_type = findViewById(R.id.company_type);
        country = findViewById(R.id.country);
        state = findViewById(R.id.state);
        city = findViewById(R.id.city);
        city.setText(sh_Pref.getString("city",""));
        pincode = findViewById(R.id.pincode);
        pincode.setText(sh_Pref.getString("pincode",""));
        address = findViewById(R.id.address);
        address.setText(sh_Pref.getString("address",""));

        /*Dropdown populate*/
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.company_types, R.layout.spinner_item);
        // spinner_item draws the closed spinner and spinner_dropdown_item draws each row of the
        // open list; the entries come from the named string array.
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        company_type.setAdapter(adapter);

        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this,
                R.array.country_array, R.layout.spinner_item);
        adapter1.setDropDownViewResource(R.layout.spinner_dropdown_item);
        country.setAdapter(adapter1);

        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
                R.array.state_array, R.layout.spinner_item);
        adapter2.setDropDownViewResource(R.layout.spinner_dropdown_item);
        state.setAdapter(adapter2);

        btnsubmit=findViewById(R.id.btnsubmit);

        // Each radio listener changes the company field's hint and sets user_type. The hint
        // "Company *" marks the field as required, matching the submit check, which demands a
        // company only while this button is checked.
        rdocompany.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                RadioButton rb = (RadioButton) v;
                if (rb.isChecked())
                {
                    company_name.setHint("Company *");
                    user_type = "Company";
                }
            }
        });

        rdopersonal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                RadioButton rb = (RadioButton) v;
                if (rb.isChecked())
                {
                    // With Personal selected the company may stay blank; the blank company_name is
                    // then posted as an empty string.
                    company_name.setHint("Company");
                    user_type = "Personal";
                }
            }
        });

        rdogovtbody.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v)
            {
                RadioButton rb = (RadioButton) v;
                if (rb.isChecked())
                {
                    // Govt Body reuses the company field for the body's name, and like Personal it
                    // is optional at submit.
                    company_name.setHint("Govt Body");
                    user_type= "Govt Body";
                }
            }
        });

        mobilenumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }

        });

        btnsubmit.setOnClickListener(new View.OnClickListener()

        {

                                         @Override
                                         public void onClick(View v) {

                                             // Checks run in this order and stop at the first
                                             // failure, one toast each. matches("") is a
                                             // whole-string regex match, true only for an empty
                                             // string. After trim, input of three spaces becomes
                                             // "" and is rejected.
                                             if (mobilenumber.getText().toString().trim().matches(""))
                                             {
                                                 Toast.makeText(sendEnquiryTabbedActivity.this, "Please enter mobile number.", Toast.LENGTH_LONG).show();
                                             }
                                             else if (userpassword.getText().toString().trim().matches(""))
                                             {
                                                 Toast.makeText(sendEnquiryTabbedActivity.this, "Please enter password.", Toast.LENGTH_LONG).show();
                                             }
                                             else if (contact_person.getText().toString().trim().matches(""))
                                             {
                                                 Toast.makeText(sendEnquiryTabbedActivity.this, "Please enter contact person Name.", Toast.LENGTH_LONG).show();
                                             }
                                             else if (designation.getText().toString().trim().matches(""))
                                             {
                                                 Toast.makeText(sendEnquiryTabbedActivity.this, "Please enter designation.", Toast.LENGTH_LONG).show();
                                             }
                                             else if (email.getText().toString().trim().matches(""))
                                             {
                                                 Toast.makeText(sendEnquiryTabbedActivity.this, "Please enter email.", Toast.LENGTH_LONG).show();
                                             }
                                             else if (rdocompany.isChecked() && company_name.getText().toString().trim().matches(""))
                                             {
                                                 Toast.makeText(sendEnquiryTabbedActivity.this, "Please enter company.", Toast.LENGTH_LONG).show();
                                             }
                                             else
                                             {
                                                 // The progress bar is hidden again in both the success
                                                 // and error callbacks.
                                                 progressBar1.setVisibility(View.VISIBLE);

                                                 // The anonymous subclass overrides getParams, which
                                                 // Volley calls when it writes the POST body after
                                                 // queue.add below. The fields are therefore read at
                                                 // send time, not when this object is built.
                                                 StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                                                         new Response.Listener<String>()
                                                         {
                                                             @Override
                                                             public void onResponse(String response) {

                                                                 // Runs for any reply with a successful HTTP status.
                                                                 // The button and progress bar are reset first, so
                                                                 // every path below leaves the form usable again.
                                                                 progressBar1.setVisibility(View.GONE);
                                                                 btnsubmit.setEnabled(true);

                                                                 try {
                                                                     JSONObject jsonObject = new JSONObject(response);

                                                                     String status = jsonObject.getString("status");
                                                                     // msg is read before status is checked, so a reply
                                                                     // without msg goes to the catch even when its status
                                                                     // is "200".
                                                                     String msg = jsonObject.getString("msg");
                                                                     // Whole-string match: status must be exactly "200";
                                                                     // "2000" or " 200" take the else branch and show
                                                                     // msg.
                                                                     if (status.matches("200"))
                                                                     {
                                                                         // getString throws when "recid" is absent. A "200"
                                                                         // reply without it ends in the catch below: nothing
                                                                         // is saved, no screen opens and the error is shown.
                                                                         // The progress bar has already been hidden.
                                                                         String recid =jsonObject.getString("recid");
                                                                         sh_Pref= getSharedPreferences("Users Enquiry", Context.MODE_PRIVATE);
                                                                         toEdit= sh_Pref.edit();
                                                                         toEdit.putString("user_data_entered","1");
                                                                         toEdit.putString("logged_in","1");
                                                                         // user_id receives the whole raw reply text, JSON
                                                                         // included, while rec_id holds only the recid value.
                                                                         toEdit.putString("user_id",response.toString());
                                                                         toEdit.putString("rec_id",recid);
                                                                         // commit writes synchronously, so these keys are on
                                                                         // disk before the next screen starts.
                                                                         toEdit.commit();
                                                                         sh_Pref2=getSharedPreferences("USERS_PRODUCT", Context.MODE_PRIVATE);
                                                                         // A missing source key counts as "SEARCHING", so
                                                                         // without it the user goes to the search results.
                                                                         String source= sh_Pref2.getString("source","SEARCHING");
                                                                         if (source.matches("SEARCHING"))
                                                                         {
                                                                             Intent intent = new Intent(sendEnquiryTabbedActivity.this, SearchResultActivity.class);
                                                                             startActivity(intent);
                                                                             // finish takes this form off the back stack, so Back
                                                                             // from the next screen does not return here.
                                                                             finish();
                                                                         }else
                                                                         {
                                                                             Intent intent = new Intent(sendEnquiryTabbedActivity.this, AddProductActivity.class);
                                                                             startActivity(intent);
                                                                             finish();
                                                                         }
                                                                     }
                                                                     else
                                                                     {
                                                                         // A non-200 status shows the server's msg and leaves
                                                                         // the form filled for another try.
                                                                         Toast.makeText(sendEnquiryTabbedActivity.this, msg.toString(), Toast.LENGTH_LONG).show();
                                                                     }
                                                                 } catch (JSONException e)
                                                                 {
                                                                     e.printStackTrace();
                                                                     // Also reached when the body is not JSON at all, for
                                                                     // example an HTML page served with HTTP 200; the
                                                                     // exception text is shown to the user.
                                                                     Toast.makeText(sendEnquiryTabbedActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                                                                 }
                                                             }
                                                         },
                                                         new Response.ErrorListener()
                                                         {
                                                             @Override
                                                             public void onErrorResponse(VolleyError error) {
                                                                 // Covers timeouts, a missing connection and HTTP
                                                                 // error statuses; no server JSON is parsed here.
                                                                 progressBar1.setVisibility(View.GONE);
                                                                 btnsubmit.setEnabled(true);
                                                                 Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                                                             }
                                                         })
                                                 {
                                                     @Override
                                                     protected Map<String, String> getParams() {
                                                         // Builds the POST fields and saves them to "Users
                                                         // Enquiry" in the same pass. The saving happens
                                                         // while the body is built, before any reply, so the
                                                         // values stay stored even if the server rejects them
                                                         // or the network fails afterwards.
                                                         Map<String, String> params = new HashMap<>();

                                                         sh_Pref= getSharedPreferences("Users Enquiry", Context.MODE_PRIVATE);
                                                         toEdit= sh_Pref.edit();


                                                         // user_type starts as the default "Company" and is
                                                         // changed by the radio button click listeners.
                                                         if (user_type != null) {
                                                             params.put("user_type", user_type);
                                                             toEdit.putString("user_type",user_type);
                                                         }
                                                         if (mobilenumber.getText() != null) {
                                                             params.put("mobilenumber", mobilenumber.getText().toString().trim());
                                                             // Stored under "mobilenumber", a key onCreate never
                                                             // reads back.
                                                             toEdit.putString("mobilenumber",mobilenumber.getText().toString().trim());
                                                         }
                                                         if (userpassword.getText() != null) {
                                                             // The password is sent but never written to
                                                             // preferences.
                                                             params.put("userpassword", userpassword.getText().toString().trim());
                                                         }
                                                         if (contact_person.getText() != null) {
                                                             params.put("contact_person", contact_person.getText().toString().trim());
                                                             toEdit.putString("contact_person",contact_person.getText().toString().trim());
                                                         }
                                                         if (designation.getText() != null) {
                                                             params.put("designation", designation.getText().toString().trim());
                                                             toEdit.putString("designation",designation.getText().toString().trim());
                                                         }
                                                         if (email.getText() != null) {
                                                             params.put("email", email.getText().toString().trim());
                                                             toEdit.putString("email",email.getText().toString().trim());
                                                         }
                                                         if (company_name.getText() != null) {
                                                             params.put("company_name", company_name.getText().toString().trim());
                                                             toEdit.putString("company_name",company_name.getText().toString().trim());
                                                         }

                                                         // Spinners store the text of the selected item, not
                                                         // its position. A null selection, as with an empty
                                                         // array, leaves the key out of both the request and
                                                         // the preferences.
                                                         if (company_type.getSelectedItem() != null) {
                                                             params.put("company_type", company_type.getSelectedItem().toString().trim());
                                                             toEdit.putString("company_type",company_type.getSelectedItem().toString().trim());
                                                         }

                                                         if (country.getSelectedItem() != null) {
                                                             params.put("country", country.getSelectedItem().toString().trim());
                                                             toEdit.putString("country",country.getSelectedItem().toString().trim());
                                                         }

                                                         if (state.getSelectedItem() != null) {
                                                             toEdit.putString("state",state.getSelectedItem().toString().trim());
                                                             params.put("state", state.getSelectedItem().toString().trim());
                                                         }

                                                         if (city.getText() != null) {
                                                             toEdit.putString("city", city.getText().toString().trim());
                                                             params.put("city", city.getText().toString().trim());
                                                         }

                                                         if (pincode.getText() != null) {
                                                             toEdit.putString("pincode", pincode.getText().toString().trim());
                                                             params.put("pincode", pincode.getText().toString().trim());
                                                         }

                                                         if (address.getText() != null) {
                                                             toEdit.putString("address", address.getText().toString().trim());
                                                             params.put("address", address.getText().toString().trim());
                                                         }

                                                         // One commit covers all the puts above; a key
                                                         // skipped by a null check keeps whatever value an
                                                         // earlier submit left.
                                                         toEdit.commit();

                                                         // The entries' order is unspecified in a HashMap and
                                                         // does not matter, since Volley encodes each one as
                                                         // a separate form pair.
                                                         return params;
                                                     }
                                                 };
                                                 // One request queue serves every valid submit; it is
                                                 // stopped when the screen is destroyed. Volley runs the
                                                 // callbacks above on the main thread, so they may touch
                                                 // the views directly. The button waits for the answer,
                                                 // so a double tap registers once.
                                                 if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());
                                                 btnsubmit.setEnabled(false);
                                                 queue.add(stringRequest);
                                             }

                                         }});
    }

    /**
     * Stopping the queue ends its dispatchers when the screen goes away. The queue is still null
     * if no valid submit happened, hence the check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) {
            queue.stop();
        }
    }
}
