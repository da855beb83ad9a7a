package com.evdavel.locatphonetrackerphone;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.evdavel.locatphonetrackerphone.interfaces.MyCallback;
import com.evdavel.locatphonetrackerphone.models.LocationProviderModel;
import com.evdavel.locatphonetrackerphone.models.UsersData;
import com.evdavel.locatphonetrackerphone.screens.LocationProviderActivity;
import com.evdavel.locatphonetrackerphone.screens.MainActivity;
import com.evdavel.locatphonetrackerphone.screens.SearchByNumberActivity;
import com.evdavel.locatphonetrackerphone.utils.CustomCallback;
import com.kinvey.android.AsyncAppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A number typed on the home screen or the search screen is looked up on the backend. */
@RunWith(RobolectricTestRunner.class)
public class LocateNumberTest {

    /**
     * Ten-digit numbers. The refusal test shows a seven-digit one is rejected.
     */
    static final String MY_NUMBER = "2025550100";
    static final String ANN_NUMBER = "2025550111";

    /** A device with every permission, a US network, this phone signed up and Ann's phone on the backend. */
    static void setUpDevice() throws Exception {
        // Empties the backend store so users signed up by earlier tests are gone.
        AsyncAppData.reset();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Grants every permission the app declares, so no permission prompt interrupts a lookup.
        shadowOf(app).grantPermissions(info.requestedPermissions);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setNetworkCountryIso("us");
        signUp("Me", "Myself", MY_NUMBER, "on");
        signUp("Ann", "Lee", ANN_NUMBER, "on");
        // Signs this phone in as MY_NUMBER, the state a lookup runs from.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("issignedin", true).putString("loginnumber", MY_NUMBER).commit();
    }

    /** Saves a user as the sign-up screen does from that user's phone. */
    static void signUp(String first, String last, String phone, String locInfo) {
        // The callbacks do nothing. Only the save's effect on the backend matters, and the idle
        // below lets it finish.
        new CustomCallback(new MyCallback() {
            public void callbackusersdata(UsersData u, Boolean status, String msg) { }
            public void callbacksavedata(Boolean status, String msg) { }
            public void callbackmatchingdata(LocationProviderModel m, Boolean status, String msg) { }
        }, RuntimeEnvironment.getApplication()).calledFromMain(first, last, "+1", "United States", first + "@example.com",
                phone, 38.8977, -77.0365, "Example Mobile", locInfo, false);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the number, taps Locate and answers the screen the activity starts (null if none). */
    static Intent locate(Activity screen, String number) {
        ((EditText) screen.findViewById(R.id.contactNo)).setText(number);
        screen.findViewById(R.id.LocateNumberBtn).performClick();
        idle();
        // Null when the tap started no screen, as for a refused number.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Before
    public void setUp() throws Exception {
        setUpDevice();
    }

    @Test
    public void typedNumberOpensLocationScreenWithWhatTheBackendHolds() {
        Intent found = locate(Robolectric.buildActivity(MainActivity.class).setup().get(), ANN_NUMBER);
        assertEquals(LocationProviderActivity.class.getName(), found.getComponent().getClassName());
        assertEquals("Ann Lee", found.getStringExtra("name"));
        assertEquals("United States", found.getStringExtra("location"));
        // The latitude that signUp gave Ann, read back from the backend.
        assertEquals(38.8977, found.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(ANN_NUMBER, found.getStringExtra("phone_number"));

        signUp("Bob", "Ray", "2025550122", "off");
        Intent restricted = locate(Robolectric.buildActivity(SearchByNumberActivity.class).setup().get(), "2025550122");
        assertEquals("Bob Ray", restricted.getStringExtra("name"));
        // Bob signed up with "off", so his location shows as "Restricted" and his latitude is sent
        // as 0.0.
        assertEquals("Restricted", restricted.getStringExtra("location"));
        // The default of 1 makes this pass only if 0.0 was actually put in the intent.
        assertEquals(0.0, restricted.getDoubleExtra("latitude", 1), 0);
    }

    @Test
    public void sevenDigitNumberIsRefused() {
        for (Class<? extends Activity> type : new Class[]{MainActivity.class, SearchByNumberActivity.class}) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            // Both screens refuse seven digits, start nothing and set the error on the field.
            assertNull(locate(screen, "5550111"));
            assertEquals("Invalid number", ((EditText) screen.findViewById(R.id.contactNo)).getError().toString());
        }
    }
}
