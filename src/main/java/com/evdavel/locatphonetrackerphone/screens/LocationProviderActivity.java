/*
 * Shows where a tracked contact is, using extras from the launching intent: a location text, a
 * provider, a name, a phone number and optional coordinates. initViews copies those extras into
 * fields and header views. Once the map is ready, onMapReady either reverse-geocodes the
 * coordinates at city zoom or, when there are none, forward-geocodes the place text at country
 * zoom, and then draws a custom marker. A floating menu and a row of buttons offer dialing,
 * texting, sharing and the live-location screen. Several of these actions first show a loaded
 * interstitial and store a tag in InterstitialTag, and the ad's close listener runs the tagged
 * action later.
 */
package com.evdavel.locatphonetrackerphone.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.utils.ActivityStackManager;
import com.evdavel.locatphonetrackerphone.utils.InitAdview;
import com.evdavel.locatphonetrackerphone.utils.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own map-ready callback and menu click listener, so onCreate hands this to
 * getMapAsync and initializeUi hands it to each menu button.
 */
public class LocationProviderActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {
    TextView locationTv, providerTv, NameTv, phonenumberTv;
    /**
     * Coordinates read from the extras. Both at 0.0 is treated everywhere as "no coordinates" and
     * selects the place-name path. showlocation overwrites both with the geocoded point.
     */
    Double latitude = 0.0;
    Double longitude = 0.0;
    /**
     * loccation holds the location text from the extras. onMapReady may replace it with a country
     * display name, and the share and marker texts read whatever value it holds at that moment.
     */
    String loccation, provider, name, phone_number;
    FloatingActionButton callBtn, smsBtn, shareBtn;
    private GoogleMap map;
    /**
     * Keeps a reference to this activity for use inside anonymous listeners, where this would
     * refer to the listener instead.
     */
    LocationProviderActivity mCurrentActivity;
    FloatingActionButton fab0, fab01, fab1, fab2, fab3;
    LinearLayout fab01_layout, fab1_layout, fab2_layout, fab3_layout;
    TextView fab01_tv, fab1_tv, fab2_tv, fab3_tv;
    /**
     * Menu state for the fab0 toggle: true means the menu is closed, so the next tap opens it.
     */
    private boolean animate = true;
    private InterstitialAd mInterstitialAd;
    TelephonyManager tm;
    /**
     * The most recently added marker, replaced on each draw after map.clear().
     */
    private Marker customMarker;
    /**
     * Names the action to run after the interstitial closes, and handelAfterAd reads it. It is
     * static, so every instance of this activity shares it and it keeps its last value between ad
     * shows.
     */
    private static String InterstitialTag;

