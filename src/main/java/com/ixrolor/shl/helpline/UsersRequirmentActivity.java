/*
 * Collects an enquiry for a product and posts it, with a picked and cropped image, to the server
 * for the suppliers passed in the launching intent. onCreate reads the product and supplier data
 * from the intent and the category breadcrumbs from the "SelectedCategory" preferences, shows or
 * hides sections by the top category, and wires the image and submit buttons. Tapping the image
 * runs showFileChooser, then onActivityResult and startCropImageActivity, which leave the cropped
 * picture in req_image. Submit validates the form, then queues a Volley POST whose getParams reads
 * that picture, scales it, encodes it with getStringImage and adds the checkbox selections. A
 * successful reply stores "user_data_entered" and moves to EnquiryThanksActivity, and onDestroy
 * stops the shared request queue.
 */
package com.ixrolor.shl.helpline;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the listener interfaces of the add, bottom toolbar and navigation drawer fragments so
 * those fragments can attach to this screen; their callbacks are ignored here.
 */
public class UsersRequirmentActivity extends AppCompatActivity implements AddRotarorFragment.OnFragmentInteractionListener,BottomtoolbarFragment.OnFragmentInteractionListener,NavigationDrawerFragment.OnFragmentInteractionListener {

    /**
     * Receives every enquiry POST, whichever validation branch the submit button takes.
     */
    private static final String REGISTER_URL = "https://www.enquiry-portal.example/api.php?stub=Home&action=saveUserSupplier";

    /**
     * product_id and product_name come from the launching intent and are sent with the request and
     * forwarded to the thanks screen.
     */
    String product_id;
    String product_name;
    String breadcrump1;
    String breadcrump2;
    String breadcrump3;
    String comma_sep_ids;
    /**
     * Read from the "Users Enquiry" preferences only when the request parameters are built,
     * falling back to "1" when no value is stored.
     */
    String user_id;
    /**
     * Copy of breadcrump1 that the submit handler uses to choose between the STONES rules and the
     * rules for every other category.
     */
    String main_cat;

    int type = 1;

    /**
     * Reused for two preference files: it points at "SelectedCategory" while the breadcrumbs are
     * read, then at "Users Enquiry" for the rest of the screen's life.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    int RequestSend = 0;

    ProgressBar progressBar1;

    CheckBox chk_own_house;
    CheckBox chk_multi_story;
    CheckBox chk_govt_project;
    CheckBox chk_comm_complex_mall;
    CheckBox chk_slabs;
    CheckBox chk_tiles;
    CheckBox chk_blocks;
    CheckBox chk_temple ;
    CheckBox chk_mosque;
    CheckBox chk_monuments;
    CheckBox chk_haritage_building;
    EditText enquirytxt;
    LinearLayout enquiry_detail_id;
    LinearLayout checkbox_wrapper;
    LinearLayout handicraft_linear_detail;

    TextView textViewEnqDetail;

    ImageView req_image ;

    /**
     * Stays null until the first valid submit and is reused after that, so onDestroy must check it
     * for null.
     */
    RequestQueue queue;
    String user_submit_response;

    private int PICK_IMAGE_REQUEST = 1;


    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById call below, or those lookups find no
        // views.
        setContentView(R.layout.activity_users_requirment);
        // Keeps the keyboard closed when the screen opens, even though the form has a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        progressBar1 = findViewById(R.id.progressBar1);
        // The spinner is visible only while a request is being prepared or is in flight.
        progressBar1.setVisibility(View.GONE);

        final Intent intent = getIntent();

        // The launching intent must carry extras: product_id, product_name, user_submit_response
        // and a serializable "suppliers" list.
        Bundle getparam = getIntent().getExtras();
        product_id  = getparam.getString("product_id");
        product_name = getparam.getString("product_name");
        user_submit_response = getparam.getString("user_submit_response");



