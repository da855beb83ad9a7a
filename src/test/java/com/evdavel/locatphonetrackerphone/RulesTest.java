package com.evdavel.locatphonetrackerphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.evdavel.locatphonetrackerphone.databases.DatabaseHandler;
import com.evdavel.locatphonetrackerphone.models.FriendDataModel;
import com.evdavel.locatphonetrackerphone.models.LiveLocationData;
import com.evdavel.locatphonetrackerphone.models.LocationDataModel;
import com.evdavel.locatphonetrackerphone.models.Place;
import com.evdavel.locatphonetrackerphone.models.UserDataModel;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.services.LocationService;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void addFriend(String email) {
        FriendDataModel friend = new FriendDataModel();
        friend.setDetails(new UserDataModel());
        friend.getDetails().setEmail(email);
        AppPreferences.setFriendsList(app, friend);
    }

    private List<String> friendEmails() {
        List<String> emails = new ArrayList<>();
        for (FriendDataModel friend : AppPreferences.getFriendsList(app)) {
            emails.add(friend.getDetails().getEmail().toLowerCase());
        }
        return emails;
    }

    private void addPlace(String name) {
        Place place = new Place();
        place.name = name;
        AppPreferences.setRecentPlaces(app, place);
    }

    @Test
    public void friendAndRecentPlaceListsKeepNewestFirstWithoutDuplicatesUpToTheirCap() {
        // Friends are capped at six, newest first, so after f0..f7 only f7 down to f2 remain.
        for (int i = 0; i < 8; i++) {
            addFriend("f" + i + "@example.com");
        }
        assertEquals(List.of("f7@example.com", "f6@example.com", "f5@example.com", "f4@example.com",
                "f3@example.com", "f2@example.com"), friendEmails());
        // Re-adding an email in another case moves the existing entry to the front; it adds no
        // duplicate and the count stays six.
        addFriend("F4@EXAMPLE.COM");
        assertEquals(List.of("f4@example.com", "f7@example.com", "f6@example.com", "f5@example.com",
                "f3@example.com", "f2@example.com"), friendEmails());

        // 41 places (p0..p40) go into a list capped at 40, so the oldest, p0, is dropped.
        for (int i = 0; i <= 40; i++) {
            addPlace("p" + i);
        }
        assertEquals(40, AppPreferences.getRecentPlaces(app).size());
        assertEquals("p40", AppPreferences.getRecentPlaces(app).get(0).name);
        assertEquals("p1", AppPreferences.getRecentPlaces(app).get(39).name);
        // "P20" matches p20 regardless of case. It is moved to the front with the new spelling,
        // the size stays 40, and the names stay distinct.
        addPlace("P20");
        HashSet<String> names = new HashSet<>();
        for (Place place : AppPreferences.getRecentPlaces(app)) {
            names.add(place.name.toLowerCase());
        }
        assertEquals("P20", AppPreferences.getRecentPlaces(app).get(0).name);
        assertEquals(40, AppPreferences.getRecentPlaces(app).size());
        assertEquals(40, names.size());
    }

    private static LiveLocationData uploaded() {
        return LiveSharingTest.read("Members/janedoe/location", LiveLocationData.class);
    }

    @Test
    public void liveSharingUploadsOnlyAfterMovingTwentyMetres() {
        // Starts from an empty database, so a null read means nothing was uploaded in this test.
        FirebaseDatabase.reset();
        LocationService.run = null;
        Robolectric.buildService(LocationService.class).create();
        UserDataModel user = new UserDataModel();
        user.setEmail("jane.doe@example.com");
        AppPreferences.saveUserData(app, user);
        AppPreferences.saveLiveTrackMeEnable(app, true);
        AppPreferences.saveLocation(app, new LatLng(40.0, -74.0));
        // The checks below step the looper in 30 s cycles; each cycle compares the saved location
        // with the last uploaded one.
        LocationService.startSendingSMS();

        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertNull(uploaded());
        // 0.0001° of latitude is about 11 m (roughly 111 km per degree), below the 20 m threshold,
        // so nothing is uploaded.
        AppPreferences.saveLocation(app, new LatLng(40.0001, -74.0)); // about 11 m
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertNull(uploaded());
        // 0.001° is about 111 m, above 20 m, so this position is uploaded.
        AppPreferences.saveLocation(app, new LatLng(40.001, -74.0)); // about 111 m
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(40.001, uploaded().getLat(), 0);
        AppPreferences.saveLiveTrackMeEnable(app, false);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
    }

    private static LocationDataModel location(String number, String lat, String lng) {
        LocationDataModel model = new LocationDataModel();
        model.setNumber(number);
        model.setLatitude(lat);
        model.setLongitude(lng);
        return model;
    }

    @Test
    public void savedLocationsListOneRowPerNumber() {
        // Two rows share one number. getAllLocations() gives one row per number, while
        // getAllLocations(number) returns every row for that number.
        DatabaseHandler db = new DatabaseHandler(app);
        db.addNewLocationData(location("+15550001111", "1.0", "2.0"));
        db.addNewLocationData(location("+15550002222", "3.0", "4.0"));
        db.addNewLocationData(location("+15550001111", "5.0", "6.0"));
        HashSet<String> numbers = new HashSet<>();
        for (LocationDataModel row : db.getAllLocations()) {
            numbers.add(row.getNumber());
        }
        assertEquals(2, db.getAllLocations().size());
        assertEquals(new HashSet<>(List.of("+15550001111", "+15550002222")), numbers);
        assertEquals(2, db.getAllLocations("+15550001111").size());
    }
}
