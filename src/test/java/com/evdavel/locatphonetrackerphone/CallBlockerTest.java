package com.evdavel.locatphonetrackerphone;

import android.app.Activity;
import android.content.Intent;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.evdavel.locatphonetrackerphone.models.BlackList;
import com.evdavel.locatphonetrackerphone.models.BlackListArray;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.screens.BlackListCallHistoryActivity;
import com.evdavel.locatphonetrackerphone.screens.BlackListSettingsActivity;
import com.evdavel.locatphonetrackerphone.screens.BlacklistContactsReadingActivity;
import com.evdavel.locatphonetrackerphone.screens.HomeScreen;
import com.evdavel.locatphonetrackerphone.screens.MainActivity;
import com.evdavel.locatphonetrackerphone.screens.adapters.CallHistoryAdapterCallBlocker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The call blocker lists, adds and deletes blacklisted numbers, and keeps its push setting. */
@RunWith(RobolectricTestRunner.class)
public class CallBlockerTest {

    /** The numbers stored in the blacklist, in order. */
    private static List<String> stored(Activity screen) {
        List<String> numbers = new ArrayList<>();
        for (BlackList entry : AppPreferences.getBlackList(screen).getBlackLists()) {
            numbers.add(entry.getContactNo());
        }
        return numbers;
    }

    private static BlackList entry(String name, String number) {
        BlackList entry = new BlackList();
        entry.setContactName(name);
        entry.setContactNo(number);
        return entry;
    }

    /** Starts the screen the intent names and lets its list load. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        LocateNumberTest.idle();
        return screen;
    }

    @Test
    public void homeListsNumbersAddedFromCallLogAndDeletesThem() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALL_LOG");
        CallHistoryTest.DeviceData.install()
                .put("/calls", new String[]{CallLog.Calls.NUMBER}, new Object[]{"202 555 0111"}, new Object[]{"2025550133"})
                .put("/phone_lookup/202 555 0111", new String[]{BaseColumns._ID, ContactsContract.PhoneLookup.DISPLAY_NAME}, new Object[]{7, "Ann Lee"});
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.callBlocker).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), intent.getComponent().getClassName());
        ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class, intent).setup();
        HomeScreen home = controller.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.noRecordTv).getVisibility());

        home.findViewById(R.id.addFromCallLog).performClick();
        BlackListCallHistoryActivity callLog = open(BlackListCallHistoryActivity.class, shadowOf(home).getNextStartedActivity());
        ListView calls = callLog.findViewById(R.id.callhistory_lv);
        assertEquals(2, calls.getAdapter().getCount());
        callLog.findViewById(R.id.add).performClick();
        assertEquals("No item selected", ShadowToast.getTextOfLatestToast());
        assertFalse(callLog.isFinishing());
        View row = calls.getAdapter().getView(0, null, calls);
        ((CheckBox) row.findViewById(R.id.checkbox)).setChecked(true);
        callLog.findViewById(R.id.add).performClick();
        assertTrue(callLog.isFinishing());
        assertEquals("[2025550111]", stored(home).toString());

        controller.pause().resume();
        shadowOf(home.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = home.findViewById(R.id.blackListLv);
        assertEquals(View.GONE, home.findViewById(R.id.noRecordTv).getVisibility());
        assertEquals(1, list.getChildCount());
        View entry = list.getChildAt(0);
        assertEquals("Ann Lee", CallHistoryTest.text(entry, R.id.callerName));
        assertEquals("2025550111", CallHistoryTest.text(entry, R.id.phoneNo));

        // The row slides out, then leaves the list and the store.
        entry.findViewById(R.id.deleteBtn).performClick();
        shadowOf(home.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[]", stored(home).toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.noRecordTv).getVisibility());
    }

    /** A contact number listed twice is offered once; the ticked contact joins the blacklist. */
    @Test
    public void contactsListEachNumberOnceAndAddTheTickedOne() throws Exception {
        CallHistoryTest.DeviceData.install().put("/data/phones",
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                new Object[]{"Carl Poe", "2025550144"}, new Object[]{"Ann Lee", "202 555 0111"}, new Object[]{"Ann Lee", "2025550111"});
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.addFromContacts).performClick();
        BlacklistContactsReadingActivity contacts = open(BlacklistContactsReadingActivity.class, shadowOf(home).getNextStartedActivity());
        ListView list = contacts.findViewById(R.id.contacts_lv);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Carl Poe", CallHistoryTest.text(row, R.id.nameTv));
        ((CheckBox) row.findViewById(R.id.checkbox)).setChecked(true);
        contacts.findViewById(R.id.add).performClick();
        assertEquals("[2025550144]", stored(home).toString());
    }

    @Test
    public void pushSwitchIsRememberedAcrossReopen() {
        BlackListSettingsActivity settings = Robolectric.buildActivity(BlackListSettingsActivity.class).setup().get();
        SwitchCompat push = settings.findViewById(R.id.enablePushSW);
        assertTrue(push.isChecked());
        push.setChecked(false);
        assertFalse(AppPreferences.isPushNotification(settings));
        settings = Robolectric.buildActivity(BlackListSettingsActivity.class).setup().get();
        assertFalse(((SwitchCompat) settings.findViewById(R.id.enablePushSW)).isChecked());
    }

    /** Rows tapped one after another slide out together; each tapped entry is the one removed. */
    @Test
    public void twoQuickDeletesRemoveTheTappedEntries() {
        BlackListArray blackListArray = new BlackListArray();
        blackListArray.blackLists.addAll(Arrays.asList(entry("Ann Lee", "2025550111"), entry("Bo Li", "2025550122"), entry("Cy Ng", "2025550133")));
        AppPreferences.setBlackList(RuntimeEnvironment.getApplication(), blackListArray);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        shadowOf(home.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = home.findViewById(R.id.blackListLv);
        list.getChildAt(0).findViewById(R.id.deleteBtn).performClick();
        list.getChildAt(1).findViewById(R.id.deleteBtn).performClick();
        shadowOf(home.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[2025550133]", stored(home).toString());
    }

    /** A ticked row scrolled off and back into an unticked view is still selected once; a blank name still shows its row. */
    @Test
    public void recycledTickCountsOnceAndBlankNameShows() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        ListView parent = new ListView(home);
        CallHistoryAdapterCallBlocker adapter = new CallHistoryAdapterCallBlocker(home,
                new ArrayList<>(Arrays.asList(entry("Ann Lee", "2025550111"), entry("", "2025550122"))));
        ((CheckBox) adapter.getView(0, null, parent).findViewById(R.id.checkbox)).setChecked(true);
        View unticked = adapter.getView(1, null, parent);
        assertEquals("2025550122", CallHistoryTest.text(unticked, R.id.numberTv));
        adapter.getView(0, unticked, parent);
        ((CheckBox) unticked.findViewById(R.id.checkbox)).setChecked(false);
        assertTrue(adapter.getCheckedNumbers().isEmpty());
    }
}
