/*
 * Robolectric tests of the main screen for the logged-in starting member. Each test starts from
 * the reset database, logs in through the login screen and opens MainActivity. It then clears the
 * intents started so far, so getNextStartedActivity sees only what the test itself caused. Clicks
 * and drawer selections idle the main looper so database callbacks have run before the checks.
 * Expected names, numbers and ids come from the starting data.
 */
package com.torrotec.blenddo_itbd;

import static com.torrotec.blenddo_itbd.Support.click;
import static com.torrotec.blenddo_itbd.Support.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.torrotec.blenddo_itbd.courses.OurCoursesActivity;
import com.torrotec.blenddo_itbd.money.WithdrawActivity;
import com.torrotec.blenddo_itbd.navigationActivity.AboutUsActivity;
import com.torrotec.blenddo_itbd.navigationActivity.AffiliateActivity;
import com.torrotec.blenddo_itbd.navigationActivity.ImportantMessageActivity;
import com.torrotec.blenddo_itbd.navigationActivity.ProfileActivity;
import com.torrotec.blenddo_itbd.navigationActivity.PromoCodeActivity;
import com.torrotec.blenddo_itbd.utils.StaticNames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Support.reset();
        Support.logIn();
        main = Robolectric.setupActivity(MainActivity.class);
        Support.idle();
        // Opening the main screen must ask for storage read permission.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Without this, screens started during set-up would be the first ones a test reads.
        shadowOf(main).clearNextStartedActivities();
    }

    @Test
    public void showsMemberPointsMessageAndVideo() {
        NavigationView navigation = main.findViewById(R.id.nav_view);
        assertEquals("First Member", ((TextView) navigation.getHeaderView(0).findViewById(R.id.nav_userName)).getText().toString());
        assertEquals("first@example.com", ((TextView) navigation.getHeaderView(0).findViewById(R.id.nav_userEmail)).getText().toString());
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // 6000 is the starting member's balance in the starting data.
        assertEquals("Point: 6000", toolbar.getMenu().findItem(R.id.point).getTitle().toString());
        assertTrue(((TextView) main.findViewById(R.id.scrollingText)).getText().toString().contains("Welcome"));
        assertEquals(StaticNames.mainActivityVideo, ((TextView) main.getSupportFragmentManager().findFragmentById(R.id.youtubePlayerMain).getView()).getText().toString());
    }

    @Test
    public void youtubeBonusIsGivenOnceAndOpensTheChannel() {
        click(main, R.id.layoutYoutube);
        assertEquals(StaticNames.youtubePageLink, shadowOf(main).getNextStartedActivity().getDataString());
        // The first click adds 50 points, 6000 to 6050, both in the database and in the cached
        // preferences, and marks youtubePoint "true".
        assertEquals(6050, (int) read("Users/100001/balance", Integer.class));
        assertEquals("true", read("Users/100001/youtubePoint", String.class));
        assertEquals(6050, Support.preferences().getInt(StaticNames.sharedUserBalance, 0));

        // A second click still opens the channel but must not pay again.
        click(main, R.id.layoutYoutube);
        assertEquals(StaticNames.youtubePageLink, shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(6050, (int) read("Users/100001/balance", Integer.class));
    }

    @Test
    public void messengerOpensThePage() {
        click(main, R.id.layoutMessanger);
        assertEquals("https://www.messenger.com/t/" + StaticNames.messengerPageName, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void drawerItemsStartTheirScreens() {
        // Parallel to items below: entry i of one must match entry i of the other.
        Class<?>[] screens = {ProfileActivity.class, OurCoursesActivity.class, PromoCodeActivity.class, AffiliateActivity.class,
                ImportantMessageActivity.class, WithdrawActivity.class, AboutUsActivity.class};
        int[] items = {R.id.nav_profile, R.id.nav_courses, R.id.nav_promotional, R.id.nav_affiliate,
                R.id.nav_important_message, R.id.nav_withdraw, R.id.nav_about};
        for (int i = 0; i < items.length; i++)
            assertEquals(screens[i].getName(), select(items[i]).getComponent().getClassName());

        // The contact item starts a chooser, and the email intent sits inside it as EXTRA_INTENT.
        Intent email = select(R.id.nav_contact).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Name: First Member\nMobile Number: 01700000001\nRefer Id: 100001"));
        assertEquals("market://details?id=com.torrotec.blenddoit", select(R.id.nav_rate).getDataString());
        select(R.id.nav_exit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void internetItemsShowTheErrorOffline() {
        // Clears the active network, so Utils.checkInternet reports offline.
        Support.offline();
        // Null because the courses item starts nothing when offline.
        assertNull(select(R.id.nav_courses));
        assertEquals("Enable internet to continue.", Support.alert());
    }

    /**
     * Runs a drawer item as if it were tapped and returns the next started intent, or null if none
     * was started.
     */
    private Intent select(int item) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        menu.performIdentifierAction(item, 0);
        Support.idle();
        return shadowOf(main).getNextStartedActivity();
    }
}
