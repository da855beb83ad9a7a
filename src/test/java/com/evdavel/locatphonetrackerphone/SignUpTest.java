package com.evdavel.locatphonetrackerphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import com.evdavel.locatphonetrackerphone.models.CountryData;
import com.evdavel.locatphonetrackerphone.models.UsersData;
import com.evdavel.locatphonetrackerphone.screens.MainActivity;
import com.evdavel.locatphonetrackerphone.screens.SignUpScreen;
import com.evdavel.locatphonetrackerphone.utils.Utils;
import com.kinvey.android.AsyncAppData;
import com.kinvey.android.Client;
import com.kinvey.android.callback.KinveyListCallback;
import com.kinvey.java.Query;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-up screen tests, each starting from a freshly built screen with default shared preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private SignUpScreen screen;
    private SharedPreferences sp;

    @Before
    public void setUp() {
        // Runs first because usersWhere expects exactly one matching record, so records saved by
        // an earlier test must not remain.
        AsyncAppData.reset();
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE);
        // Only the operator name is set, not a network country, so the screen starts with an empty
        // country code. This must happen before the activity is built on the next lines.
        Shadows.shadowOf(tm).setNetworkOperatorName("Example Mobile");
        sp = PreferenceManager.getDefaultSharedPreferences(app);
        screen = Robolectric.buildActivity(SignUpScreen.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Every "UsersData" record on the backend whose key holds this value. */
    static UsersData[] usersWhere(String key, String value) {
        // A list because the anonymous callback cannot assign a local. If onFailure runs instead,
        // the list stays empty and get(0) throws IndexOutOfBoundsException.
        final List<UsersData[]> found = new ArrayList<>();
        Client client = new Client.Builder("key", "secret", RuntimeEnvironment.getApplication()).build();
        client.appData("UsersData", UsersData.class).get(new Query().equals(key, value), new KinveyListCallback<UsersData>() {
            @Override
            public void onSuccess(UsersData[] result) {
                found.add(result);
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
        // The callback is delivered through the main looper, so the looper must idle before the
        // result is read.
        ShadowLooper.idleMainLooper();
        return found.get(0);
    }

    private void agree() {
        // The agreement dialog is posted by the click, so the looper idles before the latest
        // dialog is looked up.
        ShadowLooper.idleMainLooper();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the save and navigation started by the positive button run before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void signUpCreatesAccountAndGoesHome() {
        screen.findViewById(R.id.countryTv).performClick();
        ListView countries = ShadowDialog.getLatestDialog().findViewById(R.id.countryLv);
        List<CountryData> rows = Utils.getCountryData();
        // Assumes the dialog list shows getCountryData rows in the same order, header rows
        // included, so a list index is a list position.
        for (int i = 0; i < rows.size(); i++) {
            if ("United Kingdom".equals(rows.get(i).getHeading())) {
                countries.performItemClick(null, i, 0);
            }
        }
        assertEquals("+44", ((EditText) screen.findViewById(R.id.countryCodeEt)).getText().toString());
        type(R.id.firstNameEt, "Ann");
        type(R.id.lastNameEt, "Lee");
        type(R.id.emailET, "ann@example.com");
        // Leading 0 and space given as a user would type them. The stored number drops both.
        type(R.id.phoneNumberEt, "07911 123456");
        screen.findViewById(R.id.sendBtn).performClick();
        agree();

        // Saved in the national form that lookups query, as the field's formatting is not.
        UsersData[] users = usersWhere("Phone", "7911123456");
        assertEquals(1, users.length);
        assertEquals("Ann", users[0].getFirst_name());
        assertEquals("United Kingdom", users[0].getCountry_name());
        assertEquals("+44", users[0].getCountry_code());
        assertTrue(sp.getBoolean("issignedin", false));
        // The login number is kept in the same national form as the saved record.
        assertEquals("7911123456", sp.getString("loginnumber", ""));
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The country code plus the stored number: "+44" + "7911123456" gives "+447911123456". The
        // account must be found in that international form.
        Intent found = LocateNumberTest.locate(Robolectric.buildActivity(MainActivity.class).setup().get(), "+447911123456");
        assertEquals("Ann Lee", found.getStringExtra("name"));
        assertEquals("United Kingdom", found.getStringExtra("location"));
    }

    @Test
    public void badEmailIsMarkedAndNothingSaved() {
        type(R.id.firstNameEt, "Ann");
        type(R.id.lastNameEt, "Lee");
        type(R.id.emailET, "ann@");
        screen.findViewById(R.id.sendBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Invalid email", ((EditText) screen.findViewById(R.id.emailET)).getError().toString());
        // No agreement dialog means validation stopped the sign-up before anything was saved.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(sp.getBoolean("issignedin", false));
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }

    /** No network country was detected, so the code is empty. */
    @Test
    public void emptyCountryCodeIsMarkedAndNothingSaved() {
        assertEquals("", ((EditText) screen.findViewById(R.id.countryCodeEt)).getText().toString());
        type(R.id.firstNameEt, "Ann");
        type(R.id.lastNameEt, "Lee");
        type(R.id.emailET, "ann@example.com");
        // All other fields are valid, so the empty country code is the only error.
        type(R.id.phoneNumberEt, "7911123456");
        screen.findViewById(R.id.sendBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Invalid country code", ((EditText) screen.findViewById(R.id.countryCodeEt)).getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void guestGoesHome() {
        screen.findViewById(R.id.guestBtn).performClick();
        agree();
        assertEquals("5550100000", sp.getString("loginnumber", ""));
        // A default of true makes this pass only if false was actually written.
        assertFalse(sp.getBoolean("issignedin", true));
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
