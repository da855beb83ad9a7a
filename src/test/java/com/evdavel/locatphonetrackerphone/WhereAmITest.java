package com.evdavel.locatphonetrackerphone;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.screens.MainActivity;
import com.evdavel.locatphonetrackerphone.screens.WhereAmIScreen;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's "Where am I" shows this phone's saved location and its address. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationProviderTest.DeviceGeocoder.class)
public class WhereAmITest {

    @Test
    public void drawerItemShowsSavedLocationWithAddress() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Saved before the screen is built, since the screen reads the location while being set
        // up.
        AppPreferences.saveLocation(home, new LatLng(38.8977, -77.0365));
        // The drawer row is found by its title text, as NavigationView renders each menu item as a
        // TextView.
        clickText(home.findViewById(R.id.nav_view), "Where am I");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WhereAmIScreen.class.getName(), next.getComponent().getClassName());

        WhereAmIScreen screen = Robolectric.buildActivity(WhereAmIScreen.class, next).setup().get();
        // Lets the address lookup post its result before the text is read.
        LocateNumberTest.idle();
        assertEquals("1600 Pennsylvania Ave", ((TextView) screen.findViewById(R.id.addressTv)).getText().toString());
        final List<Marker> markers = new ArrayList<>();
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> markers.addAll(m.getMarkers()));
        LocateNumberTest.idle();
        assertEquals(1, markers.size());
        // A tolerance of 1e-9 requires the saved coordinates to come through unrounded.
        assertEquals(38.8977, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(-77.0365, markers.get(0).getPosition().longitude, 1e-9);
        assertEquals("1600 Pennsylvania Ave", markers.get(0).getTitle());
    }

    /** Clicks the view under root that shows this text. */
    private static void clickText(View root, String text) {
        // Every matching view is clicked, not only the first.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
