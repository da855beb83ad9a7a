/*
 * Keeps the device's latest location in AppPreferences and shares it on a timer: by SMS for
 * offline tracking, and through Firebase Realtime Database for live tracking. onStartCommand
 * registers a LocationUpdatesListener with the GPS and network providers. Each fix is saved and
 * announced on the default EventBus as "location-updated". startSendingSMS runs a
 * self-rescheduling Runnable on the static Handler hand, which reads the saved location on each
 * tick, texts it, and uploads it once the device has moved far enough. onCreate sets up the static
 * context and database fields that the static methods share.
 */
package com.evdavel.locatphonetrackerphone.services;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.models.LiveLocationData;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.screens.LiveLocationSharing;
import com.evdavel.locatphonetrackerphone.screens.MainActivity;
import com.evdavel.locatphonetrackerphone.screens.OfflinePhoneTrackingMe;
import com.evdavel.locatphonetrackerphone.utils.Constants;
import com.evdavel.locatphonetrackerphone.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Service that tracks the device location and shares it
 */
public class LocationService extends Service {
    /**
     * Set in onCreate to the application context; the static methods depend on it, and
     * startSendingSMS does nothing while it is null.
     */
    public static Context mContext;
    public static boolean sendSMS = true;
    public static FirebaseDatabase database;
    /**
     * Root reference of the default Firebase database, set in onCreate; updateLocation skips the
     * upload while it is null.
     */
    public static DatabaseReference mDatabaseRef;
    /**
     * Holds the timer delay, first as seconds read from preferences and then as milliseconds;
     * startSendingSMS overwrites it before each use.
     */
    public static int interval = 30;
    public static int interval2 = 30;
    /**
     * Handler() binds to the Looper of the thread that loads the class; the timer task run is
     * posted here.
     */
    public static final Handler hand = new Handler();
    public static final Handler hand2 = new Handler();
    /**
     * run is the pending timer task; null means no timer is scheduled, which onCreate and the task
     * itself check.
     */
    public static Runnable run, run2;
    private EventBus mEventBus = EventBus.getDefault();
    private LocationManager mLocationManager;
    private LocationUpdatesListener mLocationUpdatesListener;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();
        // Registers onEvent, so a "START_COUNTER" string posted on the default bus restarts the
        // timer.
        mEventBus.register(this);
        // A timer is started only when none exists yet and either kind of sharing is on.
        if (run == null && (AppPreferences.isTrackMe(mContext) || AppPreferences.isLiveTrackMe(mContext))) {
            startSendingSMS();
            if (AppPreferences.isTrackMe(mContext)) {
                sendNotificationLocationSharing();
            }

            if (AppPreferences.isLiveTrackMe(mContext))
                sendNotificationLocationSharingLive();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Initialize LocationManager
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // One listener per service, so a repeated start replaces its requests instead of adding more.
        if (mLocationUpdatesListener == null)
            mLocationUpdatesListener = new LocationUpdatesListener();
        // Both location permissions must be granted; otherwise no updates are requested, though
        // the service keeps running.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Updates come at most every 60000 ms and only after a move of 40 m, per provider;
                // GPS and network both feed the same listener.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 40, mLocationUpdatesListener);
            } else {
                // Posted as a plain string event on the default bus; the network provider is still
                // tried below.
                mEventBus.post("gps-off");
            }
            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 40, mLocationUpdatesListener);
            }

        }
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEventBus.unregister(this);
        // The same permission check as in onStartCommand guards removeUpdates.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.removeUpdates(mLocationUpdatesListener);
        }
    }

    /**
     * Null locations are ignored; a fix is stored as a LatLng, and subscribers learn of it through
     * the "location-updated" event.
     */
    private void handleLocationUpdate(Location location) {
        if (location != null) {
            AppPreferences.saveLocation(mContext, new LatLng(location.getLatitude(), location.getLongitude()));
            mEventBus.post("location-updated");
        }
    }

    /**
     * Updating Location to server
     */
    public static void updateLocation(final LiveLocationData locationData) {
        try {
            // Uploads only with data, a signed-in user from AppPreferences, a database reference
            // and a connection; without any one of these it returns silently.
            if (locationData != null) {
                if (AppPreferences.getUser(mContext) != null)
                    if (mDatabaseRef != null) {
                        if (Utils.isConnected(mContext)) {
                            String myEmail = AppPreferences.getUser(mContext).getEmail();
                            if (myEmail != null) {
                                // Keeps the part before '@'. An email without '@' makes indexOf
                                // return -1 and substring throw, and the outer catch prints the
                                // exception.
                                myEmail = myEmail.substring(0, myEmail.indexOf('@'));
                                Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
                                Matcher match = pt.matcher(myEmail);
                                // Each non-alphanumeric character found is escaped with a
                                // backslash and removed wherever it occurs, so "a.b_c" becomes the
                                // member key "abc".
                                while (match.find()) {
                                    String s = match.group();
                                    myEmail = myEmail.replaceAll("\\" + s, "");
                                }
                                // setValue writes under Members/<key>/location, overwriting the
                                // previous value; the success listener does nothing.
                                mDatabaseRef.child("Members").child(myEmail).child("location").setValue(locationData)
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {

                                            }
                                        });
                            }
                        }
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void sendNotificationError() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the tap open MainActivity once; FLAG_IMMUTABLE keeps other apps from
        // filling in the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle("Location Error")
                .setContentText("Failed to send location,Please restart app and make sure GPS is switched on")
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager)
                mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 0 differs from the two sharing notifications' ids, so error, offline-sharing and
        // live-sharing notifications do not replace each other.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Subscribe
    public void onEvent(String event) {
        // Matched case-insensitively. Other strings on the bus, including "gps-off" and
        // "location-updated" posted by this service, are ignored.
        if (event.equalsIgnoreCase("START_COUNTER")) {
            startSendingSMS();
        }
    }

    public static void startSendingSMS() {
        if (mContext != null) {
            // Seconds from preferences become milliseconds; 30, for example, gives a 30000 ms
            // delay.
            interval = AppPreferences.getSecToSendLocation(mContext);
            interval = interval * 1000;
            // The current location is saved as the previous one only when no timer exists; it is
            // the baseline the first live upload is measured against.
            if (run == null){
                AppPreferences.savePrevLocation(mContext, new LatLng(AppPreferences.getLatitude(mContext), AppPreferences.getLongitude(mContext)));
            }
            // A timer already waiting is replaced, so a second start never adds another one.
            hand.removeCallbacks(run);
            // The task calls startSendingSMS to reschedule, so each tick builds and posts a fresh
            // Runnable rather than reposting this one.
            run = new Runnable() {
                @Override
                public void run() {
                    if (AppPreferences.isTrackMe(mContext)) {
                        // A latitude of exactly 0 is treated as "no fix yet". It raises the error
                        // notification and clears run, so only live sharing below can reschedule
                        // the timer.
                        if (AppPreferences.getLatitude(mContext) == 0) {
                            sendNotificationError();
                            hand.removeCallbacks(run);
                            run = null;
                        } else {
                            // Sends the text that Utils builds from the saved location to the
                            // number stored in preferences.
                            Utils.sendSMS(AppPreferences.getNumberToSendLocation(mContext), Utils.getLocationSMSDetails(mContext));
                            interval = AppPreferences.getSecToSendLocation(mContext);
                            interval = interval * 1000;
                        }
                    }
                    if (AppPreferences.isLiveTrackMe(mContext)) {
                        LiveLocationData dataModel = new LiveLocationData();
                        dataModel.setLat(AppPreferences.getLatitude(mContext));
                        dataModel.setLng(AppPreferences.getLongitude(mContext));
                        if (dataModel != null) {
                            // Uploads only when the device has moved at least 20 units from the
                            // saved previous location (see isRequiredLocationUpdate), which then
                            // becomes this location.
                            if (isRequiredLocationUpdate()) {
                                updateLocation(dataModel);
                                AppPreferences.savePrevLocation(mContext, new LatLng(dataModel.getLat(), dataModel.getLng()));
                            }
                        }
                    }

                    // Reschedules itself through startSendingSMS while any sharing is on, unless
                    // the missing fix above stopped offline tracking
                    if (AppPreferences.isLiveTrackMe(mContext) || run != null && AppPreferences.isTrackMe(mContext)) {
                        startSendingSMS();
                    } else {
                        // With neither kind of sharing on, run is cleared so that a later onCreate
                        // can start a new timer.
                        hand.removeCallbacks(run);
                        run = null;
                    }
                }
            };
            interval = AppPreferences.getSecToSendLocation(mContext);
            interval = interval * 1000;
            // The first tick fires after one full interval, not at once.
            hand.postDelayed(run, interval);
        }
    }

    /**
     * Fixes from both providers arrive here, on the Looper of the thread that requested them.
     */
    public class LocationUpdatesListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            handleLocationUpdate(location);
            if (location != null) {
                AppPreferences.saveLocation(mContext, new LatLng(location.getLatitude(), location.getLongitude()));
                mEventBus.post("location-updated");
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }

    /**
     * Ongoing notification under Constants.OFFLINE_LOCATION_SHARING_NOTIFICATION_ID that shows the
     * target number; a single tap opens OfflinePhoneTrackingMe.
     */
    public void sendNotificationLocationSharing() {
        Intent intent = new Intent(mContext, OfflinePhoneTrackingMe.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_location_sharing_started)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.mipmap.app_icon))
                .setContentTitle("Offline Location Sharing")
                .setContentText("Sending Location to " + AppPreferences.getNumberToSendLocation(mContext))
                .setOngoing(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(NOTIFICATION_SERVICE);
        assert notificationManager != null;
        notificationManager.notify(Constants.OFFLINE_LOCATION_SHARING_NOTIFICATION_ID, notificationBuilder.build());
    }


    public void sendNotificationLocationSharingLive() {
        Intent intent = new Intent(mContext, LiveLocationSharing.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification stays up when tapped, so its PendingIntent can be sent again.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_location_sharing_started)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.mipmap.app_icon))
                .setContentTitle("Live Location Sharing on")
                .setOngoing(true)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(NOTIFICATION_SERVICE);
        assert notificationManager != null;
        notificationManager.notify(Constants.LIVE_LOCATION_SHARING_NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Compares the current saved location with the saved previous one through
     * Utils.calculateDistance; a result of exactly 20 already counts.
     */
    public static boolean isRequiredLocationUpdate() {
        boolean isRequired = false;
        float distance = Utils.calculateDistance(AppPreferences.getLatitude(mContext), AppPreferences.getLongitude(mContext),
                AppPreferences.getPrevLatitude(mContext), AppPreferences.getPrevLongitude(mContext));
        if (distance >= 20) {
            isRequired = true;
        }
        return isRequired;
    }
}