        // The breadcrumbs default to empty strings, so a missing category still yields a title,
        // for example "Send Enquiry for //".
        sh_Pref = getSharedPreferences("SelectedCategory", Context.MODE_PRIVATE);
        breadcrump1   = sh_Pref.getString("breadcrump1", "");
        breadcrump2   = sh_Pref.getString("breadcrump2", "");
        breadcrump3   = sh_Pref.getString("breadcrump3", "");


        // With breadcrumbs "STONES", "Granite" and "Black", the heading reads "Send Enquiry for
        // STONES/Granite/Black".
        String act_title = breadcrump1+"/"+breadcrump2+"/"+breadcrump3;
        act_title ="Send Enquiry for "+act_title;
        main_cat = breadcrump1;
        enquiry_detail_id = findViewById(R.id.enquiry_detail_id);
        checkbox_wrapper = findViewById(R.id.checkbox_wrapper);
        handicraft_linear_detail = findViewById(R.id.handicraft_linear_detail);
        textViewEnqDetail = findViewById(R.id.textViewEnqDetail);

        // The handicraft detail section starts hidden for every category.
        handicraft_linear_detail.setVisibility(View.GONE);
        // matches() with a pattern of plain letters is an exact whole-string comparison, so
        // "stones" or "STONES " would not match.
        if(breadcrump1.matches("HANDICRAFTS")){
            handicraft_linear_detail.setVisibility(View.GONE);
        }
        // The slab, tiles and blocks section and its heading are shown only for STONES, the same
        // category whose submit insists that one of those boxes is ticked.
        if(!breadcrump1.matches("STONES")){
            enquiry_detail_id.setVisibility(View.GONE);
            textViewEnqDetail.setVisibility(View.GONE);

        }

        // Whichever branch runs, the project checkbox wrapper ends up hidden, yet getParams still
        // reads those boxes into the "projects" parameter.
        if(breadcrump1.matches("TECHNOLOGY")){
            checkbox_wrapper.setVisibility(View.GONE);
        }else{
            checkbox_wrapper.setVisibility(View.GONE);
        }

        TextView txtyourreq = findViewById(R.id.txtyourreq);
        txtyourreq.setText(act_title);



        // Unchecked cast: the "suppliers" extra has to be an ArrayList of SupplierItem.
        final ArrayList<SupplierItem> selectedSuppliers = (ArrayList<SupplierItem>) intent.getExtras().getSerializable("suppliers");
        comma_sep_ids = "";
        // Joins the supplier IDs in list order, for example IDs 7, 9 and 12 become "7,9,12"; an
        // empty list leaves the string empty.
        for (int i=0; i<selectedSuppliers.size(); i++){
            SupplierItem item   = selectedSuppliers.get(i);
            if(comma_sep_ids.matches("")) {
                comma_sep_ids = item.getID();
            }else{
                comma_sep_ids += "," + item.getID();
            }
        }


        //Checkboxes for project
        chk_own_house           = findViewById(R.id.chk_own_house);
        chk_multi_story         = findViewById(R.id.chk_multi_story);
        chk_govt_project        = findViewById(R.id.chk_govt_project);
        chk_comm_complex_mall   = findViewById(R.id.chk_comm_complex_mall);

        /* handicraft */
        chk_temple   = findViewById(R.id.chk_temple);
        chk_mosque   = findViewById(R.id.chk_mosque);
        chk_monuments = findViewById(R.id.chk_monuments);
        chk_haritage_building = findViewById(R.id.chk_haritage_building);

        /*Checkbox detail of enquiry */

        chk_slabs   = findViewById(R.id.chk_slabs);
        chk_tiles   = findViewById(R.id.chk_tiles);
        chk_blocks   = findViewById(R.id.chk_blocks);
        enquirytxt   = findViewById(R.id.enquirytxt);


        /*Reading entered value */
        sh_Pref = getSharedPreferences("Users Enquiry", Context.MODE_PRIVATE);
        final String user_data_entered = sh_Pref.getString("user_data_entered", "1");

