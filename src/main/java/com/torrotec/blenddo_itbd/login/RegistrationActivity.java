/*
 * Creates a new account after local field checks and a chain of Firebase reads and writes, each
 * one started from the previous callback. saveDataToFirebase rejects a device that already has a
 * DeviceID entry, and checkPhoneNumber rejects a number already stored under any device.
 * getNewUserID then advances the shared counter in a transaction to get the new id,
 * completeRegistration writes the user record under that id, and updateDeviceIDandPhone links this
 * device to the number and id. Finally addPointToReferId credits a referrer and returns to the
 * login screen. Every failure branch dismisses the progress dialog and shows an alert.
 */
package com.torrotec.blenddo_itbd.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.torrotec.blenddo_itbd.R;
import com.torrotec.blenddo_itbd.models.DeviceID;
import com.torrotec.blenddo_itbd.models.Users;

import static com.torrotec.blenddo_itbd.utils.StaticNames.*;
import static com.torrotec.blenddo_itbd.utils.Utils.*;

public class RegistrationActivity extends AppCompatActivity {

    EditText regNameText, regEmailText, regMobileText, regPassText, regConfirmPassText, regReferralCodeText;
    /**
     * These are captured once per click and read by every later callback in the chain; regMobile
     * is replaced by its normalised form in saveDataToFirebase.
     */
    String regName, regEmail, regMobile, regPass, regConfirmPass, regReferralCode, currentDeviceID;
    Button registrationButton;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        regNameText = findViewById(R.id.regNameText);
        regEmailText = findViewById(R.id.regEmailText);
        regMobileText = findViewById(R.id.regMobileText);
        regPassText = findViewById(R.id.regPassword);
        regConfirmPassText = findViewById(R.id.regConfirmPassword);
        regReferralCodeText = findViewById(R.id.referralCodeText);
        registrationButton = findViewById(R.id.registrationBtn);
        dialog = new ProgressDialog(RegistrationActivity.this);
        dialog.setCancelable(false);
        dialog.setMessage("Please Wait...");
        // Used as the key under the DeviceID node, which limits each device to one account.
        currentDeviceID = getDeviceID(RegistrationActivity.this);

        registrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                regName = regNameText.getText().toString().trim();
                regEmail = regEmailText.getText().toString().trim();
                regMobile = regMobileText.getText().toString().trim();
                regPass = regPassText.getText().toString().trim();
                regConfirmPass = regConfirmPassText.getText().toString().trim();
                regReferralCode = regReferralCodeText.getText().toString().trim();
                // The dialog is shown only after all fields are read, and every exit path of the
                // chain dismisses it.
                dialog.show();
                checkData();

            }
        });
    }

    /**
     * Checks run in order: network, non-empty name, mobile of at least 11 characters, email,
     * password match, then password length; for example, "abc12" typed twice passes the match
     * check but fails the length check.
     */
    private void checkData() {
        if (!checkInternet(RegistrationActivity.this)) {
            dialog.dismiss();
            showAlertDialogue("Error!", "Enable internet to continue.", RegistrationActivity.this);
            return;
        }
        if (regName.length() < 1) {
            dialog.dismiss();
            showAlertDialogue("Error!", "Please enter your Name.", RegistrationActivity.this);
            return;
        }
        if (regMobile.length() < 11) {
            dialog.dismiss();
            showAlertDialogue("Error!", "Please enter a valid mobile number.", RegistrationActivity.this);
            return;
        }

        if (!regEmail.contains("@") || !regEmail.contains(".")) {
            dialog.dismiss();
            showAlertDialogue("Error!", "Please enter a valid email address.", RegistrationActivity.this);
            return;
        }

        if (!regPass.equals(regConfirmPass)) {
            dialog.dismiss();
            showAlertDialogue("Error!", "Password doesn't match. Please enter your password again.", RegistrationActivity.this);
            // Both password fields are cleared so the user re-enters the pair together.
            regPassText.setText("");
            regConfirmPassText.setText("");
            return;
        }

        if (regPass.length() < 6) {
            dialog.dismiss();
            showAlertDialogue("Error!", "Please use at least 6 letters for password.", RegistrationActivity.this);
            return;
        }
        saveDataToFirebase();

    }

    private void saveDataToFirebase() {
        // The normalised number is used for both the duplicate check and the stored entry,
        // matching how LoginActivity normalises before comparing.
        regMobile = fixMobileNumber(regMobile);
        // checking duplicate device ID
        FirebaseDatabase.getInstance().getReference("DeviceID").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // If the DeviceID node is absent or empty, registration goes to the error branch,
                // so it only proceeds once the node holds at least one entry.
                if (snapshot.exists()) {
                    if (!snapshot.child(currentDeviceID).exists()) {
                        checkPhoneNumber();
                    } else {
                        dialog.dismiss();
                        showAlertDialogue("Error!", "This mobile is already registered.", RegistrationActivity.this);
                    }
                } else {
                    dialog.dismiss();
                    showAlertDialogue("Error!", "Error checking credentials. Please try again later.", RegistrationActivity.this);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                dialog.dismiss();
                showAlertDialogue("Error!", "Registration cancelled. Please try again.", RegistrationActivity.this);
            }
        });
    }

    private void checkPhoneNumber() {//Method to get and check duplicated Phone Number
        // The query keeps only device entries whose phoneNumber equals the normalised number; any
        // match means another device already registered it.
        FirebaseDatabase.getInstance().getReference("DeviceID").orderByChild("phoneNumber").equalTo(regMobile).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    dialog.dismiss();
                    showAlertDialogue("Error!", "This phone number is already registered.", RegistrationActivity.this);
                } else {
                    getNewUserID();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                dialog.dismiss();
                showAlertDialogue("Error!", "Registration cancelled. Please try again.", RegistrationActivity.this);
            }
        });

    }

    private void getNewUserID() {
        DatabaseReference count_table = FirebaseDatabase.getInstance().getReference("UserCount");
        // a transaction, so that two registrations at the same time never take the same id
        count_table.child("LastUserID").runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                // generating new userID
                String userID = currentData.getValue(String.class);
                // If LastUserID is missing, nothing is set and the commit leaves it empty, so
                // onComplete sees a snapshot that does not exist and shows the user-id error.
                if (userID != null) {
                    StringBuilder newUserID = new StringBuilder(userID);
                    // The counter is stored as a string and advanced by incUserCounter on a
                    // StringBuilder copy of it.
                    currentData.setValue(incUserCounter(newUserID));
                }
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {
                if (error != null) {
                    dialog.dismiss();
                    showAlertDialogue("Error!", "Registration cancelled. Please try again.", RegistrationActivity.this);
                } else if (snapshot.exists()) {
                    // The snapshot holds the committed value, which is the new id after the
                    // increment.
                    completeRegistration(snapshot.getValue(String.class));
                } else {
                    dialog.dismiss();
                    showAlertDialogue("Error!", "Error while creating user id. Please try again later or contact admin", RegistrationActivity.this);
                }

            }
        });
    }

    private void completeRegistration(String newID) {
        DatabaseReference user_Table = FirebaseDatabase.getInstance().getReference(FB_UserTableName);
        user_Table.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // The stored password is the hashPassword output that LoginActivity later checks
                // with checkPassword; the balance starts at 0.
                Users currentUser = new Users(regName, regEmail, hashPassword(regPass), "false", "false", 0);
                // The write has no completion listener, so the chain moves on without waiting for
                // it to finish.
                user_Table.child(newID).setValue(currentUser);
                updateDeviceIDandPhone(newID);


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                dialog.dismiss();
                showAlertDialogue("Error!", "Registration cancelled. Please try again.", RegistrationActivity.this);
            }
        });
    }

    private void updateDeviceIDandPhone(String newID) {
        DatabaseReference deviceTable = FirebaseDatabase.getInstance().getReference("DeviceID");
        deviceTable.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The entry stores the normalised number and the new id, which LoginActivity reads
                // back as phoneNumber and referID.
                DeviceID deviceID = new DeviceID(regMobile, newID);
                deviceTable.child(currentDeviceID).setValue(deviceID);
                addPointToReferId();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                dialog.dismiss();
                showAlertDialogue("Error!", "Registration cancelled. Please try again.", RegistrationActivity.this);
            }
        });
    }

    private void addPointToReferId() {
        DatabaseReference user_Table = FirebaseDatabase.getInstance().getReference(FB_UserTableName);
        user_Table.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                dialog.dismiss();
                // Only a 6-character code is considered, so an empty field skips the bonus; the
                // code must also match an existing user key. For example, a referrer balance of
                // 250 becomes 350.
                if (regReferralCode.length() == 6) {// checks refer column is filled up
                    if (snapshot.child(regReferralCode).exists()) {
                        int referID_balance = snapshot.child(regReferralCode).child(FB_UserBalance).getValue(Integer.class);// getting current balance of refer ID
                        user_Table.child(regReferralCode).child(FB_UserBalance).setValue(referID_balance + 100);// points added in referID account

                    }
                }

                // Success is reported whether or not a referral bonus was applied.
                Toast.makeText(RegistrationActivity.this, "Registration successful! Login to continue.", Toast.LENGTH_LONG).show();
                // Finishing returns to the LoginActivity underneath, where the user signs in with
                // the new account.
                finish();// registration process successful. back to login activity
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                dialog.dismiss();
                showAlertDialogue("Error!", "Registration cancelled. Please try again.", RegistrationActivity.this);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity when it is
        // destroyed mid-chain.
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
