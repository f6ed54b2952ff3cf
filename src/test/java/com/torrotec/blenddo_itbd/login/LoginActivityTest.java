/*
 * Robolectric tests for logging in. A good phone and password start MainActivity and save the
 * member's name, email, id, balance and a logged-in flag in shared preferences. Bad input, a wrong
 * password, a phone other than the one tied to this device, or an unknown device each show an
 * alert and start nothing. The forgot-password test confirms the dialog and checks that a mail
 * chooser starts, addressed to StaticNames.authorEmail and carrying the device id.
 */
package com.torrotec.blenddo_itbd.login;

import static com.torrotec.blenddo_itbd.Support.alert;
import static com.torrotec.blenddo_itbd.Support.click;
import static com.torrotec.blenddo_itbd.Support.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torrotec.blenddo_itbd.MainActivity;
import com.torrotec.blenddo_itbd.R;
import com.torrotec.blenddo_itbd.Support;
import com.torrotec.blenddo_itbd.utils.StaticNames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        Support.reset();
    }

    @Test
    public void logInSavesSessionAndOpensMainScreen() {
        // Support.logIn returns the intent the login screen started; the seeded member expected
        // below is 100001 with 6000 points.
        Intent started = Support.logIn();

        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        SharedPreferences preferences = Support.preferences();
        assertEquals("First Member", preferences.getString(StaticNames.sharedUserName, null));
        assertEquals("first@example.com", preferences.getString(StaticNames.sharedUserEmail, null));
        assertEquals("100001", preferences.getString(StaticNames.sharedUserId, null));
        assertEquals(6000, preferences.getInt(StaticNames.sharedUserBalance, 0));
        assertTrue(preferences.getBoolean(StaticNames.isLoggedIn, false));
    }

    @Test
    public void refusesShortInputWrongPasswordAndUnknownDevice() {
        // Each case builds a fresh login screen, so earlier text or alerts cannot leak in: 0170000
        // is refused as a phone and abc as a password.
        assertEquals("Please enter a valid phone number.", logIn("0170000", "secret1"));
        assertEquals("Please enter a valid password.", logIn("01700000001", "abc"));
        // typed with the country code, the phone matches the registered one; the password does not
        assertEquals("Incorrect password. Please try again..", logIn("+8801700000001", "wrong1"));
        // 01700000009 is well formed but is not the number tied to device0001, the device in use
        // until setDevice changes it.
        assertEquals("Device registered with another number.", logIn("01700000009", "secret1"));
        Support.setDevice("unknownDevice");
        assertEquals("No user found with this Device.", logIn("01700000001", "secret1"));
        // None of the refused attempts may have written a session.
        assertNull(Support.preferences().getString(StaticNames.sharedUserId, null));
    }

    @Test
    public void forgotPasswordMailsTheDeviceId() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.forgotPass);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Support.idle();

        Intent chooser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(StaticNames.authorEmail, email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("My device id is: device0001"));
    }

    /**
     * The helper asserts that nothing was started, so every case it serves must be a refusal.
     */
    private static String logIn(String phone, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.loginPhoneText, phone);
        type(login, R.id.loginPassword, password);
        click(login, R.id.loginBtn);
        assertNull(shadowOf(login).getNextStartedActivity());
        return alert();
    }
}
