package com.evdavel.locatphonetrackerphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdavel.locatphonetrackerphone.databases.DatabaseHandler;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.screens.FriendTrackingScreen;
import com.evdavel.locatphonetrackerphone.screens.GetPhoneLocationScreen;
import com.evdavel.locatphonetrackerphone.screens.MainActivity;
import com.evdavel.locatphonetrackerphone.utils.Utils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import android.support.v7.widget.SwitchCompat;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Received SMS as the system delivers them to the manifest's SMS_RECEIVED receiver. */
@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so receiving and sending SMS are not
        // refused.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    /** A GSM SMS-DELIVER PDU; the texts used here are made of characters whose GSM 7-bit code is their ASCII code. */
    private void receiveSms(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        String digits = from.replace("+", "");
        // The address length counts digits, not bytes.
        pdu.write(digits.length());
        // 0x91 marks an international number and 0x81 one of unknown type, both in ISDN numbering.
        pdu.write(from.startsWith("+") ? 0x91 : 0x81);
        // An odd digit count is filled with an F nibble so the digits pair up into bytes.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            // Each digit pair is stored low nibble first: "15" becomes 0x51.
            pdu.write(Character.digit(padded.charAt(i + 1), 16) << 4 | Character.digit(padded.charAt(i), 16));
        }
        pdu.write(0x00); // protocol id
        pdu.write(0x00); // 7-bit default alphabet
        pdu.write(new byte[] {0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7); // 2024-01-01 12:34:56
        // The user data length counts 7-bit characters, not bytes.
        pdu.write(text.length());
        // Rounds 7 bits per character up to whole bytes: 13 characters are 91 bits, which takes 12
        // bytes.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            // The character's low bits go at its bit offset. The compound assignment narrows to
            // byte, dropping bits that do not fit.
            packed[bit / 8] |= text.charAt(i) << (bit % 8);
            if (bit % 8 > 1) {
                // At offset 2 or more the 7 bits overrun the byte, so the high bits spill into the
                // next one. At offset 0 or 1 they fit.
                packed[bit / 8 + 1] |= text.charAt(i) >> (8 - bit % 8);
            }
        }
        pdu.write(packed, 0, packed.length);
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // These are the extras the platform reads back with getMessagesFromIntent. "3gpp" selects
        // GSM PDU decoding.
        intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        app.sendBroadcast(intent);
        // The receiver runs on the main looper, so the looper idles before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    @Test
    public void savedCommandIsAnsweredWithThisPhonesLocation() {
        GetPhoneLocationScreen screen = Robolectric.buildActivity(GetPhoneLocationScreen.class).setup().get();
        ((SwitchCompat) screen.findViewById(R.id.enableSw)).setChecked(true);
        ((EditText) screen.findViewById(R.id.commandEt)).setText("where are you");
        screen.findViewById(R.id.saveBtn).performClick();
        // Saving closes the screen.
        assertTrue(screen.isFinishing());
        // Rebuilding the screen proves the switch and command were stored, not just held in the
        // views.
        screen = Robolectric.buildActivity(GetPhoneLocationScreen.class).setup().get();
        assertTrue(((SwitchCompat) screen.findViewById(R.id.enableSw)).isChecked());
        assertEquals("where are you", ((EditText) screen.findViewById(R.id.commandEt)).getText().toString());

        AppPreferences.saveLocation(app, new LatLng(31.5204, 74.3587));
        receiveSms("+15550001111", "where are you");
        assertEquals("+15550001111", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(Utils.getLocationSMSDetails(app), sms().getLastSentTextMessageParams().getText());
        // The reply carries the saved location with six decimals: 31.5204 becomes "31.520400".
        assertTrue(sms().getLastSentTextMessageParams().getText().contains("31.520400,74.358700"));
        // A command message is answered, never stored as a friend's location.
        assertEquals(0, new DatabaseHandler(app).getAllLocations().size());
    }

    @Test
    public void friendsLocationSmsIsTrackedFromHome() {
        AppPreferences.saveLocation(app, new LatLng(31.5204, 74.3587));
        // A location message in the app's own format, carrying the coordinates saved above, which
        // the marker is checked against.
        receiveSms("+15551234567", Utils.getLocationSMSDetails(app));
        // A plain SMS is neither stored nor answered.
        receiveSms("+15557654321", "see you at 8");
        // Neither the location message nor the plain text gets a reply.
        assertNull(sms().getLastSentTextMessageParams());

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.TrackFriendsBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView friends = (ListView) dialog.findViewById(R.id.friendsLv);
        assertEquals(View.VISIBLE, friends.getVisibility());
        // One row only: the plain SMS was not stored.
        assertEquals(1, friends.getAdapter().getCount());
        View row = friends.getAdapter().getView(0, null, friends);
        assertEquals("+15551234567", ((TextView) row.findViewById(R.id.numberTv)).getText().toString());

        friends.performItemClick(row, 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FriendTrackingScreen.class.getName(), next.getComponent().getClassName());
        FriendTrackingScreen tracking = Robolectric.buildActivity(FriendTrackingScreen.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+15551234567", ((TextView) tracking.findViewById(R.id.numberTv)).getText().toString());
        final List<Marker> markers = new ArrayList<>();
        ((SupportMapFragment) tracking.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                markers.addAll(map.getMarkers());
            }
        });
        // getMapAsync delivers its callback through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, markers.size());
        assertEquals(31.5204, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(74.3587, markers.get(0).getPosition().longitude, 1e-6);
        assertEquals("+15551234567", markers.get(0).getTitle());
    }
}
