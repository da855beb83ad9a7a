/*
 * Runs the live-location sharing screen: Google sign-in, registering the user in the Firebase
 * Realtime Database, and turning location sharing on and off. A key made from the email's local
 * part, with every non-alphanumeric character removed, names the user's node under "Members".
 * createUser, updateLocation, deleteAccount and addFrnd all write or read that node, and the same
 * key is shown and shared as the tracking ID. Sign-in flows from signIn through onActivityResult
 * and handleSignInResult to createUser, whose success sets the signed-in preference and refreshes
 * updateUI. Starting sharing goes through saveData; stopping clears the preference and cancels the
 * ongoing notification. Several actions are gated by one shared interstitial ad: if it is loaded
 * it is shown and the action runs in onAdClosed, otherwise the action runs at once.
 */
package com.evdavel.locatphonetrackerphone.screens;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.models.FriendDataModel;
import com.evdavel.locatphonetrackerphone.models.LiveLocationData;
import com.evdavel.locatphonetrackerphone.models.UserDataModel;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.services.LocationService;
import com.evdavel.locatphonetrackerphone.utils.ActivityStackManager;
import com.evdavel.locatphonetrackerphone.utils.Constants;
import com.evdavel.locatphonetrackerphone.utils.Dialogs;
import com.evdavel.locatphonetrackerphone.utils.InitAdview;
import com.evdavel.locatphonetrackerphone.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the connection-failure listener that enableAutoManage requires for the sign-in client,
 * and as the click handler for the sign-in button.
 */
