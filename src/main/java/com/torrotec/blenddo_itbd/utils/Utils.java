/*
 * Stateless helpers shared by the screens: a connectivity check, a one-button alert, the device
 * id, formatting of mobile numbers and user ids, reading a string set from preferences, and salted
 * password hashing. Screens call checkInternet before database reads and use showAlertDialogue to
 * report failures.
 */
package com.torrotec.blenddo_itbd.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Set;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Utils {

    public static boolean checkInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which counts as offline; the tests force this through
        // Support.offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showAlertDialogue(String title, String message, Context context) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialog.show();
    }

    public static String getDeviceID(Context context) {
        // The per-device id, which Support.setDevice overrides in tests.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // "+8801XXXXXXXXX" and "8801XXXXXXXXX" are stored as "01XXXXXXXXX"
    public static String fixMobileNumber(String number) {
        // Example: "+8801700000001" loses "+88" and "8801700000001" loses "88", both giving
        // "01700000001". Other numbers pass unchanged, and null throws.
        if (number.startsWith("+88"))
            return number.substring(3);
        if (number.startsWith("88"))
            return number.substring(2);
        return number;
    }

    // the next user id of the same length: "100009" gives "100010"
    public static String incUserCounter(StringBuilder userId) {
        // Adds one with carry, starting from the last digit. For "100009", the 9 becomes 0 and the
        // carry turns the 0 before it into 1. All nines wrap to zeros, "999" giving "000", because
        // the length never grows. The builder passed in is changed as well.
        for (int i = userId.length() - 1; i >= 0; i--) {
            char digit = userId.charAt(i);
            if (digit < '9') {
                userId.setCharAt(i, (char) (digit + 1));
                break;
            }
            userId.setCharAt(i, '0');
        }
        return userId.toString();
    }

    public static ArrayList<String> getArrayList(String key, Context context) {
        Set<String> set = context.getSharedPreferences(StaticNames.sharedTableName, Context.MODE_PRIVATE).getStringSet(key, null);
        // Null when the key is absent; the set's order is not kept in the list.
        return set == null ? null : new ArrayList<>(set);
    }

    // a password is stored as "pbkdf2$<salt>$<hash>" (Base64); accounts made before that hold it as typed
    public static String hashPassword(String password) {
        byte[] salt = new byte[16];
        // A fresh 16-byte random salt on each call, so the same password hashes differently each
        // time.
        new SecureRandom().nextBytes(salt);
        return hashPassword(password, salt);
    }

    public static boolean checkPassword(String password, String stored) {
        if (!stored.startsWith("pbkdf2$"))
            return stored.equals(password);
        // Reuses the stored salt, so hashing the attempt rebuilds the same full string when the
        // password matches.
        byte[] salt = Base64.decode(stored.split("\\$")[1], Base64.NO_WRAP);
        // isEqual compares every byte, however early the two strings differ.
        return MessageDigest.isEqual(hashPassword(password, salt).getBytes(), stored.getBytes());
    }

    private static String hashPassword(String password, byte[] salt) {
        try {
            // 10000 iterations and a 256-bit result; changing either makes every stored hash stop
            // matching.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return "pbkdf2$" + Base64.encodeToString(salt, Base64.NO_WRAP) + "$" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Checked crypto errors become unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
