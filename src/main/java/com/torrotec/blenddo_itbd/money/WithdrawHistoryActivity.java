/*
 * Lists a user's past withdraw requests, read once from their node in the Firebase withdraw table.
 * Each child's key is the request time and its value is the request, and the two are gathered into
 * parallel lists, dates and requests, where the same index means the same row. Those lists are
 * handed to WithdrawalAdapter. A progress dialog covers the read; when the user has no node, a "no
 * withdraw" text is shown instead.
 */
package com.torrotec.blenddo_itbd.money;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torrotec.blenddo_itbd.R;
import com.torrotec.blenddo_itbd.models.WithdrawRequests;
import com.torrotec.blenddo_itbd.utils.StaticNames;
import com.torrotec.blenddo_itbd.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class WithdrawHistoryActivity extends AppCompatActivity {

    ListView listView;
    ProgressDialog dialog;
    /**
     * Parallel to dateList: entry i here and entry i there describe the same request, and the
     * adapter relies on that.
     */
    List<WithdrawRequests> historyList;
    List<String> dateList;
    TextView noWithdrawText;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_history);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.withdrawListView);
        noWithdrawText = findViewById(R.id.noWithdrawText);

        // Runs before the internet check, so adView is assigned even on the early return, and the
        // adView.destroy call in onDestroy still has a view to act on.
        initGoogleBannerAd();

        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Please Wait...");
        dialog.show();

        if (!Utils.checkInternet(this)) {
            if (dialog.isShowing())
                dialog.dismiss();

            Utils.showAlertDialogue("No Internet!", "Enable Internet to Continue.", this);
            // Returning here leaves both lists unset and the list empty; only the alert tells the
            // user why.
            return;
        }

        // Starts from the list cached in preferences, but a non-empty Firebase result clears it
        // and refills it from the request keys.
        dateList = Utils.getArrayList(StaticNames.sharedWithdrawHistoryDate, this);
        historyList = new ArrayList<>();
        if (dateList == null || dateList.size()<1) {
            dateList = new ArrayList<>();
        }

        getHistoryFirebase();
    }

    private void setAdapter() {
        WithdrawalAdapter adapter = new WithdrawalAdapter(WithdrawHistoryActivity.this, historyList, dateList);
        Log.e ("KUFHDKUF>>>", "" + historyList.toString());
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void getHistoryFirebase() {
        SharedPreferences preferences = getSharedPreferences(StaticNames.sharedTableName, MODE_PRIVATE);
        // An empty default user ID makes the query below read the withdraw table node itself.
        String userId = preferences.getString(StaticNames.sharedUserId, "");
        DatabaseReference database = FirebaseDatabase.getInstance().getReference(StaticNames.FB_WithdrawTableName);
        database.child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dialog.isShowing())
                    dialog.dismiss();

                if (dataSnapshot.exists()) {
                    // each row's date is its request's key
                    dateList.clear();
                    Iterator<DataSnapshot> it = dataSnapshot.getChildren().iterator();
                    while (it.hasNext()) {
                        DataSnapshot tempSnap = it.next();
                        dateList.add(tempSnap.getKey());
                        // Looks the child up again by key from the parent, which gives the same
                        // data as tempSnap, and maps it to a WithdrawRequests.
                        WithdrawRequests temp = dataSnapshot.child(Objects.requireNonNull(tempSnap.getKey())).getValue(WithdrawRequests.class);
                        historyList.add(temp);
                    }
                    // The adapter is only built once both lists are complete, so their sizes match
                    // when the rows are drawn.
                    setAdapter();
                }
                else {
                    // A user with no withdraw node gets this text and no adapter at all.
                    noWithdrawText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                dialog.dismiss();
                Utils.showAlertDialogue("Error!", "Something is wrong. Please go back and try again.", WithdrawHistoryActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog can still be open if the screen closes before the Firebase read answers.
        if (dialog.isShowing())
            dialog.dismiss();
        adView.destroy();
    }

    /**
     * Keeps the banner hidden until an ad has loaded, and hides it again if loading fails.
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
