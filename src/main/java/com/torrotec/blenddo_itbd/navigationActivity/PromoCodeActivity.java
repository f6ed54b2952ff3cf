/*
 * Shows the member's promo code, which is the user id kept in shared preferences.
 */
package com.torrotec.blenddo_itbd.navigationActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.torrotec.blenddo_itbd.R;
import com.torrotec.blenddo_itbd.utils.StaticNames;

import java.util.Objects;

public class PromoCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Empty when the id key is missing.
        String promoCode = getSharedPreferences(StaticNames.sharedTableName, MODE_PRIVATE).getString(StaticNames.sharedUserId, "");
        ((TextView) findViewById(R.id.promoCodeText)).setText(promoCode);
    }
}
