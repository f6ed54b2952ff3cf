/*
 * Runs the home screen, which has a navigation drawer showing the stored user name, email and
 * picture, an embedded YouTube player, a scrolling admin message, a banner ad and three bottom
 * buttons that open outside pages. User data comes from one SharedPreferences table, read in
 * onCreate and read again in onStart so changes made by other screens show up. The YouTube and
 * Facebook buttons give a one-time 50-point bonus: they update the Firebase user record and the
 * local balance, then open the page. The player listener is built in onCreate but initialized in
 * onStart, and onResume, onBackPressed and onActivityResult rely on the player and fragment fields
 * set through it.
 */
package com.torrotec.blenddo_itbd;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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
import com.torrotec.blenddo_itbd.courses.OurCoursesActivity;
import com.torrotec.blenddo_itbd.money.WithdrawActivity;
import com.torrotec.blenddo_itbd.navigationActivity.AboutUsActivity;
import com.torrotec.blenddo_itbd.navigationActivity.AffiliateActivity;
import com.torrotec.blenddo_itbd.navigationActivity.ImportantMessageActivity;
import com.torrotec.blenddo_itbd.navigationActivity.ProfileActivity;
import com.torrotec.blenddo_itbd.navigationActivity.PromoCodeActivity;
import com.torrotec.blenddo_itbd.utils.StaticNames;
import com.torrotec.blenddo_itbd.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * scrollingView is bound again by initScrollingText on every onStart; the nav_ views come from
     * the drawer header in onCreate.
     */
    TextView scrollingView,nav_userName,nav_userEmail;
    CircleImageView nav_userImage;
    /**
     * Local file path of the user's picture, read in onStart; it is loaded only when it is longer
     * than one character.
     */
    String userPicLocation;
    RelativeLayout layoutYoutube,layoutFacebook,layoutMessenger;
    /**
     * Toolbar item titled "Point: n". It stays null until onCreateOptionsMenu runs, so onStart
     * checks it before refreshing the title.
     */
    MenuItem menuItem;
    String userName,userEmail,userId;
    /**
     * Read once in onCreate and used only for the first menu title; later refreshes read the
     * preference directly.
     */
    int balance;
    SharedPreferences preferences;
    /**
     * Set by the listener when initialization succeeds and null before that, which onResume
     * checks. onBackPressed uses it only when isFullScreen is true, and only this player's
     * fullscreen listener sets that flag.
     */
    YouTubePlayer player;
    YouTubePlayer.OnInitializedListener listener;
    YouTubePlayerSupportFragment supportFragment;
    /**
     * Request code for the recoverable-error dialog; when that dialog returns, onActivityResult
     * initializes the player again.
     */
    private final int RECOVERY_REQUEST = 1;
    AdView adView;
    /**
     * Follows the player's fullscreen state through its listener, so Back can leave fullscreen
     * instead of closing the screen.
     */
    boolean isFullScreen = false;
    /**
     * Shown before a point-award lookup and dismissed in both Firebase callbacks; since it cannot
     * be cancelled, only those callbacks close it.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // All user data comes from this one table, and missing keys fall back to the defaults
        // below, for example a balance of 0 and an empty userId.
        preferences = getSharedPreferences(StaticNames.sharedTableName, Context.MODE_PRIVATE);

        userName = preferences.getString(StaticNames.sharedUserName, "No user name found");
        userEmail = preferences.getString(StaticNames.sharedUserEmail, "No user email found");
        balance = preferences.getInt(StaticNames.sharedUserBalance, 0);
        userId = preferences.getString(StaticNames.sharedUserId, "");
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Please Wait...");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar drawer icon match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        nav_userName = headerView.findViewById(R.id.nav_userName);
        nav_userEmail = headerView.findViewById(R.id.nav_userEmail);
        nav_userImage = headerView.findViewById(R.id.nav_ProfilePic);

        nav_userName.setText(userName);
        nav_userEmail.setText(userEmail);

        // Asks for storage read access at startup, because onStart loads the profile picture from
        // a local file path.
        checkPermissions();

        initLayoutsForBottomIcons();

        // Only built here; initYoutubeVideoPlayer passes it to the fragment on every onStart, so
        // each start begins a fresh initialization with this same listener.
        listener = new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                player = youTubePlayer;
                // A restored player keeps its earlier video, so the main video is cued only on a
                // fresh initialization; an IllegalStateException from cueVideo is caught and
                // ignored, leaving nothing cued.
                if (!wasRestored) {
                    try {
                        youTubePlayer.cueVideo(StaticNames.mainActivityVideo);
                    }catch (IllegalStateException ise){

                    }
                }

                // Keeps isFullScreen in step with the player so onBackPressed can react to it.
                youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                    @Override
                    public void onFullscreen(boolean b) {
                        isFullScreen = b;
                    }
                });
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
                // Recoverable errors show the library's own dialog with RECOVERY_REQUEST, and its
                // result leads to a retry in onActivityResult; any other error is only shown as a
                // toast.
                if (error.isUserRecoverableError()) {
                    error.getErrorDialog(MainActivity.this, RECOVERY_REQUEST).show();
                } else {
                    String errorMessage = "Error initializing YouTube player: "+error.toString();
                    Toast.makeText(MainActivity.this,errorMessage,Toast.LENGTH_LONG).show();
                }
            }
        };

        // Drawer item taps are routed to onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * The YouTube and Facebook buttons work the same way: with internet, a stored flag of "false"
     * (also the default when the key is absent) starts the one-time award, which opens the page
     * afterwards; otherwise the page opens directly. The Messenger button has no internet check
     * and no award.
     */
    private void initLayoutsForBottomIcons() {
        layoutYoutube = findViewById(R.id.layoutYoutube);
        layoutFacebook = findViewById(R.id.layoutFacebook);
        layoutMessenger = findViewById(R.id.layoutMessanger);

        layoutYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.checkInternet(MainActivity.this)){
                    Utils.showAlertDialogue("Error!","Enable internet to continue.",MainActivity.this);
                }else {
                    // The flag is stored as the string "true" or "false", and any value other than
                    // exactly "false" counts as already awarded.
                    String value = preferences.getString(StaticNames.sharedYoutubePoint,"false");
                    if (value.equals("false")){
                        // The dialog is shown before the asynchronous lookup, and addYoutubePoint
                        // dismisses it in either callback.
                        dialog.show();
                        addYoutubePoint();
                    }else {
                        openYoutube();
                    }
                }
            }
        });
        layoutFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.checkInternet(MainActivity.this)){
                    Utils.showAlertDialogue("Error!","Enable internet to continue.",MainActivity.this);
                }else {
                    String value = preferences.getString(StaticNames.sharedFacebookPoint,"false");
                    if (value.equals("false")){
                        dialog.show();
                        addFacebookPoint();
                    }else {
                        openFacebook();
                    }
                }
            }
        });
        layoutMessenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the app with this package is installed and enabled, the intent is pinned to
                // it. When it is disabled, or missing (NameNotFoundException), the same URL goes
                // out as a plain ACTION_VIEW and the system picks the handler.
                PackageManager pm = getPackageManager();
                try {
                    ApplicationInfo info = pm.getApplicationInfo("com.facebook.orca",0);
                    if (info.enabled){
                        Uri uri = Uri.parse("https://www.messenger.com/t/"+ StaticNames.messengerPageName);
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage("com.facebook.orca");
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.messenger.com/t/"+ StaticNames.messengerPageName));
                        startActivity(intent);
                    }
                }catch (PackageManager.NameNotFoundException e){
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.messenger.com/t/"+ StaticNames.messengerPageName));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Reads the user's record once, by userId under the user table. If the record exists, it adds
     * 50 to the server balance, sets the server flag to "true", sets the local flag, adds 50 to
     * the local balance and opens YouTube. Each side adds 50 to its own current value, so a server
     * balance of 120 becomes 170 while a local balance of 100 becomes 150.
     */
    private void addYoutubePoint(){
        final DatabaseReference rootReference = FirebaseDatabase.getInstance().getReference();
        rootReference.child(StaticNames.FB_UserTableName)
                .child(userId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Dismissed first so the dialog closes in every case. When the record does
                        // not exist, nothing is written and the page is not opened.
                        dialog.dismiss();
                        if (dataSnapshot.exists()){
                            // The boxed Integer from getValue is unboxed into an int; the balance
                            // and flag updates below are two separate setValue writes.
                            int balance = dataSnapshot.child(StaticNames.FB_UserBalance).getValue(Integer.class);
                            rootReference.child(StaticNames.FB_UserTableName)
                                    .child(userId)
                                    .child(StaticNames.FB_UserBalance)
                                    .setValue(balance+50);

                            rootReference.child(StaticNames.FB_UserTableName)
                                    .child(userId)
                                    .child(StaticNames.FB_YoutubePoint)
                                    .setValue("true");
                            // The local balance is what onStart shows in the menu title, so the
                            // next onStart displays the new total.
                            int shareBalance = preferences.getInt(StaticNames.sharedUserBalance,0);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString(StaticNames.sharedYoutubePoint,"true");
                            editor.putInt(StaticNames.sharedUserBalance,shareBalance+50);
                            // apply writes to disk in the background, but the in-memory
                            // preferences change at once, so the next tap already reads "true".
                            editor.apply();

                            Toast.makeText(MainActivity.this,
                                    "Subscribe to our Youtube channel to get 50 points!",
                                    Toast.LENGTH_LONG).show();
                            openYoutube();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // On cancellation only the dialog is closed: no points or flags are
                        // written and the page is not opened. The flag stays "false", so the next
                        // tap tries again.
                        dialog.dismiss();
                    }
                });

    }

    /**
     * Follows the same steps as addYoutubePoint, using the Facebook flag keys and openFacebook: it
     * reads the record once, adds 50 on the server and locally, sets both flags to "true" and
     * opens the page.
     */
    private void addFacebookPoint(){
        final DatabaseReference rootReference = FirebaseDatabase.getInstance().getReference();
        rootReference.child(StaticNames.FB_UserTableName)
                .child(userId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        dialog.dismiss();
                        if (dataSnapshot.exists()){
                            int balance = dataSnapshot.child(StaticNames.FB_UserBalance).getValue(Integer.class);
                            rootReference.child(StaticNames.FB_UserTableName)
                                    .child(userId)
                                    .child(StaticNames.FB_UserBalance)
                                    .setValue(balance+50);

                            rootReference.child(StaticNames.FB_UserTableName)
                                    .child(userId)
                                    .child(StaticNames.FB_FacebookPoint)
                                    .setValue("true");
                            int shareBalance = preferences.getInt(StaticNames.sharedUserBalance,0);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString(StaticNames.sharedFacebookPoint,"true");
                            editor.putInt(StaticNames.sharedUserBalance,shareBalance+50);
                            editor.apply();

                            Toast.makeText(MainActivity.this,
                                    "Like our Facebook page to get 50 points!",
                                    Toast.LENGTH_LONG).show();
                            openFacebook();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * When the app with this package is installed and enabled, youtubePageLink is opened inside it
     * in a new task. When it is disabled or missing, the link goes to whatever handler the system
     * picks.
     */
    private void openYoutube(){
        PackageManager pm = getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo("com.google.android.youtube",0);
            if (info.enabled){
                Uri uri = Uri.parse(StaticNames.youtubePageLink);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.google.android.youtube");
                startActivity(intent);
            }else {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(StaticNames.youtubePageLink)));
            }
        }catch (PackageManager.NameNotFoundException e){
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(StaticNames.youtubePageLink)));
        }
    }

    private void openFacebook(){
        PackageManager pm = getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo("com.facebook.katana",0);
            if (info.enabled){
                Uri uri = Uri.parse("fb://facewebmodal/f?href="+StaticNames.facebookPageLink);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.facebook.katana");
                startActivity(intent);
            }else {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(StaticNames.facebookPageLink)));
            }
        }catch (PackageManager.NameNotFoundException e){
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(StaticNames.facebookPageLink)));
        }
    }

    /**
     * Runs on every return to this screen, so the picture, point title, admin message, player and
     * ad are rebuilt from preferences that other screens may have changed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        userPicLocation = preferences.getString(StaticNames.sharedUserPicLocation,"");
        if (userPicLocation.length() > 1){
            Glide.with(this).load("file://"+userPicLocation).into(nav_userImage);
        }
        // On first launch onStart runs before the options menu exists, so menuItem is null and
        // onCreateOptionsMenu sets the title from balance instead.
        if (menuItem != null){
            menuItem.setTitle("Point: "+preferences.getInt(StaticNames.sharedUserBalance,0));
        }
        initScrollingText();
        initYoutubeVideoPlayer();
        initGoogleBannerAd();
    }

    /**
     * Shows the stored admin message, or a fallback text. setSelected(true) gives the view the
     * selected state that TextView marquee scrolling needs, and a tap opens the message screen
     * only when online.
     */
    private void initScrollingText(){
        scrollingView = findViewById(R.id.scrollingText);
        String message = preferences.getString(StaticNames.sharedAdminMessage,"No messages from admin.");
        scrollingView.setText(message);
        scrollingView.setSelected(true);
        scrollingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.checkInternet(MainActivity.this)){
                    Utils.showAlertDialogue("Error!","Please enable internet to continue!",MainActivity.this);
                }else {
                    startActivity(new Intent(MainActivity.this, ImportantMessageActivity.class));
                }
            }
        });
    }

    /**
     * Looks up the player fragment by its layout id and starts initialization with the API key.
     * The result arrives later, through listener.
     */
    private void initYoutubeVideoPlayer(){
        supportFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.youtubePlayerMain);
        supportFragment.initialize(StaticNames.youtubeApiKey, listener);
    }

    /**
     * Cues the main video again if a player already exists. If that player has been released,
     * cueVideo throws IllegalStateException, and the fragment is initialized again to get a new
     * player through the listener. On first resume player is still null, and onStart's
     * initialization handles it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (player != null){
            try {
                player.cueVideo(StaticNames.mainActivityVideo);
            } catch (IllegalStateException ise){
                initYoutubeVideoPlayer();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the user deals with the recovery dialog, initialization is retried whatever
        // resultCode is.
        if (requestCode == RECOVERY_REQUEST) {
            supportFragment.initialize(StaticNames.youtubeApiKey, listener);
        }
    }

    /**
     * Back is handled in order: an open drawer closes first, then a fullscreen player leaves
     * fullscreen, and only otherwise does the default behaviour finish the screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (isFullScreen){
                player.setFullscreen(false);
            }else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Inflates the menu, keeps the point item for onStart refreshes and titles it from the balance
     * read in onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menuItem = menu.findItem(R.id.point);
        menuItem.setTitle("Point: "+balance);
        return true;
    }

    /**
     * Courses, affiliate, important message and withdraw need internet and show an alert when
     * offline. Profile, promo code and about open without a check. The drawer is closed after any
     * item, including exit.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_profile) {
            startActivity(new Intent(this, ProfileActivity.class));
        } else if (id == R.id.nav_courses) {
            if (!Utils.checkInternet(this)){
                Utils.showAlertDialogue("Error!","Enable internet to continue.",this);
            }else {
                startActivity(new Intent(this, OurCoursesActivity.class));
            }
        } else if (id == R.id.nav_promotional) {
            startActivity(new Intent(this, PromoCodeActivity.class));
        } else if (id == R.id.nav_affiliate) {
            if (!Utils.checkInternet(this)){
                Utils.showAlertDialogue("Error!","Enable internet to continue.",this);
            }else {
                startActivity(new Intent(this, AffiliateActivity.class));
            }
        }
        else if (id == R.id.nav_important_message) {
            if (!Utils.checkInternet(this)){
                Utils.showAlertDialogue("Error!","Enable internet to continue.",this);
            }else {
                startActivity(new Intent(this, ImportantMessageActivity.class));
            }
        } else if (id == R.id.nav_withdraw) {
            if (!Utils.checkInternet(this)) {
                Utils.showAlertDialogue("Error!","Enable internet to continue.",this);
            }
            else
                startActivity(new Intent(this, WithdrawActivity.class));
        } else if (id == R.id.nav_about) {
            startActivity(new Intent(this, AboutUsActivity.class));
        }
        else if (id == R.id.nav_contact) {
            // Id, name and mobile default to null, so missing values appear as the text "null" in
            // the email body.
            SharedPreferences preferences = getSharedPreferences(StaticNames.sharedTableName, Context.MODE_PRIVATE);
            String id_text = preferences.getString(StaticNames.sharedUserId,null);
            String name_text = preferences.getString(StaticNames.sharedUserName,null);
            String mobile_text = preferences.getString(StaticNames.sharedUserMobile,null);

            Intent emailIntent=new Intent(Intent.ACTION_SEND);
            emailIntent.setData(Uri.parse("mailto:"));
            String arrayEmail[]={StaticNames.authorEmail};
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayEmail);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "FeedBack From BlendDo IT");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Hello! I am using BlendDo IT. I want to contact with you for some reasons. " +
                    "My details are provided below.\nName: "+name_text+"\nMobile Number: "+mobile_text+"\nRefer Id: "+id_text+"\n\n");
            // The message/rfc822 type limits the chooser to apps that handle email messages.
            emailIntent.setType("message/rfc822");
            startActivity(Intent.createChooser(emailIntent, "Send Email Via"));
        } else if (id == R.id.nav_rate) {
            // Tries the store's market scheme first. If no activity handles it,
            // ActivityNotFoundException sends the same intent to the web store URL instead.
            Intent intent = new  Intent(Intent.ACTION_VIEW);
            try{
                intent.setData(Uri.parse("market://details?id=com.torrotec.blenddoit"));
                startActivity(intent);
            } catch (ActivityNotFoundException e){
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.torrotec.blenddoit"));
                startActivity(intent);
            }
        } else if (id == R.id.nav_exit) {
            // finish closes only this activity.
            finish();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Returns true below API 23, where permissions are granted at install, and also when context
     * or permissions is null. Otherwise it returns false at the first permission not granted, so
     * on API 28 with storage read denied the result is false.
     */
    public static boolean hasPermissions(Context context, String... permissions)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null)
        {
            for (String permission : permissions)
            {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        }
        return true;
    }

    /**
     * Requests storage read with code 1; onRequestPermissionsResult checks that same code.
     */
    public void checkPermissions(){
        final String[] need = new String[]{  Manifest.permission.READ_EXTERNAL_STORAGE};
        if(!hasPermissions(this, need))
            ActivityCompat.requestPermissions(this, need, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1)
        {
            // A grant is only logged, and a denial does nothing here.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED )
            {
                Log.e("1","Granted");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad view's resources together with the activity.
        adView.destroy();
    }

    /**
     * Called on each onStart, so every start builds a new request. The view stays hidden until an
     * ad loads, the listener shows it on success and hides it again on failure.
     */
    private void initGoogleBannerAd(){
        adView = findViewById(R.id.adViewBottomMain);
        adView.setVisibility(View.GONE);

        AdRequest request = new AdRequest.Builder().build();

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

        adView.loadAd(request);
    }
}
