/*
 * Shows the saved friends list from AppPreferences and opens either the live tracking screen for a
 * tapped friend or the add-friends screen, sometimes after an interstitial ad. The list is rebuilt
 * in onResume so that friends saved elsewhere appear when the user returns. Item taps and the add
 * button each replace the ad listener, so what happens when an ad closes depends on which action
 * set the listener last.
 */
package com.evdavel.locatphonetrackerphone.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.models.FriendDataModel;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.screens.adapters.LiveFriendsAdapter;
import com.evdavel.locatphonetrackerphone.utils.ActivityStackManager;
import com.evdavel.locatphonetrackerphone.utils.InitAdview;

import java.util.ArrayList;

public class FriendsTracking extends AppCompatActivity {

    ArrayList<FriendDataModel> list;
    InterstitialAd mInterstitialAd;
    private LiveFriendsAdapter adapter;
    private ListView friendsLv;
    private FriendsTracking mCurrentActivity;
    private ActivityStackManager mStackManager;

    /**
     * With an ad ready, it is shown, and the friend is saved and tracking started only after the
     * ad closes; otherwise that happens at once. The listener is replaced in both cases, so after
     * the first tap the finish() listener from initAd no longer applies.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                AppPreferences.saveFriendModel(mCurrentActivity, list.get(position));
                mStackManager.startLiveFriendsTrackingScreen();
            }

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    requestNewInterstitial();
                    AppPreferences.saveFriendModel(mCurrentActivity, list.get(position));
                    mStackManager.startLiveFriendsTrackingScreen();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_tracking);
        new InitAdview(FriendsTracking.this);
        initViews();
        initAd();
    }

    private void initViews() {
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        friendsLv = (ListView) findViewById(R.id.frndsLv);
        friendsLv.setOnItemClickListener(mItemClickListener);
        // getFriendsList is called twice here; a null or empty list shows the no-friends view and
        // hides the list instead of building an adapter.
        if (AppPreferences.getFriendsList(this) != null && AppPreferences.getFriendsList(this).size() != 0)
            setAdapter();
        else {
            findViewById(R.id.no_frnds_aded).setVisibility(View.VISIBLE);
            friendsLv.setVisibility(View.GONE);
        }
    }

    private void initAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ad_unit_id));
        // Until a tap or the add button replaces this listener, closing an ad requests another one
        // and finishes this screen.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                finish();
            }
        });
        // Load ads into Interstitial Ads
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    private void setAdapter() {
        findViewById(R.id.no_frnds_aded).setVisibility(View.GONE);
        friendsLv.setVisibility(View.VISIBLE);
        // The click listener reads friends by position from list, so list must be reassigned
        // together with the adapter.
        list = AppPreferences.getFriendsList(this);
        adapter = new LiveFriendsAdapter(this, list);
        friendsLv.setAdapter(adapter);
    }

    /**
     * Only adFrnds is handled, with the same ad-first pattern as item taps; any other id falls to
     * the empty default.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.adFrnds:
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            requestNewInterstitial();
                            mStackManager.startaddFriendsScreen();
                        }
                    });
                } else
                    mStackManager.startaddFriendsScreen();

                break;
            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs after onCreate, so on first start the adapter is built twice; on
        // later returns it picks up friends saved elsewhere.
        if (AppPreferences.getFriendsList(this) != null && AppPreferences.getFriendsList(this).size() != 0)
            setAdapter();
        else {
            findViewById(R.id.no_frnds_aded).setVisibility(View.VISIBLE);
            friendsLv.setVisibility(View.GONE);
        }
    }
}
