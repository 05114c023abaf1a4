/*
 * Login screen. When started with a logout extra, it clears the stored session before showing the
 * form. Login checks that both fields are non-empty and posts them, storing the session if the
 * JSON status is "200". It then opens the search results, or returns to adding a product if that
 * is the recorded source. Other statuses show the server's message, and network or parse failures
 * show the error text. A single queue serves every tap and is stopped in onDestroy.
 */
package com.ixrolor.shl.helpline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login form. Started with the extra logout="1" it first ends the stored session. On a
 * successful login the session is stored and the user goes on as after registering.
 */
public class MLogin extends AppCompatActivity {
    EditText mobilenumber,userpassword;
    Button btnlogin,btnregister;
    ProgressBar progressBar1;
    /**
     * sh_Pref is the session store that AddProductActivity reads; sh_Pref2 holds the source that
     * decides where a successful login leads.
     */
    SharedPreferences sh_Pref,sh_Pref2;
    SharedPreferences.Editor toEdit;
    RequestQueue queue;

    private static final String LOGIN_URL= "https://www.helpdesk-portal.example/api.php?stub=Home&action=login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mlogin);

        progressBar1 = findViewById(R.id.progressBar1);
        progressBar1.setVisibility(View.GONE);

        // Most callers start this screen without extras, so the extra may be absent.
        String logout = getIntent().getStringExtra("logout");
        // Setting logged_in to "0" and removing user_id is what makes AddProductActivity send the
        // user back here.
        if (logout != null && logout.matches("1")) {
            sh_Pref = getSharedPreferences("Users Enquiry", Context.MODE_PRIVATE);
            toEdit = sh_Pref.edit();
            toEdit.putString("logged_in", "0");
            toEdit.remove("user_id");
            toEdit.commit();
        }

        mobilenumber = findViewById(R.id.mobilenumber);
        userpassword = findViewById(R.id.userpassword);
        btnlogin = findViewById(R.id.btnlogin);
        btnregister = findViewById(R.id.btnregister);

        btnregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MLogin.this, sendEnquiryTabbedActivity.class);
                startActivity(intent);
            }
        });

        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") with an empty pattern matches only an empty string, so a field
                // holding nothing but spaces is also refused after the trim.
                if (mobilenumber.getText().toString().trim().matches(""))
                {
                    Toast.makeText(MLogin.this, "Please enter mobile number.", Toast.LENGTH_LONG).show();
                }
                else if (userpassword.getText().toString().trim().matches(""))
                {
                    Toast.makeText(MLogin.this, "Please enter password.", Toast.LENGTH_LONG).show();
                }
                else
                {
                    progressBar1.setVisibility(View.VISIBLE);

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, LOGIN_URL,
                            new Response.Listener<String>()
                            {
                                @Override
                                public void onResponse(String response) {

                                    progressBar1.setVisibility(View.GONE);
                                    // The button was disabled just before the request was queued,
                                    // so both listeners enable it again.
                                    btnlogin.setEnabled(true);

                                    try {
                                        JSONObject jsonObject = new JSONObject(response);

                                        String status = jsonObject.getString("status");
                                        // The status is read as text; a missing status or msg key
                                        // throws JSONException and ends in the catch below.
                                        if (status.matches("200"))
                                        {
                                            sh_Pref= getSharedPreferences("Users Enquiry", Context.MODE_PRIVATE);
                                            toEdit= sh_Pref.edit();
                                            toEdit.putString("logged_in","1");
                                            // The whole response text is stored, and
                                            // AddProductActivity later parses uid out of it.
                                            toEdit.putString("user_id",response.toString());
                                            toEdit.commit();
                                            // Goes on as the registration form does: the search
                                            // results, unless the user came from adding a product.
                                            sh_Pref2=getSharedPreferences("USERS_PRODUCT", Context.MODE_PRIVATE);
                                            // When no source has been recorded, the default
                                            // "SEARCHING" sends the user to the search results.
                                            String source= sh_Pref2.getString("source","SEARCHING");
                                            if (source.matches("SEARCHING"))
                                            {
                                                Intent intent = new Intent(MLogin.this, SearchResultActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }else
                                            {
                                                Intent intent = new Intent(MLogin.this, AddProductActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                        else
                                        {
                                            String msg = jsonObject.getString("msg");
                                            Toast.makeText(MLogin.this, msg.toString(), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                        // Shows the exception text, for example when the body is
                                        // not a JSON object.
                                        Toast.makeText(MLogin.this, e.toString(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            },
                            new Response.ErrorListener()
                            {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    progressBar1.setVisibility(View.GONE);
                                    btnlogin.setEnabled(true);
                                    // Network failures and non-success HTTP codes end here, not in
                                    // the listener above.
                                    Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                                }
                            })
                    {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            // The values are trimmed here just as they are in the empty checks, so
                            // what is checked is also what is sent.
                            params.put("mobilenumber", mobilenumber.getText().toString().trim());
                            params.put("userpassword", userpassword.getText().toString().trim());
                            return params;
                        }
                    };
                    // One queue serves every tap, stopped when the screen is destroyed; the
                    // button waits for the answer, so a double tap logs in once.
                    if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());
                    btnlogin.setEnabled(false);
                    queue.add(stringRequest);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) {
            // Stops the queue this screen created, which exists only if login was tapped.
            queue.stop();
        }
    }
}
