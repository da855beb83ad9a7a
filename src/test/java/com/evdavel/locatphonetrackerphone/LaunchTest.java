package com.evdavel.locatphonetrackerphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.screens.CallHistoryActivity;
import com.evdavel.locatphonetrackerphone.screens.MainActivity;
import com.evdavel.locatphonetrackerphone.screens.SplashScreen;
import com.evdavel.locatphonetrackerphone.services.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Tests what the splash screen starts and stores, with and without the permissions it asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE);
        // A ready SIM with a named operator. The launch stores that operator name as
        // "simprovider".
        Shadows.shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        Shadows.shadowOf(tm).setNetworkOperatorName("Example Mobile");
    }

    /** Launches the splash screen and returns the screen it opens after its delay. */
    private String launch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The location service is started at once, before the splash delay.
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        // No screen opens until the delay has passed.
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
        // Three seconds covers the splash delay, so the next screen has been started by now.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void guestAndSignedInUserGoHome() {
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);

        assertEquals(MainActivity.class.getName(), launch());
        // A guest launch, without signing in, still stores a login number and the SIM operator.
        assertEquals("5550100000", sp.getString("loginnumber", ""));
        assertEquals("Example Mobile", sp.getString("simprovider", ""));

        // commit writes synchronously, so the second launch below already sees the signed-in
        // state.
        sp.edit().putBoolean("issignedin", true).putString("loginname", "Ann").putString("loginnumber", "7911123456").commit();
        assertEquals(MainActivity.class.getName(), launch());
        assertEquals("Ann", sp.getString("loginname", ""));
    }

    /** What a fresh install is granted at launch lets the call log, location and call blocking work. */
    @Test
    @Config(shadows = CallReceiverTest.RecordingTelecomManager.class)
    public void grantingWhatLaunchAsksRunsCallLogLocationAndBlocking() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Grants exactly what the splash requested, so the rest of the test shows that this set
        // alone is enough.
        Shadows.shadowOf(app).grantPermissions(Shadows.shadowOf(splash).getLastRequestedPermission().requestedPermissions);

        // One call log row, so the history list must show one entry.
        CallHistoryTest.DeviceData.install().put("/calls", new String[]{CallLog.Calls.NUMBER}, new Object[]{"2025550133"});
        CallHistoryActivity calls = Robolectric.buildActivity(CallHistoryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ListView) calls.findViewById(R.id.callhistory_lv)).getAdapter().getCount());

        OfflineTrackingTest.startServiceWithGpsFix();
        assertEquals(48.8584, AppPreferences.getLatitude(app), 1e-9);

        CallReceiverTest.blacklistSpammer();
        // ended is static and counts across tests, so it is reset just before the single incoming
        // call.
        CallReceiverTest.RecordingTelecomManager.ended = 0;
        CallReceiverTest.ring("+15550001111");
        assertEquals(1, CallReceiverTest.RecordingTelecomManager.ended);
    }

    @Test
    public void withoutPermissionsContinuePanelShows() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.continuePanel).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.avloadingIndicatorView).getVisibility());
        // The permission request is itself an activity start. It is taken off the queue first, so
        // the next check proves nothing else was opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Shadows.shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
        // Without permissions, the location service is not started.
        assertNull(Shadows.shadowOf(app).getNextStartedService());
        assertEquals(REQUESTED, String.join(",", Shadows.shadowOf(splash).getLastRequestedPermission().requestedPermissions));
    }

    /**
     * Order matters: the request is compared as one joined string.
     */
    private static final String REQUESTED = "android.permission.ACCESS_FINE_LOCATION,android.permission.CALL_PHONE,"
            + "android.permission.READ_PHONE_STATE,android.permission.READ_CONTACTS,android.permission.RECEIVE_SMS,"
            + "android.permission.SEND_SMS,android.permission.READ_CALL_LOG,android.permission.ACCESS_COARSE_LOCATION,"
            + "android.permission.ANSWER_PHONE_CALLS,android.permission.POST_NOTIFICATIONS";
}
