/*
 * Shows one course: it reads the course key passed in the "title" extra and fetches that key's
 * video identifier from the Firebase courses node. It then sets up the embedded YouTube player
 * with the identifier and fills the title and description text for four known keys. Each onStart
 * rebuilds the banner ad and repeats the fetch, while a non-cancelable progress dialog covers each
 * wait. The player, the fetched extension and the fullscreen flag are shared across callbacks:
 * onResume re-cues the video, Back leaves fullscreen before closing, and a recovery dialog's
 * result re-runs player setup. A Buy Now menu item reads a purchase URL from a second node and
 * opens it.
 */
package com.torrotec.blenddo_itbd.courses;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torrotec.blenddo_itbd.R;
import com.torrotec.blenddo_itbd.utils.StaticNames;
import com.torrotec.blenddo_itbd.utils.Utils;

import java.util.Objects;

public class CourseDetailsActivity extends AppCompatActivity
{
    TextView titleText, detailsText;
    /**
     * courseTitle is used both as the Firebase child key and by setDetails; extension stays null
     * until the first successful fetch, then holds the value read under that key.
     */
    String courseTitle, extension;
    DatabaseReference reference;
    ProgressDialog dialog;

    YouTubePlayerSupportFragment supportFragment;
    /**
     * Request code handed to the YouTube error dialog so that onActivityResult can recognize its
     * return and retry initialization.
     */
    private final int RECOVERY_REQUEST = 1;
    YouTubePlayer.OnInitializedListener listener;
    YouTubePlayer player;
    AdView adView;
    /**
     * Set only by the player's fullscreen listener and read by onBackPressed.
     */
    boolean isFullScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);
        // requireNonNull makes a missing action bar fail here at once rather than later.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        titleText = findViewById(R.id.titleText);
        detailsText = findViewById(R.id.detailsText);

        // The dialog cannot be cancelled by the user, so each read path below dismisses it itself.
        dialog = new ProgressDialog(CourseDetailsActivity.this);
        dialog.setCancelable(false);
        dialog.setMessage("Please Wait...");

        // In the shown launcher this is always one of android, web, graphic or marketing.
        courseTitle = getIntent().getStringExtra("title");

        reference = FirebaseDatabase.getInstance().getReference();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        //init google banner ads
        initGoogleBannerAd();

        // Runs on every start, including a return from the background, so the video identifier is
        // read again each time.
        getDataFromFirebase(courseTitle);
    }

    private void getDataFromFirebase(String title)
    {
        // Without connectivity only an alert is shown; the dialog never opens and no listener is
        // attached.
        if (!Utils.checkInternet(CourseDetailsActivity.this))
            Utils.showAlertDialogue("Error!", "Please enable internet to continue.", CourseDetailsActivity.this);
        else
        {
            dialog.show();

            // A single-value read: the listener fires once with the current value of
            // courses/<title> and is then removed, so later changes in the database are not seen.
            reference.child(StaticNames.FB_Courses).child(title).addListenerForSingleValueEvent(new ValueEventListener()
            {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot)
                {
                    // A key with no entry in the database yields a null value and is reported as
                    // an error instead of cueing an empty video.
                    if (snapshot.getValue() != null)
                    {
                        extension = snapshot.getValue().toString();
                        // The dialog stays open on this path; initYoutubeVideoPlayer dismisses it.
                        initYoutubeVideoPlayer(extension);
                    }
                    else
                    {
                        dialog.dismiss();
                        Utils.showAlertDialogue("Error!", "Something went wrong. Please go back and try again.", CourseDetailsActivity.this);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error)
                {
                    dialog.dismiss();
                    Utils.showAlertDialogue("Error!", "Error fetching data. Please go back and try again.", CourseDetailsActivity.this);
                }
            });
        }
    }

    /**
     * Builds the initialization listener, dismisses the wait dialog, attaches the listener to the
     * layout's player fragment and fills the course text; the player itself arrives later,
     * asynchronously, through onInitializationSuccess.
     */
    private void initYoutubeVideoPlayer(String extension)
    {
        listener = new YouTubePlayer.OnInitializedListener()
        {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored)
            {
                // Kept for onResume and onBackPressed, which can only reach the player after this
                // callback has run.
                player = youTubePlayer;
                // A restored player keeps the video it already holds, so it is not cued again.
                if (!wasRestored)
                {
                    // cueVideo loads the video without starting playback; an IllegalStateException
                    // is caught here so the fullscreen listener below is still installed.
                    try
                    {
                        //the video to load
                        youTubePlayer.cueVideo(extension);
                    }
                    catch (IllegalStateException e)
                    {
                    }
                }

                youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener()
                {
                    @Override
                    public void onFullscreen(boolean b)
                    {
                        isFullScreen = b;
                    }
                });
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result)
            {
                // User-recoverable errors show the library's dialog, whose result comes back to
                // onActivityResult under RECOVERY_REQUEST; any other error only shows a long toast
                // with the result's text.
                if (result.isUserRecoverableError())
                    result.getErrorDialog(CourseDetailsActivity.this, RECOVERY_REQUEST).show();
                else
                {
                    String errorText = "Error initializing YouTube player: " + result.toString();
                    Toast.makeText(CourseDetailsActivity.this, errorText, Toast.LENGTH_LONG).show();
                }
            }
        };

        dialog.dismiss();  //this should only dismiss after we have received the extension of the video

        //set the player xml fragment (id)
        supportFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.youtubePlayerCourseDetails);
        supportFragment.initialize(StaticNames.youtubeApiKey, listener);

        //also set the description and the title of the course
        setDetails(courseTitle);
    }

    /**
     * Maps each of the four known keys to a heading and a string resource; any other key leaves
     * both text views as the layout set them.
     */
    private void setDetails(String title)
    {
        if (title.equals("android"))
        {
            titleText.setText("Android App Development");
            detailsText.setText(getString(R.string.android));
        }
        else if (title.equals("web"))
        {
            titleText.setText("Web Development");
            detailsText.setText(getString(R.string.web));
        }
        else if (title.equals("graphic"))
        {
            titleText.setText("Graphic Design");
            detailsText.setText(getString(R.string.graphic));
        }
        else if (title.equals("marketing"))
        {
            titleText.setText("Online/Affiliate Marketing");
            detailsText.setText(getString(R.string.marketing));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any return from the recovery dialog retries initialization with the same listener,
        // whatever the resultCode.
        if (requestCode == RECOVERY_REQUEST)
            supportFragment.initialize(StaticNames.youtubeApiKey, listener);
    }

    @Override
    public void onBackPressed()
    {
        // While fullscreen, Back only leaves fullscreen and a second Back closes the activity;
        // isFullScreen becomes true only after player is set, so player is non-null in this
        // branch.
        if (isFullScreen)
            player.setFullscreen(false);
        else
            super.onBackPressed();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // player is null until the first successful initialization, so resumes before that do
        // nothing here.
        if (player != null)
        {
            try
            {
                // Only an identifier longer than one character is cued again.
                if (extension.length() > 1)
                    player.cueVideo(extension);
            }
            catch (IllegalStateException e)
            {
                // If the player can no longer be used, cueVideo throws IllegalStateException: with
                // a known identifier the player is set up again, otherwise the fetch is repeated.
                if (extension.length() > 1)
                    initYoutubeVideoPlayer(extension);
                else
                    getDataFromFirebase(courseTitle);
            }

        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes the dialog and the banner so neither outlives the activity.
        if (dialog.isShowing())
            dialog.dismiss();
        adView.destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Reads the purchase URL stored under the buy-now node for the same course key; returning
        // true marks the item handled even when the offline alert is shown instead.
        if (id == R.id.buyNow)
        {
            if (!Utils.checkInternet(CourseDetailsActivity.this))
                Utils.showAlertDialogue("Error!", "Please enable internet to continue.", CourseDetailsActivity.this);
            else
            {
                //firebase realtime database code for getting the url to course buying
                dialog.show();
                reference.child(StaticNames.FB_BuyNow).child(courseTitle).addListenerForSingleValueEvent(new ValueEventListener()
                {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot)
                    {
                        // Dismissed before branching so that both the found and the missing case
                        // close the wait dialog.
                        dialog.dismiss();
                        if (snapshot.getValue() != null)
                        {
                            String url = snapshot.getValue().toString();

                            // ACTION_VIEW hands the URI to whichever installed app handles its
                            // scheme.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }
                        else
                            Utils.showAlertDialogue("Error!", "Something went wrong. Please go back and try again.", CourseDetailsActivity.this);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error)
                    {
                        dialog.dismiss();
                        Utils.showAlertDialogue("Error!", "Error fetching data. Please go back and try again.", CourseDetailsActivity.this);
                    }
                });
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from every onStart, so the view is looked up again and a new ad is requested each
     * time.
     */
    private void initGoogleBannerAd()
    {
        adView = findViewById(R.id.adViewBottomCourseDetails);
        // The banner is hidden until an ad loads and hidden again on failure, so a failed load
        // takes up no layout space.
        adView.setVisibility(View.GONE);

        //now ad request for banner
        final AdRequest bannerAdRequest = new AdRequest.Builder().build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }
        });

        adView.loadAd(bannerAdRequest);
    }
}
