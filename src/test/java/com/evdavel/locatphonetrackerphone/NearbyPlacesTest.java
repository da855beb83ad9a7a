package com.evdavel.locatphonetrackerphone;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.screens.Activity_selectNearby;
import com.evdavel.locatphonetrackerphone.screens.NearbyPlaces_Activity;
import com.evdavel.locatphonetrackerphone.screens.TrackingScreenNearby;
import com.evdavel.locatphonetrackerphone.stubs.places.PlacesServer;
import com.evdavel.locatphonetrackerphone.utils.Constants;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A place type shows that type's nearby places on the map; a tap shows the route to it. */
@RunWith(RobolectricTestRunner.class)
public class NearbyPlacesTest {

    @Test
    public void atmTileShowsNearbyAtmsAndTapListsRouteSteps() throws Exception {
        PlacesServer server = PlacesServer.start(0);
        // Points the places and route downloads at the local server. The finally block clears it
        // so later tests do not inherit this server.
        System.setProperty("maps.api.base", server.getBaseUrl());
        try {
            // Background downloads run at once; their results post to the main looper.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            // Saved before the select screen opens, because that screen's search starts from this
            // location.
            AppPreferences.saveLocation(RuntimeEnvironment.getApplication(), new LatLng(51.5007, -0.1246));

            Activity_selectNearby select = Robolectric.buildActivity(Activity_selectNearby.class).setup().get();
            select.findViewById(R.id.atm).performClick();
            // The atm tile does not show the map itself; it starts NearbyPlaces_Activity, which is
            // then built from that intent.
            Intent next = shadowOf(select).getNextStartedActivity();
            NearbyPlaces_Activity places = Robolectric.buildActivity(NearbyPlaces_Activity.class, next).setup().get();
            LocateNumberTest.idle();
            GoogleMap map = map(places);
            List<String> titles = new ArrayList<>();
            for (Marker marker : map.getMarkers()) {
                titles.add(marker.getTitle());
            }
            // Banks without an ATM and places of other types are not shown.
            assertEquals("[Central ATM : 1 Bridge Street, River Bank Branch : 12 Embankment Road]", titles.toString());

            // Tapping a marker starts the route screen for that place.
            map.performMarkerClick(map.getMarkers().get(0));
            Intent route = shadowOf(places).getNextStartedActivity();
            assertEquals(TrackingScreenNearby.class.getName(), route.getComponent().getClassName());
            TrackingScreenNearby tracking = Robolectric.buildActivity(TrackingScreenNearby.class, route).setup().get();
            LocateNumberTest.idle();
            assertEquals("Central ATM : 1 Bridge Street", ((TextView) tracking.findViewById(R.id.placeNameTv)).getText().toString());
            // The second marker sits on the tapped place. The route has a single step, with its
            // distance split into a number view and a unit view.
            assertEquals(51.5012, map(tracking).getMarkers().get(1).getPosition().latitude, 1e-9);
            ListView steps = tracking.findViewById(R.id.stepsLv);
            assertEquals(1, steps.getAdapter().getCount());
            View step = steps.getAdapter().getView(0, null, steps);
            assertEquals("Go Straight", CallHistoryTest.text(step, R.id.details));
            assertEquals("69", CallHistoryTest.text(step, R.id.distanceTv));
            assertEquals("m", CallHistoryTest.text(step, R.id.distanceUniteTv));
        } finally {
            System.clearProperty("maps.api.base");
            server.stop();
        }
    }

    @Test
    public void failedPlacesDownloadHidesLoaderAndSaysNoInternet() throws Exception {
        // A server that has stopped: the download fails.
        PlacesServer server = PlacesServer.start(0);
        System.setProperty("maps.api.base", server.getBaseUrl());
        // The server is stopped before the screen opens, so the download fails. The finally block
        // therefore only clears the property.
        server.stop();
        try {
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyPlaces_Activity.class).putExtra(Constants.PLACES_Name, "atm");
            NearbyPlaces_Activity places = Robolectric.buildActivity(NearbyPlaces_Activity.class, intent).setup().get();
            LocateNumberTest.idle();
            assertEquals(View.GONE, places.findViewById(R.id.avloadingIndicatorView).getVisibility());
            assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("maps.api.base");
        }
    }

    /**
     * This uses the same callback-to-array pattern, and the idle delivers the map.
     */
    private static GoogleMap map(android.support.v4.app.FragmentActivity screen) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        LocateNumberTest.idle();
        return map[0];
    }
}
