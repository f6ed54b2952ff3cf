/*
 * Robolectric tests for three screens reached from navigation, each with member 100001 logged in.
 * The profile shows the member's saved details, and a tap on the picture starts a pick intent. The
 * test hands back a small PNG it writes itself and checks that the path is saved and an image
 * replaces the placeholder. The promo code screen shows the refer id, and the important message
 * screen shows the database's message and keeps it in preferences.
 */
package com.torrotec.blenddo_itbd.navigationActivity;

import static com.torrotec.blenddo_itbd.Support.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrotec.blenddo_itbd.R;
import com.torrotec.blenddo_itbd.Support;
import com.torrotec.blenddo_itbd.utils.StaticNames;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationScreensTest {

    @Before
    public void setUp() throws Exception {
        Support.reset();
        Support.logIn();
    }

    @Test
    public void profileShowsTheMemberAndSavesTheChosenPicture() throws Exception {
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        assertEquals("First Member", text(profile, R.id.profileName));
        assertEquals("first@example.com", text(profile, R.id.profileEmail));
        assertEquals("Mobile: 01700000001", text(profile, R.id.profileMobile));
        assertEquals("Refer Id: 100001", text(profile, R.id.profileReferId));
        assertEquals("Point: 6000", text(profile, R.id.profilePoint));

        click(profile, R.id.profilePic);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // An 8 by 8 bitmap written as PNG to a temporary file gives the picker result a real image
        // to decode.
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with the file's Uri stands for the user's choice; the saved location is the
        // plain file path.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(picture.getPath(), Support.preferences().getString(StaticNames.sharedUserPicLocation, null));

        // Glide clears the view, decodes on its own thread and posts the picture back to the main thread
        ImageView view = profile.findViewById(R.id.profilePic);
        // Polls up to 100 times at 50 ms, about 5 seconds, until the view holds a drawable other
        // than a GradientDrawable.
        for (int i = 0; i < 100 && (view.getDrawable() == null || view.getDrawable() instanceof GradientDrawable); i++) {
            Thread.sleep(50);
            Support.idle();
        }
        assertNotNull(view.getDrawable());
        assertFalse(view.getDrawable() instanceof GradientDrawable);
    }

    @Test
    public void promoCodeIsTheReferId() {
        assertEquals("100001", text(Robolectric.setupActivity(PromoCodeActivity.class), R.id.promoCodeText));
    }

    @Test
    public void importantMessageShowsAndKeepsTheDatabasesMessage() {
        ImportantMessageActivity message = Robolectric.setupActivity(ImportantMessageActivity.class);
        // The message is read from the database after start-up, so queued work runs before the
        // text is checked.
        Support.idle();
        assertEquals("New courses start next month.", text(message, R.id.messageText));
        assertEquals("New courses start next month.", Support.preferences().getString(StaticNames.sharedAdminMessage, null));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
