/*
 * Shows one friend's position on a Google map and keeps it current from a Firebase Realtime
 * Database listener. onCreate builds the views and the interstitial ad, loads the friend model
 * from AppPreferences and requests the map. onMapReady then applies the saved map type and, if a
 * location permission is granted, subscribes to the friend's location node. Each snapshot is
 * stored in friendDataModel, replaces the single custom marker and moves the camera; a missing
 * node shows a location-off dialog instead. The finish and navigate actions show an interstitial
 * when one is loaded, and InterstitialTag decides what runs after it closes.
 */
package com.evdavel.locatphonetrackerphone.screens;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.models.FriendDataModel;
import com.evdavel.locatphonetrackerphone.models.LiveLocationData;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.utils.ActivityStackManager;
import com.evdavel.locatphonetrackerphone.utils.InitAdview;
import com.evdavel.locatphonetrackerphone.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LiveFriendTracking extends FragmentActivity implements OnMapReadyCallback {
    ImageView mapTypeBtn;
    Button finishBtn;
    TextView numberTv;
    /**
     * Default bus instance; registered in init and unregistered in onDestroy, so onEvent receives
     * string posts only while this screen exists.
     */
    private EventBus mEventBus = EventBus.getDefault();
    /**
     * Null until onMapReady runs; animateCameraTo and animateCameraToMy check for that, but
     * changeMapType and the location listener assume it is set.
     */
    private GoogleMap mMap;
    /**
     * Set only in onMapReady when a permission is granted, and then only refreshed by onEvent.
     */
    LatLng currentLocation;
    /**
     * Holds the most recent marker from addMarkers; stays null if marker creation throws.
     */
    private Marker customMarker;
    private FirebaseDatabase database;
    private DatabaseReference mDatabaseRef;
    /**
     * Kept as fields so onDestroy can detach the same listener from the same reference.
     */
    private DatabaseReference mLocationRef;
    private ValueEventListener mLocationListener;
    /**
     * Loaded in onCreate and later mutated by the location listener, so the buttons always act on
     * the latest received location.
     */
    FriendDataModel friendDataModel;
    LiveFriendTracking mCurrentActivity;
    FloatingActionButton navigateBtn;
    private ActivityStackManager mStackManager;
    InterstitialAd mInterstitialAd;
    /**
     * Read by handelAfterAd when an ad closes; "FINISH" ends the screen and "NAVIGATE" opens the
     * tracking screen toward the friend.
     */
    private String InterstitialTag = "FINISH";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_friend_tracking);
        mCurrentActivity = this;
        // Ad view setup runs before init, so the layout from setContentView must already be in
        // place.
        new InitAdview(this);
        // init registers the event bus and wires the buttons; the click handlers read
        // friendDataModel and mStackManager only when tapped, so assigning those after this call
        // is fine.
        init();
        initAd();
        friendDataModel = AppPreferences.getFriendModel(this);
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later on the main thread, after friendDataModel has been assigned
        // above.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onDestroy() {
        // Both the bus registration and the location listener would otherwise outlive the screen.
        mEventBus.unregister(mCurrentActivity);
        if (mLocationListener != null) {
            // mLocationListener is set only when onMapReady reached LocationUpdateListner, so
            // without a granted permission there is nothing to detach.
            mLocationRef.removeEventListener(mLocationListener);
        }
        super.onDestroy();
    }

    private void initAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ad_unit_id));
        // Only the close event is handled; an ad that fails to load simply leaves isLoaded false,
        // and the buttons fall back to acting directly.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloads first so the next tap can show a fresh ad, then carries out the action
                // the tag records.
                requestNewInterstitial();
                handelAfterAd();
            }
        });
        requestNewInterstitial();
    }

    private void handelAfterAd() {
        // Every path that shows an ad sets InterstitialTag, so closing an ad shown from the
        // finish button ends the activity even after a navigate tap set "NAVIGATE".
        if (InterstitialTag.equalsIgnoreCase("FINISH")) {
            finish();
        } else if (InterstitialTag.equalsIgnoreCase("NAVIGATE")) {
            // Nothing happens if no location has been received yet, so the screen simply stays
            // open.
            if (friendDataModel != null && friendDataModel.getLocation() != null) {
                // The destination is saved before the tracking screen starts, which presumably
                // reads it from preferences; "friend" is the fallback title when no name is known.
                AppPreferences.saveDestinationLocation(mCurrentActivity, new LatLng(friendDataModel.getLocation().getLat(), friendDataModel.getLocation().getLng()));
                if (friendDataModel.getDetails() != null && friendDataModel.getDetails().getName() != null) {
                    mStackManager.startMainTrackingScreen(false, friendDataModel.getDetails().getName());
                } else {
                    mStackManager.startMainTrackingScreen(false, "friend");
                }
            }
        }

    }

    private void requestNewInterstitial() {
        // Both test device ids come from string resources, so requests from those devices receive
        // test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .build();

        mInterstitialAd.loadAd(adRequest);
    }


    private void init() {
        mCurrentActivity = this;
        mEventBus.register(mCurrentActivity);
        finishBtn = (Button) findViewById(R.id.finishBtn);
        numberTv = (TextView) findViewById(R.id.numberTv);
        mapTypeBtn = (ImageView) findViewById(R.id.mapTypeBtn);
        navigateBtn = (FloatingActionButton) findViewById(R.id.navigateBtn);
        navigateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an ad is shown, navigation is deferred to onAdClosed through the "NAVIGATE"
                // tag; otherwise the same save-and-start steps as handelAfterAd run at once.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    requestNewInterstitial();
                    InterstitialTag = "NAVIGATE";
                } else {
                    if (friendDataModel != null && friendDataModel.getLocation() != null) {
                        AppPreferences.saveDestinationLocation(mCurrentActivity, new LatLng(friendDataModel.getLocation().getLat(), friendDataModel.getLocation().getLng()));
                        if (friendDataModel.getDetails() != null && friendDataModel.getDetails().getName() != null) {
                            mStackManager.startMainTrackingScreen(false, friendDataModel.getDetails().getName());
                        } else {
                            mStackManager.startMainTrackingScreen(false, "friend");
                        }
                    }
                }
            }
        });
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rate-us prompt appears only when preferences allow it and a location is
                // known, meaning the friend has been seen; otherwise the screen closes, through an
                // ad when one is loaded.
                if (AppPreferences.isShowRateUs(mCurrentActivity) && friendDataModel.getLocation() != null) {
                    yourAreSatisfied(v);
                } else {
                    if (mInterstitialAd.isLoaded()) {
                        InterstitialTag = "FINISH";
                        mInterstitialAd.show();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    public void yourAreSatisfied(View view) {
        // The three buttons map to the dialog constants: positive goes on to the rating dialog,
        // negative closes the screen, and neutral also records "never show" before closing.
        showDialogOK(getString(R.string.are_you_satisfied),
                getString(R.string.are_u_satisfied),
                getString(R.string.yes),
                getString(R.string.no),
                "Never Show Again",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                // Unlike the other two choices, this one keeps the activity open
                                // and leads to a second dialog.
                                RateUsDialogue();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                if (mInterstitialAd.isLoaded()) {
                                    InterstitialTag = "FINISH";
                                    mInterstitialAd.show();
                                } else {
                                    finish();
                                }
                                break;
                            case DialogInterface.BUTTON_NEUTRAL:
                                dialog.dismiss();
                                AppPreferences.saveNeverShowRateUs(mCurrentActivity);
                                if (mInterstitialAd.isLoaded()) {
                                    InterstitialTag = "FINISH";
                                    mInterstitialAd.show();
                                } else {
                                    finish();
                                }
                                break;
                        }
                    }
                });
    }

    private void RateUsDialogue() {
        showDialogOK(
                getString(R.string.rateusDesciption),
                getString(R.string.ratethisapp),
                getString(R.string.rate),
                getString(R.string.no),
                "Never Show Again",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                // Rating stores both never-show flags and leaves the activity
                                // open; the negative and neutral choices close it like the first
                                // dialog does.
                                ActivityStackManager.rateUs(mCurrentActivity);
                                AppPreferences.saveNeverShowRateUs(mCurrentActivity);
                                AppPreferences.saveNeverShowRateUsLayout(mCurrentActivity);

                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                if (mInterstitialAd.isLoaded()) {
                                    InterstitialTag = "FINISH";
                                    mInterstitialAd.show();
                                } else {
                                    finish();
                                }
                                break;
                            case DialogInterface.BUTTON_NEUTRAL:
                                dialog.dismiss();
                                AppPreferences.saveNeverShowRateUs(mCurrentActivity);
                                if (mInterstitialAd.isLoaded()) {
                                    InterstitialTag = "FINISH";
                                    mInterstitialAd.show();
                                } else {
                                    finish();
                                }
                                break;
                        }
                    }
                });

    }

    /**
     * One listener serves all three buttons and tells them apart by the which argument;
     * setCancelable(false) means back or an outside tap cannot dismiss the dialog without a
     * choice.
     */
    private void showDialogOK(String message, String title, String positveBtnTxt, String negBtnText, String neutralBtn, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(positveBtnTxt, okListener)
                .setNegativeButton(negBtnText, okListener)
                .setNeutralButton(neutralBtn, okListener)
                .create()
                .show();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Any stored value other than "NORMAL" gives satellite view, matching the two values
        // changeMapType writes.
        if (!AppPreferences.getMapType(mCurrentActivity).equals("NORMAL")) {
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            mapTypeBtn.setImageResource(R.drawable.ic_satalite_map_active);
        }
        // Either fine or coarse permission is enough; without one, no name is shown and no
        // location listener is started.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.setBuildingsEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);
            // The final state leaves the blue my-location dot on, while the toolbar and
            // my-location button stay hidden.
            mMap.setMyLocationEnabled(true);
            // Seeds currentLocation from the user's own stored coordinates, not the friend's,
            // which also lets onEvent start refreshing it.
            currentLocation = new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));

            try {
                if (friendDataModel != null && friendDataModel.getDetails() != null && friendDataModel.getDetails().getName() != null) {
                    numberTv.setText(friendDataModel.getDetails().getName());
                }
            } catch (NullPointerException e) {
                numberTv.setText("no name");
            }

            // Started last, once mMap is assigned, because every snapshot callback draws on the
            // map.
            LocationUpdateListner();
        }
    }


    /**
     * The marker shows the friend's thumbnail, loaded through Picasso with a user placeholder, and
     * the friend's name as its title.
     */
    public void addMarkers(double lat, double lng) {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View marker = inflater.inflate(R.layout.marker_layout, null);
            ImageView dpIV = (ImageView) marker.findViewById(R.id.dpIV);
            Picasso.with(mCurrentActivity)
                    .load(friendDataModel.getDetails().getThumbnail())
                    .placeholder(R.drawable.user)
                    .into(dpIV);
            // Any exception, for example null details, is swallowed, so no marker is drawn and
            // customMarker keeps its earlier value.
            customMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(friendDataModel.getDetails().getName())
                    .icon(BitmapDescriptorFactory.fromBitmap(LiveFriendTracking.createDrawableFromView(this, marker))));
        } catch (Exception e) {
        }
    }

    /**
     * Renders a view that is not attached to any window into a bitmap so it can be used as a
     * marker icon; context must be an Activity because of the cast.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A plain pixel count used as a measure spec has zero mode bits, meaning UNSPECIFIED, so
        // the view measures to its own wrap-content size rather than the screen size.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // The bitmap uses the measured size, not the screen-sized layout bounds, so the icon is
        // only as large as the inflated marker layout.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Flies to the friend's latest location at zoom 15 over 1000 ms; friendDataModel must already
     * hold a location.
     */
    public void animateCameraTo() {
        if (mMap != null) {
            CameraPosition cameraPosition = mMap.getCameraPosition();
            // Scrolling is blocked during the flight so a drag cannot interrupt it; finishing
            // re-enables scrolling, while cancelling re-enables every gesture.
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                    CameraPosition.fromLatLngZoom(new LatLng(friendDataModel.getLocation().getLat(), friendDataModel.getLocation().getLng()), 15f)), 1000, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    mMap.getUiSettings().setScrollGesturesEnabled(true);
                }

                @Override
                public void onCancel() {
                    mMap.getUiSettings().setAllGesturesEnabled(true);
                }
            });
        }
    }

    /**
     * Same 15x zoom, 1000 ms flight as animateCameraTo, but aimed at the user's own coordinates
     * stored in AppPreferences.
     */
    public void animateCameraToMy() {
        if (mMap != null) {
            CameraPosition cameraPosition = mMap.getCameraPosition();
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                    CameraPosition.fromLatLngZoom(new LatLng(AppPreferences.getLatitude(mCurrentActivity)
                            , AppPreferences.getLongitude(mCurrentActivity)), 15f)), 1000, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    mMap.getUiSettings().setScrollGesturesEnabled(true);
                }

                @Override
                public void onCancel() {
                    mMap.getUiSettings().setAllGesturesEnabled(true);
                }
            });
        }
    }


    @Subscribe
    public void onEvent(String action) {
        if (action.equalsIgnoreCase("location-updated")) {
            // Refreshes only after both the initial location and a marker exist, so updates that
            // arrive before the first snapshot are ignored.
            if (currentLocation != null && customMarker != null) {
                currentLocation = new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
            }
        }
    }

    // Toggles the map between normal and satellite view
    public void changeMapType(View view) {
        if (AppPreferences.getMapType(mCurrentActivity).equals("NORMAL")) {
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            // The saved value is what onMapReady reads next time, so the choice persists across
            // launches.
            AppPreferences.saveMapType(mCurrentActivity, "SATELLITE");
            mapTypeBtn.setImageResource(R.drawable.ic_satalite_map_active);
        } else {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            AppPreferences.saveMapType(mCurrentActivity, "NORMAL");
            mapTypeBtn.setImageResource(R.drawable.ic_satalite_map);
        }
    }

    private void LocationUpdateListner() {
        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();

        // The email must contain '@', because indexOf returns -1 otherwise and substring(0, -1)
        // throws.
        String username = friendDataModel.getDetails().getEmail();
        username = username.substring(0, username.indexOf('@'));
        Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
        Matcher match = pt.matcher(username);
        while (match.find()) {
            String s = match.group();
            // The backslash escapes the matched punctuation so replaceAll treats it literally;
            // each pass removes every copy of that character, so later matches of the same
            // character find nothing left.
            username = username.replaceAll("\\" + s, "");
        }

        // This is a persistent listener on Members/<key>/location. It fires once with the current
        // value and again on every change until onDestroy removes it, so each update redraws the
        // marker and moves the camera.
        mLocationRef = mDatabaseRef.child("Members").child(username).child("location");
        mLocationListener = mLocationRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An absent node is treated as the friend having stopped sharing, so the
                // location-off dialog is shown.
                if (dataSnapshot.exists()) {
                    LiveLocationData location = dataSnapshot.getValue(LiveLocationData.class);
                    friendDataModel.setLocation(location);
                    // Clearing first keeps exactly one friend marker on the map, though it also
                    // removes anything else drawn on it.
                    mMap.clear();
                    addMarkers(friendDataModel.getLocation().getLat(), friendDataModel.getLocation().getLng());
                    animateCameraTo();
                } else {
                    LocationSharingOffPopup();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    //from location off rate us
    private void showDialogRateUs(String message, String title, String positveBtnTxt, String negBtnText, String neverShowBtn, DialogInterface.OnClickListener okListener) {
        // The listener can fire after the user has started closing the screen; skipping the dialog
        // then avoids showing it on a finishing activity.
        if (!this.isFinishing()) {
            new AlertDialog.Builder(mCurrentActivity)
                    .setTitle(title)
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(positveBtnTxt, okListener)
                    .setNegativeButton(negBtnText, okListener)
                    .setNeutralButton(neverShowBtn, okListener)
                    .create()
                    .show();
        }

    }

    /**
     * Rate stores both never-show flags and opens the rating flow without closing the screen; OK
     * closes the screen without any ad; Share App starts the share flow and stays.
     */
    public void LocationSharingOffPopup() {
        showDialogRateUs(
                getString(R.string.locationOff),
                getString(R.string.Locationofftittle),
                getString(R.string.rate),
                getString(R.string.ok),
                "Share App",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                AppPreferences.saveNeverShowRateUs(mCurrentActivity);
                                AppPreferences.saveNeverShowRateUsLayout(mCurrentActivity);
                                ActivityStackManager.rateUs(mCurrentActivity);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                finish();
                                break;
                            case DialogInterface.BUTTON_NEUTRAL:
                                // Sharing is started before the dialog is dismissed, and the
                                // screen stays open afterward.
                                mStackManager.shareApp();
                                dialog.dismiss();
                                break;
                        }
                    }
                });
    }
}
