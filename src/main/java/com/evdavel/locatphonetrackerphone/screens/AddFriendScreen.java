/*
 * Lets the user add a friend by tracking ID, looked up under the Members node of the Firebase
 * Realtime Database. The Add button rejects empty input. It then either shows a loaded
 * interstitial after setting InterstitialTag to "Tracking", so the lookup runs from the ad's close
 * callback through handelAfterAd, or runs addFrnd directly. addFrnd cleans the ID, shows a loader
 * and reads the member once. On success it stores the returned FriendDataModel with
 * AppPreferences.setFriendsList and closes the screen. Every outcome dismisses the loader, and a
 * native express ad is loaded on creation.
 */
package com.evdavel.locatphonetrackerphone.screens;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.models.FriendDataModel;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.utils.ActivityStackManager;
import com.evdavel.locatphonetrackerphone.utils.Dialogs;
import com.evdavel.locatphonetrackerphone.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddFriendScreen extends AppCompatActivity {
    private Context mCurrentActivity;
    private ActivityStackManager mStackManager;
    private EditText trackingIDEt;
    private NativeExpressAdView mAdView;
    private VideoController mVideoController;
    private InterstitialAd mInterstitialAd;
    /**
     * Set just before the interstitial is shown and read after it closes to decide which action to
     * resume.
     */
    private String InterstitialTag;
    private FirebaseDatabase database;
    private DatabaseReference mDatabaseRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_screen);
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        trackingIDEt = (EditText) findViewById(R.id.trackingId);
        Utils.hideKeyboard(this);
        initAd();
        initNativeAd();
    }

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
                Log.d("AsyncHttpClient", "Video playback is finished.");
                super.onVideoEnd();
            }
        });

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The native ad view is made visible only once an ad has actually loaded.
                mAdView.setVisibility(View.VISIBLE);
                // Check if the ad contains a video asset.

                if (mVideoController.hasVideoContent()) {
                    Log.d("AsyncHttpClient", "Received an ad that contains a video asset.");
                } else {
                    Log.d("AsyncHttpClient", "Received an ad that does not contain a video asset.");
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
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloads the interstitial for the next add, then resumes the action that was
                // waiting behind the ad.
                requestNewInterstitial();
                handelAfterAd();
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    private void handelAfterAd() {
        // Only "Tracking", set by onClick right before the ad was shown, resumes an action; any
        // other value does nothing.
        switch (InterstitialTag) {
            case "Tracking":
                addFrnd();
                break;
        }
    }
    private void  addFrnd() {
            // The loader opens before any validation, which is why the empty-ID path below must
            // dismiss it as well.
            Dialogs.INSTANCE.showLoader(mCurrentActivity);
        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();
        String username = trackingIDEt.getText().toString();
        // Removes every character outside ASCII letters and digits: each match is deleted
        // everywhere in the string with a backslash-escaped replaceAll, e.g. "Ab.c-d" loses "."
        // then "-" to give "Abcd". The matcher keeps scanning the original text, so a repeated
        // symbol is found again, but its second replaceAll changes nothing.
        Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
        Matcher match = pt.matcher(username);
        while(match.find())
        {
            String s= match.group();
            username=username.replaceAll("\\"+s, "");
        }
        // Member keys are looked up in lowercase. An input made only of symbols reduces to an
        // empty child key, which would read the whole Members node, so it is refused.
        if (username.isEmpty()) {
            Dialogs.INSTANCE.dismissDialog();
            trackingIDEt.setError("Invalid Tracking ID");
            trackingIDEt.requestFocus();
            return;
        }
        final DatabaseReference memberRef = mDatabaseRef.child("Members").child(username.toLowerCase());
        // Firebase delivers these callbacks on the main thread, so the dialogs and the EditText
        // are touched directly from them.
        memberRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
               // Only this one answer is wanted; later changes to the member must not add it again.
               memberRef.removeEventListener(this);
               if(dataSnapshot.exists()){
                   Dialogs.INSTANCE.dismissDialog();
                   // The snapshot is mapped onto FriendDataModel and handed to
                   // AppPreferences.setFriendsList, after which finish() closes this screen.
                   FriendDataModel post = dataSnapshot.getValue(com.evdavel.locatphonetrackerphone.models.FriendDataModel.class);
                   if(post.getLocation()==null){

                   }
                   AppPreferences.setFriendsList(mCurrentActivity, post);
                   finish();
               }else{
                   // No record exists under the cleaned, lowercased ID: the error is shown on the
                   // field and the screen stays open for another try.
                   Dialogs.INSTANCE.dismissDialog();
                   trackingIDEt.setError("Invalid Tracking ID");
                   trackingIDEt.requestFocus();
               }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read, such as one denied by database rules, only shows a toast; the
                // typed ID is kept.
                Dialogs.INSTANCE.dismissDialog();
                Dialogs.INSTANCE.showToast(mCurrentActivity, "Friend could not be added, try again");
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addBtn:
                // Checks the raw text only; input made solely of symbols passes here and is
                // rejected inside addFrnd after cleaning.
                if (trackingIDEt.getText().length() != 0) {
                    // With an ad ready the lookup waits until the ad is closed; otherwise it
                    // starts immediately.
                    if (mInterstitialAd.isLoaded()) {
                        InterstitialTag = "Tracking";
                        mInterstitialAd.show();
                    } else {
                        addFrnd();
                    }
                } else {
                    trackingIDEt.setError("Invalid Tracking ID");
                    trackingIDEt.requestFocus();
                }
                break;
            case R.id.shareBtn:
                // The share button delegates to the stack manager obtained in onCreate.
                mStackManager.shareApp();
                break;

        }
    }


}
