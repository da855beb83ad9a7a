/*
 * An Android screen where the user types a phone number and starts tracking that number's
 * location. A valid entry either shows a loaded interstitial ad, with the lookup run from the ad's
 * close listener, or runs the lookup at once. The lookup is a chain of two CustomCallback
 * requests. The first sends the logged-in user's own number. The second, started from the first
 * one's users-data reply, asks for the target number's location and opens the location screen with
 * the result. While a request is pending, the input and button are disabled and a loading overlay
 * is shown. Every reply method restores them.
 */
package com.evdavel.locatphonetrackerphone.screens;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.interfaces.MyCallback;
import com.evdavel.locatphonetrackerphone.models.LocationProviderModel;
import com.evdavel.locatphonetrackerphone.models.UsersData;
import com.evdavel.locatphonetrackerphone.utils.ActivityStackManager;
import com.evdavel.locatphonetrackerphone.utils.CustomCallback;
import com.evdavel.locatphonetrackerphone.utils.Utils;

public class SearchByNumberActivity extends AppCompatActivity {

    /**
     * Held as the Context for preferences, toasts, the stack manager and both CustomCallback
     * instances.
     */
    private Context mCurrentActivity;
    private TextView contactNo;
    private ActivityStackManager mStackManager;
    private InterstitialAd mInterstitialAd;
    /**
     * Set just before the interstitial is shown and read by handelAfterAd after it closes, to
     * decide what to run next.
     */
    private String InterstitialTag;
    private NativeExpressAdView mAdView;
    private VideoController mVideoController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_number);
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        initiUI();
        initNativeAd();
        initAd();
    }

    private void initiUI() {
        contactNo = (EditText) findViewById(R.id.contactNo);
        Utils.hideKeyboard(SearchByNumberActivity.this);
    }

    /**
     * A tap on the locate button with a valid number starts the lookup, possibly after an ad. An
     * invalid number puts an inline error on the field and focuses it.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.LocateNumberBtn:
                // Validation uses the raw field text, and locateNumber later reads the same field
                // again rather than a saved copy.
                if (isValidPhoneNumber(contactNo.getText().toString())) {
                    // If no ad has finished loading, the user is not kept waiting and the search
                    // runs immediately.
                    if (mInterstitialAd.isLoaded()) {
                        InterstitialTag = "Search";
                        mInterstitialAd.show();
                    } else {
                        locateNumber();
                    }
                } else {
                    contactNo.setError("Invalid number");
                    contactNo.requestFocus();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Accepts only 8 to 16 characters that also match Patterns.PHONE. For example, "5551234" (7)
     * fails the length test and "+15551234567" (12) goes on to the pattern check.
     */
    private boolean isValidPhoneNumber(CharSequence phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (phoneNumber.length() > 7 && phoneNumber.length() < 17) {
                return Patterns.PHONE.matcher(phoneNumber).matches();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    public void initNativeAd() {
        // Set its video options.
        mAdView = (NativeExpressAdView) findViewById(R.id.adViewNative);
        // The native ad's video, if any, starts without sound.
        mAdView.setVideoOptions(new VideoOptions.Builder()
                .setStartMuted(true)
                .build());


        mVideoController = mAdView.getVideoController();

        mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                Log.d("AsyncHttpClient", "Video playback is finished.");
                super.onVideoEnd();
            }
        });

// The VideoController can be used to get lifecycle events and info about an ad's video
// asset. One will always be returned by getVideoController, even if the ad has no video asset.

// Set an AdListener for the AdView, so the Activity can take action when an ad has finished
// loading.

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                // The ad view is made visible only after an ad has actually loaded.
                mAdView.setVisibility(View.VISIBLE);
                if (mVideoController.hasVideoContent()) {
                    Log.d("AsyncHttpClient", "Received an ad that contains a video asset.");
                } else {
                    Log.d("AsyncHttpClient", "Received an ad that does not contain a video asset.");
                }
            }
        });

        // Create an ad request for test devices. To get test ads on this device, call
// addTestDevice with your device's hashed ID.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(
                        getResources().getString(R.string.deviceTestIdAnwar)
                )
                .build();

