package com.evdavel.locatphonetrackerphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.evdavel.locatphonetrackerphone.models.LiveLocationData;
import com.evdavel.locatphonetrackerphone.models.UserDataModel;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.screens.LiveLocationSharing;
import com.evdavel.locatphonetrackerphone.services.LocationService;
import com.evdavel.locatphonetrackerphone.utils.Constants;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Tests signing in for live sharing, uploading the location, and deleting the member.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSharingTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Location permission and an enabled GPS keep the screen from asking for location
        // settings. The settings test turns GPS off to get that request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        FirebaseDatabase.reset();
        // Clears the service's static run so each test builds a fresh service, with flags 0 and
        // start id 1.
        LocationService.run = null;
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
    }

    /** The node's value at path on the realtime database stand-in, or null if there is none. */
    static <T> T read(String path, final Class<T> type) {
        // A one-slot array, since the anonymous listener can only capture effectively final
        // locals.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        ShadowLooper.idleMainLooper();
        return type.cast(value[0]);
    }

    /** Opens the live sharing screen, signs in with Google as Jane and starts sharing. */
    static LiveLocationSharing startSharing() {
        LiveLocationSharing screen = Robolectric.buildActivity(LiveLocationSharing.class).setup().get();
        screen.findViewById(R.id.sign_in_button).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("email", "jane.doe@example.com"));
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.trackingBtn).performClick();
        return screen;
    }

    @Test
    public void signInStartStopAndDeleteMember() {
        // A location saved before sign-in. The 40.5 saved later must be the one uploaded, so the
        // upload uses the location at tap time.
        AppPreferences.saveLocation(app, new LatLng(40.0, -74.0));
        LiveLocationSharing screen = Robolectric.buildActivity(LiveLocationSharing.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.laySignedOut).getVisibility());

        screen.findViewById(R.id.sign_in_button).performClick();
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra("email", "jane.doe@example.com")
                .putExtra("displayName", "Jane Doe")
                .putExtra("photoUrl", "http://127.0.0.1/jane.png"));
        ShadowLooper.idleMainLooper();
        UserDataModel member = read("Members/janedoe/details", UserDataModel.class);
        assertEquals("jane.doe@example.com", member.getEmail());
        assertEquals("Jane Doe", member.getName());
        assertEquals("http://127.0.0.1/jane.png", member.getThumbnail());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.laySignedIn).getVisibility());
        // The signed-in view shows the member key, not the display name.
        assertEquals("janedoe", ((TextView) screen.findViewById(R.id.usernameTv)).getText().toString());

        AppPreferences.saveLocation(app, new LatLng(40.5, -73.5));
        screen.findViewById(R.id.trackingBtn).performClick();
        ShadowLooper.idleMainLooper();
        LiveLocationData location = read("Members/janedoe/location", LiveLocationData.class);
        assertEquals(40.5, location.getLat(), 0);
        assertEquals(-73.5, location.getLng(), 0);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // A notification is shown while sharing, and the second tap on the button removes it.
        assertNotNull(shadowOf(notifications).getNotification(Constants.LIVE_LOCATION_SHARING_NOTIFICATION_ID));

        screen.findViewById(R.id.trackingBtn).performClick();
        assertNull(shadowOf(notifications).getNotification(Constants.LIVE_LOCATION_SHARING_NOTIFICATION_ID));

        screen.findViewById(R.id.deleteAccount).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Deletion removes the whole member node, not only details and location.
        assertNull(read("Members/janedoe", Object.class));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.laySignedOut).getVisibility());
        assertFalse(AppPreferences.isSignedInLive(app));
    }

    @Test
    public void gpsOffAsksForLocationSettingsThenStartsService() {
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        LiveLocationSharing screen = Robolectric.buildActivity(LiveLocationSharing.class).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // Drops the service started in setUp, so the next started service is the one from the
        // settings result.
        shadowOf(app).clearStartedServices();
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void backingOutOfSignInLeavesTheScreenUsable() {
        LiveLocationSharing screen = Robolectric.buildActivity(LiveLocationSharing.class).setup().get();
        screen.findViewById(R.id.sign_in_button).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Cancelling sign-in must hide the overlay and spinner, or the screen stays blocked.
        assertEquals(View.GONE, screen.findViewById(R.id.overlay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.avloadingIndicatorView).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.laySignedOut).getVisibility());
    }

    @Test
    public void sharingTheIdKeepsUploadingTheLocation() {
        AppPreferences.saveLocation(app, new LatLng(40.0, -74.0));
        LiveLocationSharing screen = startSharing();
        screen.findViewById(R.id.shareBtn).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(screen).getNextStartedActivity().getAction());

        AppPreferences.saveLocation(app, new LatLng(41.0, -74.0));
        // Within 30 s of sharing the ID, the new location has been uploaded again.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(41.0, read("Members/janedoe/location", LiveLocationData.class).getLat(), 0);
    }

    @Test
    public void uploadsEachMoveOnceFromOneTimer() {
        AppPreferences.saveLocation(app, new LatLng(40.0, -74.0));
        startSharing();
        // Timeline: sharing starts at 0 s, the service is recreated at 10 s, and the check below
        // runs at 35 s, after the 30 s upload.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // A second start, with start id 2, must not add another upload timer.
        Robolectric.buildService(LocationService.class).create().startCommand(0, 2); // the system recreates the service
        AppPreferences.saveLocation(app, new LatLng(41.0, -74.0));
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        assertEquals(41.0, read("Members/janedoe/location", LiveLocationData.class).getLat(), 0);

        // Back at the start: a second timer would upload at 40 s, the one timer uploads at 60 s.
        AppPreferences.saveLocation(app, new LatLng(40.0, -74.0));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(41.0, read("Members/janedoe/location", LiveLocationData.class).getLat(), 0);
        // At 65 s the 60 s upload has sent the 40.0 saved at 35 s.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(40.0, read("Members/janedoe/location", LiveLocationData.class).getLat(), 0);
    }
}
