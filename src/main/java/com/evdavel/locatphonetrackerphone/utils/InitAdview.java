/*
 * Initializes the mobile ads SDK and loads one banner request into the activity's adView. Two test
 * devices are registered, with their ids read from string resources.
 */
package com.evdavel.locatphonetrackerphone.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.evdavel.locatphonetrackerphone.R;

public class InitAdview {
    public InitAdview(Activity context) {
        MobileAds.initialize(context.getApplicationContext(), "YOUR_ADMOB_APP_ID");
        // The adView must already be in the activity's content view, or this lookup returns null.
        AdView mAdView = (AdView) context.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(context.getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(context.getResources().getString(R.string.deviceTestIdAnwar)).build();
        mAdView.loadAd(adRequest);
    }
}
