/*
 * Robolectric tests for the withdraw screen, each with member 100001 logged in and holding 6000
 * points unless changed. The screen shows the balance and warns when it is under 5000. A request
 * needs a number written with +88 and an amount that is present, no larger than the balance and at
 * least 5000. An accepted request is stored under Withdraw/<id>/<time>, and the amount is taken
 * off the balance in the database, the preferences and the view.
 */
package com.torrotec.blenddo_itbd.money;

import static com.torrotec.blenddo_itbd.Support.alert;
import static com.torrotec.blenddo_itbd.Support.click;
import static com.torrotec.blenddo_itbd.Support.read;
import static com.torrotec.blenddo_itbd.Support.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.torrotec.blenddo_itbd.R;
import com.torrotec.blenddo_itbd.Support;
import com.torrotec.blenddo_itbd.models.WithdrawRequests;
import com.torrotec.blenddo_itbd.utils.StaticNames;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {

    @Before
    public void setUp() throws Exception {
        Support.reset();
        Support.logIn();
    }

    @Test
    public void belowMinimumTheWarningShowsAndTheButtonDoesNothing() {
        // 4000 is under the 5000 minimum, so the warning shows and a request for 5000 must not
        // even raise an alert.
        Support.write("Users/100001/balance", 4000);
        WithdrawActivity withdraw = open();
        assertEquals("Current point is 4000", ((TextView) withdraw.findViewById(R.id.balanceText)).getText().toString());
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.balanceWarning).getVisibility());

        request(withdraw, "+8801700000001", "5000");
        assertNull(alert());
        assertNull(read("Withdraw/100001", Map.class));
    }

    @Test
    public void requestIsStoredAndTheBalanceDrops() throws Exception {
        WithdrawActivity withdraw = open();
        assertEquals(View.GONE, withdraw.findViewById(R.id.balanceWarning).getVisibility());
        withdraw.findViewById(R.id.rocketOption).performClick();
        request(withdraw, "+8801700000001", "5000");
        // The result comes only after the time lookup gives up, so the test polls up to 600 times
        // at 50 ms, about 30 seconds, idling each time until an alert shows.
        for (int i = 0; i < 600 && alert() == null; i++) {
            Thread.sleep(50);
            Support.idle();
        }

        assertEquals("Request Pending!", alert());
        Map<?, ?> requests = read("Withdraw/100001", Map.class);
        assertEquals(1, requests.size());
        // the time server can't be reached here: the request is named by the device's clock, not time 0
        assertNotEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(0)), requests.keySet().iterator().next());
        WithdrawRequests stored = read("Withdraw/100001/" + requests.keySet().iterator().next(), WithdrawRequests.class);
        assertEquals("Rocket", stored.getWithdrawMethod());
        assertEquals("5000", stored.getAmount());
        assertEquals("+8801700000001", stored.getNumber());
        // 6000 minus the 5000 requested leaves 1000 in all three places.
        assertEquals(1000, (int) read("Users/100001/balance", Integer.class));
        assertEquals(1000, Support.preferences().getInt(StaticNames.sharedUserBalance, 0));
        assertEquals("Current point is 1000", ((TextView) withdraw.findViewById(R.id.balanceText)).getText().toString());
    }

    @Test
    public void checksNumberAmountBalanceAndMinimum() {
        WithdrawActivity withdraw = open();
        // The screen stays open, so each request retypes over the last: 01700000001 lacks +88, an
        // empty amount is invalid, 7000 exceeds 6000, and 4999 is one under the minimum.
        request(withdraw, "01700000001", "5000");
        assertEquals("Invalid mobile number. Please try again.", alert());
        request(withdraw, "+8801700000001", "");
        assertEquals("Invalid amount. Please try again.", alert());
        request(withdraw, "+8801700000001", "7000");
        assertEquals("Insufficient Balance!", alert());
        request(withdraw, "+8801700000001", "4999");
        assertEquals("Minimum point for withdraw is 5000", alert());
        assertNull(read("Withdraw/100001", Map.class));
    }

    private static WithdrawActivity open() {
        WithdrawActivity withdraw = Robolectric.setupActivity(WithdrawActivity.class);
        Support.idle();
        return withdraw;
    }

    /**
     * Types the number and amount and presses withdraw, leaving the method option as it was.
     */
    private static void request(WithdrawActivity withdraw, String number, String amount) {
        type(withdraw, R.id.reedemMobileText, number);
        type(withdraw, R.id.amountText, amount);
        click(withdraw, R.id.withdrawButton);
    }
}
