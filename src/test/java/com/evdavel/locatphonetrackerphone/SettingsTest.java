package com.evdavel.locatphonetrackerphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evdavel.locatphonetrackerphone.interfaces.MyCallback;
import com.evdavel.locatphonetrackerphone.models.LocationProviderModel;
import com.evdavel.locatphonetrackerphone.models.UsersData;
import com.evdavel.locatphonetrackerphone.screens.MainActivity;
import com.evdavel.locatphonetrackerphone.screens.SettingsActivity;
import com.evdavel.locatphonetrackerphone.screens.SignUpScreen;
import com.evdavel.locatphonetrackerphone.utils.CustomCallback;
import com.kinvey.android.AsyncAppData;
import com.kinvey.android.Client;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static final String PHONE = "7911123456";
    /**
     * Ignores every result; the tests read the stored records back instead.
     */
    private static final MyCallback NO_REPLY = new MyCallback() {
        public void callbacksavedata(Boolean b, String msg) {
        }

        public void callbackmatchingdata(LocationProviderModel model, Boolean b, String msg) {
        }

        public void callbackusersdata(UsersData usersData, Boolean b, String msg) {
        }
    };
    private SettingsActivity screen;

    @Before
    public void setUp() throws Exception {
        // Clears stored records from earlier tests, so lookups by creator or id find only this
        // test's user.
        AsyncAppData.reset();
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE);
        Shadows.shadowOf(tm).setNetworkOperatorName("Example Mobile");
        // commit() writes synchronously, so the signed-in state is in place before the screen
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("issignedin", true)
                .putString("loginname", "Ann").putString("loginnumber", PHONE).commit();
        // Stores a profile with sharing "on" before the screen opens, so the form has something to
        // load.
        new CustomCallback(NO_REPLY, app).calledFromMain("Ann", "Lee", "+44", "United Kingdom", "ann@example.com", PHONE, 51.5, -0.12, "Example Mobile", "on", false);
        ShadowLooper.idleMainLooper();
        open();
    }

    private void open() throws InterruptedException {
        screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The profile is loaded from a background task; wait (bounded) for it to fill the form.
        for (int i = 0; i < 100 && text(R.id.firstNameEt).isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private UsersData saved() {
        // Finds the record made by the current client user; [0] expects exactly one.
        return SignUpTest.usersWhere("_acl.creator", new Client.Builder("key", "secret", screen).build().user().getId())[0];
    }

    private String text(int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    private String nextScreen() {
        return Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void profileLoadsEditSavesAndDeleteRemoves() {
        assertEquals("Ann", text(R.id.firstNameEt));
        assertEquals("Lee", text(R.id.lastNameEt));
        assertEquals("ann@example.com", text(R.id.emailET));
        assertEquals("+44", text(R.id.countryCodeEt));
        assertTrue(((CheckBox) screen.findViewById(R.id.locinfoCb)).isChecked());

        ((EditText) screen.findViewById(R.id.lastNameEt)).setText("Smith");
        screen.findViewById(R.id.sendBtn).performClick();
        ShadowLooper.idleMainLooper();
        UsersData[] users = SignUpTest.usersWhere("_acl.creator", new Client.Builder("key", "secret", screen).build().user().getId());
        // Still one record after saving, so an edit updates the profile instead of adding another.
        assertEquals(1, users.length);
        assertEquals("Smith", users[0].getLast_name());
        assertEquals(PHONE, users[0].getPhone());
        assertEquals(MainActivity.class.getName(), nextScreen());

        screen.findViewById(R.id.fab).performClick();
        // Delete runs only after its confirmation dialog is accepted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, SignUpTest.usersWhere("_id", users[0].getId()).length);
        // The default is true, so a missing key would fail this check; only an explicit false
        // passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("issignedin", true));
        assertEquals(SignUpScreen.class.getName(), nextScreen());
    }

    @Test
    public void untickingLocationSharingAsksFirst() {
        CheckBox locinfo = screen.findViewById(R.id.locinfoCb);
        locinfo.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Declining the question keeps sharing ticked.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(locinfo.isChecked());
    }

    @Test
    public void storedSharingOffStaysOffWhenConfirmed() throws Exception {
        UsersData user = saved();
        user.setLoc_info("off");
        new CustomCallback(NO_REPLY, screen).updateUserData(user);
        ShadowLooper.idleMainLooper();
        open();
        // A stored "off" raises the question when the screen loads. Confirming must leave the box
        // unticked and the saved value "off".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(((CheckBox) screen.findViewById(R.id.locinfoCb)).isChecked());
        screen.findViewById(R.id.sendBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("off", saved().getLoc_info());
    }

    @Test
    public void emptyCountryCodeIsMarkedNotSaved() {
        ((EditText) screen.findViewById(R.id.countryCodeEt)).setText("");
        screen.findViewById(R.id.sendBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Invalid country code", ((EditText) screen.findViewById(R.id.countryCodeEt)).getError().toString());
        // No started activity shows the save never reached the move to MainActivity.
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }
}
