package com.ixrolor.shl.helpline;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shown after an enquiry has been sent; names the product of the enquiry.
 */
public class EnquiryThanksActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_thanks);

        String product_name = getIntent().getStringExtra("product_name");

        TextView txtthanks = findViewById(R.id.txtthanks);
        txtthanks.setText("Thank you. Your enquiry for " + product_name + " has been sent.");
    }
}
