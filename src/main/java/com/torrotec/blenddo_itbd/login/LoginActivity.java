/*
 * Signs a user in by tying the typed phone number to this device's entry in the DeviceID node of
 * Firebase, then checking the typed password against that member's user record. A click runs
 * checkLoginInfo for local checks. Then getReferCodeThenCheck reads the device entry to find the
 * member id, downloadData reads that member, and saveDataInSharedPreference caches the profile and
 * sets the logged-in flag before opening MainActivity. Each step either calls the next one or
 * dismisses the shared progress dialog and shows an alert, so the dialog stays open from the click
 * until success or the first failure.
 */
package com.torrotec.blenddo_itbd.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torrotec.blenddo_itbd.MainActivity;
import com.torrotec.blenddo_itbd.R;
import com.torrotec.blenddo_itbd.models.Users;

import java.util.Objects;

import static com.torrotec.blenddo_itbd.utils.StaticNames.*;
import static com.torrotec.blenddo_itbd.utils.Utils.*;

public class LoginActivity extends AppCompatActivity {

    EditText loginPhoneText, loginPassText;
    /**
     * loginPhone and loginPass are filled on each click and then read by the later asynchronous
     * callbacks; referID and regPhoneNumber come from this device's entry in the DeviceID node.
     */
    public String loginPhone, loginPass, currentDeviceID, referID, regPhoneNumber;
    Button signUpButton, loginButton;
    TextView forgotPass;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        loginPhoneText = findViewById(R.id.loginPhoneText);
        loginPassText = findViewById(R.id.loginPassword);
        signUpButton = findViewById(R.id.signUpBtn);
        loginButton = findViewById(R.id.loginBtn);
        // The device id is the key under the DeviceID node that registration writes and login
        // looks up, and it is also put into the forgot-password email body.
        currentDeviceID = getDeviceID(LoginActivity.this);
        forgotPass = findViewById(R.id.forgotPass);
        dialog = new ProgressDialog(LoginActivity.this);
        // Not cancelable, so the user cannot back out while a Firebase lookup is pending; only the
        // code's own success and failure branches dismiss it.
        dialog.setCancelable(false);
        dialog.setMessage("Please Wait...");

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
            }
        });

        forgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
                alertDialog.setTitle("BlendDo IT");
                alertDialog.setMessage("Press Ok and send email to author with your mobile number.");
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Builds an email draft addressed to authorEmail that carries this
                        // device's id; the user still has to add their mobile number, as the alert
                        // text asks.
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setData(Uri.parse("mailto:"));
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{authorEmail});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Forgot password of BlendDo IT");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "Hello! I am using BlendDo IT.\nI have forgot my account password. Please help me get it back. My device id is: " + currentDeviceID + "\n My mobile number is given below.\n");
                        emailIntent.setType("message/rfc822");
                        // The chooser lets the user pick which mail app sends the draft.
                        startActivity(Intent.createChooser(emailIntent, "Send Email Via"));
                    }
                });
                alertDialog.show();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {// when login button is clicked, we will check login credentials
            @Override
            public void onClick(View view) {
                dialog.show();
                // Trimming keeps leading or trailing spaces from counting toward the length checks
                // in checkLoginInfo.
                loginPhone = loginPhoneText.getText().toString().trim();
                loginPass = loginPassText.getText().toString().trim();
                checkLoginInfo();
            }
        });

        // Runs after the listeners are attached; finish removes this screen so that pressing back
        // from MainActivity does not return to the login form.
        if (getSharedPreferences(sharedTableName, MODE_PRIVATE).getBoolean(isLoggedIn, false)) {// already logged in on this device
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * Checks run in order: network, then phone length of at least 11, then password length of at
     * least 5; for example, a 10-character number is rejected before the password is looked at.
     * Each failure dismisses the dialog opened by the click.
     */
    private void checkLoginInfo() {// login validation
        if (!checkInternet(LoginActivity.this)) {
            dialog.dismiss();
            showAlertDialogue("Login Failed!", "Enable internet to continue.", LoginActivity.this);
            return;
        }

        if (loginPhone.length() < 11) {
            dialog.dismiss();
            showAlertDialogue("Login Failed!", "Please enter a valid phone number.", LoginActivity.this);
            return;
        }

        if (loginPass.length() < 5) {
            dialog.dismiss();
            showAlertDialogue("Login Failed!", "Please enter a valid password.", LoginActivity.this);
            return;
        }

        getReferCodeThenCheck();
    }

    private void getReferCodeThenCheck() {
        // The number is normalised before comparing, and registration stores the fixMobileNumber
        // result too, so both sides go through the same function.
        loginPhone = fixMobileNumber(loginPhone);
        // Reads the whole DeviceID node once; a single-value listener gets one delivery and is not
        // called again.
        FirebaseDatabase.getInstance().getReference("DeviceID").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Login only works from the device that registered: from any other device this
                // branch fails with "No user found" even when the number and password are right.
                if (snapshot.exists() && snapshot.child(currentDeviceID).exists()) {// checking devices
                    referID = snapshot.child(currentDeviceID).child("referID").getValue(String.class);
                    regPhoneNumber = snapshot.child(currentDeviceID).child("phoneNumber").getValue(String.class);
                    // Objects.equals returns false when phoneNumber is missing (null), so that
                    // case also ends in the "another number" alert instead of throwing.
                    if (Objects.equals(regPhoneNumber, loginPhone)) {//checking similarity between account and phone number
                        downloadData(referID);
                    } else {
                        dialog.dismiss();
                        showAlertDialogue("Error!", "Device registered with another number.", LoginActivity.this);
                    }

                } else {
                    dialog.dismiss();
                    showAlertDialogue("Error!", "No user found with this Device.", LoginActivity.this);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                dialog.dismiss();
                showAlertDialogue("Error!", "Login failed. Please try again.", LoginActivity.this);
            }
        });
    }

    /**
     * referID is the member id that registration took from the shared counter and stored in the
     * device entry.
     */
    private void downloadData(String referID) {
        // only this member's record is read, not the whole user table
        FirebaseDatabase.getInstance().getReference(FB_UserTableName).child(referID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    Users currentUser = snapshot.getValue(Users.class);
                    // The typed password is tested by checkPassword against the stored value,
                    // which registration wrote through hashPassword.
                    if (checkPassword(loginPass, currentUser.getPassword())) {
                        // login and save userInformation in sharedPreference
                        saveDataInSharedPreference(currentUser, referID);
                    } else {
                        dialog.dismiss();
                        showAlertDialogue("Error!", "Incorrect password. Please try again..", LoginActivity.this);
                    }
                } else {
                    dialog.dismiss();
                    showAlertDialogue("Error!", "User not found. Please contact with admin.", LoginActivity.this);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                dialog.dismiss();
                showAlertDialogue("Error!", "Login cancelled. Please try again..", LoginActivity.this);
            }
        });
    }

    /**
     * Caches the profile under sharedTableName for screens that read it after login; the mobile
     * number saved is the normalised loginPhone, not the raw input.
     */
    private void saveDataInSharedPreference(Users currentUser, String referID) {
        SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferences(sharedTableName, MODE_PRIVATE).edit();
        sharedPreferencesEditor.putString(sharedUserName, currentUser.getName());
        sharedPreferencesEditor.putString(sharedUserId, referID);
        sharedPreferencesEditor.putString(sharedUserMobile, loginPhone);
        sharedPreferencesEditor.putString(sharedUserEmail, currentUser.getEmail());
        sharedPreferencesEditor.putInt(sharedUserBalance, currentUser.getBalance());
        sharedPreferencesEditor.putString(sharedYoutubePoint, currentUser.getYoutubePoint());
        sharedPreferencesEditor.putString(sharedFacebookPoint, currentUser.getFacebookPoint());
        sharedPreferencesEditor.putString(sharedUserPicLocation, "");
        // This flag is what the check in onCreate reads, so later launches skip the login form.
        sharedPreferencesEditor.putBoolean(isLoggedIn, true);
        sharedPreferencesEditor.putString(sharedAdminMessage, " *** Welcome to BlendDo IT! Please enter into Important Message in navigation to get the latest update from us. *** ");
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background, so MainActivity already sees the values.
        sharedPreferencesEditor.apply();

        dialog.dismiss();
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        finish();



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity when it is
        // destroyed while a lookup is still running.
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
