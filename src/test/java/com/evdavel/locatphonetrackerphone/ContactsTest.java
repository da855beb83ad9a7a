package com.evdavel.locatphonetrackerphone;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.view.View;
import android.widget.ListView;

import com.evdavel.locatphonetrackerphone.models.UsersData;
import com.evdavel.locatphonetrackerphone.screens.ContactsReadingActivity;
import com.evdavel.locatphonetrackerphone.screens.LocationProviderActivity;
import com.evdavel.locatphonetrackerphone.utils.CallLogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts are listed, and a tap locates that contact's number. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Test
    public void listsContactsAndTapLocatesTheNumber() throws Exception {
        LocateNumberTest.setUpDevice();
        CallHistoryTest.DeviceData.install().put("/data/phones",
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                new Object[]{"Carl Poe", "2025550144"}, new Object[]{"annie", LocateNumberTest.ANN_NUMBER});

        ContactsReadingActivity screen = Robolectric.buildActivity(ContactsReadingActivity.class).setup().get();
        LocateNumberTest.idle();
        ListView list = screen.findViewById(R.id.contacts_lv);
        assertEquals(2, list.getAdapter().getCount());
        // Rows keep the provider's order, so "annie" is at index 1. Its badge is the upper-cased
        // "A".
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("A", CallHistoryTest.text(row, R.id.namestart));
        assertEquals("annie", CallHistoryTest.text(row, R.id.nameTv));
        assertEquals(LocateNumberTest.ANN_NUMBER, CallHistoryTest.text(row, R.id.numberTv));

        list.performItemClick(row, 1, 1);
        LocateNumberTest.idle();
        Intent located = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocationProviderActivity.class.getName(), located.getComponent().getClassName());
        // From the contacts screen, the name sent on is the contact's own "annie".
        assertEquals("annie", located.getStringExtra("name"));
        assertEquals("United States", located.getStringExtra("location"));
        assertEquals(38.8977, located.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(LocateNumberTest.ANN_NUMBER, located.getStringExtra("phone_number"));
    }

    @Test
    public void tapWithoutConnectionLeavesTheListUsable() throws Exception {
        LocateNumberTest.setUpDevice();
        CallHistoryTest.DeviceData.install().put("/data/phones",
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                new Object[]{"annie", LocateNumberTest.ANN_NUMBER});
        ContactsReadingActivity screen = Robolectric.buildActivity(ContactsReadingActivity.class).setup().get();
        LocateNumberTest.idle();
        // The connection is dropped before the tap. Afterwards the toast shows, and both the
        // overlay and the loading indicator must be hidden so the list stays usable.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ListView list = screen.findViewById(R.id.contacts_lv);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        LocateNumberTest.idle();
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.overlay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.avloadingIndicatorView).getVisibility());
    }

    /** The device's geocoder: it finds "1 Main St" at 10, 20 and no other place. */
    @Implements(Geocoder.class)
    public static class MainStreetGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            Address address = new Address(Locale.US);
            address.setLatitude(10);
            address.setLongitude(20);
            return locationName.equals("1 Main St") ? Collections.singletonList(address) : Collections.<Address>emptyList();
        }
    }

    /**
     * This covers every cursor handed out, including the per-contact lookups made while reading.
     */
    static void assertAllClosed(CallHistoryTest.DeviceData data) {
        for (Cursor cursor : data.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void listingContactsWithAddressesClosesEveryCursor() throws Exception {
        LocateNumberTest.setUpDevice();
        CallHistoryTest.DeviceData data = CallHistoryTest.DeviceData.install()
                .put("/data/phones", new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, new Object[]{"annie", LocateNumberTest.ANN_NUMBER})
                .put("/data/postals", new String[]{StructuredPostal.FORMATTED_ADDRESS}, new Object[]{"1 Main St"});
        // Just opening the screen reads the phone rows and then the postal addresses.
        Robolectric.buildActivity(ContactsReadingActivity.class).setup();
        LocateNumberTest.idle();
        assertAllClosed(data);
    }

    @Test
    @Config(shadows = MainStreetGeocoder.class)
    public void gettingContactsKeepsEachContactsOwnData() throws Exception {
        LocateNumberTest.setUpDevice();
        CallHistoryTest.DeviceData data = CallHistoryTest.DeviceData.install()
                .put("/data/phones", new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.LABEL},
                        new Object[]{"Ann Lee", "2025550111", "Work line"}, new Object[]{"Carl Poe", "2025550144", "Work line"});
        // No postal addresses: a phone row's label is no last name.
        List<UsersData> users = new CallLogs(RuntimeEnvironment.getApplication()).gettingcontacts();
        // The label "Work line" is present, yet the last name reads "Unknown".
        assertEquals("Unknown", users.get(0).getLast_name());
        assertAllClosed(data);

        // Ann's address is found; Carl's is not, so Carl keeps no coordinates of Ann's.
        data.put("/data/postals", new String[]{StructuredPostal.FORMATTED_ADDRESS}, new Object[]{"1 Main St"})
                .put("/phone_lookup/2025550111", new String[]{ContactsContract.PhoneLookup._ID}, new Object[]{7})
                .put("/phone_lookup/2025550144", new String[]{ContactsContract.PhoneLookup._ID}, new Object[]{8})
                .put("/data/postals?contact_id = 8", new String[]{StructuredPostal.FORMATTED_ADDRESS}, new Object[]{"Nowhere Lane"});
        users = new CallLogs(RuntimeEnvironment.getApplication()).gettingcontacts();
        assertEquals("10.0", users.get(0).getCurrent_lat());
        // Carl's 0.0 shows Ann's 10.0 is not carried into the next contact.
        assertEquals("0.0", users.get(1).getCurrent_lat());
        assertAllClosed(data);
    }
}