public class LiveLocationSharing extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    /**
     * Client for the Google sign-in API only; enableAutoManage ties its connection to this
     * activity's lifecycle.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code that routes the sign-in result back to handleSignInResult through
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    private ActivityStackManager mStackManager;
    LiveLocationSharing mCurrentActivity;
    TextView usernameTv, helTv;
    ImageView dpIV;
    private Button trackingBtn;
    private Dialog mDialog;
    /**
     * In-memory copy of the live-track preference; it picks the button's colour and text and which
     * branch startStopLocationSharing takes.
     */
    private boolean enable = false;
    private FirebaseDatabase database;
    private DatabaseReference mDatabaseRef;
    InterstitialAd mInterstitialAd;
    private FirebaseAuth mAuth;
    /**
     * Cleaned tracking-ID key, set only by updateUI when the signed-in layout is shown; the share
     * and copy actions read it from here.
     */
    String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_location_sharing);
        // initViews must run before checkGPS, because checkGPS reads mCurrentActivity, which
        // initViews assigns.
        initAd();
        new InitAdview(this);
        initViews();
        checkGPS();

    }

    /**
     * Binds the views, loads the sharing flag, draws the signed-in or signed-out layout, then
     * builds the sign-in client and wires the sign-in button.
     */
    private void initViews() {
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        usernameTv = findViewById(R.id.usernameTv);
        helTv = findViewById(R.id.helpTv);
        dpIV = findViewById(R.id.dpIV);
        trackingBtn = findViewById(R.id.trackingBtn);
        // Read before updateUI so the tracking button already shows the stored state when first
        // drawn.
        enable = AppPreferences.isLiveTrackMe(this);


        updateUI();
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();


        SignInButton btn = findViewById(R.id.sign_in_button);
        btn.setSize(SignInButton.SIZE_STANDARD);

        // Passing this activity to enableAutoManage lets the client connect and disconnect with
        // the activity, and routes its failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        findViewById(R.id.sign_in_button).setOnClickListener(this);

    }

    /**
     * Shows the signed-in layout only when the signed-in flag is set and a stored user exists;
     * otherwise it shows the signed-out layout. A user saved by a sign-in whose database write
     * failed therefore still shows as signed out.
     */
    private void updateUI() {
        if (AppPreferences.isSignedInLive(mCurrentActivity) && AppPreferences.getUser(mCurrentActivity) != null) {
            findViewById(R.id.laySignedIn).setVisibility(View.VISIBLE);
            findViewById(R.id.track_frnds).setVisibility(View.VISIBLE);
            findViewById(R.id.laySignedOut).setVisibility(View.GONE);

            email = AppPreferences.getUser(mCurrentActivity).getEmail();
            // The email must contain '@'. If the local part is "x.y_7", the loop finds "." and
            // removes it, giving "xy_7", then finds "_" and removes it, giving the key "xy7". The
            // backslash makes each found character a literal in the regex.
            email = email.substring(0, email.indexOf('@'));
            Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
            Matcher match = pt.matcher(email);
            while (match.find()) {
                String s = match.group();
                email = email.replaceAll("\\" + s, "");
            }
            usernameTv.setText(email);

            helTv.setText(email + " " + getString(R.string.tracking_help));
            // Red with a stop label while sharing, green with a start label otherwise;
            // startStopLocationSharing keeps the same mapping when it toggles.
            if (enable) {
                trackingBtn.setBackgroundColor(getResources().getColor(R.color.red));
                trackingBtn.setText(getResources().getString(R.string.stop_sharing_location));
            } else {
                trackingBtn.setBackgroundColor(getResources().getColor(R.color.green_btn));
                trackingBtn.setText(getResources().getString(R.string.start_sharing_location));
            }
            // Loads the stored profile photo into the avatar, with a drawable placeholder shown
            // until it arrives.
            Picasso.with(mCurrentActivity).load(AppPreferences.getUser(mCurrentActivity).getThumbnail()).placeholder(R.drawable.user).into(dpIV);
        } else {
            findViewById(R.id.laySignedIn).setVisibility(View.GONE);
            findViewById(R.id.track_frnds).setVisibility(View.GONE);
            findViewById(R.id.laySignedOut).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts sharing. It stores the flag, pushes the last saved coordinates to the user's location
     * node, calls LocationService.startSendingSMS, posts the ongoing notification, and then either
     * offers to share the tracking ID or shows a toast.
     */
    private void saveData() {
        AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, true);
        LiveLocationData location = new LiveLocationData();
        location.setLng(AppPreferences.getLongitude(mCurrentActivity));
        location.setLat(AppPreferences.getLatitude(mCurrentActivity));
        updateLocation(location);
        LocationService.startSendingSMS();
        sendNotificationLocationSharing();
        // Once "Never Show this" has been chosen in the share sheet, this preference is false and
        // only the toast appears.
        if (AppPreferences.isShowShareApp(mCurrentActivity)) {
            shareTrackingID(mCurrentActivity);
        } else {
            Dialogs.INSTANCE.showToast(mCurrentActivity, "Location Sharing started");
        }
    }

    /**
     * Creates the one interstitial shared by every ad-gated action on this screen and starts
     * loading the first ad.
     */
    private void initAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(this.getResources().getString(R.string.Interstitial_ad_unit_id));
        requestNewInterstitial();
    }

    /**
     * Loads a fresh ad into the same object; isLoaded reports true only after it finishes. The two
     * test-device IDs from resources receive test ads.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Request code for the location-settings resolution started in enableLoc.
     */
    static final int REQUEST_LOCATION = 199;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result of the sign-in Intent
        if (requestCode == RC_SIGN_IN) {
            // The loading overlay stays visible until createUser's write succeeds or fails; a
            // missing, failed or throwing sign-in and a null email hide it at once.
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
            findViewById(R.id.overlay).setVisibility(View.VISIBLE);
            // Turns the returned intent into a sign-in result, which may be null or unsuccessful;
            // handleSignInResult hides the overlay in those cases.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else if (requestCode == REQUEST_LOCATION) {// result of the location settings dialog
            // Starts the location service whatever result code the settings dialog returns.
            mStackManager.startLocationService();
        }
    }

    /**
     * Opens the Google account picker; its result comes back to onActivityResult under RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    //sign in with google
    private void handleSignInResult(GoogleSignInResult result) {
        // The try also covers createUser, so an exception thrown while it derives the key still
        // hides the loading overlay.
        try {
            if (result != null) {
                if (result.isSuccess()) {
                    GoogleSignInAccount account = result.getSignInAccount();
                    UserDataModel user = new UserDataModel();

                    assert account != null;
                    user.setEmail(account.getEmail());
                    user.setName(account.getDisplayName());
                    // A missing photo URL becomes the text "null" through String.valueOf.
                    user.setThumbnail(String.valueOf(account.getPhotoUrl()));
                    // The user is stored locally before the database write, but the signed-in flag
                    // is set only when that write succeeds.
                    AppPreferences.saveUserData(mCurrentActivity, user);
                    createUser(user);
                } else {
                    findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                    findViewById(R.id.overlay).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.overlay).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            findViewById(R.id.overlay).setVisibility(View.GONE);
        }
    }

    /**
     * Writes the user's details under Members/<key>/details. On success it hides the overlay,
     * marks the user signed in, redraws the screen and pushes the last stored coordinates. On
     * failure it hides the overlay and shows a toast.
     */
    private void createUser(UserDataModel user) {
        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();
        String email = user.getEmail();
        // With no email there is nothing to key the node on, so it only hides the overlay and
        // writes nothing.
        if (email != null) {
            email = email.substring(0, email.indexOf('@'));

            Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
            Matcher match = pt.matcher(email);
            while (match.find()) {
                String s = match.group();
                email = email.replaceAll("\\" + s, "");
            }

            // For the local part "x.y_7", this writes to Members/xy7/details.
            mDatabaseRef.child("Members").child(email).child("details").setValue(user).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                    findViewById(R.id.overlay).setVisibility(View.GONE);

                    // The flag is set before updateUI so the redraw shows the signed-in layout and
                    // computes the email field.
                    AppPreferences.saveSignedInLive(mCurrentActivity, true);
                    updateUI();
                    LiveLocationData location = new LiveLocationData();
                    location.setLng(AppPreferences.getLongitude(mCurrentActivity));
                    location.setLat(AppPreferences.getLatitude(mCurrentActivity));
                    if (location != null) {
                        updateLocation(location);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                    findViewById(R.id.overlay).setVisibility(View.GONE);
                    Dialogs.INSTANCE.showToast(mCurrentActivity, "Sign in failed");
                }
            });
        } else {
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            findViewById(R.id.overlay).setVisibility(View.GONE);
        }
    }

    /**
     * Reads the user's own member node once, stores it as the friends list, and reveals the
     * track-friends button. The overlay is hidden whether the node exists, is missing, or the read
     * is cancelled.
     */
    private void addFrnd() {
        findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
        findViewById(R.id.overlay).setVisibility(View.VISIBLE);
        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();
        String username = AppPreferences.getUser(this).getEmail();
        if (username != null) {
            username = username.substring(0, username.indexOf('@'));
            Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
            Matcher match = pt.matcher(username);
            while (match.find()) {
                String s = match.group();
                username = username.replaceAll("\\" + s, "");
            }
        }
        // Unlike the other key derivations, this one is lower-cased as well. The listener removes
        // itself at the first result, so later changes to the node do not run it again.
        final DatabaseReference memberRef = mDatabaseRef.child("Members").child(username.toLowerCase());
        memberRef.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                memberRef.removeEventListener(this);
                if (dataSnapshot.exists()) {
                    findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                    findViewById(R.id.overlay).setVisibility(View.GONE);
                    // Maps the whole member node, including details and location, onto
                    // FriendDataModel; the result may be null, in which case nothing is stored.
                    FriendDataModel member = dataSnapshot.getValue(FriendDataModel.class);
                    if (member != null) {
                        // After this is stored, updateLocation's success callback no longer calls
                        // addFrnd.
                        AppPreferences.setFriendsList(mCurrentActivity, member);
                        LiveLocationSharing.this.findViewById(R.id.track_frnds).setVisibility(View.VISIBLE);

                    }
                } else {
                    findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                    findViewById(R.id.overlay).setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.overlay).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Failures of the auto-managed sign-in client arrive here and are ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onClick(View v) {
        // Each case is matched by view id. Copy, track-friends and delete go through the
        // interstitial when one is loaded; share and sign-in do not.
        switch (v.getId()) {
            case R.id.shareBtn:
                mStackManager.shareLocation("My Tracking ID is:\n" +email+"\n\n"+"Track my location with this id in GPS Phone Tracker App\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                break;
            case R.id.copyBtn:
                // When an ad is ready, copying waits until it closes; the listener is replaced on
                // every click, so only the latest action runs.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    // A new ad starts loading as soon as this one is shown, and again when it
                    // closes.
                    requestNewInterstitial();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            requestNewInterstitial();
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Tracking ID", email);
                            clipboard.setPrimaryClip(clip);
                            Dialogs.INSTANCE.showToast(mCurrentActivity, "Copied");
                        }
                    });
                } else {

                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Tracking ID", email);
                    clipboard.setPrimaryClip(clip);
                    Dialogs.INSTANCE.showToast(mCurrentActivity, "Copied");
                }
                break;
            case R.id.trackingBtn:
                startStopLocationSharing();
                break;
            case R.id.sign_in_button:
                // Sign-in is started only when Utils reports a connection; otherwise a toast is
                // shown.
                if (Utils.isConnected(mCurrentActivity)) {
                    signIn();
                } else {
                    Dialogs.INSTANCE.showToast(mCurrentActivity, "no internet");
                }
                break;
            case R.id.track_frnds:
                // Same gating as copy: opening the friends screen is deferred to onAdClosed when
                // an ad is shown.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    requestNewInterstitial();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            mStackManager.startFriendsTrackingScreen();
                            requestNewInterstitial();
                        }
                    });
                } else {
                    mStackManager.startFriendsTrackingScreen();
                }
                break;
            case R.id.deleteAccount:
                showWarning("Alert");

                break;
        }
    }

    /**
     * Asks for confirmation before deleting. "Yes" dismisses, then deletes after an optional ad;
     * "Cancel" only dismisses.
     */
    private void showWarning(String title) {
        showPopup(title, getString(R.string.delete_account), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        // Unlike the other gated actions, no new ad is requested right after
                        // show(); the reload happens only when the ad closes.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    requestNewInterstitial();
                                    deleteAccount();
                                }
                            });
                        } else {
                            deleteAccount();
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * One listener serves both buttons and tells them apart by the which argument. Skipping the
     * dialog while finishing avoids showing a window on an activity that is going away.
     */
    private void showPopup(String title, String message, DialogInterface.OnClickListener okListener) {
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton("Yes", okListener)
                    .setNegativeButton("Cancel", okListener)
                    .create()
                    .show();
        }
    }

    /**
     * Does nothing unless the user is signed in and stored. It removes the user's whole member
     * node, then clears the signed-in flag and redraws the signed-out layout; the stored user
     * itself stays in preferences.
     */
    private void deleteAccount() {
        if (AppPreferences.isSignedInLive(mCurrentActivity) && AppPreferences.getUser(mCurrentActivity) != null) {
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
            findViewById(R.id.overlay).setVisibility(View.VISIBLE);
            database = FirebaseDatabase.getInstance();
            UserDataModel user = AppPreferences.getUser(mCurrentActivity);
            mDatabaseRef = database.getReference();
            String email = user.getEmail();
            if (email != null) {
                email = email.substring(0, email.indexOf('@'));

                Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
                Matcher match = pt.matcher(email);
                while (match.find()) {
                    String s = match.group();
                    email = email.replaceAll("\\" + s, "");
                }

                // Setting null deletes Members/<key> together with its details and location
                // children.
                mDatabaseRef.child("Members").child(email).setValue(null).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                        findViewById(R.id.overlay).setVisibility(View.GONE);

                        // Clearing only this flag is enough for updateUI to switch to the
                        // signed-out layout.
                        AppPreferences.saveSignedInLive(mCurrentActivity, false);
                        updateUI();

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                        findViewById(R.id.overlay).setVisibility(View.GONE);
                        Dialogs.INSTANCE.showToast(mCurrentActivity, "Account not deleted");
                    }
                });
            }
        }
    }

    /**
     * Three cases. GPS off while not sharing shows the GPS dialog. Sharing stops at once, even
     * with GPS off. Otherwise sharing starts, after an ad if one is loaded.
     */
    private void startStopLocationSharing() {
        // GPS matters only when starting; stopping never checks it.
        if (!gpsState() && !enable) {
            showGPSDialog();
        } else if (enable) {
            enable = false;
            trackingBtn.setBackgroundColor(getResources().getColor(R.color.green_btn));
            trackingBtn.setText(getResources().getString(R.string.start_sharing_location));
            AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, false);
            // cancelNotification also writes the flag as false, so the stop path stores it twice.
            cancelNotification();
            areYouSatisfied();
        } else {
            // The button turns red, enable is set and saveData runs only after the ad closes, so
            // until then a second tap still sees enable as false.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        requestNewInterstitial();
                        trackingBtn.setBackgroundColor(getResources().getColor(R.color.red));
                        enable = true;
                        trackingBtn.setText(getResources().getString(R.string.stop_sharing_location));
                        AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, true);
                        saveData();
                    }
                });
            } else {
                trackingBtn.setBackgroundColor(getResources().getColor(R.color.red));
                enable = true;
                trackingBtn.setText(getResources().getString(R.string.stop_sharing_location));
                AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, true);
                saveData();
            }
        }
    }

    /**
     * Reports whether the GPS provider is enabled now; it is asked on every tap, not cached.
     */
    public boolean gpsState() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Opens the system location settings screen; no result is awaited, and the next tap re-reads
     * gpsState.
     */
    public void openGPSSetting() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * Handles the three buttons of showDialogOK: Settings opens location settings, Cancel
     * dismisses, and Rate us calls ActivityStackManager.rateUs.
     */
    public void showGPSDialog() {
        showDialogOK("Please turn on your GPS to get the most accurate location", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case Dialog.BUTTON_POSITIVE:
                        openGPSSetting();
                        break;
                    case Dialog.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case Dialog.BUTTON_NEUTRAL:
                        ActivityStackManager.rateUs(mCurrentActivity);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, so one of its three
     * buttons must be chosen.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle("GPS Required!")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("Settings", okListener)
                .setNegativeButton(R.string.cancel, okListener)
                .setNeutralButton("Rate us", okListener)
                .create()
                .show();
    }

    /**
     * Shows the help layout in a plain dialog with no buttons wired.
     */
    private void showPopUP() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.help_layout);

        dialog.show();
    }

    /**
     * Builds a three-button dialog that cannot be cancelled; the caller's listener receives all
     * three buttons and decides what each does.
     */
    private void showDialogRateUs(String message, String title, String positiveBtn, String negativeBtn, String neverShowBtn, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(positiveBtn, okListener)
                .setNegativeButton(negativeBtn, okListener)
                .setNeutralButton(neverShowBtn, okListener)
                .create()
                .show();
    }

    /**
     * Shows the "turned off" toast, after the interstitial closes if one was ready.
     */
    public void areYouSatisfied() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    requestNewInterstitial();
                    Toast.makeText(mCurrentActivity, "Location Sharing turned off", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(mCurrentActivity, "Location Sharing turned off", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the share prompt only while the show-share preference is still set; "Never Show this"
     * turns that preference off.
     */
    public void shareTrackingID() {
        if (AppPreferences.isShowShareApp(mCurrentActivity)) {
            showDialogRateUs(getString(R.string.ShareDescription), getString(R.string.share_app), "Share", getString(R.string.cancel), "Never Show this", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case Dialog.BUTTON_POSITIVE:
                            dialog.dismiss();
                            AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, false);
                            mStackManager.shareLocation("My Tracking ID is:\n" + email + "\n\n" + "Track my location with this id in Phone Number Locator\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                            break;
                        case Dialog.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                        case Dialog.BUTTON_NEUTRAL:
                            dialog.dismiss();
                            AppPreferences.saveNeverShowShareApp(mCurrentActivity);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Shows the action sheet offered after sharing starts. The dialog is kept in mDialog so each
     * button's listener can dismiss it.
     */
    public void shareTrackingID(Context context) {
        mDialog = new Dialog(context, R.style.actionSheetTheme);
        mDialog.setContentView(R.layout.location_sharing_started_popup);
        try {
            // The window animation is optional, so a failure here is logged and the sheet is still
            // shown.
            mDialog.getWindow().getAttributes().windowAnimations = R.style.animationdialog;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button cancelIv = mDialog.findViewById(R.id.cancel_action);
        Button shareBtn = mDialog.findViewById(R.id.shareBtn);
        Button neverShow = mDialog.findViewById(R.id.neverShow);

        // Turns off future share prompts, so saveData shows only a toast next time, then shows an
        // ad if one is ready.
        neverShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                AppPreferences.saveNeverShowShareApp(mCurrentActivity);
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            requestNewInterstitial();
                        }
                    });
                }
            }
        });

        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            requestNewInterstitial();
                        }
                    });
                }
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Shares the tracking key together with the app name and the app's store page,
                // built from this package name.
                mStackManager.shareLocation("My Tracking ID is:\n" + email + "\n\n" + "Track my location with this id in " + getResources().getString(R.string.app_name) + " \nhttps://play.google.com/store/apps/details?id=" + getPackageName());
            }
        });
        mDialog.show();
    }

    /**
     * Three-button disclosure dialog that cannot be cancelled; the listener decides what agreeing,
     * disagreeing and opening the policy do.
     */
    private void showPrivacyPolicyAgreement(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle("Disclosure!")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("I Agree", okListener)
                .setNegativeButton("Disagree", okListener)
                .setNeutralButton("Privacy Policy", okListener)
                .create()
                .show();
    }


    /**
     * Posts an ongoing notification that cannot be swiped away and stays after a tap; tapping it
     * reopens this screen.
     */
    public void sendNotificationLocationSharing() {
        Intent intent = new Intent(mCurrentActivity, LiveLocationSharing.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification stays up when tapped, so its PendingIntent can be sent again.
        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance of this screen instead of
        // stacking a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(mCurrentActivity, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mCurrentActivity)
                .setSmallIcon(R.drawable.ic_location_sharing_started)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.mipmap.app_icon))
                .setAutoCancel(false)
                .setContentTitle("Live Location Sharing on")
                .setOngoing(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        assert notificationManager != null;
        // cancelNotification removes this notification by the same constant ID.
        notificationManager.notify(Constants.LIVE_LOCATION_SHARING_NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Clears the sharing preference as well as removing the ongoing notification.
     */
    public void cancelNotification() {
        AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, false);
        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        assert notificationManager != null;
        notificationManager.cancel(Constants.LIVE_LOCATION_SHARING_NOTIFICATION_ID);
    }

    /**
     * Writes the given coordinates to Members/<key>/location. A stored user is required; with a
     * null email nothing is written.
     */
    public void updateLocation(LiveLocationData locationData) {
        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();
        String email = AppPreferences.getUser(mCurrentActivity).getEmail();
        if (email != null) {
            email = email.substring(0, email.indexOf('@'));

            Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
            Matcher match = pt.matcher(email);
            while (match.find()) {
                String s = match.group();
                email = email.replaceAll("\\" + s, "");
            }

            mDatabaseRef.child("Members").child(email).child("location").setValue(locationData).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // The first successful write, made while no friends list is stored, also loads
                    // one through addFrnd.
                    if (AppPreferences.getFriendsList(mCurrentActivity) == null) {
                        addFrnd();
                    }
                }
            });
        }
    }

    /**
     * Second client, used only by enableLoc for the location-settings check, kept separate from
     * the sign-in client.
     */
    private GoogleApiClient googleApiClient;

    @Override
    protected void onDestroy() {
        // The settings client that enableLoc connects would otherwise outlive the screen.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Runs once at creation. Only when the device has GPS hardware but the provider is off does it
     * ask to turn location on; otherwise it only logs.
     */
    private void checkGPS() {

        // With this set, a touch outside the activity's window finishes the activity.
        mCurrentActivity.setFinishOnTouchOutside(true);
        final LocationManager manager = (LocationManager) mCurrentActivity.getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGPSDevice(mCurrentActivity)) {

        }
        if (!hasGPSDevice(mCurrentActivity)) {

        }
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGPSDevice(mCurrentActivity)) {
            Log.e("GpsCheck", "Gps already enabled");
            enableLoc();
        } else {
            Log.e("GpsCheck", "Gps already enabled");

        }
    }

    /**
     * True only if a LocationManager exists and GPS appears among all providers, whether or not
     * that provider is enabled.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        return providers != null && providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Asks Google Play services whether high-accuracy location settings are met and, if a fix is
     * needed, shows the system's enable-location dialog.
     */
    private void enableLoc() {

        // The whole check sits inside this guard, so it runs at most once per activity instance.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                        @Override
                        public void onConnected(Bundle bundle) {

                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            // Reconnects at once after a suspension so the settings check can go
                            // on.
                            googleApiClient.connect();
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            Log.d("Location error", "Location error " + connectionResult.getErrorCode());
                        }
                    }).build();
            googleApiClient.connect();

            // High accuracy with a 30-second interval and a 5-second fastest interval; the
            // interval values are in milliseconds.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            // always show the location settings dialog
            builder.setAlwaysShow(true);

            // The callback runs on the main thread when the check completes; other status codes
            // are ignored.
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {

                        // Only this status opens the dialog; its outcome arrives in
                        // onActivityResult under REQUEST_LOCATION, which starts the location
                        // service.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                                status.startResolutionForResult(mCurrentActivity, REQUEST_LOCATION);

                            } catch (IntentSender.SendIntentException e) {

                                // Error
                            }
                            break;
                    }
                }
            });

        }
    }
}
