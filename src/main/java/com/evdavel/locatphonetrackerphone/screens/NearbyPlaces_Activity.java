package com.evdavel.locatphonetrackerphone.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.prefrences.PreferencesKeys;
import com.evdavel.locatphonetrackerphone.rest.Fields;
import com.evdavel.locatphonetrackerphone.utils.ActivityStackManager;
import com.evdavel.locatphonetrackerphone.utils.Constants;
import com.evdavel.locatphonetrackerphone.utils.GetNearbyPlacesData;
import com.evdavel.locatphonetrackerphone.utils.InitAdview;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Shows the places of one type (extra PLACES_Name, e.g. "atm") around this phone's saved location.
 * GetNearbyPlacesData draws the markers and, on a tap, shows mInterstitialAd when it is loaded;
 * closing the ad then opens the route to the tapped marker.
 */
public class NearbyPlaces_Activity extends AppCompatActivity implements OnMapReadyCallback {
    private static final String TAG = "NearbyPlaces_Activity";
    /**
     * Static so GetNearbyPlacesData can reach it. Each onCreate replaces it with an ad bound to
     * the newest activity.
     */
    public static InterstitialAd mInterstitialAd;
    private GoogleMap mMap;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private String places_Name;
    NearbyPlaces_Activity mCurrentActivity;

    /**
     * Base URL of the places and directions services: the system property maps.api.base when set,
     * else Google's. Like GOOGLE_API_BASE_URL, it must end with "/".
     */
    public static String getMapsApiBaseUrl() {
        return System.getProperty("maps.api.base", PreferencesKeys.GOOGLE_API_BASE_URL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_places);
        mCurrentActivity = this;
        new InitAdview(this);
        places_Name = getIntent().getStringExtra(Constants.PLACES_Name);
        avLoadingIndicatorView = (AVLoadingIndicatorView) findViewById(R.id.avloadingIndicatorView);
        initAd();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    private void initAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads the next ad first, so one can be ready for the next marker tap.
                requestNewInterstitial();
                // The marker tapped before the ad was shown; its tag holds its position.
                if (GetNearbyPlacesData.myMarker != null) {
                    // The tag is cast to LatLng, so every marker must carry its position as its
                    // tag before it can be tapped.
                    AppPreferences.saveDestinationLocation(mCurrentActivity, (LatLng) GetNearbyPlacesData.myMarker.getTag());
                    ActivityStackManager.getInstance(mCurrentActivity).startMainTrackingScreen(false, GetNearbyPlacesData.myMarker.getTitle());
                }
            }
        });
        // The first ad is requested at once. Until it loads, a tap cannot show it.
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        // The listed test device ids make those devices receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Uses the phone's last saved location, not a fresh fix.
        double latitude = AppPreferences.getLatitude(mCurrentActivity);
        double longitude = AppPreferences.getLongitude(mCurrentActivity);
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                CameraPosition.fromLatLngZoom(new LatLng(latitude, longitude), 11f)));
        String url = getUrl(latitude, longitude, places_Name);
        Log.d(TAG, "places url " + url);
        // GetNearbyPlacesData reads this array by position, so the order map, url, type, activity,
        // indicator must not change.
        Object[] dataTransfer = new Object[]{mMap, url, places_Name, mCurrentActivity, avLoadingIndicatorView};
        new GetNearbyPlacesData().execute(dataTransfer);
    }

    private String getUrl(double latitude, double longitude, String placeType) {
        // The path is appended directly to the base, so the base must end with "/".
        StringBuilder googlePlacesUrl = new StringBuilder(getMapsApiBaseUrl() + PreferencesKeys.PLACES_SEARCH_EXT_URL);
        // Coordinates use Java's double text, such as 51.5,-0.12. The place type is appended
        // unencoded, so it must be a plain word such as atm.
        googlePlacesUrl.append("?" + Fields.GooglePlaces.LOCATION + "=" + latitude + "," + longitude);
        googlePlacesUrl.append("&" + Fields.GooglePlaces.RADIUS + "=" + Constants.RADIUS_NEARBY_LOCATION);
        googlePlacesUrl.append("&" + Fields.GooglePlaces.TYPE + "=" + placeType);
        googlePlacesUrl.append("&" + Fields.GooglePlaces.KEY + "=" + Constants.GOOGLE_PLACE_SERVER_API_KEY);
        return googlePlacesUrl.toString();
    }
}
