package com.evdavel.locatphonetrackerphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.provider.ContactsContract;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavel.locatphonetrackerphone.models.BlackList;
import com.evdavel.locatphonetrackerphone.models.BlackListArray;
import com.evdavel.locatphonetrackerphone.models.RecevedCallsModel;
import com.evdavel.locatphonetrackerphone.models.UsersData;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.screens.BlacklistContactsReadingActivity;
import com.evdavel.locatphonetrackerphone.screens.CallListenActivity;
import com.evdavel.locatphonetrackerphone.screens.ReceievedCallsActivity;
import com.kinvey.android.AsyncAppData;
import com.kinvey.android.Client;
import com.kinvey.android.callback.KinveyUserCallback;
import com.kinvey.java.User;
import com.kinvey.java.core.KinveyClientCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelecomManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.lang.reflect.Method;

/** Incoming calls as the system delivers them to the manifest's PHONE_STATE receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallReceiverTest.RecordingTelecomManager.class)
public class CallReceiverTest {

    /** Robolectric's TelecomManager shadow ignores endCall; this one counts the calls ended and, as the device does, refuses an app without ANSWER_PHONE_CALLS. */
    @Implements(TelecomManager.class)
    public static class RecordingTelecomManager extends ShadowTelecomManager {
        /**
         * This is static because Robolectric makes the shadow instances itself. setUp resets it to
         * 0 so counts never carry between tests.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            // This is checked on every call, so a test that revokes the permission sees the call
            // refused rather than counted.
            if (RuntimeEnvironment.getApplication().checkSelfPermission("android.permission.ANSWER_PHONE_CALLS") != PackageManager.PERMISSION_GRANTED)
                throw new SecurityException("ANSWER_PHONE_CALLS not granted");
            ended++;
            return true;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // READ_CALL_LOG lets ring() attach the number, and ANSWER_PHONE_CALLS lets endCall
        // succeed.
        shadowOf(app).grantPermissions("android.permission.ANSWER_PHONE_CALLS", "android.permission.READ_CALL_LOG",
                "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS");
        RecordingTelecomManager.ended = 0;
        // Clears the backend's stored users and the Realm file, so saved callers and blocked calls
        // from an earlier test never show.
        AsyncAppData.reset();
        Realm.deleteRealm(new RealmConfiguration.Builder(app).build());
        blacklistSpammer();
    }

    /** Stores a blacklist holding only Spammer, +15550001111. */
    static void blacklistSpammer() {
        BlackList blackList = new BlackList();
        blackList.setContactName("Spammer");
        blackList.setContactNo("+15550001111");
        BlackListArray blackListArray = new BlackListArray();
        blackListArray.blackLists.add(blackList);
        AppPreferences.setBlackList(RuntimeEnvironment.getApplication(), blackListArray);
    }

    /** A ringing call; as on the device, only an app holding READ_CALL_LOG is told the number. */
    static void ring(String number) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        // Without READ_CALL_LOG the broadcast carries only the state, as on the device.
        if (app.checkSelfPermission("android.permission.READ_CALL_LOG") == PackageManager.PERMISSION_GRANTED)
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        // Runs the receiver and everything it posts before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void blacklistedCallIsEndedListedNotifiedAndCleared() {
        AppPreferences.enablePushNotification(app, true);
        // The spaced form "+1 555 000 1111" must still match the stored "+15550001111". The logged
        // row keeps the number as it rang.
        ring("+1 555 000 1111");

        assertEquals(1, RecordingTelecomManager.ended);
        // A blocked call opens no caller card.
        assertNull(shadowOf(app).getNextStartedActivity());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder(app).build());
        assertEquals(1, realm.where(RecevedCallsModel.class).findAll().size());

        ReceievedCallsActivity screen = Robolectric.buildActivity(ReceievedCallsActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.receieved_calls_Lv);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Spammer", ((TextView) row.findViewById(R.id.callerName)).getText().toString());
        assertEquals("+1 555 000 1111", ((TextView) row.findViewById(R.id.phoneNo)).getText().toString());

        screen.findViewById(R.id.clearLog).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the positive button clears. It empties the list, shows the empty-log text and
        // deletes the Realm rows.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.callLogsTv).getVisibility());
        assertEquals(0, realm.where(RecevedCallsModel.class).findAll().size());

        // With push notifications off, a blocked call posts nothing more.
        AppPreferences.enablePushNotification(app, false);
        ring("+15550001111");
        assertEquals(2, RecordingTelecomManager.ended);
        // Still one: the notification from the first blocked call.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void tickedContactsWithDashesOrBracketsAreBlocked() {
        // The stored numbers contain spaces, dashes and brackets. They must still match the plain
        // "+12025550188" and the national "2025550199" rung below.
        CallHistoryTest.DeviceData.install().put("/data/phones",
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                new Object[]{"Dee Dash", "+1 202-555-0188"}, new Object[]{"Bo Bracket", "(202)555-0199"});
        BlacklistContactsReadingActivity contacts = Robolectric.buildActivity(BlacklistContactsReadingActivity.class).setup().get();
        LocateNumberTest.idle();
        ListView list = contacts.findViewById(R.id.contacts_lv);
        for (int i = 0; i < 2; i++) {
            ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.checkbox)).setChecked(true);
        }
        contacts.findViewById(R.id.add).performClick();

        ring("+12025550188");
        ring("2025550199");
        assertEquals(2, RecordingTelecomManager.ended);
        ReceievedCallsActivity blocked = Robolectric.buildActivity(ReceievedCallsActivity.class).setup().get();
        assertEquals(2, ((ListView) blocked.findViewById(R.id.receieved_calls_Lv)).getAdapter().getCount());

        // This number was never ticked, so it rings through and gets the caller card.
        ring("2025550177");
        assertEquals(2, RecordingTelecomManager.ended);
        assertEquals(CallListenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherCallerGetsCardWithLookedUpLocation() {
        // Logs in and saves the caller, so the card's lookup finds this profile on the backend.
        Client client = new Client.Builder("key", "secret", app).build();
        client.user().login(new KinveyUserCallback() {
            public void onSuccess(User user) {
            }

            public void onFailure(Throwable error) {
            }
        });
        UsersData caller = new UsersData();
        caller.setFirst_name("Ali");
        caller.setLast_name("Khan");
        // Stored as the national number with a country name. Ringing as "+923001234567" must still
        // find it.
        caller.setPhone("3001234567");
        caller.setCountry_name("Pakistan");
        // With loc_info "on", the card shows the location row, as asserted at the end.
        caller.setLoc_info("on");
        client.appData("UsersData", UsersData.class).save(caller, new KinveyClientCallback<UsersData>() {
            public void onSuccess(UsersData saved) {
            }

            public void onFailure(Throwable error) {
            }
        });

        ring("+923001234567");
        assertEquals(0, RecordingTelecomManager.ended);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CallListenActivity.class.getName(), started.getComponent().getClassName());

        CallListenActivity card = Robolectric.buildActivity(CallListenActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+923001234567", card.phonenumbertv.getText().toString());
        assertEquals("Pakistan", card.locationTv.getText().toString());
        assertEquals("Ali Khan", card.Nametv.getText().toString());
        assertTrue(card.locationTv.isShown());
    }

    /** Message on a logged call, on a phone with no app for the messaging type, opens nothing and keeps the screen. */
    @Test
    public void messageOnLoggedCallWithoutMessagingAppKeepsTheScreen() {
        // This makes startActivity fail when nothing resolves the intent, as on a phone without a
        // messaging app.
        shadowOf(app).checkActivities(true);
        ring("+15550001111");

        ReceievedCallsActivity screen = Robolectric.buildActivity(ReceievedCallsActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.receieved_calls_Lv);
        list.getAdapter().getView(0, null, list).performClick();
        // The negative button here is the message choice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    /** The card dragged out of its place stays where the drag last was; the exit event itself has no coordinates. */
    @Test
    public void draggedCardStaysWhereTheDragLeft() throws Exception {
        CallListenActivity card = Robolectric.buildActivity(CallListenActivity.class,
                new Intent(app, CallListenActivity.class).putExtra("phone_number", "+15550002222")).setup().get();
        RelativeLayout parent = new RelativeLayout(card);
        View view = new View(card);
        parent.addView(view, new RelativeLayout.LayoutParams(100, 100));
        ((ViewGroup) card.findViewById(android.R.id.content)).addView(parent);
        card.mydrag(view);
        drag(view, DragEvent.ACTION_DRAG_STARTED, 0, 0);
        drag(view, DragEvent.ACTION_DRAG_LOCATION, 120.7f, 40.2f);
        // The location event at 120.7, 40.2 becomes margins 120 and 40, truncated. The exit
        // event's 0, 0 must not overwrite them.
        drag(view, DragEvent.ACTION_DRAG_EXITED, 0, 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(120, params.leftMargin);
        assertEquals(40, params.topMargin);
    }

    /** Delivers a drag event; the platform's obtain() is hidden, so it is looked up (action, x, y first, the rest empty). */
    private static void drag(View view, int action, float x, float y) throws Exception {
        // Picks the obtain overload with the most parameters whose second one is a float.
        // Requiring more than three skips the one-argument copy overload. If none matches, this
        // stays null and the call to getParameterTypes below throws.
        Method obtain = null;
        for (Method m : DragEvent.class.getDeclaredMethods()) {
            if (m.getName().equals("obtain") && m.getParameterCount() > 3 && m.getParameterTypes()[1] == float.class
                    && (obtain == null || m.getParameterCount() > obtain.getParameterCount()))
                obtain = m;
        }
        Class<?>[] types = obtain.getParameterTypes();
        Object[] args = new Object[types.length];
        // Arguments from index 3 on get zero, false or null by type, since the drag carries no
        // data, description or state.
        for (int i = 3; i < types.length; i++) {
            args[i] = types[i] == float.class ? (Object) 0f : types[i] == int.class ? (Object) 0 : types[i] == boolean.class ? (Object) false : null;
        }
        args[0] = action;
        args[1] = x;
        args[2] = y;
        // The method is hidden from apps, so it must be made accessible before invoke.
        obtain.setAccessible(true);
        view.dispatchDragEvent((DragEvent) obtain.invoke(null, args));
    }
}
