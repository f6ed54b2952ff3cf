/*
 * Lets a user turn stored points into a withdraw request once their balance reaches 5000. On start
 * it shows the cached balance from shared preferences, then fetches the live balance from the
 * Firebase user table and redraws. A valid click runs a chain of steps in a fixed order. A
 * background task gets a network time, and the formatted time becomes the request's key. The
 * request is written under the withdraw table, and only then is the reduced balance written back,
 * with the request deleted again if that balance step is cancelled. One progress dialog spans each
 * of these asynchronous steps and is dismissed by whichever callback ends them.
 */
package com.torrotec.blenddo_itbd.money;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torrotec.blenddo_itbd.R;
import com.torrotec.blenddo_itbd.SntpClient;
import com.torrotec.blenddo_itbd.models.WithdrawRequests;
import com.torrotec.blenddo_itbd.utils.StaticNames;
import com.torrotec.blenddo_itbd.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class WithdrawActivity extends AppCompatActivity {

    TextView balanceText, balanceWarning;
    String paymentMethod, mobileNumber;
    EditText numberText, amountText;
    RadioGroup withdrawGroup;
    Button withdrawButton;
    /**
     * Balance as last read from preferences by updateUI; both the click checks and the new balance
     * written back are computed from this cached value, not from a fresh read.
     */
    int balance;
    SharedPreferences preferences;
    String userId;
    ProgressDialog dialog;
    /**
     * Written by SyncTimeThenRequest on its background thread and read in its onPostExecute, so it
     * is only valid after that task has finished.
     */
    Date internetDate;
    AdView adView;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        balanceText = findViewById(R.id.balanceText);
        balanceWarning = findViewById(R.id.balanceWarning);

        withdrawGroup = findViewById(R.id.withdrawGroup);
        withdrawButton = findViewById(R.id.withdrawButton);

        numberText = findViewById(R.id.reedemMobileText);
        amountText = findViewById(R.id.amountText);

        balanceWarning.setVisibility(View.GONE);

        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Please Wait...");

        preferences = getSharedPreferences(StaticNames.sharedTableName, MODE_PRIVATE);
        // An empty default means the Firebase lookups below run against the table node itself
        // rather than a user's child.
        userId = preferences.getString(StaticNames.sharedUserId, "");

        if (!dialog.isShowing())
            dialog.show();

        // The dialog shown just above stays up until this lookup answers, which blocks input while
        // the balance is unknown.
        updateLatestBalanceFirebase(userId);
        initGoogleInterstitialAds();

        // Draws the cached balance at once; the Firebase callback calls updateUI again once the
        // live value is stored.
        updateUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //Ad Stuff Here
        initGoogleBannerAd();
    }

    private void updateLatestBalanceFirebase(String uid) {
        DatabaseReference user_table = FirebaseDatabase.getInstance().getReference(StaticNames.FB_UserTableName);
        user_table.child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dialog.isShowing())
                    dialog.dismiss();

                if (dataSnapshot.exists()) {
                    SharedPreferences.Editor editor = preferences.edit();
                    // Preferences act as the single source for the balance: the live value is
                    // stored here and updateUI reads it back rather than taking it from the
                    // snapshot.
                    editor.putInt(StaticNames.sharedUserBalance, dataSnapshot.child(StaticNames.FB_UserBalance).getValue(Integer.class));
                    editor.apply();
                    updateUI();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Utils.showAlertDialogue("Error!", "Please Try Again!", WithdrawActivity.this);
                // Closes the screen on a failed read so no withdrawal can be made against an
                // unconfirmed balance.
                finish();
            }
        });
    }

    /**
     * Resets the whole form from the stored balance, clearing both inputs and selecting bKash;
     * because it also runs after a successful request, the form is emptied then.
     */
    private void updateUI() {
        balance = preferences.getInt(StaticNames.sharedUserBalance, 0);
        balanceText.setText("Current point is "+ balance );
        // Set directly because on the first call the group is checked before updateRadioButton
        // installs the listener, so the listener would not report this choice.
        paymentMethod = "bKash";
        withdrawGroup.check(R.id.bkashOption);
        numberText.setText("");
        amountText.setText("");

        updateRadioButton();

        // The button is enabled only at 5000 or more. For example, a balance of 4999 gives the
        // grey button with no click listener, and 5000 gives the green one with it.
        if (balance >= 5000) {
            withdrawButton.setBackgroundResource(R.drawable.withdraw_green);
            activateWithdrawButton();
        }
        else {
            withdrawButton.setBackgroundResource(R.drawable.withdraw_ash);
            balanceWarning.setVisibility(View.VISIBLE);
            deactivateWithdrawButton();
        }
    }

    /**
     * Shows the warning below 5000 and hides it otherwise, then installs a listener that keeps
     * paymentMethod in step with the checked option. Each call replaces the previous listener, so
     * only one is ever active.
     */
    protected void updateRadioButton() {

        if (balance < 5000)
            balanceWarning.setVisibility(View.VISIBLE);
        else
            balanceWarning.setVisibility(View.GONE);

        withdrawGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.bkashOption:
                        paymentMethod = "bKash";
                        break;
                    case R.id.rocketOption:
                        paymentMethod = "Rocket";
                        break;
                }
            }
        });
    }

    private void deactivateWithdrawButton() {
        // Removing the listener, not disabling the view, is what makes clicks do nothing below the
        // threshold.
        withdrawButton.setOnClickListener(null);
    }

    private void activateWithdrawButton() {
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and each one stops at the first failure: internet,
                // number length, empty amount, amount above balance, then amount below the
                // minimum.
                if (!Utils.checkInternet(WithdrawActivity.this)) {
                    Utils.showAlertDialogue("Error!", "Enable internet to continue.", WithdrawActivity.this);
                    return;
                }

                mobileNumber = numberText.getText().toString().trim();
                String amountString = amountText.getText().toString().trim();

                // Only the length is checked, so any entry of 11 characters or fewer is rejected,
                // whatever it contains.
                if (mobileNumber.length() < 12) {
                    Utils.showAlertDialogue("Alert!", "Invalid mobile number. Please try again.", WithdrawActivity.this);
                    return;
                }

                if (amountString.length() < 1) {
                    Utils.showAlertDialogue("Alert!", "Invalid amount. Please try again.", WithdrawActivity.this);
                    return;
                }

                int amount = Integer.parseInt(amountString);
                // With a balance of 7000, an amount of 8000 stops here, 4000 stops at the minimum
                // check, and 6000 passes on to the request.
                if (amount > balance) {
                    Utils.showAlertDialogue("Alert!", "Insufficient Balance!", WithdrawActivity.this);
                    return;
                }

                if (amount < 5000) {
                    Utils.showAlertDialogue("Alert!", "Minimum point for withdraw is 5000", WithdrawActivity.this);
                    return;
                }

                //Time
                if (!dialog.isShowing())
                    dialog.show();

                // The network time call cannot run on the UI thread, so the amount is carried
                // through the task in a Wrapper and the request continues in onPostExecute.
                new SyncTimeThenRequest().execute(new Wrapper(amount));
            }
        });
    }

    /**
     * Reads the user's withdraw node only to get a callback on the database's thread of events;
     * the snapshot itself is not used. The request is stored under the time key given by the
     * caller.
     */
    private void addFirebaseWithdrawRequest(final int amount, final String subtreeName) {
        final DatabaseReference withdraw_table = FirebaseDatabase.getInstance().getReference(StaticNames.FB_WithdrawTableName);
        withdraw_table.child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                WithdrawRequests withdrawRequests = new WithdrawRequests(paymentMethod, String.valueOf(amount), mobileNumber);
                withdraw_table.child(userId).child(subtreeName).setValue(withdrawRequests);
                // The balance is only lowered after the request has been written, so with 7000 and
                // an amount of 6000 the new balance sent is 1000.
                updateBalanceFirebase(balance - amount, subtreeName);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                dialog.dismiss();
                Utils.showAlertDialogue("Error!", "Request failed. Please try again.", WithdrawActivity.this);
            }
        });
    }

    /**
     * Writes the reduced balance only if the user's record exists, then mirrors it into
     * preferences. That redraw disables the button if the balance has fallen below 5000.
     */
    private void updateBalanceFirebase(final int newBalance, final String subtreeName) {
        final DatabaseReference user_table = FirebaseDatabase.getInstance().getReference(StaticNames.FB_UserTableName);
        user_table.child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dialog.isShowing())
                    dialog.dismiss();

                if (dataSnapshot.exists()) {
                    user_table.child(userId).child(StaticNames.FB_UserBalance).setValue(newBalance);
                    updateSharedPreference(newBalance);

                    Utils.showAlertDialogue("Success!", "Request Pending!", WithdrawActivity.this);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // the balance stays, so the request is taken back
                FirebaseDatabase.getInstance().getReference(StaticNames.FB_WithdrawTableName).child(userId).child(subtreeName).setValue(null);
                dialog.dismiss();
                Utils.showAlertDialogue("Error!", "Request failed. Please try again.", WithdrawActivity.this);
            }
        });
    }

    /**
     * Keeps the cached balance equal to what was just written to Firebase, so the following
     * updateUI draws the new value and re-checks the threshold.
     */
    private void updateSharedPreference(int balance) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(StaticNames.sharedUserBalance, balance);
        editor.apply();

        updateUI();
    }

    /**
     * Gets the request time from an NTP server and falls back to the device clock when that
     * request returns false. It then hands the amount on to addFirebaseWithdrawRequest on the UI
     * thread.
     */
    private class SyncTimeThenRequest extends AsyncTask<Wrapper, Void, Wrapper> {
        @Override
        protected Wrapper doInBackground(Wrapper... wrappers) {
            SntpClient sntpClient = new SntpClient();
            // The 30000 is the timeout argument passed to requestTime.
            long now = sntpClient.requestTime("0.africa.pool.ntp.org", 30000) ? sntpClient.getNtpTime() : System.currentTimeMillis();
            internetDate = new Date(now);
            return wrappers[0];
        }

        @Override
        protected void onPostExecute(Wrapper wrapper) {
            // The pattern gives one key per second, and because its fields run from largest to
            // smallest, sorting the keys as strings also sorts them by time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String subtreeName = sdf.format(internetDate);
            addFirebaseWithdrawRequest(wrapper.amount, subtreeName);
        }
    }

    /**
     * Exists only to move the amount through the AsyncTask's generic parameter and result.
     */
    public class Wrapper {
        public int amount;

        private Wrapper(int amount) {
            this.amount = amount;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.withdraw_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The history item opens the list of past requests; every item still falls through to the
        // superclass handler.
        if (item.getItemId() == R.id.history)
            startActivity(new Intent(this, WithdrawHistoryActivity.class));

        return super.onOptionsItemSelected(item);
    }

    private void initGoogleInterstitialAds() {
        MobileAds.initialize(this, StaticNames.googleInterstitialAd);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(StaticNames.googleInterstitialAd);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // The listener shows the interstitial as soon as it finishes loading, so the ad appears
        // over this screen without any user action.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adView.destroy();
    }

    /**
     * Runs from onStart, so the banner is looked up and reloaded each time the screen becomes
     * visible. It stays hidden until an ad actually loads and is hidden again if loading fails.
     */
    private void initGoogleBannerAd() {
        adView = findViewById(R.id.adViewBottomWithdraw);
        adView.setVisibility(View.GONE);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(
                new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        adView.setVisibility(View.GONE);
                    }
                }
        );

        adView.loadAd(adRequest);
    }
}
