/*
 * Screen where the user turns offline location sharing on or off: it keeps a phone number and a
 * send interval, and shows the saved on/off state in a switch and a button. Both the switch and
 * the button lead to performClickAction, which checks the number, the SMS and location permissions
 * and GPS before it changes the enable flag, the button and the saved preference together.
 * Starting saves the settings, starts SMS sending through LocationService and posts an ongoing
 * notification. Stopping waits for an interstitial ad to close when one is loaded, so the stop is
 * completed by the close handler set up in initAd. A permission request returns through
 * onRequestPermissionsResult, which calls performClickAction again once both permissions are
 * granted.
 */
package com.evdavel.locatphonetrackerphone.screens;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.services.LocationService;
import com.evdavel.locatphonetrackerphone.utils.ActivityStackManager;
import com.evdavel.locatphonetrackerphone.utils.Constants;
import com.evdavel.locatphonetrackerphone.utils.Permissions;
import com.evdavel.locatphonetrackerphone.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own spinner listener, so the interval picked in the spinner lands in
 * currentInterval.
 */
public class OfflinePhoneTrackingMe extends AppCompatActivity implements
        AdapterView.OnItemSelectedListener {
    /**
     * In-memory copy of the saved track-me flag, read in initialize. Each place that changes it
     * also changes the button colour and text and saves the flag, so the switch listener can
     * compare against it.
     */
    private boolean enable = false;
    /**
     * The same object as this, set in initialize; used as the Context for preferences,
     * permissions, dialogs and the notification.
     */
    private OfflinePhoneTrackingMe mCurrentActivity;
    private ActivityStackManager mStackManager;
    private EventBus mEventBus = EventBus.getDefault();

    private EditText phoneEt1;
    private Button trackingBtn;
    private SwitchCompat enableSw;
    private Spinner spinner1;

    private InterstitialAd mInterstitialAd;
    private NativeExpressAdView mAdView;
    private Dialog mDialog;
    private VideoController mVideoController;
    /**
     * Send interval in seconds. setSpinnerValue loads it from preferences, onItemSelected replaces
     * it with the chosen entry, and saveData persists it only when sharing starts.
     */
    private int currentInterval;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_tracking_screen);
        // initialize runs first because the rate-us check below passes mCurrentActivity, which it
        // sets, and the close handler added in initAd updates trackingBtn.
        initialize();
        initNativeAd();
        initAd();
        if (AppPreferences.isShowRateUsLayout(mCurrentActivity))
            findViewById(R.id.layRateUs).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.layRateUs).setVisibility(View.GONE);
    }

    private void initialize() {
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);

        phoneEt1 = (EditText) findViewById(R.id.phoneEt1);
        enableSw = (SwitchCompat) findViewById(R.id.enableSw);
        // The switch is set before its listener is attached below, so restoring the saved state
        // does not run performClickAction.
        enableSw.setChecked(AppPreferences.isTrackMe(this));
        trackingBtn = (Button) findViewById(R.id.trackingBtn);
        enable = AppPreferences.isTrackMe(this);
        // Red with the stop text while sharing is on, green with the start text while it is off;
        // the same pair of looks is used wherever enable changes.
        if (enable) {
            trackingBtn.setBackgroundColor(getResources().getColor(
                    R.color.red));
            trackingBtn.setText(getResources().getString(R.string.stop_sharing_location));
        } else {
            trackingBtn.setBackgroundColor(getResources().getColor(
                    R.color.green_btn));
            trackingBtn.setText(getResources().getString(R.string.start_sharing_location));
        }

        // An empty saved number leaves the field as laid out; any other saved number is put back.
        if (!AppPreferences.getNumberToSendLocation(this).equalsIgnoreCase(""))
            phoneEt1.setText(AppPreferences.getNumberToSendLocation(this));

        enableSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checking the switch while GPS is off is reverted at once and the GPS dialog
                // shown instead of starting sharing.
                if (!gpsState() && isChecked) {
                    enableSw.setChecked(false);
                    showGPSDialog();
                } else if (isChecked != enable) {
                    // A switch that disagrees with the flag acts as a tap on the button, with its
                    // checks, so the flag, the button and the saved state change together.
                    performClickAction();

                }

            }
        });
        // Entries are in the same order as the seconds in setSpinnerValue and onItemSelected:
        // index 0 is 30 seconds and index 6 is 3600 seconds.
        spinner1 = (Spinner) findViewById(R.id.spinner);
        /*
		 * 30,60,300,600,900,1800,3600
		 */
        List<String> list = new ArrayList<String>();
        list.add("30 sec");
        list.add("1 min");
        list.add("5 min");
        list.add("10 min");
        list.add("15 min");
        list.add("30 min");
        list.add("60 min");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(dataAdapter);
        spinner1.setOnItemSelectedListener(this);
        // Selects the entry that matches the saved interval.
        setSpinnerValue();
    }


    /**
     * Creates the interstitial shown when sharing is stopped and starts loading the first ad. Its
     * close handler completes the stop, so a stop made while an ad is loaded waits until the user
     * dismisses the ad.
     */
    private void initAd() {
        mInterstitialAd = new InterstitialAd(this);
        // Set the ad unit ID and set the ad listener for the interstitial ad.
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A new ad is requested on close because an interstitial is shown once per load;
                // sharing is then marked stopped in the flag, the button and preferences.
                requestNewInterstitial();
                enable = false;
                trackingBtn.setBackgroundColor(getResources().getColor(
                        R.color.green_btn));
                trackingBtn.setText(getResources().getString(R.string.start_sharing_location));
                Toast.makeText(OfflinePhoneTrackingMe.this, "Tracking stopped", Toast.LENGTH_SHORT).show();
                AppPreferences
                        .saveTrackMeEnable(OfflinePhoneTrackingMe.this,
                                false);
            }
        });

        requestNewInterstitial();
    }

    /**
     * Builds a request that marks two configured test devices and starts loading; isLoaded becomes
     * true only once loading finishes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Loads the native express ad with video starting muted, and makes the ad view visible once an
     * ad has loaded.
     */
    public void initNativeAd() {
        mAdView = (NativeExpressAdView) findViewById(R.id.adViewNative);

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        mAdView.setVideoOptions(videoOptions);

        mVideoController = mAdView.getVideoController();

        mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                if (mVideoController.hasVideoContent()) {
                }
            }
        });
        mAdView.loadAd(new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .build());
    }

    /**
     * True when the GPS provider is enabled; only GPS is checked, so network location alone counts
     * as off.
     */
    public boolean gpsState() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void openGPSSetting() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * The positive button opens the system location settings, the negative one dismisses the
     * dialog and the neutral one starts the rate-us flow.
     */
    public void showGPSDialog() {
        showDialogOK(
                "Please turn on your GPS to get the most accurate location",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                openGPSSetting();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEUTRAL:
                                mStackManager.rateUs(mCurrentActivity);
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Permission dialog that cannot be cancelled by back or an outside tap; one listener receives
     * OK, Cancel and Privacy Policy and tells them apart by which.
     */
    private void showDialogue(String message,
                              DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle("Permission Required!")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(R.string.ok, okListener)
                .setNegativeButton(R.string.cancel, okListener)
                .setNeutralButton(R.string.privacyPolicy, okListener).create()
                .show();
    }

    /**
     * Not cancelable, so the user has to press Settings, Cancel or Rate us.
     */
    private void showDialogOK(String message,
                              DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle("GPS Required!")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("Settings", okListener)
                .setNegativeButton(R.string.cancel, okListener)
                .setNeutralButton("Rate us", okListener).create().show();
    }

    /**
     * Two-button, non-cancelable dialog; title, message and button texts come from the caller and
     * one listener handles both buttons.
     */
    private void showDialogRateUs(String message, String title,
                                  String positiveBtn, String negativeBtn,
                                  DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this).setTitle(title).setCancelable(false)
                .setMessage(message).setPositiveButton(positiveBtn, okListener)
                .setNegativeButton(negativeBtn, okListener).create().show();
    }

    /**
     * Shown from saveData each time sharing starts while the preference allows it; the
     * never-show-again button clears that preference, so later starts skip the dialog.
     */
    public void areYouSatisfied() {
        if (AppPreferences.isShowPOPUP_TrackMe(mCurrentActivity)) {
            showDialogRateUs(
                    getString(R.string.offline_location_sharing_on_description),
                    getString(R.string.LocationOnnTitle),
                    getString(R.string.ok),
                    getString(R.string.never_show_again),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    AppPreferences.setShowPOPUP_TrackMe(
                                            mCurrentActivity, false);
                                    dialog.dismiss();
                                    break;

                                default:
                                    break;

                            }
                        }
                    });
        }
    }

    /**
     * Maps the saved seconds to a spinner index, the reverse of onItemSelected; for example 600
     * selects index 3. A value not in the list selects index 0, which is 30 seconds.
     */
    private void setSpinnerValue() {
        currentInterval = AppPreferences.getSecToSendLocation(this);
        switch (currentInterval) {
            case 30:
                spinner1.setSelection(0);
                break;
            case 60:
                spinner1.setSelection(1);
                break;
            case 300:
                spinner1.setSelection(2);
                break;
            case 600:
                spinner1.setSelection(3);
                break;
            case 900:
                spinner1.setSelection(4);
                break;
            case 1800:
                spinner1.setSelection(5);
                break;
            case 3600:
                spinner1.setSelection(6);
                break;
            default:
                spinner1.setSelection(0);
                break;
        }
    }

    /**
     * Handles clicks here
     *
     * @param view
     */
    public void onClick(View view) {
        // Dispatches on the view id: the rate-us button records both never-show choices, hides the
        // banner and opens rating, and the tracking button toggles sharing.
        switch (view.getId()) {
            case R.id.rateUsBtn:
                AppPreferences.saveNeverShowRateUs(mCurrentActivity);
                AppPreferences.saveNeverShowRateUsLayout(mCurrentActivity);
                findViewById(R.id.layRateUs).setVisibility(View.GONE);
                ActivityStackManager.rateUs(mCurrentActivity);
                break;
            case R.id.trackingBtn:
                performClickAction();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles sharing after three checks in order: a non-empty number, SMS and location
     * permissions, and GPS turned on. Only the length is checked, so any non-empty text is
     * accepted as the number. A missing permission starts a request with code 1, which
     * onRequestPermissionsResult answers by calling this method again when both are granted.
     */
    private void performClickAction() {
        if (phoneEt1.getText().length() == 0) {
            phoneEt1.setError("Invalid Phone Number");
        } else {
            if (Permissions.hasSMSPermission(mCurrentActivity) && Permissions.hasLocationPermissions(mCurrentActivity)) {
                if (!gpsState())
                    showGPSDialog();
                else {
                    // Stopping: with an ad loaded, the change to the flag, button and preference
                    // waits for the ad's close handler; otherwise it happens here. The
                    // notification is cancelled right away in both cases.
                    if (enable) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            enable = false;
                            trackingBtn
                                    .setBackgroundColor(getResources().getColor(
                                            R.color.green_btn));
                            trackingBtn.setText(getResources().getString(R.string.start_sharing_location));
                            Toast.makeText(this, R.string.tracking_stopped,
                                    Toast.LENGTH_SHORT).show();
                            AppPreferences.saveTrackMeEnable(this, false);
                        }
                        cancelNotification();
                    } else {
                        // Starting: the flag, button and preference change first, then saveData
                        // stores the number and interval and starts sending, and the ongoing
                        // notification is posted last.
                        trackingBtn.setBackgroundColor(getResources().getColor(R.color.red));
                        enable = true;
                        trackingBtn.setText(getResources().getString(R.string.stop_sharing_location));
                        AppPreferences.saveTrackMeEnable(this, true);
                        Toast.makeText(this, R.string.tracking_started,
                                Toast.LENGTH_SHORT).show();
                        saveData();
                        sendNotificationLocationSharing();
                    }
                }
            } else {
                Permissions.getMultiplePermissions(mCurrentActivity,
                        1);
            }
        }
    }

    /**
     * Posts an ongoing notification naming the saved number. saveData runs before this, so the
     * text shows the number just entered. Tapping it reopens this screen with CLEAR_TOP through a
     * one-shot, immutable pending intent. The fixed id is the one cancelNotification removes.
     */
    public void sendNotificationLocationSharing() {

        Intent resultIntent = new Intent(mCurrentActivity,
                OfflinePhoneTrackingMe.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                mCurrentActivity, 0, resultIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri alarmSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                mCurrentActivity)
                .setSmallIcon(R.drawable.ic_location_sharing_started)
                .setLargeIcon(
                        BitmapFactory.decodeResource(getResources(),
                                R.mipmap.app_icon))
                .setContentTitle("Offline Location Sharing")
                .setContentText(
                        "Sending Location to "
                                + AppPreferences
                                .getNumberToSendLocation(mCurrentActivity))
                .setOngoing(true).setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) mCurrentActivity
                .getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(Constants.OFFLINE_LOCATION_SHARING_NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Removes the sharing notification by the same fixed id it was posted with.
     */
    public void cancelNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(Constants.OFFLINE_LOCATION_SHARING_NOTIFICATION_ID);
    }

    /**
     * Hides the keyboard, stores the number, the enabled flag and the interval, then starts
     * sending through LocationService and may show the satisfaction dialog.
     */
    private void saveData() {
        Utils.hideKeyboard(this);
        AppPreferences
                .saveNumberToSendLocation(this, phoneEt1.getText().toString());
        AppPreferences.saveTrackMeEnable(this, true);
        AppPreferences.saveSecToSendLocation(this, currentInterval);
        LocationService.startSendingSMS();
        areYouSatisfied();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Turns the spinner index into seconds; for example position 2 gives 300, which is 5
        // minutes. The value stays in memory until sharing is started.
        switch (position) {
            case 0:
                currentInterval = 30;
                break;
            case 1:
                currentInterval = 60;
                break;

            case 2:
                currentInterval = 300;
                break;
            case 3:
                currentInterval = 600;
                break;
            case 4:
                currentInterval = 900;
                break;
            case 5:
                currentInterval = 1800;
                break;
            case 6:
                currentInterval = 3600;
                break;

            default:
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 is the one used by performClickAction and by the retry in the rationale
        // dialog.
        switch (requestCode) {

            case 1:
                // When location is granted, the location service is stopped and started again
                // through the stack manager, whether or not SMS was granted.
                if (Permissions.hasLocationPermissions(this)) {
                    stopService(new Intent(this, LocationService.class));
                    mStackManager.startLocationService();
                }
                // Both permissions start out marked as granted, and the entries in this result
                // then overwrite them; a permission absent from the result keeps its granted mark.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initialize the map with both permissions
                perms.put(Manifest.permission.SEND_SMS,
                        PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION,
                        PackageManager.PERMISSION_GRANTED);

                // Fill with actual results from user
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for both permissions
                    if (perms.get(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // Both granted: the original tap is repeated, so sharing starts without a
                        // second press.
                        performClickAction();
                    } else {
                        // When none of these permissions has a rationale to show, the system will
                        // not ask again, so the dialog's OK opens the app settings. In the other
                        // branch OK repeats the request.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                this, Manifest.permission.ACCESS_FINE_LOCATION)
                                && !ActivityCompat
                                .shouldShowRequestPermissionRationale(
                                        this,
                                        Manifest.permission.RECEIVE_SMS)
                                && !ActivityCompat
                                .shouldShowRequestPermissionRationale(
                                        this,
                                        Manifest.permission.SEND_SMS)) {

                            showDialogue(
                                    getString(R.string.permissionsDialogtxt),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    openPermissionsSettings();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                                case DialogInterface.BUTTON_NEUTRAL:
                                                    mStackManager
                                                            .gotoPrivacyPolicy(mCurrentActivity);
                                                    break;

                                                default:
                                                    break;
                                            }

                                        }
                                    });

                        } else {
                            showDialogue(
                                    getString(R.string.permissionsDialogtxt),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    Permissions
                                                            .getMultiplePermissions(
                                                                    mCurrentActivity,
                                                                    1);
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                                case DialogInterface.BUTTON_NEUTRAL:
                                                    mStackManager
                                                            .gotoPrivacyPolicy(mCurrentActivity);
                                                    break;

                                                default:
                                                    break;
                                            }

                                        }
                                    });
                        }
                    }

                }
                break;
        }
    }

    /**
     * Opens this app's details page in system settings, built from a package URI, where
     * permissions can be granted by hand.
     */
    public void openPermissionsSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The help item opens the help dialog; other items go to the default handling.
            case R.id.help:
                showPopUP();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Plain dialog with the help layout; it is not kept, so each tap creates a new one.
     */
    private void showPopUP() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.help_layout2);
        dialog.show();
    }

}
