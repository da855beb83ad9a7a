package com.evdavel.locatphonetrackerphone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.evdavel.locatphonetrackerphone.interfaces.MyCallback;
import com.evdavel.locatphonetrackerphone.models.CallHistoryModel;
import com.evdavel.locatphonetrackerphone.models.LocationProviderModel;
import com.evdavel.locatphonetrackerphone.models.UsersData;
import com.evdavel.locatphonetrackerphone.utils.CallLogs;
import com.evdavel.locatphonetrackerphone.utils.CustomCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lookup rules behind locating a number from the home screen, the call log or the contacts, and how the call log and contacts are read. */
@RunWith(RobolectricTestRunner.class)
public class CustomCallbackTest {

    /**
     * Each lookUp overwrites this, so check it right after the lookup it belongs to.
     */
    private boolean succeeded;

    /** Looks the number up as the screens do and answers what the lookup gave. */
    private LocationProviderModel lookUp(String number, String myLocation) {
        // A one-element array lets the anonymous callback hand the model back.
        final LocationProviderModel[] answer = new LocationProviderModel[1];
        new CustomCallback(new MyCallback() {
            public void callbackusersdata(UsersData u, Boolean status, String msg) { }
            public void callbacksavedata(Boolean status, String msg) { }
            public void callbackmatchingdata(LocationProviderModel m, Boolean status, String msg) {
                answer[0] = m;
                succeeded = status;
            }
        }, RuntimeEnvironment.getApplication()).calltogetlocation(number, myLocation);
        // The callback fires only once the looper idles; before that, answer[0] is still null.
        LocateNumberTest.idle();
        return answer[0];
    }

    @Test
    public void lookupOutcomes() throws Exception {
        LocateNumberTest.setUpDevice();
        // Found, but this phone shares no location: the coordinates are withheld.
        LocationProviderModel found = lookUp("+1" + LocateNumberTest.ANN_NUMBER, "off");
        assertEquals("Ann Lee", found.getName());
        assertEquals("United States", found.getLocation());
        assertEquals("Example Mobile", found.getProvider());
        assertEquals(0.0, found.getLatitude(), 0);
        assertTrue(succeeded);

        // Not on the backend: only the network's country is known.
        LocationProviderModel unknown = lookUp("2025550199", "on");
        assertEquals("Unknown", unknown.getName());
        assertEquals("United States", unknown.getLocation());
        assertEquals("Unknown", unknown.getProvider());
        assertTrue(succeeded);

        // No connection: the lookup fails with the same guess.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is set after the first two lookups, so only the last one runs offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        LocationProviderModel failed = lookUp(LocateNumberTest.ANN_NUMBER, "on");
        assertEquals("Unknown", failed.getName());
        assertEquals("United States", failed.getLocation());
        assertEquals("Unknown", failed.getProvider());
        assertFalse(succeeded);
    }

    @Test
    public void updatedProfileStaysWritableOnlyByItsCreator() throws Exception {
        LocateNumberTest.setUpDevice();
        UsersData ann = SignUpTest.usersWhere("Phone", LocateNumberTest.ANN_NUMBER)[0];
        new CustomCallback(new MyCallback() {
            public void callbackusersdata(UsersData u, Boolean status, String msg) { }
            public void callbacksavedata(Boolean status, String msg) {
                succeeded = status;
            }
            public void callbackmatchingdata(LocationProviderModel m, Boolean status, String msg) { }
        }, RuntimeEnvironment.getApplication()).updateUserData(ann);
        LocateNumberTest.idle();
        assertTrue(succeeded);
        // The saved entity's ACL, read back as JSON. "gw" false and "gr" true keep it readable by
        // all and writable only by its creator, as the test name states.
        JsonObject acl = new Gson().toJsonTree(SignUpTest.usersWhere("Phone", LocateNumberTest.ANN_NUMBER)[0].getAcl()).getAsJsonObject();
        assertFalse(acl.get("gw").getAsBoolean());
        assertTrue(acl.get("gr").getAsBoolean());
    }

    @Test
    public void callLogAndContactsWithoutNamesReadAsUnknown() {
        // This is needed because DeviceData refuses "/calls" without READ_CALL_LOG.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALL_LOG");
        CallHistoryTest.DeviceData.install()
                .put("/calls", new String[]{CallLog.Calls.NUMBER}, new Object[]{"2025550199"})
                .put("/data/phones", new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                        new Object[]{null, "2025550188"});

        List<CallHistoryModel> calls = new CallLogs(RuntimeEnvironment.getApplication()).getdata();
        assertEquals(1, calls.size());
        // The call log number has no phone_lookup rows, so its name reads "UNKNOWN" with first
        // letter 'U'.
        assertEquals("UNKNOWN", calls.get(0).getName());
        assertEquals('U', (char) calls.get(0).getFirst_letter());
        assertEquals("2025550199", calls.get(0).getPhone_number());

        List<CallHistoryModel> contacts = new CallLogs(RuntimeEnvironment.getApplication()).readingccontacts();
        assertEquals(1, contacts.size());
        // A contact whose name is null also reads "UNKNOWN"; its number is kept as given.
        assertEquals("UNKNOWN", contacts.get(0).getName());
        assertEquals('U', (char) contacts.get(0).getFirst_letter());
        assertEquals("2025550188", contacts.get(0).getPhone_number());
    }
}
