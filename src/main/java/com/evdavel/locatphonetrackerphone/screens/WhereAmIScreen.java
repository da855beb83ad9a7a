package com.evdavel.locatphonetrackerphone.screens;

import android.location.Address;
import android.location.Geocoder;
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
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.utils.InitAdview;

import java.io.IOException;
import java.util.List;

/**
 * Shows this phone's last saved location on the map, or the saved destination when the extra
 * isDestination is true, with its address when the Geocoder finds one.
 */
public class WhereAmIScreen extends AppCompatActivity implements OnMapReadyCallback {
    private static final String TAG = "WhereAmIScreen";
    private GoogleMap mMap;
    TextView addressTv;
    WhereAmIScreen mCurrentActivity;
    boolean isDestination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_where_am_i_screen);
        mCurrentActivity = this;
        new InitAdview(this);
        addressTv = (TextView) findViewById(R.id.addressTv);
        isDestination = getIntent().getBooleanExtra("isDestination", false);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng latLng;
        if (isDestination) {
            latLng = new LatLng(AppPreferences.getDestLatitude(mCurrentActivity), AppPreferences.getDestLongitude(mCurrentActivity));
        } else {
            latLng = new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
        }
        String address = getAddress(latLng);
        addressTv.setText(address);
        mMap.addMarker(new MarkerOptions().position(latLng).title(address));
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(latLng, 15f)));
    }

    /**
     * The first address line found for the point, or its coordinates when there is none.
     */
    private String getAddress(LatLng latLng) {
        try {
            List<Address> addresses = new Geocoder(mCurrentActivity).getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && addresses.size() > 0 && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            Log.d(TAG, e.toString());
        }
        return latLng.latitude + ", " + latLng.longitude;
    }
}
