/*
 * Robolectric tests for the course screens. A card in the course list either starts
 * CourseDetailsActivity with the course key in its "title" extra, or, for a course not on offer,
 * starts nothing and shows an alert. The details tests open that activity with a key and let
 * queued work finish through Support.idle. They then read the title, the description, the cued
 * video id and the buy link, and a course node left empty beforehand drives the error path.
 */
package com.torrotec.blenddo_itbd.courses;

import static com.torrotec.blenddo_itbd.Support.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.torrotec.blenddo_itbd.R;
import com.torrotec.blenddo_itbd.Support;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

    @Before
    public void setUp() throws Exception {
        Support.reset();
    }

    @Test
    public void cardsOpenTheirCourseOrSayItIsComing() {
        OurCoursesActivity courses = Robolectric.setupActivity(OurCoursesActivity.class);
        click(courses, R.id.graphicCard);
        Intent details = shadowOf(courses).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("graphic", details.getStringExtra("title"));

        click(courses, R.id.comingCard3);
        assertNull(shadowOf(courses).getNextStartedActivity());
        assertEquals("This course is not available at this moment.", Support.alert());
    }

    @Test
    public void detailsShowTheCourseItsVideoAndItsBuyLink() {
        CourseDetailsActivity details = open("web");
        assertEquals("Web Development", text(details, R.id.titleText));
        assertEquals(details.getString(R.string.web), text(details, R.id.detailsText));
        // The player fragment's view is a TextView holding the cued id, so its text shows which
        // video the course asked for.
        assertEquals("webVideo001", ((TextView) details.getSupportFragmentManager().findFragmentById(R.id.youtubePlayerCourseDetails).getView()).getText().toString());

        shadowOf(details).clickMenuItem(R.id.buyNow);
        // Runs the work queued by the menu click so the VIEW intent has been started before it is
        // read.
        Support.idle();
        Intent buy = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals("https://example.com/buy/web", buy.getDataString());
    }

    @Test
    public void missingCourseShowsTheError() {
        // With no data at Courses/marketing the screen has no course to show, and the title stays
        // empty.
        Support.write("Courses/marketing", null);
        CourseDetailsActivity details = open("marketing");
        assertEquals("Something went wrong. Please go back and try again.", Support.alert());
        assertEquals("", text(details, R.id.titleText));
    }

    /**
     * Builds the activity with the key as its "title" extra, as a card click does, and idles so
     * data read at start-up reaches the views before any assertion.
     */
    private static CourseDetailsActivity open(String key) {
        CourseDetailsActivity details = Robolectric.buildActivity(CourseDetailsActivity.class,
                new Intent().putExtra("title", key)).setup().get();
        Support.idle();
        return details;
    }

    private static String text(CourseDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }
}
