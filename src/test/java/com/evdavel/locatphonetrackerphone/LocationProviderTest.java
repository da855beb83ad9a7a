package com.evdavel.locatphonetrackerphone;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.TextView;

import com.evdavel.locatphonetrackerphone.screens.LocationProviderActivity;
import com.evdavel.locatphonetrackerphone.screens.MainActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The location screen shows what a lookup found, on the map, and calls, texts or shares it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationProviderTest.DeviceGeocoder.class)
public class LocationProviderTest {

    /**
     * The device's geocoder for every Geocoder the app makes (Robolectric's ShadowGeocoder keeps
     * its answer per instance): every point reverse-geocodes to the same address, and it knows
     * no place by name.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Every point gets the same two-line address, so the screen's text does not depend on
            // the coordinates the test passes.
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "1600 Pennsylvania Ave");
            address.setAddressLine(1, "Washington");
            return Collections.singletonList(address);
        }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            // Any name lookup returns an empty list, so a name never resolves to a place here.
            return Collections.emptyList();
        }
    }

    @Test
    public void showsFoundPersonOnMapAndCallsTextsShares() throws Exception {
        LocateNumberTest.setUpDevice();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationProviderActivity.class)
                .putExtra("location", "United States").putExtra("provider", "Example Mobile")
                .putExtra("name", "Ann Lee").putExtra("phone_number", "2025550111")
                .putExtra("latitude", 38.8977).putExtra("longitude", -77.0365);
        LocationProviderActivity screen = Robolectric.buildActivity(LocationProviderActivity.class, intent).setup().get();
        LocateNumberTest.idle();

        // The map comes through a callback; the one-element array lets the lambda store it, and
        // the idle below delivers it before it is read.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        LocateNumberTest.idle();
        List<Marker> markers = map[0].getMarkers();
        assertEquals(1, markers.size());
        assertEquals(38.8977, markers.get(0).getPosition().latitude, 1e-9);
        // The screen text joins both address lines and the "location" extra with ", ".
        assertEquals("1600 Pennsylvania Ave, Washington, United States", ((TextView) screen.findViewById(R.id.locatioTv)).getText().toString());
        assertEquals("Ann Lee", ((TextView) screen.findViewById(R.id.NameTv)).getText().toString());
        assertEquals("Example Mobile", ((TextView) screen.findViewById(R.id.providerTv)).getText().toString());

        ShadowActivity shadow = shadowOf(screen);
        screen.findViewById(R.id.callBtn).performClick();
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:2025550111", call.getDataString());
        screen.findViewById(R.id.smsBtn).performClick();
        Intent sms = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:2025550111", sms.getDataString());
        // fab3 is only clicked after fab0 has made its layout visible.
        screen.findViewById(R.id.fab0).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fab3_layout).getVisibility());
        screen.findViewById(R.id.fab3).performClick();
        assertEquals("sms:2025550111", shadow.getNextStartedActivity().getDataString());
        screen.findViewById(R.id.shareBtn).performClick();
        String shared = shadow.getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // Unlike the comma-joined text on screen, the shared text uses only the second address
        // line, then the country, joined by a space.
        assertTrue(shared, shared.contains("Name: Ann Lee\nPhone Number: 2025550111\nLocation: Washington United States"));
    }

    @Test
    public void numberWithoutSharedLocationShowsItsLocationText() throws Exception {
        LocateNumberTest.setUpDevice();
        LocateNumberTest.signUp("Bob", "Ray", "2025550122", "off");
        Intent located = LocateNumberTest.locate(Robolectric.buildActivity(MainActivity.class).setup().get(), "2025550122");
        LocationProviderActivity screen = Robolectric.buildActivity(LocationProviderActivity.class, located).setup().get();
        LocateNumberTest.idle();
        // A number signed up with sharing "off" shows this fixed text instead of an address.
        assertEquals("You have tracked person. Location: Restricted", ((TextView) screen.findViewById(R.id.locatioTv)).getText().toString());
    }

    @Test
    public void screenOpenedWithoutExtrasShowsNoData() throws Exception {
        LocateNumberTest.setUpDevice();
        // Without intent extras, both fields fall back to "No Data".
        LocationProviderActivity screen = Robolectric.buildActivity(LocationProviderActivity.class).setup().get();
        LocateNumberTest.idle();
        assertEquals("No Data", ((TextView) screen.findViewById(R.id.locatioTv)).getText().toString());
        assertEquals("No Data", ((TextView) screen.findViewById(R.id.NameTv)).getText().toString());
    }
}
