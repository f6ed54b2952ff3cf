/*
 * Shows the about screen with an up button and fills the contact line from
 * StaticNames.authorEmail.
 */
package com.torrotec.blenddo_itbd.navigationActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.torrotec.blenddo_itbd.R;
import com.torrotec.blenddo_itbd.utils.StaticNames;

import java.util.Objects;

public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Throws if the screen's theme gives no action bar, so the layout must keep one.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.contactText)).setText("Contact: " + StaticNames.authorEmail);
    }
}
