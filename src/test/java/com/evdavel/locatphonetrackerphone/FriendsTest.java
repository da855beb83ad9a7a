package com.evdavel.locatphonetrackerphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdavel.locatphonetrackerphone.models.FriendDataModel;
import com.evdavel.locatphonetrackerphone.models.LiveLocationData;
import com.evdavel.locatphonetrackerphone.models.UserDataModel;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.screens.AddFriendScreen;
import com.evdavel.locatphonetrackerphone.screens.FriendsTracking;
import com.evdavel.locatphonetrackerphone.screens.LiveFriendTracking;
import com.evdavel.locatphonetrackerphone.screens.adapters.LiveFriendsAdapter;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

/**
 * Robolectric tests for adding friends by tracking ID, keeping the saved friends list stable, and
 * opening a friend's live view from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @Before
    public void setUp() {
        // Each test starts from an empty database, so members written by an earlier test cannot
        // satisfy a lookup here.
        FirebaseDatabase.reset();
        UserDataModel details = new UserDataModel();
        details.setEmail("john.smith@example.com");
        details.setName("John Smith");
        LiveLocationData location = new LiveLocationData();
        location.setLat(51.5);
        location.setLng(-0.12);
        FirebaseDatabase.getInstance().getReference().child("Members/johnsmith/details").setValue(details);
        FirebaseDatabase.getInstance().getReference().child("Members/johnsmith/location").setValue(location);
        // Database writes are delivered on the main looper. Idling here lets both nodes exist
        // before any screen reads them.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The add screen finishes only when the ID is accepted. Callers check isFinishing to tell
     * acceptance from refusal.
     */
    private AddFriendScreen addFriend(FriendsTracking friends, String trackingId) {
        friends.findViewById(R.id.adFrnds).performClick();
        Intent next = shadowOf(friends).getNextStartedActivity();
        AddFriendScreen screen = Robolectric.buildActivity(AddFriendScreen.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.trackingId)).setText(trackingId);
        screen.findViewById(R.id.addBtn).performClick();
        // Lets the lookup on the typed ID complete before the caller checks the outcome.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void memberIdAddsFriendToList() {
        ActivityController<FriendsTracking> controller = Robolectric.buildActivity(FriendsTracking.class).setup();
        FriendsTracking friends = controller.get();
        assertEquals(View.VISIBLE, friends.findViewById(R.id.no_frnds_aded).getVisibility());

        // The typed ID differs from the key "johnsmith" in case and by a dot, and must still be
        // accepted.
        AddFriendScreen screen = addFriend(friends, "John.Smith");
        assertTrue(screen.isFinishing());
        // The returning user is simulated by pausing and resuming. The list is expected to show
        // the new friend only after that.
        controller.pause().resume();
        ListView list = friends.findViewById(R.id.frndsLv);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("John Smith", ((TextView) row.findViewById(R.id.nameTv)).getText().toString());

        // Tapping a row stores that friend as the one to track and opens the live view, which
        // reads it back.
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

    @Test
    public void symbolOnlyIdIsRefused() {
        FriendsTracking friends = Robolectric.buildActivity(FriendsTracking.class).setup().get();
        // An ID made only of symbols must be refused like an unknown one, not matched to some
        // member.
        AddFriendScreen screen = addFriend(friends, "...");
        assertFalse(screen.isFinishing());
        assertEquals("Invalid Tracking ID", ((EditText) screen.findViewById(R.id.trackingId)).getError().toString());
    }

    @Test
    public void laterChangeToAnAddedMemberDoesNotAddItAgain() {
        UserDataModel jane = new UserDataModel();
        jane.setEmail("jane.doe@example.com");
        FirebaseDatabase.getInstance().getReference().child("Members/janedoe/details").setValue(jane);
        FriendsTracking friends = Robolectric.buildActivity(FriendsTracking.class).setup().get();
        addFriend(friends, "johnsmith");
        addFriend(friends, "janedoe");

        LiveLocationData moved = new LiveLocationData();
        moved.setLat(48.85);
        moved.setLng(2.35);
        // This changes John, who is already in the list. If the change re-added him, the size or
        // the order checked below would differ.
        FirebaseDatabase.getInstance().getReference().child("Members/johnsmith/location").setValue(moved);
        ShadowLooper.idleMainLooper();
        List<FriendDataModel> saved = AppPreferences.getFriendsList(friends);
        // Jane, added second, is expected at index 0 of the saved list.
        assertEquals("jane.doe@example.com", saved.get(0).getDetails().getEmail());
        assertEquals(2, saved.size());
    }

    @Test
    public void listTouchedRightAfterFriendsAreAddedShowsThem() {
        ActivityController<FriendsTracking> controller = Robolectric.buildActivity(FriendsTracking.class).setup();
        addFriend(controller.get(), "johnsmith");
        controller.pause().resume();
        ListView list = controller.get().findViewById(R.id.frndsLv);
        FriendDataModel jane = new FriendDataModel();
        jane.setDetails(new UserDataModel());
        jane.getDetails().setName("Jane Doe");
        // Gives the list a 480 by 800 size. Without measure and layout it creates no child rows
        // and the count below is 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        ((LiveFriendsAdapter) list.getAdapter()).addAll(Collections.singletonList(jane));
        long now = SystemClock.uptimeMillis();
        // Down at (10, 10), then a move to (10, 60) 50 ms later: a 50 px drag that arrives before
        // any new layout pass. The list must still show both rows.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 60, 0));
        assertEquals(2, list.getChildCount());
    }
}
