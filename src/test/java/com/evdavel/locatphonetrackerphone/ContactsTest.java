package com.evdavel.locatphonetrackerphone;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.evdavel.locatphonetrackerphone.screens.ContactsReadingActivity;
import com.evdavel.locatphonetrackerphone.screens.LocationProviderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the contacts are listed, and a tap locates that contact's number. */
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
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("A", CallHistoryTest.text(row, R.id.namestart));
        assertEquals("annie", CallHistoryTest.text(row, R.id.nameTv));
        assertEquals(LocateNumberTest.ANN_NUMBER, CallHistoryTest.text(row, R.id.numberTv));

        list.performItemClick(row, 1, 1);
        LocateNumberTest.idle();
        Intent located = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocationProviderActivity.class.getName(), located.getComponent().getClassName());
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
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ListView list = screen.findViewById(R.id.contacts_lv);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        LocateNumberTest.idle();
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.overlay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.avloadingIndicatorView).getVisibility());
    }
}
