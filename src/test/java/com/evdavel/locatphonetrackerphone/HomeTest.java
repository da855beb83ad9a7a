package com.evdavel.locatphonetrackerphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.screens.CallHistoryActivity;
import com.evdavel.locatphonetrackerphone.screens.MainActivity;
import com.evdavel.locatphonetrackerphone.screens.SettingsActivity;
import com.evdavel.locatphonetrackerphone.utils.Utils;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * Checks that home screen tiles, the drawer, sharing and inviting start the expected screens and
 * intents.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void tilesDrawerShareAndInvite() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(home);

        home.findViewById(R.id.track_logs).performClick();
        assertEquals(CallHistoryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        clickText(home.findViewById(R.id.nav_view), "Settings");
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // The saved location feeds the share text. 51.5074 is written as "51.507400" and -0.1278
        // as "-0.127800", six decimals each.
        AppPreferences.saveLocation(home, new LatLng(51.5074, -0.1278));
        home.findViewById(R.id.shareLocation).performClick();
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("My location: https://maps.google.com/?q=51.507400,-0.127800", share.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing from the home screen must produce the same text as Utils.getLocationSMSDetails.
        assertEquals(Utils.getLocationSMSDetails(home), share.getStringExtra(Intent.EXTRA_TEXT));

        // The invite entry is found by its shown text inside the scroll view.
        clickText(home.findViewById(R.id.scrollMap), "Invite friends");
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, so that intent is the one
        // checked.
        Intent invite = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + home.getPackageName()));
    }

    /** Clicks the view under root that shows this text. */
    private static void clickText(View root, String text) {
        // Every matching view is clicked, not only the first. If nothing matches, nothing happens
        // and nothing fails.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
