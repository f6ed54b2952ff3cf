/*
 * Shows the admin's message. After an internet check, it reads the AdminMessage database node
 * once, shows the text and keeps a copy in the app's shared preferences. A progress dialog blocks
 * the screen while the read is pending. Either callback closes it, and onDestroy does too.
 */
package com.torrotec.blenddo_itbd.navigationActivity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torrotec.blenddo_itbd.R;
import com.torrotec.blenddo_itbd.utils.StaticNames;
import com.torrotec.blenddo_itbd.utils.Utils;

import java.util.Objects;

public class ImportantMessageActivity extends AppCompatActivity {

    TextView messageText;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_important_message);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        messageText = findViewById(R.id.messageText);
        dialog = new ProgressDialog(this);
        // Not cancelable, so the user can't close it before the read returns.
        dialog.setCancelable(false);
        dialog.setMessage("Please Wait...");

        // When offline, it returns before the dialog is shown or the read begins, so the text
        // keeps its layout value and the preferences are not touched.
        if (!Utils.checkInternet(this)) {
            Utils.showAlertDialogue("Error!", "Enable internet to continue.", this);
            return;
        }

        dialog.show();
        // A single-value listener reads the node once and then detaches, so later edits by the
        // admin are not pushed to an open screen.
        FirebaseDatabase.getInstance().getReference(StaticNames.FB_AdminMessage).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                dialog.dismiss();
                // A missing node gives fallback text, and that text is cached exactly like a real
                // message.
                String message = dataSnapshot.exists() ? dataSnapshot.getValue().toString() : "No messages from admin.";
                messageText.setText(message);
                getSharedPreferences(StaticNames.sharedTableName, MODE_PRIVATE).edit()
                        .putString(StaticNames.sharedAdminMessage, message).apply();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                dialog.dismiss();
                Utils.showAlertDialogue("Error!", "Something is wrong. Please go back and try again.", ImportantMessageActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the screen closing while the read is still pending, so the dialog's window is not
        // left open.
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
