package com.evdavel.locatphonetrackerphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.SwitchCompat;
import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.screens.OfflinePhoneTrackingMe;
import com.evdavel.locatphonetrackerphone.services.LocationService;
import com.evdavel.locatphonetrackerphone.utils.Constants;
import com.evdavel.locatphonetrackerphone.utils.Utils;
import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OfflineTrackingTest {
    private Application app;
    private ShadowSmsManager sms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The static field outlives a test, so it is reset here; otherwise a timer left by an
        // earlier test could send an SMS in this one.
        LocationService.run = null;
        sms = shadowOf(SmsManager.getDefault());
        // The shadow keeps the last message between tests; clearing it lets the "nothing sent yet"
        // checks hold.
        sms.clearLastSentTextMessageParams();
        notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
    }

    private void gps(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** With GPS on, starts LocationService and gives it a GPS fix at 48.8584, 2.2945. */
    static void startServiceWithGpsFix() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The service is started before the fix is simulated, so it is already listening when the
        // fix arrives.
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8584);
        fix.setLongitude(2.2945);
        shadowOf(locationManager).simulateLocation(fix);
        // The fix is delivered on the main looper, so idling is needed before anything reads it.
        ShadowLooper.idleMainLooper();
    }

    private OfflinePhoneTrackingMe openScreen(String number) {
        OfflinePhoneTrackingMe screen = Robolectric.buildActivity(OfflinePhoneTrackingMe.class).setup().get();
        ((EditText) screen.findViewById(R.id.phoneEt1)).setText(number);
        return screen;
    }

    @Test
    public void sendsLocationBySmsEveryIntervalUntilStopped() {
        startServiceWithGpsFix();

        OfflinePhoneTrackingMe screen = openScreen("+15551234567");
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(1); // 1 min
        // Lets the spinner's selection listener run before the button reads the interval.
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.trackingBtn).performClick();
        assertNotNull(shadowOf(notifications).getNotification(Constants.OFFLINE_LOCATION_SHARING_NOTIFICATION_ID));

        // The timer fires at exactly 60 s: there is nothing at 59 s and one SMS at 60 s.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertNull(sms.getLastSentTextMessageParams());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("+15551234567", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(Utils.getLocationSMSDetails(app), sms.getLastSentTextMessageParams().getText());
        // Coordinates are written with six decimals, so 48.8584 becomes "48.858400".
        assertTrue(sms.getLastSentTextMessageParams().getText().contains("48.858400,2.294500"));

        sms.clearLastSentTextMessageParams();
        screen.findViewById(R.id.trackingBtn).performClick();
        assertNull(shadowOf(notifications).getNotification(Constants.OFFLINE_LOCATION_SHARING_NOTIFICATION_ID));
        // Two minutes would cover two intervals, so no SMS here shows the timer was cancelled, not
        // just late.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertNull(sms.getLastSentTextMessageParams());
        assertNull(LocationService.run);
    }

    @Test
    public void gpsOffShowsGpsDialogInsteadOfStarting() {
        // With GPS off, tracking must not start: there is no pref, no notification, and only the
        // GPS dialog.
        gps(false);
        OfflinePhoneTrackingMe screen = openScreen("+15551234567");
        screen.findViewById(R.id.trackingBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("GPS Required!", shadowOf(dialog).getTitle().toString());
        assertFalse(AppPreferences.isTrackMe(app));
        assertNull(shadowOf(notifications).getNotification(Constants.OFFLINE_LOCATION_SHARING_NOTIFICATION_ID));

        dialog.dismiss();
        SwitchCompat enableSw = screen.findViewById(R.id.enableSw);
        // While GPS is off, the switch flips back to off and the dialog is shown again.
        enableSw.setChecked(true);
        assertFalse(enableSw.isChecked());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void stoppingLeavesLiveSharingOn() {
        gps(true);
        // Offline and live sharing have separate notification ids. Stopping offline sharing must
        // leave the live notification and its pref alone.
        LiveSharingTest.startSharing();
        OfflinePhoneTrackingMe screen = openScreen("+15551234567");
        screen.findViewById(R.id.trackingBtn).performClick();
        screen.findViewById(R.id.trackingBtn).performClick();
        assertNull(shadowOf(notifications).getNotification(Constants.OFFLINE_LOCATION_SHARING_NOTIFICATION_ID));
        assertNotNull(shadowOf(notifications).getNotification(Constants.LIVE_LOCATION_SHARING_NOTIFICATION_ID));
        assertTrue(AppPreferences.isLiveTrackMe(app));
    }

    @Test
    public void restartingWithinAnIntervalKeepsOneTimer() {
        startServiceWithGpsFix();
        OfflinePhoneTrackingMe screen = openScreen("+15551234567");
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(1); // 1 min
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.trackingBtn).performClick();
        // Stop and restart at 20 s. The old timer must not fire at 60 s, and exactly one SMS
        // follows at 80 s, 60 s after the restart.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        screen.findViewById(R.id.trackingBtn).performClick();
        screen.findViewById(R.id.trackingBtn).performClick();

        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertNull(sms.getLastSentTextMessageParams());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("+15551234567", sms.getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void counterStartEventStartsSending() {
        startServiceWithGpsFix();
        // These prefs must be stored before the event, because sending uses the saved number and
        // the saved interval of 60 s.
        AppPreferences.saveNumberToSendLocation(app, "+15551234567");
        AppPreferences.saveTrackMeEnable(app, true);
        AppPreferences.saveSecToSendLocation(app, 60);
        EventBus.getDefault().post("START_COUNTER");
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("+15551234567", sms.getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void serviceStartedTwiceStopsListeningWhenDestroyed() {
        gps(true);
        // Two start commands must not leave a second listener. After destroy, a new fix must not
        // overwrite the saved location, so 1.0 stays.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1).startCommand(0, 2);
        service.destroy();
        AppPreferences.saveLocation(app, new LatLng(1.0, 2.0));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8584);
        fix.setLongitude(2.2945);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        assertEquals(1.0, AppPreferences.getLatitude(app), 0);
    }

    @Test
    public void turningTheSwitchOffWhileSharingStopsIt() {
        gps(true);
        // Sharing is started from one screen; a freshly opened screen must then show the switch on
        // from the saved state.
        openScreen("+15551234567").findViewById(R.id.trackingBtn).performClick();
        OfflinePhoneTrackingMe screen = openScreen("+15551234567");
        SwitchCompat enableSw = screen.findViewById(R.id.enableSw);
        assertTrue(enableSw.isChecked());
        enableSw.setChecked(false);
        assertFalse(AppPreferences.isTrackMe(app));
        assertNull(shadowOf(notifications).getNotification(Constants.OFFLINE_LOCATION_SHARING_NOTIFICATION_ID));
        assertEquals(screen.getString(R.string.start_sharing_location),
                ((Button) screen.findViewById(R.id.trackingBtn)).getText().toString());
    }
}
