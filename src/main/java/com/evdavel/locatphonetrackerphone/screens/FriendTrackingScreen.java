package com.evdavel.locatphonetrackerphone.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.databases.DatabaseHandler;
import com.evdavel.locatphonetrackerphone.models.LocationDataModel;
import com.evdavel.locatphonetrackerphone.utils.InitAdview;

import java.util.ArrayList;

/**
 * Shows the locations received by SMS from one number. The extra position indexes the numbers of
 * DatabaseHandler.getAllLocations(), the list the track-friend dialog showed.
 */
public class FriendTrackingScreen extends AppCompatActivity implements OnMapReadyCallback {
    private static final String TAG = "FriendTrackingScreen";
    private GoogleMap mMap;
    TextView numberTv;
    FriendTrackingScreen mCurrentActivity;
    DatabaseHandler databaseHandler;
    String number;
    String trackingMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_tracking_screen);
        mCurrentActivity = this;
        new InitAdview(this);
        numberTv = (TextView) findViewById(R.id.numberTv);
        // -1 when the extra is missing, which falls outside the list below.
        int position = getIntent().getIntExtra("position", -1);
        trackingMode = getIntent().getStringExtra("trackingMode");
        Log.d(TAG, "trackingMode " + trackingMode);
        databaseHandler = new DatabaseHandler(this);
        ArrayList<LocationDataModel> numbers = databaseHandler.getAllLocations();
        // The position is passed on unchecked, so one outside the list shows no number.
        if (position >= 0 && position < numbers.size()) {
            number = numbers.get(position).getNumber();
            numberTv.setText(number);
        } else {
            numberTv.setText("No Data");
        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Without a number there is nothing to look up, so the map keeps its default view.
        if (number == null)
            return;
        LatLng lastLocation = null;
        // Every stored location for the number gets a marker. The camera goes to the last one in
        // the list's order.
        for (LocationDataModel location : databaseHandler.getAllLocations(number)) {
            // Double.parseDouble throws NumberFormatException if a stored value is not a plain
            // decimal.
            lastLocation = new LatLng(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()));
            mMap.addMarker(new MarkerOptions().position(lastLocation).title(number));
        }
        // Null only when the number has no stored locations, in which case the camera is left as
        // it was.
        if (lastLocation != null) {
            // Zoom 15 is close to street level.
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(lastLocation, 15f)));
        }
    }
}
