/*
 * Builds the app's home screen: a navigation drawer, tile buttons, a native ad and an interstitial
 * ad that is placed in front of most navigation actions. Each navigation handler checks whether
 * the interstitial is loaded. If it is not, the handler goes straight to the target screen. If it
 * is, the handler shows the ad and records the pending action in InterstitialTag, and the ad's
 * close listener replays that action through handelAfterAd. Screen launches go through a shared
 * ActivityStackManager, which initialize() creates. Number lookup chains two asynchronous
 * callbacks: a user match first, then a location request, and each one clears a loading overlay
 * when it answers.
 */
package com.evdavel.locatphonetrackerphone.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import com.evdavel.locatphonetrackerphone.models.PlacesResult;
import com.evdavel.locatphonetrackerphone.models.UsersData;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.utils.ActivityStackManager;
import com.evdavel.locatphonetrackerphone.utils.CustomCallback;
import com.evdavel.locatphonetrackerphone.utils.Dialogs;
import com.evdavel.locatphonetrackerphone.utils.Utils;

import java.io.IOException;
import java.util.List;

/**
 * Handles drawer menu items through onNavigationItemSelected and layout buttons through onClick,
 * so the same action can arrive by either route and is dispatched in both.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    ScrollView mScrollView;
    InterstitialAd mInterstitialAd;
    private EditText contactNo;
    private MainActivity mCurrentActivity;
    /**
     * Starts true and becomes false only after a successful place search result in
     * onActivityResult. It is read only when the deferred "mylocation" action runs after an
     * interstitial.
     */
    private boolean usingMyLocation = true;
    /**
     * Holds the action waiting on the interstitial. A handler writes it when it shows the ad, and
     * handelAfterAd reads it when the ad closes. Its value is either one of the fixed action keys
     * or a nearby-place type string such as "parking".
     */
    private String InterstitialTag = "";
    /**
     * 1 promotes the app named by AdflpPackageName. onCreate sets it to 2 when that app is already
     * installed but the AdBrainItOnPackageName app is not, and the install button then opens the
     * second package.
     */
    private int InstallAdTag = 1;
    private ActivityStackManager mStackManager;
    /**
     * Runs when a row in the track-friend dialog is chosen. It closes the dialog and passes the
     * row position together with the current trackingMode. trackingMode is read at click time, so
     * declaring that field later in the class does not matter.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Dialogs.INSTANCE.dismissDialog();
            mStackManager.startFriendTrackingScreen(i, trackingMode);
        }
    };
    /**
     * Set to "friend" each time the track-friend dialog is opened, before mItemClickListener can
     * read it.
     */
    private String trackingMode = "friend";
    private NativeExpressAdView mAdView;
    private VideoController mVideoController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        contactNo = (EditText) findViewById(R.id.contactNo);
        // Both ads are set up before initialize() runs. That order is safe because the ad
        // callbacks only reach mStackManager after the user has acted, and by then initialize()
        // has assigned it.
        initAd();
        initNativeAd();
        // With both promoted apps installed the promo block is hidden. With only the first
        // installed, it is switched to the second app and InstallAdTag becomes 2. With the first
        // missing, the default layout and tag 1 stay.
        if (Utils.isappInstalled(this, getString(R.string.AdflpPackageName))) {
            if (Utils.isappInstalled(this, getString(R.string.AdBrainItOnPackageName))) {
                findViewById(R.id.myAdLay).setVisibility(View.GONE);
            } else {
                InstallAdTag = 2;
                findViewById(R.id.adLayBgImg).setBackgroundResource(R.drawable.brainitonad);
                ((ImageView) findViewById(R.id.adIcon)).setImageResource(R.drawable.ic_brainitonad);
                ((TextView) findViewById(R.id.adTitle)).setText("Brain It On The Dots");
                ((TextView) findViewById(R.id.adDescription)).setText("Draw shapes and make dots love");
            }
        }
        // The toggle ties the toolbar's hamburger icon to the drawer. syncState makes the icon
        // match the drawer's current open or closed state.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // initialize() must run first, because it assigns mStackManager, which the next line
        // dereferences.
        initialize();
        mStackManager.startLocationService();
    }

    /**
     * Creates the single interstitial used by every gated action and starts loading it at once, so
     * it may already be ready by the first click.
     */
    private void initAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ad_unit_id));
        // Closing the ad does two things: it starts loading the next ad, and it runs the action
        // the user asked for before the ad appeared. Without handelAfterAd here, a click that
        // triggered the ad would lead nowhere.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                handelAfterAd();
            }
        });
        requestNewInterstitial();
    }

    /**
     * Loads the native ad into adViewNative. The view is made visible only from onAdLoaded, so a
     * failed load leaves its visibility as the layout set it.
     */
    public void initNativeAd() {
        mAdView = (NativeExpressAdView) findViewById(R.id.adViewNative);
        // Any video in the native ad starts muted.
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
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                if (mVideoController.hasVideoContent()) {
                    Log.d("AsyncHttpClient", "Received an ad that contains a video asset.");
                } else {
                    Log.d("AsyncHttpClient", "Received an ad that does not contain a video asset.");
                }
            }
        });
        // The request registers two test devices from string resources, so those devices receive
        // test ads instead of live ones.
        AdRequest request = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar)).build();
        mAdView.loadAd(request);
    }

    /**
     * Each call builds a fresh request with the same test devices. It runs once at setup and again
     * after every close, so a new ad is loading whenever the previous one has been used.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar)).build();
        mInterstitialAd.loadAd(adRequest);
    }

    // Runs the action that was postponed while the interstitial was showing.
    private void handelAfterAd() {
        // Each key matches the tag written by a handler. Adding a gated action needs a tag written
        // at the show site and a matching case here, otherwise the tag falls into default.
        switch (InterstitialTag) {
            case "PRIVACY_POLICY":
                ActivityStackManager.gotoPrivacyPolicy(this);
                break;
            case "RECEIVED_BLOCKED_CALLS":
                mStackManager.gotoReceievedCallsActivity();
                break;
            case "BLOCKSETTINGS":
                mStackManager.gotoBlackListSettingsActivity();
                break;
            case "CallBlocker":
                mStackManager.gotoCallBlockerHomeScreen();
                break;
            case "GETPHONE_LOCATION":
                mStackManager.startGetPhoneLocationScreen();
                break;
            case "Activity_selectNearby":
                mStackManager.startActivity_selectNearby();
                break;
            // Only this deferred path checks the sign-in state. A signed-out user goes to sign-up,
            // while the direct path in onNavigationItemSelected always opens settings.
            case "settings":
                if (AppPreferences.isSignedIn(this)) {
                    mStackManager.settingsActivity();
                } else {
                    mStackManager.startMainSignUpScreen();
                }
                break;
            case "PHONE_TRACKIN":
                mStackManager.startPhoneTrackingScreen();
                break;
            case "callLogs":
                mStackManager.callHistoryScreen();
                break;
            case "contacts":
                mStackManager.contactsScreen();
                break;
            case "Search":
                locateNumber();
                break;
            // Passes usingMyLocation, so the deferred path carries true unless a place search has
            // succeeded. The direct drawer path passes false outright.
            case "mylocation":
                mStackManager.startMainTrackingScreen(usingMyLocation);
                break;
            case "SEARCH_NUMBER":
                mStackManager.searchNumberScreen();
                break;
            // trackingMode is reset before the dialog opens, because mItemClickListener reads it
            // when a row is chosen.
            case "FRIENDS_TRACKING":
                trackingMode = "friend";
                Dialogs.INSTANCE.showTrackFriendDialogDialog(mCurrentActivity, mItemClickListener);
                break;
            case "LIVE_LOCATION":
                mStackManager.startLiveLocationScreen();
                break;
            case "LIVE_FRIEND_LOCATION":
                mStackManager.startFriendsTrackingScreen();
                break;
            // Any unmatched tag is taken as a nearby-place type set by performClickAction. For
            // example, tag "bank" opens the nearby-places screen for "bank".
            default:
                ActivityStackManager.gotoNearbyPlacesActivity(this, InterstitialTag);
                break;
        }
    }

    /**
     * A back press first closes an open drawer and stops there. Only when the drawer is already
     * closed does the activity handle back normally.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();

    }

    /**
     * The drawer is closed whether or not an ad follows, and every selection is counted through
     * IncrementClick. Returning true marks the item as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        AppPreferences.IncrementClick(this);
        switch (id) {
            case R.id.blacklistSettings:
                // The gating pattern used throughout: if no ad is loaded, open the screen now;
                // otherwise show the ad and record the tag so the screen opens when the ad closes.
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.gotoBlackListSettingsActivity();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "BLOCKSETTINGS";
                }
                break;
            case R.id.receivedBlockCallLogs:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.gotoReceievedCallsActivity();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "RECEIVED_BLOCKED_CALLS";
                }
                break;
            case R.id.BlackList:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.gotoCallBlockerHomeScreen();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "CallBlocker";
                }
                break;
            // FLP and GPS route finder open directly and never wait on the interstitial.
            case R.id.flp:
                mStackManager.gotoFLP(this);
                break;
            case R.id.gpsRouteFinder:
                mStackManager.gotoGPSrouteFinder(this);
                break;
            case R.id.trackNearby:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.startActivity_selectNearby();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "Activity_selectNearby";
                }
                break;
            case R.id.setting:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.settingsActivity();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "settings";
                }
                break;
            case R.id.nav_contacts:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.contactsScreen();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "contacts";
                }
                break;
            case R.id.nav_call_history:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.callHistoryScreen();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "callLogs";
                }
                break;
            case R.id.search_number:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.searchNumberScreen();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "SEARCH_NUMBER";
                }
                break;
            case R.id.nav_location:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.startMainTrackingScreen(false);
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "mylocation";
                }
                break;
            case R.id.privacyPolicy:
                if (!mInterstitialAd.isLoaded()) {
                    ActivityStackManager.gotoPrivacyPolicy(this);
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "PRIVACY_POLICY";
                }
                break;
            case R.id.TrackFriendsBtn:
                if (!mInterstitialAd.isLoaded()) {
                    trackingMode = "friend";
                    Dialogs.INSTANCE.showTrackFriendDialogDialog(mCurrentActivity, mItemClickListener);
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "FRIENDS_TRACKING";
                }
                break;
            case R.id.TrackLiveFrndsBtn:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.startFriendsTrackingScreen();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "LIVE_FRIEND_LOCATION";
                }
                break;
            case R.id.TrackPhoneBtn:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.startPhoneTrackingScreen();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "PHONE_TRACKIN";
                }
                break;
            case R.id.LiveTrackbtn:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.startLiveLocationScreen();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "LIVE_LOCATION";
                }
                break;
        }
        return true;
    }

    /**
     * Assigns mCurrentActivity and mStackManager, which the click handlers, the dialogs and
     * locateNumber all depend on.
     */
    private void initialize() {
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        mScrollView = (ScrollView) findViewById(R.id.scrollMap);
        mScrollView.setVerticalScrollBarEnabled(false);
        // The rate-us banner shows only while the preference allows it. Pressing rateUsBtn clears
        // that permission, so the banner stays hidden on later launches.
        if (AppPreferences.isShowRateUsLayout(mCurrentActivity)) {
            findViewById(R.id.layRateUs).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layRateUs).setVisibility(View.GONE);
        }
    }

    /**
     * Every click is counted through IncrementClick, including clicks on ids that fall to default
     * and do nothing.
     */
    @Override
    public void onClick(View v) {
        AppPreferences.IncrementClick(this);
        switch (v.getId()) {
            case R.id.getPhoneLocation:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.startGetPhoneLocationScreen();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "GETPHONE_LOCATION";
                }
                break;
            // Opens the promoted package chosen in onCreate: the AdflpPackageName app when
            // InstallAdTag is 1, otherwise the AdBrainItOnPackageName app.
            case R.id.adBtnMNT:
                if (InstallAdTag == 1) {
                    mStackManager.gotoMyAd(this, getResources().getString(R.string.AdflpPackageName));
                } else {
                    mStackManager.gotoMyAd(this, getResources().getString(R.string.AdBrainItOnPackageName));
                }
                break;
            case R.id.callBlocker:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.gotoCallBlockerHomeScreen();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "CallBlocker";
                }
                break;
            case R.id.track_contacts:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.contactsScreen();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "contacts";
                }
                break;
            case R.id.track_logs:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.callHistoryScreen();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "callLogs";
                }
                break;
            case R.id.search_track:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.searchNumberScreen();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "SEARCH_NUMBER";
                }
                break;
            case R.id.TrackFriendsBtn:
                if (!mInterstitialAd.isLoaded()) {
                    trackingMode = "friend";
                    Dialogs.INSTANCE.showTrackFriendDialogDialog(mCurrentActivity, mItemClickListener);
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "FRIENDS_TRACKING";
                }
                break;
            // Each place tile passes its place-type string to performClickAction, which either
            // opens nearby places at once or stores the string as the tag.
            case R.id.gasstation:
                performClickAction("gas_station");
                break;
            case R.id.parking:
                performClickAction("parking");
                break;
            case R.id.salon:
                performClickAction("beauty_salon");
                break;
            case R.id.bank:
                performClickAction("bank");
                break;
            case R.id.atm:
                performClickAction("atm");
                break;
            case R.id.busStation:
                performClickAction("bus_station");
                break;
            case R.id.airport:
                performClickAction("airport");
                break;
            case R.id.hospital:
                performClickAction("hospital");
                break;
            case R.id.pharmacy:
                performClickAction("pharmacy");
                break;
            case R.id.mosque:
                performClickAction("mosque");
                break;
            case R.id.church:
                performClickAction("church");
                break;
            case R.id.hinduTemple:
                performClickAction("hindu_temple");
                break;
            case R.id.movieTheater:
                performClickAction("movie_theater");
                break;
            case R.id.gym:
                performClickAction("gym");
                break;
            case R.id.bookstore:
                performClickAction("book_store");
                break;
            case R.id.school:
                performClickAction("school");
                break;
            case R.id.university:
                performClickAction("university");
                break;
            case R.id.park:
                performClickAction("park");
                break;
            case R.id.shoppingmall:
                performClickAction("shopping_mall");
                break;
            case R.id.restaurant:
                performClickAction("restaurant");
                break;
            case R.id.LiveTrackbtn:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.startLiveLocationScreen();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "LIVE_LOCATION";
                }
                break;
            case R.id.TrackLiveFrndsBtn:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.startFriendsTrackingScreen();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "LIVE_FRIEND_LOCATION";
                }
                break;
            // The number is validated before any ad or lookup. Invalid input puts an error on the
            // field and gives it focus, and no ad is shown.
            case R.id.LocateNumberBtn:
                if (isValidPhoneNumber(contactNo.getText().toString())) {
                    if (!mInterstitialAd.isLoaded()) {
                        locateNumber();
                    } else {
                        // The tag "Search" makes handelAfterAd call locateNumber once the ad
                        // closes. locateNumber reads contactNo again at that point, so any edit
                        // made in the meantime is what gets looked up.
                        InterstitialTag = "Search";
                        mInterstitialAd.show();
                    }
                } else {
                    contactNo.setError("Invalid number");
                    contactNo.requestFocus();
                }
                break;
            case R.id.TrackPhoneBtn:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.startPhoneTrackingScreen();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "PHONE_TRACKIN";
                }
                break;
            // Saves both never-show flags, hides the banner at once, and then opens the rating
            // flow.
            case R.id.rateUsBtn:
                AppPreferences.saveNeverShowRateUs(mCurrentActivity);
                AppPreferences.saveNeverShowRateUsLayout(mCurrentActivity);
                findViewById(R.id.layRateUs).setVisibility(View.GONE);
                ActivityStackManager.rateUs(mCurrentActivity);
                break;
            case R.id.shareLocation:
                mStackManager.shareLocation(Utils.getLocationSMSDetails(mCurrentActivity));
                break;
            // In this handler the route-finder and driving-route ids open an install prompt for a
            // fixed package instead of a screen.
            case R.id.gpsRouteFinder:
                showAd("Install this app", "com.aappstech.gpstracker");
                break;
            case R.id.drivingRoute:
                showAd("Install this app", "com.aappstech.cellphonetracker");
                break;
            case R.id.installPhotoHide:
                showAd("Install this app", "com.evdavel.locatphonetrackerphone");
                break;
            default:
                break;
        }
    }

    /**
     * placeType doubles as the interstitial tag. It must not equal any fixed key in handelAfterAd,
     * or it would run that action instead of the place search.
     */
    private void performClickAction(String placeType) {
        if (!mInterstitialAd.isLoaded()) {
            ActivityStackManager.gotoNearbyPlacesActivity(this, placeType);
        } else {
            InterstitialTag = placeType;
            mInterstitialAd.show();
        }
    }

    /**
     * One listener serves all three buttons and tells them apart by the which argument. Positive
     * opens the given package, negative closes the dialog, and neutral records never-show-rate-us
     * and then opens the rating flow.
     */
    private void showAd(String title, final String packageName) {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        mStackManager.gotoMyAd(mCurrentActivity, packageName);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    // Rate Us saves only the never-show flag, not the layout flag, so the home
                    // banner's visibility is left unchanged by this route.
                    case DialogInterface.BUTTON_NEUTRAL:
                        AppPreferences.saveNeverShowRateUs(mCurrentActivity);
                        ActivityStackManager.rateUs(mCurrentActivity);
                        break;
                }
            }
        };
        showAppInstallPopup(title, getString(R.string.app_install_text), onClickListener);
    }

    /**
     * Because the dialog is not cancelable, back and outside taps do not close it, and one of the
     * three buttons must be pressed.
     */
    private void showAppInstallPopup(String title, String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("INSTALL", onClickListener)
                .setNegativeButton("Cancel", onClickListener)
                .setNeutralButton("Rate Us", onClickListener)
                .create().show();
    }

    /**
     * Only lengths from 8 to 16 characters reach the pattern check. For example, "12345" (5
     * characters) is rejected, while "+1 555 123 4567" (15 characters) goes on to Patterns.PHONE.
     */
    private boolean isValidPhoneNumber(CharSequence target) {
        if (TextUtils.isEmpty(target) || target.length() < 8 || target.length() > 16) {
            return false;
        } else {
            return android.util.Patterns.PHONE.matcher(target).matches();
        }
    }

    /**
     * Starts an asynchronous two-step lookup. First the stored login number is matched, then the
     * location of the entered number is requested, and finally the location provider screen opens.
     */
    private void locateNumber() {

        // Read from default SharedPreferences under "loginnumber". An empty string is used when
        // nothing has been saved.
        String mynumber = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity).getString("loginnumber", "");
        final String phone_number = contactNo.getText().toString();
        // The overlay, the spinner and the disabled button block a second lookup while one is
        // running. Each callback below undoes all three.
        findViewById(R.id.overlay).setVisibility(View.VISIBLE);
        findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
        findViewById(R.id.LocateNumberBtn).setEnabled(false);

        // The second step. callbackmatchingdata clears the busy state and opens the provider
        // screen with the location, provider, coordinates and number. That screen opens whether
        // type is true or false.
        final CustomCallback locationCallback = new CustomCallback(new MyCallback() {
            @Override
            public void callbacksavedata(Boolean type, String message) {

            }

            @Override
            public void callbackusersdata(UsersData usersDatas, Boolean type, String message) {
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.LocateNumberBtn).setEnabled(true);
            }

            @Override
            public void callbackmatchingdata(final LocationProviderModel locationProviderModel, Boolean type, String message) {
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.LocateNumberBtn).setEnabled(true);
                if (type) {
                    // A name of "Unknown" is replaced by an empty string, so the provider screen
                    // receives a name only when one is known. The false branch below also passes
                    // an empty name.
                    if (locationProviderModel.getName().equals("Unknown")) {
                        findViewById(R.id.overlay).setVisibility(View.GONE);
                        findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                        findViewById(R.id.LocateNumberBtn).setEnabled(true);
                        Toast.makeText(mCurrentActivity, "Tracking started", Toast.LENGTH_SHORT).show();
                        mStackManager.startLocationProviderScreen(locationProviderModel.getLocation(), locationProviderModel.getProvider(), locationProviderModel.getLatitude(), locationProviderModel.getLongitude(), "", phone_number);
                    } else {
                        findViewById(R.id.overlay).setVisibility(View.GONE);
                        findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                        findViewById(R.id.LocateNumberBtn).setEnabled(true);
                        Toast.makeText(mCurrentActivity, "Tracking started", Toast.LENGTH_SHORT).show();
                        mStackManager.startLocationProviderScreen(locationProviderModel.getLocation(), locationProviderModel.getProvider(), locationProviderModel.getLatitude(), locationProviderModel.getLongitude(), locationProviderModel.getName(), phone_number);
                    }
                } else {
                    findViewById(R.id.overlay).setVisibility(View.GONE);
                    findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                    findViewById(R.id.LocateNumberBtn).setEnabled(true);
                    Toast.makeText(mCurrentActivity, "Tracking started", Toast.LENGTH_SHORT).show();
                    mStackManager.startLocationProviderScreen(locationProviderModel.getLocation(), locationProviderModel.getProvider(), locationProviderModel.getLatitude(), locationProviderModel.getLongitude(), "", phone_number);
                }


            }
        }, mCurrentActivity);


        // The first step. Its result arrives in callbackusersdata. The other two methods only
        // clear the busy state so the button is not left disabled.
        CustomCallback matchingCallback = new CustomCallback(new MyCallback() {
            @Override
            public void callbacksavedata(Boolean type, String message) {
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.LocateNumberBtn).setEnabled(true);

            }

            @Override
            public void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean type, String message) {

                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.LocateNumberBtn).setEnabled(true);
            }

            @Override
            public void callbackusersdata(UsersData usersDatas, Boolean type, String message) {

                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.LocateNumberBtn).setEnabled(true);
                // Only a true type continues to the location request. Since that step sets the
                // overlay again, the cleared state here lasts only until locationCallback answers.
                if (type) {
                    // The number is passed on with its loc_info value either way, so whether
                    // loc_info is "on" changes nothing about the next call.
                    if (usersDatas.getLoc_info().equalsIgnoreCase("on")) {
                        locationCallback.calltogetlocation(phone_number, usersDatas.getLoc_info());

                    } else {
                        locationCallback.calltogetlocation(phone_number, usersDatas.getLoc_info());
                    }
                } else {
                    // A false type ends the flow here with a "No Internet" toast, and the provider
                    // screen is not opened.
                    Toast.makeText(mCurrentActivity, "No Internet", Toast.LENGTH_SHORT).show();
                }

            }
        }, mCurrentActivity);
        // Starts the chain. Everything after this line happens in the callbacks above.
        matchingCallback.matchinguser(mynumber);
    }

    /**
     * The request codes are local values. Only SEARCH_PLACE (201) is acted on here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        int PICK_CONTACT = 200;
        int SEARCH_PLACE = 201;
        // A successful place search sets usingMyLocation to false, and that value then reaches a
        // later deferred "mylocation" action.
        if (requestCode == SEARCH_PLACE) {
            if (resultCode == RESULT_OK) {
                PlacesResult placesResult = data.getParcelableExtra("places_result");
                usingMyLocation = false;
            }
        }
    }

    /**
     * Refreshes the two status icons every time the screen returns, so changes made on other
     * screens show up. Enabled gets purpal_circle and disabled gets circlebg_enable.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppPreferences.isTrackMe(this)) {
            findViewById(R.id.trackMeBtn).setBackgroundResource(R.drawable.purpal_circle);
        } else {
            findViewById(R.id.trackMeBtn).setBackgroundResource(R.drawable.circlebg_enable);
        }

        // A missing saved model is treated the same as a disabled one.
        if (AppPreferences.getGetPhoneLocationModel(this) != null) {
            if (AppPreferences.getGetPhoneLocationModel(this).getEnabled()) {
                findViewById(R.id.getlocationIMG).setBackgroundResource(R.drawable.purpal_circle);
            } else {
                findViewById(R.id.getlocationIMG).setBackgroundResource(R.drawable.circlebg_enable);
            }
        } else {
            findViewById(R.id.getlocationIMG).setBackgroundResource(R.drawable.circlebg_enable);
        }
    }

    /**
     * Reverse-geocodes a point with at most one result. Possible returns are "Unknown" when
     * nothing matches, "city,country" when an address is found, or an empty string after an
     * IOException.
     */
    public String getLocation(double lat, double lng) {
        StringBuilder sb = new StringBuilder();
        Geocoder gc = new Geocoder(this);
        try {
            List<Address> list = gc.getFromLocation(lat, lng, 1);
            if (list.size() == 0) {
                sb.append("Unknown");
            } else {
                Address address = list.get(0);
                String country = address.getCountryName();
                String city = address.getLocality();
                // StringBuilder writes a null locality or country as the text "null". For example,
                // an address with no locality gives "null,Country".
                sb.append(city).append(",");
                sb.append(country);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Takes a View so that it can be bound as a click handler from the layout.
     */
    public void inviteFriends(View view) {
        mStackManager.shareApp();
    }

    /**
     * Same gating as the trackNearby drawer item: open the selection screen now, or show the ad
     * and defer the action with the tag "Activity_selectNearby".
     */
    public void trackNearbyPlaces(View view) {
        if (!mInterstitialAd.isLoaded()) {
            mStackManager.startActivity_selectNearby();
        } else {
            mInterstitialAd.show();
            InterstitialTag = "Activity_selectNearby";
        }
    }
}
