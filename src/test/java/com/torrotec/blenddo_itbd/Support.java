/*
 * Shared test set-up and helpers on Robolectric. reset loads the starting data into the database
 * and sets the device id. The other helpers fake going offline, run the main looper, type, click,
 * read alerts, preferences and database values, and log the starting member in. Most of them call
 * idle, so callbacks queued on the main looper have run before a test checks anything.
 */
package com.torrotec.blenddo_itbd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torrotec.blenddo_itbd.login.LoginActivity;
import com.torrotec.blenddo_itbd.utils.StaticNames;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The tests' shared set-up: the database's starting data, this device, typing and reading. */
public final class Support {

    /** Puts the database back to its starting data and names this device as its member's. */
    public static void reset() throws Exception {
        // Loaded from the test resources; a missing file gives a null stream and the read fails.
        try (InputStream in = Support.class.getResourceAsStream("/firebase-database.json")) {
            // Replaces the whole database from its root, so data written by an earlier test is
            // gone.
            FirebaseDatabase.getInstance().getReference().setValue(new ObjectMapper().readValue(in, Map.class));
        }
        setDevice("device0001");
    }

    public static void setDevice(String id) {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    public static void offline() {
        // A null active network makes Utils.checkInternet return false.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The message of the latest alert (progress dialogs aside), or null when none was shown. */
    public static String alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest first; progress dialogs are skipped because ProgressDialog extends AlertDialog.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog))
                return shadowOf((AlertDialog) shown.get(i)).getMessage().toString();
        }
        return null;
    }

    public static SharedPreferences preferences() {
        return app().getSharedPreferences(StaticNames.sharedTableName, Context.MODE_PRIVATE);
    }

    public static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    public static <T> T read(String path, final Class<T> type) {
        // A one-slot array, so the anonymous listener can store into it.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The value is only there if the listener ran during this idle. Otherwise value[0] stays
        // null, as it also does on cancel, and null is returned.
        idle();
        return type.cast(value[0]);
    }

    /** Logs the starting member in through the login screen; returns the screen it started. */
    public static Intent logIn() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The starting member's phone number and password from the starting data.
        type(login, R.id.loginPhoneText, "01700000001");
        type(login, R.id.loginPassword, "secret1");
        click(login, R.id.loginBtn);
        // Null when the login did not start another screen.
        return shadowOf(login).getNextStartedActivity();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
