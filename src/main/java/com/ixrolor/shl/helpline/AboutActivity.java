/*
 * Shows a static about screen: it puts a fixed title and HTML-formatted description into the
 * layout's text views, lets the description scroll, and wires a button that opens a manual
 * document in another app.
 */
package com.ixrolor.shl.helpline;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity implements AddRotarorFragment.OnFragmentInteractionListener, BottomtoolbarFragment.OnFragmentInteractionListener,NavigationDrawerFragment.OnFragmentInteractionListener {

    /**
     * This single override serves the fragment listener interfaces the activity implements, and
     * any Uri a fragment sends is ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, or the findViewById lookups below would return null.
        setContentView(R.layout.activity_about);

        TextView title = findViewById(R.id.about_content_title);
        TextView content = findViewById(R.id.about_content);

        title.setText("About Us");
        // Html.fromHtml turns the paragraph tags into styled text with breaks between paragraphs.
        content.setText(Html.fromHtml("<p>Clicking over any Stone, Handicrafts and Technology product image, user will get the list of suppliers " +
                "who deal in clicked products. User can triumph its requirements by just a one tab. Here user can meet their requirements with right supplier directly by sending them direct enquiry for the desired product.</p>" +
                "<p>STONE APP comprises stone products i.e. Marble, Granite, Sandstone, Slates, Travertine, Lime Stone and others / " +
                "stone technologies (stone mining & processing machineries and spares) " +
                "/ stone handicrafts images from worldwide with the details of its suppliers. </p>" +
                "<p>STONE APP, a tool makes easier user’s search of any stone products, stone technology and stone handicraft’s supplier in the desired location anywhere in the world.</p>"));
        // This lets the TextView scroll its own overflowing text without an enclosing ScrollView.
        content.setMovementMethod(new ScrollingMovementMethod());

        Button btnmanual = findViewById(R.id.btnmanual);
        btnmanual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url ="http://www.sample-vendor.example/appmanual/appmanual.pdf";
                // The system hands an ACTION_VIEW intent for a web Uri to whichever app handles
                // it, such as a browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });
    }
}