        ImageView req_image = findViewById(R.id.req_image);
        // Tapping the picture starts the pick-then-crop flow, whose result replaces this
        // ImageView's drawable.
        req_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });


        Button btnsubmit = findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){

                // STONES enquiries need at least one of slab, tiles or blocks plus text; the else
                // branch needs only the text.
                if (main_cat.matches("STONES")) {
                    if (!chk_slabs.isChecked() && !chk_tiles.isChecked() && !chk_blocks.isChecked()) {

                        Toast.makeText(UsersRequirmentActivity.this, "Please select enquiry details.", Toast.LENGTH_LONG).show();

                    } else if (enquirytxt.getText().toString().matches("")) {

                        Toast.makeText(UsersRequirmentActivity.this, "Please select enquiry details.", Toast.LENGTH_LONG).show();


                    } else {
                        // The spinner is turned on before the size check, so the rejection path
                        // below has to hide it again.
                        progressBar1.setVisibility(View.VISIBLE);
                        ImageView req_image = findViewById(R.id.req_image);
                        // Reads whatever drawable the ImageView holds at the moment, either the
                        // cropped image or the one set in the layout.
                        Bitmap bitmap = ((BitmapDrawable) req_image.getDrawable()).getBitmap();
                        if (bitmap != null) {
                            int   photoH = bitmap.getHeight();
                            int photoW = bitmap.getWidth();
                            // An image with either side over 400 px is refused before any request
                            // is built; a 300 x 500 image is rejected, and the message lists
                            // height first, "300 X 500".
                            if (photoH > 400|| photoW > 400) {
                                progressBar1.setVisibility(View.GONE);
                                Toast.makeText(UsersRequirmentActivity.this, "Please select image with the size more the 400 x 400 current is "+ photoH+" X "+photoW, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        // Form POST: Volley sends the map from getParams as the body and passes
                        // the raw reply string to onResponse.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // Volley delivers this callback on the main thread, so
                                        // views can be updated here.
                                        progressBar1.setVisibility(View.GONE);

                                        //Reading entered value
                                        sh_Pref = getSharedPreferences("Users Enquiry", Context.MODE_PRIVATE);
                                        toEdit = sh_Pref.edit();
                                        toEdit.putString("user_data_entered", "1");
                                        // commit() writes the preference synchronously before the
                                        // activity is left.
                                        toEdit.commit();
                                        Intent i = new Intent(UsersRequirmentActivity.this, EnquiryThanksActivity.class);

                                        // The thanks screen gets the server's raw reply along with
                                        // the product fields.
                                        i.putExtra("user_submit_response", response.toString());
                                        i.putExtra("product_id", product_id);
                                        i.putExtra("product_name", product_name);

                                        i.putExtra("product_name", product_name);
                                        i.putExtra("product_id", product_id);

                                        startActivity(i);
                                        // finish() removes the form from the back stack, so Back
                                        // from the thanks screen does not reopen it.
                                        finish();
                                    }
                                },
                                new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A failed request is logged and shown, and the screen
                                        // stays open for another try.
                                        Log.v("ENQUIRY SUBMIT ERROR", error.toString());
                                        progressBar1.setVisibility(View.GONE);
                                        btnsubmit.setEnabled(true);
                                        Toast.makeText(UsersRequirmentActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                                    }
                                }) {
                            // Volley calls this when it builds the request body, so the image and
                            // checkboxes are read at send time, not at the moment of the tap.
                            @Override
                            protected Map<String, String> getParams() {
                                //Creating parameters
                                Map<String, String> params = new HashMap<String, String>();
                                sh_Pref = getSharedPreferences("Users Enquiry", Context.MODE_PRIVATE);
                                // Despite the parameter name, the "user_submit_response" entry
                                // below carries this stored user_id.
                                user_id = sh_Pref.getString("user_id", "1");

                                ImageView req_image = findViewById(R.id.req_image);
                                Bitmap bitmap = ((BitmapDrawable) req_image.getDrawable()).getBitmap();
                                int   photoH = bitmap.getHeight();
                                int photoW = bitmap.getWidth();
                                int minBitmapLengthRequired = 400;
                                int minBitmapBreadthRequired = 400;
                                int temp_height ;
                                int temp_width ;
                                // scale so that the shorter side is 400 px, keeping the picked image's aspect ratio
                                float source_aspect_ratio = (float) photoW/photoH;
                                // Integer division 400 / 400 gives 1, so the picture's ratio is
                                // compared against a square.
                                int desired_aspect_ratio = minBitmapLengthRequired/minBitmapBreadthRequired;
                                // A 300 x 200 picture has ratio 1.5, above 1, so its height
                                // becomes 400 and its width round(400 x 1.5) = 600.
                                if(source_aspect_ratio>desired_aspect_ratio){
                                    temp_height = minBitmapBreadthRequired;
                                    // A ratio that is not positive falls back to a square 400 x
                                    // 400 target.
                                    if(source_aspect_ratio> 0 ){
                                        temp_width= Math.round(minBitmapBreadthRequired*source_aspect_ratio);
                                    }else{
                                        temp_width=temp_height;
                                    }
                                }else{
                                    temp_width = minBitmapLengthRequired;
                                    if(source_aspect_ratio> 0 ){
                                        temp_height= Math.round(minBitmapLengthRequired/source_aspect_ratio);
                                    }else{
                                        temp_height=temp_width;
                                    }
                                }
                                // Since larger pictures were refused earlier, this step usually
                                // enlarges: a 400 x 200 picture becomes 800 x 400.
                                bitmap = Bitmap.createScaledBitmap(bitmap, temp_width, temp_height, true);

                                //Converting Bitmap to String
                                String image = getStringImage(bitmap);
                                // The picture travels inside the form body as a Base64 JPEG
                                // string, not as a separate file part.
                                params.put("product_image", image);


                                //Adding parameters
                                params.put("user_submit_response", user_id);
                                params.put("product_id", product_id);
                                params.put("product_name", product_name);
                                params.put("comma_sep_ids", comma_sep_ids);
                                params.put("breadcrump1", breadcrump1);
                                params.put("breadcrump2", breadcrump2);
                                params.put("breadcrump3", breadcrump3);



                                // Trimmed so that leading and trailing spaces are not sent.
                                if(enquirytxt.getText() != null){
                                    params.put("enquirytxt", enquirytxt.getText().toString().trim());
                                }


                                //Adding checkboxses
                                String projects="";


                                if(chk_own_house.isChecked() ){
                                    if(projects.toString().trim().matches("")){
                                        projects = "Own House";
                                    }else{
                                        projects += ","+"Own House";

                                    }
                                }

                                if(chk_multi_story.isChecked()){
                                    if(projects.toString().trim().matches("")){
                                        projects = "Multi Story";
                                    }else{
                                        projects += ","+"Multi Story";
                                    }
                                }

                                if(chk_govt_project.isChecked()){
                                    if(projects.toString().trim().matches("")){
                                        projects = "Govt. Project";
                                    }else{
                                        projects = projects + ","+"Govt. Project";
                                    }
                                }

                                if(chk_comm_complex_mall.isChecked()){
                                    if(projects.toString().trim().matches("")){
                                        projects = "Complex Or Mall";
                                    }else{
                                        projects += ","+"Complex Or Mall";
                                    }

                                }

                                if(chk_temple.isChecked() ){
                                    if(projects.toString().trim().matches("")){
                                        projects = "Temple";
                                    }else{
                                        projects += ","+"Temple";
                                    }
                                }

                                if(chk_mosque.isChecked()){
                                    if(projects.toString().trim().matches("")){
                                        projects = "Mosque";
                                    }else{
                                        projects += ","+"Mosque";
                                    }
                                }

                                if(chk_monuments.isChecked()){
                                    if(projects.toString().trim().matches("")){
                                        projects = "Residential Monuments";
                                    }else{
                                        projects = projects + ","+"Residential Monuments";
                                    }
                                }

                                if(chk_haritage_building.isChecked()){
                                    if(projects.toString().trim().matches("")){
                                        projects = "Heritage Buildings";
                                    }else{
                                        projects += ","+"Heritage Buildings";
                                    }

                                }
                                // Sent even when no box is ticked, as an empty string.
                                params.put("projects", projects);

                                // The labels "Slab", "Tiles" and "Blockes" are sent spelled
                                // exactly as written here; ticking slabs and blocks sends
                                // "Slab,Blockes".
                                String enquery_detail = "";
                                if(chk_slabs.isChecked() ){
                                    if(enquery_detail.toString().trim().matches("")){
                                        enquery_detail = "Slab";
                                    }else{
                                        enquery_detail += ","+"Slab";

                                    }
                                }

                                if(chk_tiles.isChecked()){
                                    if(enquery_detail.toString().trim().matches("")){
                                        enquery_detail = "Tiles";
                                    }else{
                                        enquery_detail += ","+"Tiles";
                                    }
                                }

                                if(chk_blocks.isChecked()){
                                    if(enquery_detail.toString().trim().matches("")){
                                        enquery_detail = "Blockes";
                                    }else{
                                        enquery_detail += ","+"Blockes";
                                    }
                                }

                                params.put("enquiry_detail", enquery_detail.toString().trim());

                                return params;
                            }
                        };

                        // A 20 second timeout with zero retries, so a POST that times out is not
                        // sent a second time.
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        // One request queue serves every submit; it is stopped when the screen is
                        // destroyed. The button waits for the answer, so a double tap sends once.
                        if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());
                        // Disabled just before the request is queued; only the error listener
                        // turns it back on, since a success closes the screen.
                        btnsubmit.setEnabled(false);
                        queue.add(stringRequest);
                    }
                }else{
                    // Other categories need only non-empty enquiry text; the slab, tiles and
                    // blocks boxes are not required here.
                    if (enquirytxt.getText().toString().matches("")) {

                        Toast.makeText(UsersRequirmentActivity.this, "Please select enquiry details.", Toast.LENGTH_LONG).show();

                    } else {
                        // From here the flow repeats the STONES branch: the same 400 px cap, the
                        // same request and the same parameters.
                        progressBar1.setVisibility(View.VISIBLE);
                        ImageView req_image = findViewById(R.id.req_image);
                        Bitmap bitmap = ((BitmapDrawable) req_image.getDrawable()).getBitmap();
                        if (bitmap != null) {
                            int   photoH = bitmap.getHeight();
                            int photoW = bitmap.getWidth();
                            // Same rule as the STONES branch: pictures with a side over 400 px are
                            // rejected and the spinner is hidden again.
                            if (photoH > 400|| photoW > 400) {
                                progressBar1.setVisibility(View.GONE);
                                Toast.makeText(UsersRequirmentActivity.this, "Please select image with the size more the 400 x 400 current is "+ photoH+" X "+photoW, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        // Identical to the STONES request; the two branches differ only in what
                        // they validate before this point.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // On success the spinner is hidden, the entered flag is
                                        // saved and the thanks screen replaces this one.
                                        progressBar1.setVisibility(View.GONE);
                                        //Reading entered value
                                        sh_Pref = getSharedPreferences("Users Enquiry", Context.MODE_PRIVATE);
                                        toEdit = sh_Pref.edit();
                                        toEdit.putString("user_data_entered", "1");
                                        toEdit.commit();
                                        Intent i = new Intent(UsersRequirmentActivity.this, EnquiryThanksActivity.class);

                                        i.putExtra("user_submit_response", response.toString());
                                        i.putExtra("product_id", product_id);
                                        i.putExtra("product_name", product_name);
                                        i.putExtra("product_name", product_name);
                                        i.putExtra("product_id", product_id);

                                        startActivity(i);
                                        finish();
                                    }
                                },
                                new Response.ErrorListener() {

                                    // On failure the error is logged and shown, and the button is
                                    // enabled again for another attempt.
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.v("ENQUIRY SUBMIT ERROR", error.toString());
                                        progressBar1.setVisibility(View.GONE);
                                        btnsubmit.setEnabled(true);
                                        Toast.makeText(UsersRequirmentActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                                    }
                                }) {
                            // Builds the same keys as the STONES branch, so the server sees one
                            // format for every category.
                            @Override
                            protected Map<String, String> getParams() {
                                //Creating parameters
                                Map<String, String> params = new HashMap<String, String>();
                                sh_Pref = getSharedPreferences("Users Enquiry", Context.MODE_PRIVATE);
                                user_id = sh_Pref.getString("user_id", "1");

                                ImageView req_image = findViewById(R.id.req_image);
                                Bitmap bitmap = ((BitmapDrawable) req_image.getDrawable()).getBitmap();
                                int   photoH = bitmap.getHeight();
                                int photoW = bitmap.getWidth();
                                int minBitmapLengthRequired = 400;
                                int minBitmapBreadthRequired = 400;
                                int temp_height ;
                                int temp_width ;
                                // scale so that the shorter side is 400 px, keeping the picked image's aspect ratio
                                float source_aspect_ratio = (float) photoW/photoH;
                                int desired_aspect_ratio = minBitmapLengthRequired/minBitmapBreadthRequired;
                                // A 200 x 400 picture has ratio 0.5, not above 1, so its width
                                // becomes 400 and its height round(400 / 0.5) = 800.
                                if(source_aspect_ratio>desired_aspect_ratio){
                                    temp_height = minBitmapBreadthRequired;
                                    if(source_aspect_ratio> 0 ){
                                        temp_width= Math.round(minBitmapBreadthRequired*source_aspect_ratio);
                                    }else{
                                        temp_width=temp_height;
                                    }
                                }else{
                                    temp_width = minBitmapLengthRequired;
                                    if(source_aspect_ratio> 0 ){
                                        temp_height= Math.round(minBitmapLengthRequired/source_aspect_ratio);
                                    }else{
                                        temp_height=temp_width;
                                    }
                                }

                                // The shorter side always ends at 400 px, whatever the picture's
                                // orientation.
                                bitmap = Bitmap.createScaledBitmap(bitmap, temp_width, temp_height, true);

                                //Converting Bitmap to String
                                String image = getStringImage(bitmap);
                                params.put("product_image", image);


                                //Adding parameters
                                params.put("user_submit_response", user_id);
                                params.put("product_id", product_id);
                                params.put("product_name", product_name);
                                params.put("comma_sep_ids", comma_sep_ids);
                                params.put("breadcrump1", breadcrump1);
                                params.put("breadcrump2", breadcrump2);
                                params.put("breadcrump3", breadcrump3);



                                if(enquirytxt.getText() != null){
                                    params.put("enquirytxt", enquirytxt.getText().toString().trim());
                                }


                                //Adding checkboxses
                                String projects="";


                                if(chk_own_house.isChecked() ){
                                    if(projects.toString().trim().matches("")){
                                        projects = "Own House";
                                    }else{
                                        projects += ","+"Own House";
                                    }
                                }

                                if(chk_multi_story.isChecked()){
                                    if(projects.toString().trim().matches("")){
                                        projects = "Multi Story";
                                    }else{
                                        projects += ","+"Multi Story";
                                    }
                                }

                                if(chk_govt_project.isChecked()){
                                    if(projects.toString().trim().matches("")){
                                        projects = "Govt. Project";
                                    }else{
                                        projects = projects + ","+"Govt. Project";
                                    }
                                }

                                if(chk_comm_complex_mall.isChecked()){
                                    if(projects.toString().trim().matches("")){
                                        projects = "Complex Or Mall";
                                    }else{
                                        projects += ","+"Complex Or Mall";
                                    }

                                }

                                if(chk_temple.isChecked() ){
                                    if(projects.toString().trim().matches("")){
                                        projects = "Temple";
                                    }else{
                                        projects += ","+"Temple";
                                    }
                                }

                                if(chk_mosque.isChecked()){
                                    if(projects.toString().trim().matches("")){
                                        projects = "Mosque";
                                    }else{ projects += ","+"Mosque"; }
                                }

                                if(chk_monuments.isChecked()){
                                    if(projects.toString().trim().matches("")){
                                        projects = "Residential Monuments";
                                    }else{
                                        projects = projects + ","+"Residential Monuments";
                                    }
                                }

                                if(chk_haritage_building.isChecked()){
                                    if(projects.toString().trim().matches("")){
                                        projects = "Heritage Buildings";
                                    }else{
                                        projects += ","+"Heritage Buildings";
                                    }

                                }
                                // An empty string is sent when no project box is ticked.
                                params.put("projects", projects);

                                String enquery_detail = "";
                                if(chk_slabs.isChecked() ){
                                    if(enquery_detail.toString().trim().matches("")){
                                        enquery_detail = "Slab";
                                    }else{
                                        enquery_detail += ","+"Slab";
                                    }
                                }

                                if(chk_tiles.isChecked()){
                                    if(enquery_detail.toString().trim().matches("")){
                                        enquery_detail = "Tiles";
                                    }else{
                                        enquery_detail += ","+"Tiles";
                                    }
                                }

                                if(chk_blocks.isChecked()){
                                    if(enquery_detail.toString().trim().matches("")){
                                        enquery_detail = "Blockes";
                                    }else{
                                        enquery_detail += ","+"Blockes";
                                    }
                                }

                                // Empty when none of the slab, tiles or blocks boxes is ticked,
                                // which this branch allows.
                                params.put("enquiry_detail", enquery_detail.toString().trim());

                                return params;
                            }
                        };

                        // The timeout and no-retry policy match the STONES branch.
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());
                        // The button stays disabled until the error listener re-enables it.
                        btnsubmit.setEnabled(false);
                        queue.add(stringRequest);
                    }
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue exists only after a submit has been made, so a screen closed without
        // submitting has nothing to stop.
        if (queue != null) {
            // Stopping the queue halts its dispatcher threads, so no queued request goes out once
            // the screen is gone.
            queue.stop();
        }
    }

    /**
     * Used by both getParams implementations to turn the scaled bitmap into text for the form
     * body.
     */
    public String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100, so the body size depends on the scaled dimensions, for example 600
        // x 400 after the resize step.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        // Base64.DEFAULT wraps its output with line breaks, and those line breaks are part of the
        // value that is sent.
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Start pick image activity with chooser.
     */
    private void showFileChooser() {

        // The chooser's result comes back to onActivityResult under
        // PICK_IMAGE_CHOOSER_REQUEST_CODE.
        CropImage.startPickImageActivity(UsersRequirmentActivity.this);

    }

    /**
     * Handles the results of the image chooser and of the crop activity.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handle result of pick image chooser
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Resolves the URI of the chosen picture, whether it came from the camera or from a
            // gallery.
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            // For API >= 23 we need to check specifically that we have permissions to read external storage
                if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                // no permissions required or already granted, can start crop image activity
                startCropImageActivity(imageUri);
            }
        }

        // handle result of CropImageActivity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Both request codes are checked with separate if statements; they are different
            // codes, so at most one block runs for a given result.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // On success the cropped picture replaces the ImageView content, which is the drawable
            // the submit handler later reads.
            if (resultCode == RESULT_OK) {
                ((ImageView) findViewById(R.id.req_image)).setImageURI(result.getUri());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A cancelled crop matches neither result code, so it leaves the current picture
                // in place without a message.
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Start crop image activity for the given image.
     */
    private void startCropImageActivity(Uri imageUri) {
                // The crop screen shows guidelines, and its result returns to onActivityResult
                // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }
}