// Start loading the ad.
        mAdView.loadAd(adRequest);

    }


    private void initAd() {
        // The ad unit ID comes from a string resource, and the close listener is what resumes a
        // search that was deferred behind the ad.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The next interstitial is requested before handling the close, so a later search
                // can show a fresh ad.
                requestNewInterstitial();
                handelAfterAd();

            }
        });
        // First load, so an ad may be ready by the time the user taps the button.
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(
                        getResources().getString(R.string.deviceTestIdAnwar)
                )
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void handelAfterAd() {
        // Only the "Search" tag leads to a lookup; any other value does nothing.
        switch (InterstitialTag) {
            case "Search":
                locateNumber();
                break;
            default:
                break;
        }

    }

    /**
     * Keeps a second lookup from starting while one is pending; enableClicks undoes this when any
     * reply arrives.
     */
    private void disableClicks() {
        contactNo.setEnabled(false);
        findViewById(R.id.LocateNumberBtn).setEnabled(false);
    }

    private void enableClicks() {
        contactNo.setEnabled(true);
        findViewById(R.id.LocateNumberBtn).setEnabled(true);
    }

    private void locateNumber() {
        disableClicks();
        // The logged-in user's own number, read from default shared preferences and sent with the
        // first request; it falls back to "" if never stored.
        String mynumber = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity).getString("loginnumber", "");
        // Made final so both anonymous callbacks can pass this exact number on.
        final String phone_number = contactNo.getText().toString();
        findViewById(R.id.overlay).setVisibility(View.VISIBLE);
        findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
        // The second stage, which handles the location reply. It is defined before the first stage
        // so that the first one's reply can call it.
        final CustomCallback locationCallback = new CustomCallback(new MyCallback() {
            @Override
            public void callbackusersdata(UsersData usersDatas, Boolean type, String message) {
                enableClicks();
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            }

            @Override
            public void callbackmatchingdata(LocationProviderModel mLocationProviderModel, Boolean type, String message) {
                enableClicks();
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                // The displayed name depends on the reply. For a successful reply it is the
                // model's name, with "Unknown" passed on as is. For a failed reply it is "", while
                // the other location fields are still read from the model.
                if (type) {
                    if (mLocationProviderModel.getName().equals("Unknown")) {

                        enableClicks();
                        findViewById(R.id.overlay).setVisibility(View.GONE);
                        findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                        Toast.makeText(mCurrentActivity, "Tracking started", Toast.LENGTH_SHORT).show();
                        mStackManager.startLocationProviderScreen(mLocationProviderModel.getLocation(), mLocationProviderModel.getProvider(), mLocationProviderModel.getLatitude(), mLocationProviderModel.getLongitude(), "Unknown", phone_number);

                    } else {

                        enableClicks();
                        findViewById(R.id.overlay).setVisibility(View.GONE);
                        findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);

                        Toast.makeText(mCurrentActivity, "Tracking started", Toast.LENGTH_SHORT).show();
                        mStackManager.startLocationProviderScreen(mLocationProviderModel.getLocation(), mLocationProviderModel.getProvider(), mLocationProviderModel.getLatitude(), mLocationProviderModel.getLongitude(), mLocationProviderModel.getName(), phone_number);
                    }
                } else {

                    enableClicks();
                    findViewById(R.id.overlay).setVisibility(View.GONE);
                    findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);

                    Toast.makeText(mCurrentActivity, "Tracking started", Toast.LENGTH_SHORT).show();
                    // Even on a failed reply the model is used, so this path requires the callback
                    // to supply a non-null LocationProviderModel.
                    mStackManager.startLocationProviderScreen(mLocationProviderModel.getLocation(), mLocationProviderModel.getProvider(), mLocationProviderModel.getLatitude(), mLocationProviderModel.getLongitude(), "", phone_number);
                }
            }

            @Override
            public void callbacksavedata(Boolean type, String message) {
                enableClicks();
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            }
        }, mCurrentActivity);

        // The first stage, which sends the user's own number and waits for the users-data reply.
        CustomCallback matchingCallback = new CustomCallback(new MyCallback() {
            @Override
            public void callbackusersdata(UsersData usersDatas, Boolean type, String message) {
                // The overlay is hidden before the second request is sent, so the screen is usable
                // again while the location lookup runs.
                enableClicks();
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                // Only a successful users-data reply goes on to the location request; otherwise
                // the user sees a "No Internet" toast and the flow stops.
                if (type) {
                    // Both branches send the target number together with the loc_info value
                    // unchanged.
                    if (usersDatas.getLoc_info().equalsIgnoreCase("on")) {
                        locationCallback.calltogetlocation(phone_number, usersDatas.getLoc_info());
                    } else {
                        locationCallback.calltogetlocation(phone_number, usersDatas.getLoc_info());
                    }


                } else {
                    Toast.makeText(mCurrentActivity, "No Internet", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void callbackmatchingdata(LocationProviderModel mLocationProviderModel, Boolean type, String message) {
                // In this stage, a matching-data or save reply only restores the screen and starts
                // nothing further.
                enableClicks();
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            }

            @Override
            public void callbacksavedata(Boolean type, String message) {
                enableClicks();
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);

            }
        }, mCurrentActivity);
        // Starts the chain; everything after this happens in the callback methods above.
        matchingCallback.matchinguser(mynumber);
    }
}
