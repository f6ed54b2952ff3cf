/*
 * Lists the courses as cards: four cards open CourseDetailsActivity with a fixed course key, and
 * four placeholder cards only answer with a not-available message. Every card first checks
 * connectivity and shows an error alert instead when offline. Each onStart loads a bottom banner
 * that stays hidden until an ad arrives and requests an interstitial that is shown the moment it
 * loads; onDestroy releases the banner.
 */
package com.torrotec.blenddo_itbd.courses;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.torrotec.blenddo_itbd.R;
import com.torrotec.blenddo_itbd.utils.StaticNames;
import com.torrotec.blenddo_itbd.utils.Utils;

import java.util.Objects;

public class OurCoursesActivity extends AppCompatActivity
{
    /**
     * The first four cards lead to course details; the comingCard fields are placeholders for
     * courses that cannot yet be opened.
     */
    CardView androidCard, graphicCard, webCard, marketingCard, comingCard1, comingCard2, comingCard3, comingCard4;
    AdView adView;
    /**
     * Replaced on each onStart by a new instance that requests its own ad.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_courses);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        androidCard = findViewById(R.id.androidCard);
        graphicCard = findViewById(R.id.graphicCard);
        webCard = findViewById(R.id.webCard);
        marketingCard = findViewById(R.id.marketingCard);

        comingCard1 = findViewById(R.id.comingCard1);
        comingCard2 = findViewById(R.id.comingCard2);
        comingCard3 = findViewById(R.id.comingCard3);
        comingCard4 = findViewById(R.id.comingCard4);

        // These four listeners differ only in the key passed to showDetails; a key must match a
        // child under the Firebase courses node and one of setDetails' branches in
        // CourseDetailsActivity, or the details screen shows an error or blank text.
        androidCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!Utils.checkInternet(OurCoursesActivity.this))
                    Utils.showAlertDialogue("Error!", "Enable internet to continue.", OurCoursesActivity.this);
                else
                {
                    //show details
                    showDetails("android");
                }
            }
        });

        graphicCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!Utils.checkInternet(OurCoursesActivity.this))
                    Utils.showAlertDialogue("Error!", "Enable internet to continue.", OurCoursesActivity.this);
                else
                {
                    //show details
                    showDetails("graphic");
                }
            }
        });

        webCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!Utils.checkInternet(OurCoursesActivity.this))
                    Utils.showAlertDialogue("Error!", "Enable internet to continue.", OurCoursesActivity.this);
                else
                {
                    //show details
                    showDetails("web");
                }
            }
        });

        marketingCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!Utils.checkInternet(OurCoursesActivity.this))
                    Utils.showAlertDialogue("Error!", "Enable internet to continue.", OurCoursesActivity.this);
                else
                {
                    //show details
                    showDetails("marketing");
                }
            }
        });

        // The placeholder cards still check connectivity first, so an offline user sees the
        // internet error rather than the not-available message.
        comingCard1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!Utils.checkInternet(OurCoursesActivity.this))
                    Utils.showAlertDialogue("Error!", "Enable internet to continue.", OurCoursesActivity.this);
                else
                    Utils.showAlertDialogue("Message", "This course is not available at this moment.", OurCoursesActivity.this);
            }
        });
        comingCard2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!Utils.checkInternet(OurCoursesActivity.this))
                    Utils.showAlertDialogue("Error!", "Enable internet to continue.", OurCoursesActivity.this);
                else
                    Utils.showAlertDialogue("Message", "This course is not available at this moment.", OurCoursesActivity.this);
            }
        });
        comingCard3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!Utils.checkInternet(OurCoursesActivity.this))
                    Utils.showAlertDialogue("Error!", "Enable internet to continue.", OurCoursesActivity.this);
                else
                    Utils.showAlertDialogue("Message", "This course is not available at this moment.", OurCoursesActivity.this);
            }
        });
        comingCard4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!Utils.checkInternet(OurCoursesActivity.this))
                    Utils.showAlertDialogue("Error!", "Enable internet to continue.", OurCoursesActivity.this);
                else
                    Utils.showAlertDialogue("Message", "This course is not available at this moment.", OurCoursesActivity.this);
            }
        });
    }

    /**
     * The key travels as the "title" extra, which CourseDetailsActivity reads in onCreate.
     */
    private void showDetails(String title)
    {
        startActivity(new Intent(OurCoursesActivity.this, CourseDetailsActivity.class).putExtra("title", title));
    }

    @Override
    protected void onStart()
    {
        // onStart runs again whenever the activity comes back to the foreground, for example after
        // leaving a course's details, so both ads are requested again each time.
        super.onStart();

        //load google banner ad
        initGoogleBannerAd();

        //init google interstitial ads
        initGoogleInterstitialAds();
    }

    private void initGoogleInterstitialAds()
    {
        // The Mobile Ads SDK is initialized before the interstitial is created and loaded.
        MobileAds.initialize(OurCoursesActivity.this, StaticNames.googleInterstitialAd);
        interstitialAd = new InterstitialAd(OurCoursesActivity.this);

        interstitialAd.setAdUnitId(StaticNames.googleInterstitialAd);
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                // The ad is shown as soon as it loads, with no user action in between, so each
                // onStart can end in a full-screen ad.
                interstitialAd.show();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the banner that initGoogleBannerAd looked up and loaded.
        adView.destroy();
    }

    /**
     * The banner is hidden until an ad loads and hidden again on failure, so a failed request
     * leaves no empty strip at the bottom.
     */
    private void initGoogleBannerAd()
    {
        adView = findViewById(R.id.adViewBottomCourses);
        adView.setVisibility(View.GONE);

        //now ad request for banner
        final AdRequest bannerAdRequest = new AdRequest.Builder().build();

        // The listener switches visibility only in response to load results, so the banner is
        // never shown empty.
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
