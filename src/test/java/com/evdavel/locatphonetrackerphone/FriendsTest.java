package com.evdavel.locatphonetrackerphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdavel.locatphonetrackerphone.models.LiveLocationData;
import com.evdavel.locatphonetrackerphone.models.UserDataModel;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.screens.AddFriendScreen;
import com.evdavel.locatphonetrackerphone.screens.FriendsTracking;
import com.evdavel.locatphonetrackerphone.screens.LiveFriendTracking;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @Before
    public void setUp() {
        FirebaseDatabase.reset();
        UserDataModel details = new UserDataModel();
        details.setEmail("john.smith@example.com");
        details.setName("John Smith");
        LiveLocationData location = new LiveLocationData();
        location.setLat(51.5);
        location.setLng(-0.12);
        FirebaseDatabase.getInstance().getReference().child("Members/johnsmith/details").setValue(details);
        FirebaseDatabase.getInstance().getReference().child("Members/johnsmith/location").setValue(location);
        ShadowLooper.idleMainLooper();
    }

    private AddFriendScreen addFriend(FriendsTracking friends, String trackingId) {
        friends.findViewById(R.id.adFrnds).performClick();
        Intent next = shadowOf(friends).getNextStartedActivity();
        AddFriendScreen screen = Robolectric.buildActivity(AddFriendScreen.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.trackingId)).setText(trackingId);
        screen.findViewById(R.id.addBtn).performClick();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void memberIdAddsFriendToList() {
        ActivityController<FriendsTracking> controller = Robolectric.buildActivity(FriendsTracking.class).setup();
        FriendsTracking friends = controller.get();
        assertEquals(View.VISIBLE, friends.findViewById(R.id.no_frnds_aded).getVisibility());

        AddFriendScreen screen = addFriend(friends, "John.Smith");
        assertTrue(screen.isFinishing());
        controller.pause().resume();
        ListView list = friends.findViewById(R.id.frndsLv);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("John Smith", ((TextView) row.findViewById(R.id.nameTv)).getText().toString());

        list.performItemClick(row, 0, 0);
        assertEquals(LiveFriendTracking.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
        assertEquals("john.smith@example.com", AppPreferences.getFriendModel(friends).getDetails().getEmail());
    }

    @Test
    public void unknownIdIsRefused() {
        FriendsTracking friends = Robolectric.buildActivity(FriendsTracking.class).setup().get();
        AddFriendScreen screen = addFriend(friends, "nobody");
        assertFalse(screen.isFinishing());
        assertEquals("Invalid Tracking ID", ((EditText) screen.findViewById(R.id.trackingId)).getError().toString());
    }
}
