/*
 * Robolectric tests for the withdraw history list of member 100001. Requests are written under
 * Withdraw/100001/<time> before the screen opens. After idling, the list has one row per request
 * showing date, number, amount and method, and the no-withdraw text shows only when there are
 * none.
 */
package com.torrotec.blenddo_itbd.money;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrotec.blenddo_itbd.R;
import com.torrotec.blenddo_itbd.Support;
import com.torrotec.blenddo_itbd.models.WithdrawRequests;
import com.torrotec.blenddo_itbd.utils.StaticNames;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WithdrawHistoryActivityTest {

    @Before
    public void setUp() throws Exception {
        Support.reset();
        Support.logIn();
    }

    @Test
    public void listsTheMembersRequests() {
        // Written out of order: the 2026-03-01 request must come out as row 1, after 2026-01-01,
        // so rows follow key order.
        Support.write("Withdraw/100001/2026-03-01 10:00:00", new WithdrawRequests("Rocket", "6000", "+8801700000002"));
        Support.write("Withdraw/100001/2026-01-01 10:00:00", new WithdrawRequests("bKash", "5000", "+8801700000001"));
        WithdrawHistoryActivity history = open();

        ListView list = history.findViewById(R.id.withdrawListView);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Date: 2026-03-01 10:00:00", text(row, R.id.dateText));
        assertEquals("Number: +8801700000002", text(row, R.id.addressTextView));
        assertEquals("Amount: 6000", text(row, R.id.amountTextView));
        assertEquals("Withdraw Method: Rocket", text(row, R.id.methodText));
        assertEquals(View.GONE, history.findViewById(R.id.noWithdrawText).getVisibility());
    }

    @Test
    public void savedDatesDoNotShiftTheRows() {
        // A date already saved in preferences must neither add a row nor move the one stored
        // request from position 0.
        Support.preferences().edit().putStringSet(StaticNames.sharedWithdrawHistoryDate, Collections.singleton("2025-12-01 10:00:00")).apply();
        Support.write("Withdraw/100001/2026-01-01 10:00:00", new WithdrawRequests("bKash", "5000", "+8801700000001"));
        ListView list = open().findViewById(R.id.withdrawListView);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Date: 2026-01-01 10:00:00", text(list.getAdapter().getView(0, null, list), R.id.dateText));
    }

    @Test
    public void noRequestsShowsTheText() {
        WithdrawHistoryActivity history = open();
        assertEquals(View.VISIBLE, history.findViewById(R.id.noWithdrawText).getVisibility());
    }

    /**
     * Opens the screen and idles so the database read fills the list before it is inspected.
     */
    private static WithdrawHistoryActivity open() {
        WithdrawHistoryActivity history = Robolectric.setupActivity(WithdrawHistoryActivity.class);
        Support.idle();
        return history;
    }

    /**
     * Rows come from the adapter's getView with no recycled view, so each one is freshly built.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
