/*
 * Shows the device call log and, when a row is tapped, looks up the location of that caller's
 * number and opens the location screen. getcalldetails reads the log off the main thread and
 * attaches the adapter, while an overlay and spinner cover the screen. A tap may first show a
 * loaded interstitial ad, and the lookup runs only once the ad is closed. onItemClicked chains two
 * CustomCallback instances: the users-data reply for the saved login number starts the location
 * request, and the location reply starts the location screen through ActivityStackManager.
 * callhistoryList is shared state; the row position from the tap indexes into the same list the
 * adapter was built from.
 */
package com.evdavel.locatphonetrackerphone.screens;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.interfaces.MyCallback;
import com.evdavel.locatphonetrackerphone.models.CallHistoryModel;
import com.evdavel.locatphonetrackerphone.models.LocationProviderModel;
import com.evdavel.locatphonetrackerphone.models.UsersData;
import com.evdavel.locatphonetrackerphone.screens.adapters.CallHistoryAdapter;
import com.evdavel.locatphonetrackerphone.utils.ActivityStackManager;
import com.evdavel.locatphonetrackerphone.utils.CallLogs;
import com.evdavel.locatphonetrackerphone.utils.CustomCallback;
import com.evdavel.locatphonetrackerphone.utils.InitAdview;

import java.util.ArrayList;

public class CallHistoryActivity extends AppCompatActivity {
    ListView callhistory_lv;
    CallHistoryAdapter callHistoryAdapter;
    ArrayList<CallHistoryModel> callhistoryList;
    CallLogs calllogs;
    private CallHistoryActivity mCurrentActivity;
    private ActivityStackManager mStackManager;
    /**
     * Created and loaded in initAd, so it must exist before any row can be tapped; initViews runs
     * after initAd for that reason.
     */
    public InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        new InitAdview(this);
        initAd();
        initViews();
    }

    private void initViews() {
        callhistory_lv = (ListView) findViewById(R.id.callhistory_lv);
        calllogs = new CallLogs(this);
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        callhistory_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // With an ad ready, the lookup is deferred until the ad is dismissed, and a new ad
                // is requested then so the next tap can show one; without a ready ad, the lookup
                // runs at once.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            onItemClicked(position);
                            requestNewInterstitial();
                        }
                    });
                } else {
                    onItemClicked(position);
                }
            }
        });
        // Started after the click listener is set; a tap cannot reach onItemClicked before the
        // adapter is attached, because rows only appear once onPostExecute runs.
        new getcalldetails().execute();
    }

    /**
     * Two-step lookup. matchingCallback first matches the saved login number. Its users-data reply
     * then triggers locationCallback's location request for the tapped number. Each callback hides
     * the overlay and spinner that were shown here.
     */
    private void onItemClicked(final int position) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity);
        // If no login number was ever saved, an empty string is sent to matchinguser.
        String mynumber = settings.getString("loginnumber", "");
        final String phone_number = callhistoryList.get(position).getPhone_number();
        // Both views stay visible until one of the callbacks below hides them.
        findViewById(R.id.overlay).setVisibility(View.VISIBLE);
        findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
        final CustomCallback locationCallback = new CustomCallback(new MyCallback() {

            @Override
            public void callbacksavedata(Boolean myResponse, String msg) {
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);

            }

            @Override
            public void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean myResponse, String msg) {
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                // In both success branches, tracking is reported as started and the location
                // screen opens with the reply's location, provider and coordinates; they differ
                // only in the name shown.
                if (myResponse) {
                    // When the service returns the literal name "Unknown", the name from the
                    // call-log row is shown instead.
                    if (locationProviderModel.getName().equals("Unknown")) {
                        findViewById(R.id.overlay).setVisibility(View.GONE);
                        findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                        Toast.makeText(mCurrentActivity, "Tracking started", Toast.LENGTH_SHORT).show();
                        mStackManager.startLocationProviderScreen(locationProviderModel.getLocation(), locationProviderModel.getProvider(), locationProviderModel.getLatitude(), locationProviderModel.getLongitude(), callhistoryList.get(position).getName(), callhistoryList.get(position).getPhone_number());
                    } else {
                        findViewById(R.id.overlay).setVisibility(View.GONE);
                        findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                        Toast.makeText(mCurrentActivity, "Tracking started", Toast.LENGTH_SHORT).show();
                        mStackManager.startLocationProviderScreen(locationProviderModel.getLocation(), locationProviderModel.getProvider(), locationProviderModel.getLatitude(), locationProviderModel.getLongitude(), locationProviderModel.getName(), callhistoryList.get(position).getPhone_number());
                    }
                } else {
                    // Any unsuccessful location reply is reported as a network problem, whatever
                    // the message in msg.
                    findViewById(R.id.overlay).setVisibility(View.GONE);
                    findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                    // The lookup failed, so there is no location to show.
                    Toast.makeText(mCurrentActivity, "No Internet", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void callbackusersdata(UsersData usersDatas, Boolean myResponse, String msg) {
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            }
        }, mCurrentActivity);
        final CustomCallback matchingCallback = new CustomCallback(new MyCallback() {

            @Override
            public void callbacksavedata(Boolean myResponse, String msg) {
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);

            }

            @Override
            public void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean myResponse, String msg) {
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);


            }

            @Override
            public void callbackusersdata(UsersData usersDatas, Boolean myResponse, String msg) {
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                if (myResponse) {

                    // Either value of loc_info leads to the same request, with loc_info passed
                    // through as the second argument.
                    if (usersDatas.getLoc_info().equalsIgnoreCase("on")) {
                        locationCallback.calltogetlocation(phone_number, usersDatas.getLoc_info());
                    } else {
                        locationCallback.calltogetlocation(phone_number, usersDatas.getLoc_info());
                    }
                } else {
                    // If the login number cannot be matched, the chain stops here and no location
                    // request is made.
                    Toast.makeText(mCurrentActivity, "No Internet", Toast.LENGTH_SHORT).show();

                }
            }
        }, mCurrentActivity);
        // Only this call is made directly; everything else in the lookup happens in the callbacks
        // above.
        matchingCallback.matchinguser(mynumber);
    }

    public class getcalldetails extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The overlay covers the screen so the list cannot be used while the log is read.
            findViewById(R.id.overlay).setVisibility(View.VISIBLE);
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            findViewById(R.id.overlay).setVisibility(View.GONE);
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            callhistory_lv.setAdapter(callHistoryAdapter);
        }


        @Override
        protected Void doInBackground(Void... params) {
            callhistoryList = new ArrayList<>();
            // The list created on the line above is replaced by the entries returned from
            // CallLogs.getdata.
            callhistoryList = calllogs.getdata();
            callhistory_lv = (ListView) findViewById(R.id.callhistory_lv);
            // Built off the main thread and attached in onPostExecute, so the ListView is only
            // touched on the UI thread when the adapter is set.
            callHistoryAdapter = new CallHistoryAdapter(CallHistoryActivity.this, callhistoryList);
            return null;
        }
    }

    private void initAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ad_unit_id));
        // The first ad is requested as soon as the ad object exists; later ones are requested only
        // after an ad is closed.
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        // Both test device ids come from string resources, so requests from those devices receive
        // test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Gives a view a way to trigger the same behaviour as the system back button.
     */
    public void goBack(View v) {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
