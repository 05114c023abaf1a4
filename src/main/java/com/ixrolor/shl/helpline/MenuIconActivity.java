/*
 * Shows a menu screen of four image tiles plus a logout link, and greets the logged-in user by
 * name, taken from the "Users Enquiry" preferences. When the "logged_in" flag is "1", the JSON
 * stored under "user_id" is parsed for user.name. That name is split on spaces and passed to
 * AppConfig.getTitleCase before it is shown. Each tile starts its target activity and finishes
 * this one. Logout starts MLogin with a "logout" extra of "1" and leaves this screen on the back
 * stack.
 */
package com.ixrolor.shl.helpline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuIconActivity extends AppCompatActivity {

    /**
     * Shared by the four tile listeners, and each one overwrites it just before starting its
     * activity.
     */
    Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_icon);

        ImageView txtsearch = findViewById(R.id.itemsearch);
        ImageView txtmygellery = findViewById(R.id.itemgalley);
        ImageView txtadd = findViewById(R.id.itemadd);
        ImageView txtabout = findViewById(R.id.itemmanual);

        SharedPreferences sh_Pref = getSharedPreferences("Users Enquiry",
                Context.MODE_PRIVATE);

        String logged_in = sh_Pref.getString("logged_in", "0");
        TextView txtname = findViewById(R.id.txtname);

        // matches("1") needs the whole string to equal "1", so values such as "10" or " 1" count
        // as logged out.
        if (logged_in.matches("1")) {
            // The default " " is not valid JSON, so a missing entry lands in the catch block and
            // the greeting keeps its layout text.
            String user_str = sh_Pref.getString("user_id", " ");

            try {
                JSONObject user_data = new JSONObject(user_str);
                String value = user_data.getJSONObject("user").getString("name");

                // For example, "jane doe" becomes ["jane", "doe"], and that whole array is what
                // getTitleCase receives.
                String[] words = value.toString().split(" ");

                String uname = AppConfig.getTitleCase(words);

                txtname.setText("Hello " + uname.toString());

            } catch (JSONException e) {

            }
        }

        TextView txtlogout = findViewById(R.id.txtlogout);
        txtlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the tiles, this listener does not call finish(), so pressing back from
                // MLogin can return here.
                Intent intent = new Intent(MenuIconActivity.this, MLogin.class);
                intent.putExtra("logout", "1");

                MenuIconActivity.this.startActivity(intent);
            }
        });

        txtsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(MenuIconActivity.this, searchProdActivity.class);
                MenuIconActivity.this.startActivity(intent);
                // Finishing removes the menu, so pressing back from the opened screen does not
                // come back to it.
                finish();
            }
        });

        txtabout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(MenuIconActivity.this, AboutActivity.class);
                MenuIconActivity.this.startActivity(intent);
                finish();
            }
        });

        txtmygellery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(MenuIconActivity.this, ProductListActivity.class);
                MenuIconActivity.this.startActivity(intent);
                finish();
            }
        });

        txtadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(MenuIconActivity.this, AddProductActivity.class);
                MenuIconActivity.this.startActivity(intent);
                finish();
            }
        });
    }
}
