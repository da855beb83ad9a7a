package com.evdavel.locatphonetrackerphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.ImageView;

import com.evdavel.locatphonetrackerphone.models.FriendDataModel;
import com.evdavel.locatphonetrackerphone.models.LiveLocationData;
import com.evdavel.locatphonetrackerphone.models.UserDataModel;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.screens.LiveFriendTracking;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.greenrobot.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Tests that the live map follows the saved friend, remembers the map type and stops updating once
 * closed.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFriendTrackingTest {

    /**
     * Idles after the write so map listeners have run before the caller asserts.
     */
    private static void moveFriend(double lat, double lng) {
        LiveLocationData location = new LiveLocationData();
        location.setLat(lat);
        location.setLng(lng);
        FirebaseDatabase.getInstance().getReference().child("Members/johnsmith/location").setValue(location);
        ShadowLooper.idleMainLooper();
    }

    /** Grants fine location and saves John Smith as the friend to track. */
    private static Application saveFriend() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FriendDataModel friend = new FriendDataModel();
        friend.setDetails(new UserDataModel());
        friend.getDetails().setEmail("john.smith@example.com");
        friend.getDetails().setName("John Smith");
        AppPreferences.saveFriendModel(app, friend);
        return app;
    }

    /**
     * The first idle attaches the map fragment. getMapAsync answers on the looper, so the second
     * idle delivers the map. The array holds it because the lambda cannot assign a local.
     */
    private static GoogleMap mapOf(LiveFriendTracking screen) {
        ShadowLooper.idleMainLooper();
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        ShadowLooper.idleMainLooper();
        return map[0];
    }

    @Test
    public void markerFollowsFriendAndMapTypeToggles() {
        // The friend's location is written before the screen opens, so the first marker sits at
        // (51.5, -0.12).
        FirebaseDatabase.reset();
        moveFriend(51.5, -0.12);
        Application app = saveFriend();

        LiveFriendTracking screen = Robolectric.buildActivity(LiveFriendTracking.class).setup().get();
        GoogleMap map = mapOf(screen);
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        // The marker title comes from the saved friend's name.
        assertEquals("John Smith", marker.getTitle());
        assertEquals(51.5, marker.getPosition().latitude, 0);
        assertEquals(-0.12, marker.getPosition().longitude, 0);

        moveFriend(48.85, 2.35);
        // A move updates the one marker in place instead of adding a second, and the camera
        // follows it.
        assertEquals(1, map.getMarkers().size());
        assertEquals(48.85, map.getMarkers().get(0).getPosition().latitude, 0);
        assertEquals(2.35, map.getMarkers().get(0).getPosition().longitude, 0);
        assertEquals(48.85, map.getCameraPosition().target.latitude, 0);

        // The button toggles between satellite and normal, and saves the type by name each time.
        screen.findViewById(R.id.mapTypeBtn).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals("SATELLITE", AppPreferences.getMapType(app));
        screen.findViewById(R.id.mapTypeBtn).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertEquals("NORMAL", AppPreferences.getMapType(app));
    }

    @Test
    public void reopenedScreenShowsTheSavedMapType() {
        Application app = saveFriend();
        // A first screen switches to satellite. The second screen below must start from that saved
        // type.
        Robolectric.buildActivity(LiveFriendTracking.class).setup().get().findViewById(R.id.mapTypeBtn).performClick();

        LiveFriendTracking screen = Robolectric.buildActivity(LiveFriendTracking.class).setup().get();
        GoogleMap map = mapOf(screen);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        ImageView button = screen.findViewById(R.id.mapTypeBtn);
        // The button icon also reflects the saved type, and the next tap goes back to normal.
        assertEquals(R.drawable.ic_satalite_map_active, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
    }

    @Test
    public void closedScreenNoLongerFollowsFriendNorListensOnTheBus() {
        FirebaseDatabase.reset();
        moveFriend(51.5, -0.12);
        saveFriend();

        ActivityController<LiveFriendTracking> controller = Robolectric.buildActivity(LiveFriendTracking.class).setup();
        LiveFriendTracking screen = controller.get();
        GoogleMap map = mapOf(screen);
        assertEquals(51.5, map.getMarkers().get(0).getPosition().latitude, 0);

        // After destroy, a move must leave the marker at 51.5 and the screen must be off the event
        // bus.
        controller.pause().stop().destroy();
        moveFriend(48.85, 2.35);
        assertEquals(1, map.getMarkers().size());
        assertEquals(51.5, map.getMarkers().get(0).getPosition().latitude, 0);
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }
}