    /**
     * Sets the layout before any view lookup, then starts the asynchronous map load. It reads the
     * extras into fields and views, wires the menu buttons and starts loading the first
     * interstitial.
     */
    @SuppressLint("Override")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_provider);
        // The object is created and then dropped, so only what its constructor does with this
        // activity matters here.
        new InitAdview(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mCurrentActivity = this;
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady receives the map later. Until then map stays null, and animateCameraTo and
        // animateCameraToCity check for that.
        mapFragment.getMapAsync(this);

        initViews();
        initializeUi();

        // call interstitial ad
        initAd();

    }

    /**
     * Builds the single interstitial that every ad gate uses. When the ad closes, the listener
     * loads the next ad first, so a later gate can find one ready, and then runs the action named
     * by InterstitialTag.
     */
    private void initAd() {
        // Create the InterstitialAd and set the adUnitId.

        mInterstitialAd = new InterstitialAd(this);
        // Defined in res/values/strings.xml
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ad_unit_id));

        // Only onAdClosed is overridden. A failed load just leaves isLoaded false, and the gates
        // then run their actions directly.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                requestNewInterstitial();
                handelAfterAd();
            }
        });
        // Starts the first load. Until it completes isLoaded returns false, so every gate runs its
        // action at once.
        requestNewInterstitial();

    }

    /**
     * Loads a fresh ad into the same interstitial object, both at setup and after each close. The
     * two test-device ids come from string resources.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Runs the deferred action once the ad has closed. "exactlocation" opens the live-location
     * screen, "sharewithothers" and "sendSMS" call the matching helpers, "FINISH" closes the
     * activity and "FOCUS_TO_LOCATION" geocodes the location text again. Any other tag does
     * nothing, and a geocoding failure here is only printed.
     */
    private void handelAfterAd() {
        switch (InterstitialTag) {
            case "exactlocation":
                ActivityStackManager.getInstance(mCurrentActivity).startLiveLocationScreen();
                break;
            case "sharewithothers":
                shareWithOthers();
                break;
            case "sendSMS":
                sendSMS();
                break;
            case "FINISH":
                finish();
                break;
            case "FOCUS_TO_LOCATION":
                try {
                    showlocation(loccation);
                } catch (IOException e) {
                    e.printStackTrace();
                }

        }
    }


    /**
     * Looks up the expanding menu, in which fab0 toggles and fab01, fab1 and fab3 each sit in a
     * layout with a label. The open and close animations move and show only those three item
     * layouts; fab2_layout and fab2_tv are looked up but never animated.
     */
    @SuppressLint("WrongViewCast")
    private void initializeUi() {
        fab01 = (FloatingActionButton) findViewById(R.id.fab01);
        fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        fab0 = (FloatingActionButton) findViewById(R.id.fab0);

        fab01_layout = (LinearLayout) findViewById(R.id.fab01_layout);
        fab1_layout = (LinearLayout) findViewById(R.id.fab1_layout);
        fab2_layout = (LinearLayout) findViewById(R.id.fab2_layout);
        fab3_layout = (LinearLayout) findViewById(R.id.fab3_layout);

        fab01_tv = (TextView) findViewById(R.id.fab01_tv);
        fab1_tv = (TextView) findViewById(R.id.fab1_tv);
        fab2_tv = (TextView) findViewById(R.id.fab2_tv);
        fab3_tv = (TextView) findViewById(R.id.fab3_tv);

        fab01.setOnClickListener(this);
        fab1.setOnClickListener(this);
        fab2.setOnClickListener(this);
        fab3.setOnClickListener(this);
    }

    /**
     * Every gated action follows one pattern: if an ad is loaded, show it and store the tag so the
     * close listener runs the action; otherwise run the action at once. The tag is assigned after
     * show() but is read only when the ad closes, which happens later.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Moves the map to the location text at country zoom. A geocoding failure is only
            // printed.
            case R.id.contactImgV:
                try {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        InterstitialTag = "FOCUS_TO_LOCATION";
                    } else {
                        showlocation(loccation);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.fab0:
                // When the menu is closed (animate true), this opens it and marks it open;
                // otherwise it closes it.
                if (animate) {
                    animate = false;
                    setForwardAnimation();
                } else {
                    animate = true;
                    setReverseAnimation();
                }
                break;

            case R.id.fab01:
                if (!mInterstitialAd.isLoaded()) {
                    ActivityStackManager.getInstance(mCurrentActivity).startLiveLocationScreen();

                } else
                {
                    mInterstitialAd.show();
                    InterstitialTag = "exactlocation";
                }


                // The menu closes right away, whether the action runs now or waits for the ad to
                // close.
                setReverseAnimation();
                break;

            case R.id.fab1:

                if (!mInterstitialAd.isLoaded()) {
                    shareWithOthers();
                } else
                {
                    mInterstitialAd.show();
                    InterstitialTag = "sharewithothers";
                }
                setReverseAnimation();
                break;

            case R.id.fab2:
                break;
            case R.id.fab3:
                if (!mInterstitialAd.isLoaded()) {
                    sendSMS();
                } else
                {
                    mInterstitialAd.show();
                    InterstitialTag = "sendSMS";
                }
                setReverseAnimation();
                break;

        }
    }

    /**
     * Reads the number from the intent again rather than using the field, and opens a messaging
     * app on an sms: URI with no message body.
     */
    private void sendSMS() {
        phone_number = getIntent().getStringExtra("phone_number");
        startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.fromParts("sms", phone_number, null)));

    }

    private void shareWithOthers() {
        // A point of (0, 0) means the latitude and longitude extras were absent, because initViews
        // reads both with a default of 0. In that case only the location text is shared, as it is
        // when the reverse lookup fails or returns no address.
        if (latitude == 0.0 && longitude == 0.0) {
            Sharelocation(loccation, "");
        } else
        {
            Geocoder gc = new Geocoder(this);
            try {
                // Takes the second address line of one reverse-geocoded result. For example, text
                // "Spain" with line "Madrid" gives Sharelocation("Spain", "Madrid"), shared as
                // "Location: Madrid Spain". When the line equals the text, it is sent only once.
                // An empty result list or a geocoder error lands in the catch.
                String city = gc.getFromLocation(latitude, longitude, 1).get(0).getAddressLine(1);
                if (!loccation.equals(city))
                    Sharelocation(loccation, city);
                else
                    Sharelocation("", city);
            } catch (Exception ex) {
                Sharelocation(loccation, "");
            }

        }
    }

    /**
     * Opens a messaging app addressed to the contact with an invitation text. The text names this
     * app and ends with its store page, built from the package name. The message goes both into
     * the URI fragment and into the sms_body extra.
     */
    private void requestExactLcoation() {
        try {

            String msg = "Hey, I would like to check your current location using this app, Install this now and check my location too";
            msg += "\n " + getResources().getString(R.string.app_name) + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();

            phone_number = getIntent().getStringExtra("phone_number");
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.fromParts("sms", phone_number, msg)).putExtra("sms_body", msg));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mCurrentActivity, "Request sent", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows the labels and item layouts, then slides the items up over 200 ms so they stack above
     * the toggle: fab01 by 200 dp, fab1 by 140 dp and fab3 by 80 dp. fab0 and fab01 turn 45
     * degrees, fab1 and fab3 make a full turn, and the overlay view becomes visible.
     */
    private void setForwardAnimation() {
        fab01_tv.setVisibility(View.VISIBLE);
        fab1_tv.setVisibility(View.VISIBLE);
        fab3_tv.setVisibility(View.VISIBLE);
        fab01_layout.setVisibility(View.VISIBLE);
        fab1_layout.setVisibility(View.VISIBLE);
        fab3_layout.setVisibility(View.VISIBLE);

        // ViewPropertyAnimator.withLayer exists only from API 16 on, hence the split. The older
        // branch makes the same moves without a hardware layer.
        if (Build.VERSION.SDK_INT >= 16) {
            fab01_layout.animate().withLayer().translationY(Utils.dpToPx(this, -200)).withLayer().setDuration(200);
            fab1_layout.animate().withLayer().translationY(Utils.dpToPx(this, -140)).withLayer().setDuration(200);

            fab3_layout.animate().withLayer().translationY(Utils.dpToPx(this, -80)).withLayer().setDuration(200);


            fab0.animate().withLayer().setDuration(200).rotation(45);
            fab01.animate().withLayer().setDuration(200).rotation(45);

            fab1.animate().withLayer().setDuration(200).rotation(360);
            fab3.animate().withLayer().setDuration(200).rotation(360);
        } else {
            fab01_layout.animate().translationY(Utils.dpToPx(this, -200)).setDuration(200);
            fab1_layout.animate().translationY(Utils.dpToPx(this, -140)).setDuration(200);
            fab3_layout.animate().translationY(Utils.dpToPx(this, -80)).setDuration(200);

            fab0.animate().setDuration(200).rotation(45);

            fab01.animate().setDuration(200).rotation(45);

            fab1.animate().setDuration(200).rotation(360);
            fab3.animate().setDuration(200).rotation(360);
        }

        findViewById(R.id.overlay).setVisibility(View.VISIBLE);
    }


    /**
     * Undoes the forward animation. Labels hide at once, the items slide back to 0 and turn back,
     * and setVisibilityGone hides the item layouts only after 220 ms, so they stay visible while
     * sliding. fab3 slides for 220 ms; the others take 200 ms.
     */
    private void setReverseAnimation() {
        // The menu is closed from here on, so the next tap on the main button opens it again.
        animate = true;
        fab01_tv.setVisibility(View.GONE);
        fab1_tv.setVisibility(View.GONE);
        fab3_tv.setVisibility(View.GONE);

        setVisibilityGone();
        if (Build.VERSION.SDK_INT >= 16) {
            fab01_layout.animate().translationY(0).withLayer().setDuration(200);
            fab1_layout.animate().translationY(0).withLayer().setDuration(200);

            fab3_layout.animate().translationY(0).withLayer().setDuration(220);

            fab0.animate().setDuration(200).rotation(0);
            fab01.animate().setDuration(200).rotation(0);

            fab1.animate().withLayer().setDuration(200).rotation(-360);
            fab3.animate().withLayer().setDuration(200).rotation(-360);
        } else {
            fab01_layout.animate().translationY(0).setDuration(200);
            fab1_layout.animate().translationY(0).setDuration(200);

            fab3_layout.animate().translationY(0).setDuration(220);
            fab01.animate().setDuration(200).rotation(0);

            fab0.animate().setDuration(200).rotation(0);
            fab1.animate().setDuration(200).rotation(-360);
            fab3.animate().setDuration(200).rotation(-360);
        }


        findViewById(R.id.overlay).setVisibility(View.GONE);
    }


    /**
     * Hides the three item layouts 220 ms later, which matches the longest slide-back duration, so
     * the slide is seen before they vanish. The new Handler binds to the calling thread's looper,
     * which here is the main thread.
     */
    private void setVisibilityGone() {


        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fab1_layout.setVisibility(View.GONE);
                fab01_layout.setVisibility(View.GONE);
                fab3_layout.setVisibility(View.GONE);
            }
        }, 220);
    }


    /**
     * Reads the extras once into fields and fills the header views. callBtn, smsBtn and shareBtn
     * are only looked up here; btnclick switches on their ids.
     */
    private void initViews() {
        locationTv = (TextView) findViewById(R.id.locatioTv);
        providerTv = (TextView) findViewById(R.id.providerTv);
        NameTv = (TextView) findViewById(R.id.NameTv);
        phonenumberTv = (TextView) findViewById(R.id.phonenumberTv);
        callBtn = (FloatingActionButton) findViewById(R.id.callBtn);
        smsBtn = (FloatingActionButton) findViewById(R.id.smsBtn);
        shareBtn = (FloatingActionButton) findViewById(R.id.shareBtn);
        // When no extras are present, the strings stay null and the coordinates stay at 0, and
        // onMapReady leaves the map where it is.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            loccation = getIntent().getStringExtra("location");
            provider = getIntent().getStringExtra("provider");
            name = getIntent().getStringExtra("name");
            latitude = getIntent().getDoubleExtra("latitude", 0);
            longitude = getIntent().getDoubleExtra("longitude", 0);
            phone_number = getIntent().getStringExtra("phone_number");
            // A provider of "Unknown", in any letter case, hides the provider row. Any other
            // value, including null, shows the row with that text.
            if (provider != null && provider.equalsIgnoreCase("Unknown")) {
                providerTv.setVisibility(View.GONE);
                findViewById(R.id.providerTvLay).setVisibility(View.GONE);

            } else {
                providerTv.setVisibility(View.VISIBLE);
                findViewById(R.id.providerTvLay).setVisibility(View.VISIBLE);

                providerTv.setText(provider);
            }

            // The display name prefers the device contact name for the number and falls back to
            // the name extra. If the chosen name is "Unknown", the number is shown as the name and
            // the separate number view is hidden. For example, no contact match plus the name
            // "Unknown" puts the number in NameTv.
            if ("Unknown".equalsIgnoreCase(Utils.getContactName(this, phone_number) != null ? Utils.getContactName(this, phone_number) : name)) {
                NameTv.setText(phone_number);
                phonenumberTv.setVisibility(View.GONE);
            } else {
                NameTv.setText(Utils.getContactName(this, phone_number) != null ? Utils.getContactName(this, phone_number) : name);
                phonenumberTv.setText(phone_number);
            }
        } else {
            locationTv.setText("No Data");
            providerTv.setText("No Data");
            NameTv.setText("No Data");
            phonenumberTv.setText("No Data");
        }

    }

    /**
     * Handles the call, share and SMS buttons. Dialing uses ACTION_DIAL, which opens the dialer
     * with the number filled in and does not place the call itself.
     */
    public void btnclick(View view) {
        switch (view.getId()) {
            case R.id.callBtn:
                try {
                    phone_number = getIntent().getStringExtra("phone_number");
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phone_number));
                    startActivity(intent);
                } catch (SecurityException se) {
                    Toast.makeText(this, se.toString(), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.shareBtn:

                // This repeats shareWithOthers without the ad gate. A failed lookup shares the
                // location text alone.
                if (latitude == 0.0 && longitude == 0.0) {
                    Sharelocation(loccation, "");
                } else
                {
                    try {
                        Geocoder gc = new Geocoder(this);
                        String city = gc.getFromLocation(latitude, longitude, 1).get(0).getAddressLine(1);
                        if (!loccation.equals(city))
                            Sharelocation(loccation, city);
                        else
                            Sharelocation("", city);
                    } catch (Exception ex) {
                        Sharelocation(loccation, "");
                    }

                }
                break;


            // Uses the same sms: intent as sendSMS, but here a failure to start it is printed
            // instead of propagating.
            case R.id.smsBtn:
                try {
                    phone_number = getIntent().getStringExtra("phone_number");
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.fromParts("sms", phone_number, null)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Forward-geocodes a place name and zooms to country level (7). A lookup that finds no place
     * throws IOException, as a failed lookup does.
     */
    public void showlocation(String loccation) throws IOException {
        Geocoder gc = new Geocoder(this);
        List<Address> found = gc.getFromLocationName(loccation, 1);
        if (found.isEmpty()) throw new IOException("No place found for " + loccation);
        Address add = found.get(0);
        // Once these fields hold the geocoded point, the share paths take their reverse-geocoding
        // branch instead of sharing only the text.
        latitude = add.getLatitude();
        longitude = add.getLongitude();
        animateCameraTo(latitude, longitude, 7, add.getCountryName());


    }

    /**
     * The map is set up only if fine or coarse location permission is granted; without either, no
     * place is shown. With coordinates, the map reverse-geocodes them at zoom 12. Without
     * coordinates, it forward-geocodes the location text at zoom 7.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.getUiSettings().setMapToolbarEnabled(true);
            map.setBuildingsEnabled(true);
            map.getUiSettings().setCompassEnabled(true);

            // Without extras there is no place to show; initViews has filled the views with
            // "No Data".
            if (getIntent().getExtras() == null) {
                return;
            }

            // Both values at zero means initViews found no coordinate extras.
            if (latitude == 0.0 && longitude == 0.0) {
                // The text "Unknown" is replaced by the country of the current mobile network. For
                // example, the ISO code "fr" becomes Locale("", "fr"), whose display country in an
                // English locale is "France", and that name is then geocoded.
                if (loccation.equals("Unknown")) {
                    tm = (TelephonyManager) mCurrentActivity.getSystemService(
                            mCurrentActivity.TELEPHONY_SERVICE);

                    try {
                        String localeCountry = tm.getNetworkCountryIso();
                        if (localeCountry != null) {
                            Locale loc = new Locale("", localeCountry);
                            loccation = loc.getDisplayCountry();
                        }
                        showlocation(loccation);
                    } catch (IOException e) {
                        locationTv.setText("You have tracked person. Location: " + loccation);
                        if (AppPreferences.isShowRateUs(mCurrentActivity)) {
                            findViewById(R.id.exclamationMark).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.exclamationMark).setVisibility(View.GONE);
                        }
                    }
                } else {
                    try {
                        showlocation(loccation);
                    } catch (IOException e) {
                        locationTv.setText("You have tracked person. Location: " + loccation);
                        if (AppPreferences.isShowRateUs(mCurrentActivity)) {
                            findViewById(R.id.exclamationMark).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.exclamationMark).setVisibility(View.GONE);
                        }
                    }
                }


            } else
            {
                try {
                    // Any failure here, including an empty reverse-geocode result, is caught and
                    // ignored, and the map stays where it is.
                    animateCameraToCity(latitude, longitude, 12);
                } catch (Exception ex) {
                }

            }
        }


    }

    /**
     * Flies the camera to the point over 1000 ms with scrolling locked. On finish or cancel it
     * re-enables gestures and draws the marker, so the marker appears whether or not the animation
     * completes. Before onMapReady has stored the map, this does nothing.
     */
    public void animateCameraTo(final double lat, final double lng, final int zoom, final String cityName) {

        if (map != null) {
            map.getCameraPosition();
            map.getUiSettings().setScrollGesturesEnabled(false);
            map.animateCamera(CameraUpdateFactory.newCameraPosition(
                    CameraPosition.fromLatLngZoom(new LatLng(lat, lng), zoom)),
                    1000,
                    new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            map.getUiSettings().setScrollGesturesEnabled(true);
                            AddMarkers(lat, lng, cityName);
                        }

                        @Override
                        public void onCancel() {
                            map.getUiSettings().setAllGesturesEnabled(true);
                            AddMarkers(lat, lng, cityName);
                        }

                    });

        }
    }

    /**
     * Reverse-geocodes the point before touching the map, so a geocoder error or an empty result
     * list reaches the caller and nothing is drawn. The address text joins the first two address
     * lines and the location text; for example, "Main St 1", "Springfield" and "Canada" give "Main
     * St 1, Springfield, Canada".
     */
    public void animateCameraToCity(final double lat, final double lng, final int zoom) throws IOException {
        String addressLine1, addressLine2;
        Geocoder gc = new Geocoder(this);
        Address addresses = gc.getFromLocation(lat, lng, 1).get(0);
        addressLine1 = addresses.getAddressLine(0);
        addressLine2 = addresses.getAddressLine(1);
        final String fullAdress = addressLine1 + ", " + addressLine2 + ", " + loccation;
        if (map != null) {
            map.getCameraPosition();
            map.getUiSettings().setScrollGesturesEnabled(false);
            map.animateCamera(CameraUpdateFactory.newCameraPosition(
                    CameraPosition.fromLatLngZoom(new LatLng(lat, lng), zoom)),
                    1000,
                    new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            map.getUiSettings().setScrollGesturesEnabled(true);
                            AddMarkersCity(lat, lng, fullAdress);
                        }

                        @Override
                        public void onCancel() {
                            map.getUiSettings().setAllGesturesEnabled(true);
                            AddMarkersCity(lat, lng, fullAdress);
                        }

                    });

        }
    }

    /**
     * Clears earlier markers so only one remains. It inflates the marker layout without a parent
     * and turns it into a bitmap icon through LiveFriendTracking.createDrawableFromView. The
     * header then shows the location text, and setSelected lets the text view scroll as a marquee
     * if its layout allows that.
     */
    @SuppressLint("InflateParams")
    public void AddMarkers(double lat, double lng, String cityName) {
        map.clear();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View markerView = inflater.inflate(R.layout.map_marker_layout, null);
        customMarker = map.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lng)).icon(BitmapDescriptorFactory.fromBitmap(LiveFriendTracking.createDrawableFromView(this, markerView))));
        locationTv.setText("You have tracked person. Location: " + loccation);
        if (AppPreferences.isShowRateUs(mCurrentActivity)) {
            findViewById(R.id.exclamationMark).setVisibility(View.GONE);
        } else {
            findViewById(R.id.exclamationMark).setVisibility(View.GONE);
        }

        locationTv.setSelected(true);


    }

    /**
     * Draws the marker the same way as AddMarkers. The header shows the full address when one is
     * given and the location text otherwise.
     */
    @SuppressLint("InflateParams")
    public void AddMarkersCity(double lat, double lng, String fullAdress) {
        map.clear();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View markerView = inflater.inflate(R.layout.map_marker_layout, null);
        customMarker = map.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lng)).icon(BitmapDescriptorFactory.fromBitmap(LiveFriendTracking.createDrawableFromView(this, markerView))));
        if (fullAdress != null && !fullAdress.equals("")) {
            locationTv.setText(fullAdress);
        } else {
            locationTv.setSelected(true);
            locationTv.setText("You have tracked person. Location: " + loccation);
            if (AppPreferences.isShowRateUs(mCurrentActivity)) {
                findViewById(R.id.exclamationMark).setVisibility(View.GONE);
            } else {
                findViewById(R.id.exclamationMark).setVisibility(View.GONE);
            }
        }


    }

    /**
     * Starts an ACTION_SEND with plain text listing the name, the number, "city country" and a
     * line naming this app with its store page. Callers pass an empty string to drop one part; for
     * example, ("", "Madrid") gives "Location: Madrid ".
     */
    private void Sharelocation(String country, String city) {
        String locationintent = "Name: " + name + "\nPhone Number: " + phone_number + "\nLocation: " + city + " " + country
                + "\nShared by " + getResources().getString(R.string.app_name)
                + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, locationintent);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);

    }

    /**
     * Handles a click on the back view with the default back behaviour, with no dialog or ad.
     */
    public void goBack(View view) {
        super.onBackPressed();
    }

    /**
     * Asks whether the user is satisfied. Yes opens the rate dialog, "Never Show Again" stores the
     * opt-out and then leaves, and No just leaves. Leaving shows a loaded ad first with the FINISH
     * tag, so the activity finishes when the ad closes; with no ad it finishes at once.
     */
    public void yourAreSatisfied(View view) {
        showDialogOK(getString(R.string.are_you_satisfied),
                getString(R.string.are_u_satisfied), getString(R.string.yes), getString(R.string.no), "Never Show Again",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                RateUsDialogue();
                                break;

                            case DialogInterface.BUTTON_NEUTRAL:
                                dialog.dismiss();
                                AppPreferences.saveNeverShowRateUs(mCurrentActivity);
                                if (mInterstitialAd.isLoaded()) {
                                    InterstitialTag = "FINISH";
                                    mInterstitialAd.show();
                                } else
                                {
                                    finish();
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                if (mInterstitialAd.isLoaded()) {
                                    InterstitialTag = "FINISH";
                                    mInterstitialAd.show();
                                } else
                                {
                                    finish();
                                }
                                break;


                            default:
                                break;
                        }
                    }
                });


    }


    /// to show alert dialogue
    private void showAlertDialogue() {
        // The request button sends the invitation text through requestExactLcoation. The other two
        // buttons leave the same way as the satisfaction dialog, and "Never Show Again" also
        // stores the rate-us opt-out.
        showDialogOK(getString(R.string.use_location_privacypolicy),
                getString(R.string.userPrivacyTitle), getString(R.string.request), getString(R.string.cancel), "Never Show Again",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                requestExactLcoation();
                                dialog.dismiss();
                                break;

                            case DialogInterface.BUTTON_NEUTRAL:
                                dialog.dismiss();
                                AppPreferences.saveNeverShowRateUs(mCurrentActivity);
                                if (mInterstitialAd.isLoaded()) {
                                    InterstitialTag = "FINISH";
                                    mInterstitialAd.show();
                                } else
                                {
                                    finish();
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                if (mInterstitialAd.isLoaded()) {
                                    InterstitialTag = "FINISH";
                                    mInterstitialAd.show();
                                } else
                                {
                                    finish();
                                }
                                break;


                            default:
                                break;
                        }
                    }
                });


    }

    /**
     * Rate opens the rating page through ActivityStackManager and saves both rate-us opt-out
     * flags, and the activity stays open. The other two buttons leave as in the satisfaction
     * dialog.
     */
    private void RateUsDialogue() {
        showDialogOK(getString(R.string.rateusDesciption),
                getString(R.string.ratethisapp), getString(R.string.rate), getString(R.string.no), "Never Show Again",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                ActivityStackManager.rateUs(LocationProviderActivity.this);
                                AppPreferences.saveNeverShowRateUs(mCurrentActivity);
                                AppPreferences.saveNeverShowRateUsLayout(mCurrentActivity);
                                break;

                            case DialogInterface.BUTTON_NEUTRAL:
                                dialog.dismiss();
                                AppPreferences.saveNeverShowRateUs(mCurrentActivity);
                                if (mInterstitialAd.isLoaded()) {
                                    InterstitialTag = "FINISH";
                                    mInterstitialAd.show();
                                } else
                                {
                                    finish();
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                if (mInterstitialAd.isLoaded()) {
                                    InterstitialTag = "FINISH";
                                    mInterstitialAd.show();
                                } else
                                {
                                    finish();
                                }
                                break;


                            default:
                                break;
                        }
                    }
                });


    }


    /**
     * One listener serves all three buttons and tells them apart by the which code.
     * setCancelable(false) stops back presses and outside taps from dismissing the dialog, so the
     * user must pick a button.
     */
    private void showDialogOK(String message, String title, String positiveBtn, String negativeBtn, String neutral,
                               DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this).setTitle(title).setCancelable(false)
                .setMessage(message).setPositiveButton(positiveBtn, okListener)
                .setNegativeButton(negativeBtn, okListener).setNeutralButton(neutral, okListener).create().show();
    }


    /**
     * Exit path: the satisfaction dialog appears only while the rate-us preference allows it.
     * Otherwise the activity leaves, behind a loaded ad if there is one.
     */
    public void areYouSatisfied(View view) {

        if (AppPreferences.isShowRateUs(mCurrentActivity)) {
            yourAreSatisfied(view);
        } else if (mInterstitialAd.isLoaded()) {
            InterstitialTag = "FINISH";
            mInterstitialAd.show();
        } else
        {
            finish();
        }
    }


    /**
     * Builds the same non-cancelable three-button dialog as showDialogOK, with one listener for
     * all buttons.
     */
    private void showDialogRateUs(String message, String title, String positiveBtn, String negativeBtn, String neverShowBtn,
                                  DialogInterface.OnClickListener okListener) {

        new AlertDialog.Builder(this).setTitle(title).setCancelable(false)
                .setMessage(message).setPositiveButton(positiveBtn, okListener)
                .setNegativeButton(negativeBtn, okListener).setNeutralButton(neverShowBtn, okListener).create().show();
    }
}
