/*
 * Launch screen that lets the user into the app only once runtime permissions are granted, shows
 * an interstitial ad if one has loaded, and then opens the home or sign-up screen. onCreate gets
 * the telephony service, the stack manager and the ad ready, then calls checkPermissions. That
 * method either starts the location service and continues after a three-second delay, or requests
 * permissions and shows the continue panel. The choice of screen comes from the issignedin and
 * loginnumber values in default shared preferences, and guestLogin writes guest values there
 * before opening home. checkPermissions also runs from the ad-close listener, onActivityResult and
 * onLoginPhone, so each of those paths can start the location service and post another delayed
 * task when the check passes.
 */
package com.evdavel.locatphonetrackerphone.screens;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.utils.ActivityStackManager;
import com.evdavel.locatphonetrackerphone.utils.Permissions;

public class SplashScreen extends AppCompatActivity {

    private static int SPLASH_TIME_OUT = 0;

    /**
     * Last values read from preferences; isAlreadyUsed and data reload them before each use.
     */
    private boolean issignedin = false;
    private String pnone_number;
    /**
     * Holds this activity and is used wherever a Context is needed.
     */
    private SplashScreen mCurrentActivity;

    /**
     * Request code matched in onActivityResult; a match runs the permission check again.
     */
    public static final int REQUEST_CODE = 200;
    /**
     * Request code for the permission batch; onRequestPermissionsResult does nothing for any other
     * code.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 3000;
    /**
     * Created with the activity on the main thread, so the delayed routing task runs on that
     * thread.
     */
    private Handler handler = new Handler();
    private ActivityStackManager mStackManager;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        mCurrentActivity = this;
        // tm must be set before guestLogin runs, because guestLogin reads the network operator
        // name from it.
        tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        // initAd runs before checkPermissions, so mInterstitialAd is already set when the delayed
        // task checks isLoaded.
        initAd();
        checkPermissions();

    }

    private void checkPermissions() {
        // The loading path needs location, contacts and phone-state granted and the read-SMS check
        // to return false; any other combination requests the permission batch instead.
        if (Permissions.hasLocationPermissions(this) && Permissions.hasContactsPermissions(this)
                && Permissions.hasPhoneStatePermission(this) && !Permissions.hasReadSMSPermission(this))
        {
            findViewById(R.id.continuePanel).setVisibility(View.GONE);
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
            // The location service starts right away, while the loading indicator shows during the
            // delay.
            mStackManager.startLocationService();
            Runnable runnable = new Runnable() {
                public void run() {
                    // Show the interstitial if ready, then continue once it is closed
                    if(mInterstitialAd.isLoaded()){
                        // show comes before setAdListener, and the new listener replaces the one
                        // set in initAd, so closing this ad leads to isAlreadyUsed and not to
                        // another permission check.
                        mInterstitialAd.show();
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                requestNewInterstitial();
                                isAlreadyUsed();
                            }
                        });
                    }else {
                        isAlreadyUsed();
                    }

                }
            };
            // Routing waits 3000 ms; an ad that finishes loading after that is not shown on this
            // pass.
            handler.postDelayed(runnable, 3000);
        } else {
            // The continue panel stays visible so the user can retry; the answer to this request
            // arrives in onRequestPermissionsResult.
            Permissions.getMultiplePermissions(this, REQUEST_ID_MULTIPLE_PERMISSIONS);
            findViewById(R.id.continuePanel).setVisibility(View.VISIBLE);
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
        }
    }

    /**
     * TargetApi M covers Settings.canDrawOverlays, which exists only from API 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (Settings.canDrawOverlays(this)) {
            }
            // The permission check runs again for REQUEST_CODE whatever the result code is.
            checkPermissions();
        }
    }




    TelephonyManager tm;
    /**
     * Chooses a screen by SIM state. Only SIM_STATE_READY moves on: to home when signed in or when
     * the stored login number equals the guest number guestLogin writes, and to sign-up otherwise.
     * Absent, network-locked, PIN, PUK and unknown states show the same toast and stay here, and
     * any other state does nothing.
     */
    public void data() {
        tm = (TelephonyManager)mCurrentActivity.getSystemService(TELEPHONY_SERVICE);
        assert tm != null;
        int SIMState = tm.getSimState();

        switch (SIMState) {
            case TelephonyManager.SIM_STATE_READY:
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity);
                issignedin = sharedPreferences.getBoolean("issignedin", false);
                // The empty default keeps the equals call below from failing when the key is
                // missing.
                pnone_number = sharedPreferences.getString("loginnumber", "");

                if (issignedin) {
                    mStackManager.startMainHomeScreen();
                    finish();
                } else {
                    if(pnone_number.equals("5550100000")){
                        mStackManager.startMainHomeScreen();
                        finish();
                    }else{
                        mStackManager.startMainSignUpScreen();
                        finish();
                    }
                }
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                Toast.makeText(mCurrentActivity, "Please insert the sim\nto proceed with this app.",
                        Toast.LENGTH_SHORT).show();
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                Toast.makeText(mCurrentActivity, "Please insert the sim\nto proceed with this app." ,
                        Toast.LENGTH_SHORT).show();
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                Toast.makeText(mCurrentActivity, "Please insert the sim\nto proceed with this app.",
                        Toast.LENGTH_SHORT).show();
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                Toast.makeText(mCurrentActivity, "Please insert the sim\nto proceed with this app.",
                        Toast.LENGTH_SHORT).show();
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                Toast.makeText(mCurrentActivity, "Please insert the sim\nto proceed with this app.",
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Runs after the splash delay. A stored signed-in flag opens home; otherwise guestLogin stores
     * guest values and opens home, so this path never reaches sign-up.
     */
    private void isAlreadyUsed(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity);
        issignedin = sharedPreferences.getBoolean("issignedin", false);
        pnone_number = sharedPreferences.getString("loginnumber", "");

        if (issignedin) {
            mStackManager.startMainHomeScreen();
            finish();
        } else {
            guestLogin();
        }
    }

    /**
     * Checks its own set of five permissions: location, contacts, send-SMS, phone state and
     * call-phone. When all five are held nothing happens here, and the screen waits until
     * checkPermissions runs again. When any is missing, a warning dialog appears whose OK either
     * opens app settings or asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        try {
            switch (requestCode) {
                case REQUEST_ID_MULTIPLE_PERMISSIONS:

                    if (!(Permissions.hasLocationPermissions(this) && Permissions.hasContactsPermissions(this)
                             && Permissions.hasSendSMSPermission(this)
                            && Permissions.hasPhoneStatePermission(this)
                            && Permissions.hasCallPhonePermission(this))) {

                        // No rationale for any permission means the user chose "don't ask again"
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE) &&
                                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE) &&
                                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS) &&
                                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)
                                )
                        {
                            // No prompt will appear again, so OK opens this app's settings page,
                            // where the user can grant the permissions by hand.
                            showDialogOK("You must allow this ap to make and manage phone calls, send/view SMS and access contacts permissions, otherwise functionality will not work. Press OK to allow ",
                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    openPermissionsSettings();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    dialog.dismiss();
                                                    break;
                                                case DialogInterface.BUTTON_NEUTRAL:
                                                    ActivityStackManager.gotoPrivacyPolicy(SplashScreen.this);
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            // A new request can still bring up the system prompt, so OK repeats
                            // the request and its answer comes back to this method.
                            showDialogOK("You must allow this ap to make and manage phone calls, send/view SMS and access contacts permissions, otherwise functionality will not work. Press OK to allow ",
                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    Permissions.getMultiplePermissions(SplashScreen.this, REQUEST_ID_MULTIPLE_PERMISSIONS);
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    dialog.dismiss();
                                                    break;
                                                case DialogInterface.BUTTON_NEUTRAL:
                                                    ActivityStackManager.gotoPrivacyPolicy(SplashScreen.this);
                                                    break;
                                            }
                                        }
                                    });
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // Any exception thrown while checking permissions or building the dialog is printed
            // and swallowed, and the screen stays as it is.
            ex.printStackTrace();
        }
    }

    /**
     * Creates the interstitial with the unit id from resources and starts loading it. On close,
     * its listener requests the next ad and runs the permission check again; the delayed task in
     * checkPermissions replaces this listener when it shows an ad.
     */
    private void initAd(){
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                checkPermissions();
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        // Each request registers two test-device ids taken from string resources before loading.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Stores guest values and opens home. issignedin stays false, so each later launch goes
     * through this method again.
     */
    private void guestLogin(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("issignedin", false);
        editor.putString("loginname", "Guest");
        editor.putString("loginnumber", "5550100000");
        // Reads from tm, which onCreate sets; trim removes leading and trailing whitespace from
        // the operator name.
        editor.putString("simprovider", tm.getNetworkOperatorName().trim());
        editor.apply();

        mStackManager.startMainHomeScreen();
        finish();
    }

    /**
     * Opens the system details page for this package, addressed with a package: URI, where
     * permissions can be changed by hand.
     */
    public void openPermissionsSettings(){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);

    }

    /**
     * One listener serves all three buttons and tells them apart by the which argument; the dialog
     * is not cancelable, so back or an outside tap does not dismiss it.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle("Warning!")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .setNeutralButton("Privacy Policy", okListener)
                .create()
                .show();
    }

    /**
     * Public with a View argument, the shape a layout onClick attribute needs; it requests the
     * batch again without checking first.
     */
    public void requestPermission(View view){
        Permissions.getMultiplePermissions(this, REQUEST_ID_MULTIPLE_PERMISSIONS);
    }

    /**
     * Runs the full check again, so once the needed permissions are held it starts the delayed
     * routing.
     */
    public void onLoginPhone(View v) {
        checkPermissions();
    }

    public void onClick(View v){
        ActivityStackManager.gotoPrivacyPolicy(this);
    }
}
