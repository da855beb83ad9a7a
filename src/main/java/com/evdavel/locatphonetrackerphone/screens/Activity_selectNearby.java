/*
 * Shows a set of nearby-place categories and opens the nearby places screen for the chosen one,
 * putting an interstitial ad in between when one is ready. A click maps the view id to a place
 * type string. If the interstitial has loaded, the type is parked in InstaTag, the ad is shown,
 * and navigation happens in the ad's close callback; otherwise navigation is immediate. A native
 * express ad is also loaded into the layout on creation.
 */
package com.evdavel.locatphonetrackerphone.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.utils.ActivityStackManager;

public class Activity_selectNearby extends AppCompatActivity implements View.OnClickListener {
    private static final String LOG_TAG = "logtag";
    private NativeExpressAdView mAdView;
    private VideoController mVideoController;
    private InterstitialAd mInterstitialAd;
    /**
     * Place type waiting to be opened once the interstitial closes; it starts as "atm" and is
     * overwritten by each click that shows the ad.
     */
    private String InstaTag="atm";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_nearby);
        // Starts loading the interstitial right away; any click made before it has loaded goes
        // straight to the places screen without an ad.
        initAd();
        initNativeAd();
    }

    /**
     * Sets up the native ad view: video starts muted, the video controller only logs the end of
     * playback, and the view is made visible when an ad arrives. The request registers two test
     * devices read from string resources.
     */
    public void initNativeAd() {
        mAdView = (NativeExpressAdView) findViewById(R.id.adViewNative);
        mAdView.setVideoOptions(new VideoOptions.Builder()
                .setStartMuted(true)
                .build());
        // Set an AdListener for the AdView, so the Activity can take action when an ad has finished
        // loading.
        mVideoController = mAdView.getVideoController();
        mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                Log.d(LOG_TAG, "Video playback is finished.");
                super.onVideoEnd();
            }
        });

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The view is made visible only from this callback, so a failed load leaves its
                // visibility as the layout set it.
                mAdView.setVisibility(View.VISIBLE);
                // Check if the ad contains a video asset.

                if (mVideoController.hasVideoContent()) {
                    Log.d(LOG_TAG, "Received an ad that contains a video asset.");
                } else {
                    Log.d(LOG_TAG, "Received an ad that does not contain a video asset.");
                }
            }
        });

        AdRequest adRequest =
                new AdRequest.Builder()
                        .addTestDevice(getResources().getString(R.string.deviceTestIdAbd))
                        .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                        .build();

        mAdView.loadAd(adRequest);
    }

    private void initAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad first queues a fresh interstitial, so the next click can show one
                // again, then carries out the navigation deferred by performClickAction using the
                // stored InstaTag.
                requestNewInterstitial();
                ActivityStackManager.gotoNearbyPlacesActivity(Activity_selectNearby.this, InstaTag);
            }
        });
        requestNewInterstitial();
    }

    /**
     * Starts loading a new interstitial; isLoaded stays false until that load completes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onClick(View v) {
        // Each category view id becomes the place type string passed to the next screen, for
        // example R.id.salon gives "beauty_salon" and R.id.gasstation gives "gas_station"; an id
        // not listed here does nothing.
        switch (v.getId()) {
            case R.id.airport:
                performClickAction("airport");
                break;
            case R.id.atm:
                performClickAction("atm");
                break;
            case R.id.bank:
                performClickAction("bank");
                break;
            case R.id.bookstore:
                performClickAction("book_store");
                break;
            case R.id.busStation:
                performClickAction("bus_station");
                break;
            case R.id.church:
                performClickAction("church");
                break;
            case R.id.gasstation:
                performClickAction("gas_station");
                break;
            case R.id.gym:
                performClickAction("gym");
                break;
            case R.id.hinduTemple:
                performClickAction("hindu_temple");
                break;
            case R.id.hospital:
                performClickAction("hospital");
                break;
            case R.id.mosque:
                performClickAction("mosque");
                break;
            case R.id.movieTheater:
                performClickAction("movie_theater");
                break;
            case R.id.park:
                performClickAction("park");
                break;
            case R.id.parking:
                performClickAction("parking");
                break;
            case R.id.pharmacy:
                performClickAction("pharmacy");
                break;
            case R.id.restaurant:
                performClickAction("restaurant");
                break;
            case R.id.salon:
                performClickAction("beauty_salon");
                break;
            case R.id.school:
                performClickAction("school");
                break;
            case R.id.shoppingmall:
                performClickAction("shopping_mall");
                break;
            case R.id.university:
                performClickAction("university");
                break;
        }
    }

    /**
     * With the ad ready, the tag is saved before show() because navigation happens later in
     * onAdClosed and reads InstaTag; without a loaded ad the places screen opens at once with the
     * tag.
     */
    private void performClickAction(String tag) {
        if (mInterstitialAd.isLoaded()) {
            InstaTag=tag;
            mInterstitialAd.show();
        }  else{
            ActivityStackManager.gotoNearbyPlacesActivity(this, tag);
        }
    }
}
