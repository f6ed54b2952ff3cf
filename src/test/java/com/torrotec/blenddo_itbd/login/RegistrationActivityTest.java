/*
 * Robolectric tests for registration, run as device0002 unless a test switches devices. A good
 * form takes the next id after UserCount/LastUserID and stores the member under Users/<id> with a
 * changed password and zero balance. It also ties the device to the phone and id under DeviceID,
 * credits the referrer and finishes the screen, after which the new member can log in. Other tests
 * cover two forms sent back to back, each form check in turn, and refusal of a registered phone or
 * device.
 */
package com.torrotec.blenddo_itbd.login;

import static com.torrotec.blenddo_itbd.Support.alert;
import static com.torrotec.blenddo_itbd.Support.click;
import static com.torrotec.blenddo_itbd.Support.read;
import static com.torrotec.blenddo_itbd.Support.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.torrotec.blenddo_itbd.R;
import com.torrotec.blenddo_itbd.Support;
import com.torrotec.blenddo_itbd.models.Users;
import com.torrotec.blenddo_itbd.utils.StaticNames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    @Before
    public void setUp() throws Exception {
        Support.reset();
        Support.setDevice("device0002");
    }

    @Test
    public void registersNewMemberAndRewardsReferrer() {
        // The phone is typed with +88 but stored as 01800000002, and referral code 100001 raises
        // that member's balance from 6000 to 6100.
        RegistrationActivity registration = register("New Member", "new@example.com", "+8801800000002", "secret2", "secret2", "100001");

        assertEquals("100002", read("UserCount/LastUserID", String.class));
        Users user = read("Users/100002", Users.class);
        assertEquals("New Member", user.getName());
        // The stored password must differ from the typed one; only the login below shows it still
        // matches.
        assertNotEquals("secret2", user.getPassword());
        assertEquals(0, user.getBalance());
        assertEquals("01800000002", read("DeviceID/device0002/phoneNumber", String.class));
        assertEquals("100002", read("DeviceID/device0002/referID", String.class));
        assertEquals(6100, (int) read("Users/100001/balance", Integer.class));
        assertEquals("Registration successful! Login to continue.", ShadowToast.getTextOfLatestToast());
        assertTrue(registration.isFinishing());

        // Logging in with the local form of the phone shows that the stored password and the
        // device record work together.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.loginPhoneText, "01800000002");
        type(login, R.id.loginPassword, "secret2");
        click(login, R.id.loginBtn);
        assertEquals("100002", Support.preferences().getString(StaticNames.sharedUserId, null));
    }

    @Test
    public void twoRegistrationsAtOnceGetTwoIds() {
        // Both screens are set up and filled before either button is pressed, each under its own
        // device; the two presses must still yield 100002 and 100003, not one id twice.
        RegistrationActivity first = fill("First", "first@example.com", "01800000002", "secret2", "secret2", "");
        Support.setDevice("device0003");
        RegistrationActivity second = fill("Second", "second@example.com", "01800000003", "secret2", "secret2", "");
        first.findViewById(R.id.registrationBtn).performClick();
        click(second, R.id.registrationBtn);

        assertEquals("First", read("Users/100002", Users.class).getName());
        assertEquals("Second", read("Users/100003", Users.class).getName());
    }

    @Test
    public void checksTheForm() {
        assertEquals("Please enter your Name.", alertOf(register("", "new@example.com", "01800000002", "secret2", "secret2", "")));
        assertEquals("Please enter a valid mobile number.", alertOf(register("New", "new@example.com", "0180000", "secret2", "secret2", "")));
        assertEquals("Please enter a valid email address.", alertOf(register("New", "new.example.com", "01800000002", "secret2", "secret2", "")));
        // A mismatch must also clear the password field, checked on this screen before the next
        // case.
        RegistrationActivity mismatch = register("New", "new@example.com", "01800000002", "secret2", "secret3", "");
        assertEquals("Password doesn't match. Please enter your password again.", alertOf(mismatch));
        assertEquals("", ((EditText) mismatch.findViewById(R.id.regPassword)).getText().toString());
        assertEquals("Please use at least 6 letters for password.", alertOf(register("New", "new@example.com", "01800000002", "abc", "abc", "")));
        // After five refused forms the counter is still 100001, so no failed registration took an
        // id.
        assertEquals("100001", read("UserCount/LastUserID", String.class));
    }

    @Test
    public void refusesRegisteredDeviceOrPhone() {
        // 8801700000001 is the seeded member's phone with the country code but no plus, and it
        // still counts as taken.
        assertEquals("This phone number is already registered.", alertOf(register("New", "new@example.com", "8801700000001", "secret2", "secret2", "")));
        // device0001 is the device already tied to that member, so a new phone is refused on it.
        Support.setDevice("device0001");
        assertEquals("This mobile is already registered.", alertOf(register("New", "new@example.com", "01800000002", "secret2", "secret2", "")));
        assertNull(read("Users/100002", Users.class));
    }

    private static RegistrationActivity register(String name, String email, String mobile, String password, String confirm, String referral) {
        RegistrationActivity registration = fill(name, email, mobile, password, confirm, referral);
        click(registration, R.id.registrationBtn);
        return registration;
    }

    /**
     * Builds a fresh screen and types every field, the referral code last, leaving the submit to
     * the caller.
     */
    private static RegistrationActivity fill(String name, String email, String mobile, String password, String confirm, String referral) {
        RegistrationActivity registration = Robolectric.setupActivity(RegistrationActivity.class);
        type(registration, R.id.regNameText, name);
        type(registration, R.id.regEmailText, email);
        type(registration, R.id.regMobileText, mobile);
        type(registration, R.id.regPassword, password);
        type(registration, R.id.regConfirmPassword, confirm);
        type(registration, R.id.referralCodeText, referral);
        return registration;
    }

    /**
     * A refused form leaves the screen open, so it is checked for not finishing before the alert
     * is read.
     */
    private static String alertOf(RegistrationActivity registration) {
        assertFalse(registration.isFinishing());
        return alert();
    }
}
