/**
 * Stand-in for Google Mobile Ads' InterstitialAd: there is no ad network, so loadAd never loads
 * an ad, isLoaded() stays false, no listener is ever called and every screen takes its no-ad
 * path; show() does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
