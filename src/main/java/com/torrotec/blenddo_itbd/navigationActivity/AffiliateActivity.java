/*
 * Shows the fixed affiliate layout with an up button in the action bar and reads no data.
 */
package com.torrotec.blenddo_itbd.navigationActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torrotec.blenddo_itbd.R;

import java.util.Objects;

public class AffiliateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affiliate);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }
}
