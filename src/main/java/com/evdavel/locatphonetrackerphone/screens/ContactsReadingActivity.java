/*
 * Lists call-history entries and, on a tap, looks up a location for the tapped number before
 * opening the location screen. onCreate sets up the toolbar, an interstitial ad and the list.
 * getcalldetails fills callhistoryList and the adapter off the main thread, then attaches the
 * adapter. A tap shows a loaded interstitial first and runs onItemClicked only after it closes.
 * onItemClicked chains two CustomCallback objects, matchinguser for the logged-in number and then
 * calltogetlocation for the tapped number, while the overlay and loading indicator stay visible
 * until a callback hides them.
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

public class ContactsReadingActivity extends AppCompatActivity {

    ListView contacts_lv;
    InterstitialAd mInterstitialAd;
    /**
     * Replaced again in doInBackground; onItemClicked uses it to look up an address for a phone
     * number.
     */
    CallLogs calllogs;
    CallHistoryAdapter callHistoryAdapter;
    /**
     * Assigned by getcalldetails on its background thread and read by position in onItemClicked,
     * so tap positions index the same list the adapter shows.
     */
    ArrayList<CallHistoryModel> callhistoryList;
    /**
     * Set in initViews and used as the Context for preferences, toasts and callbacks; it is null
     * until initViews runs.
     */
    private ContactsReadingActivity mCurrentActivity;
    private ActivityStackManager mStackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_reading);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        new InitAdview(ContactsReadingActivity.this);
        initAd();
        // initViews starts the call-log load, so the list stays empty until that task's
        // onPostExecute attaches the adapter.
        initViews();

    }

    private void initAd() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ad_unit_id));
        // Load ads into Interstitial Ads
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        // Both test-device ids come from string resources, and the same request is rebuilt each
        // time a new ad is loaded after one closes.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.deviceTestIdAbd))         .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    private void initViews() {
        contacts_lv = (ListView) findViewById(R.id.contacts_lv);
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        calllogs = new CallLogs(ContactsReadingActivity.this);
        contacts_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // With an ad ready, the click is deferred: onItemClicked runs only when the user
                // closes the ad, and a new ad is then requested for the next tap. Otherwise the
                // item is handled at once and no new load is requested.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            onItemClicked(i);
                            requestNewInterstitial();

                        }
                    });
                } else {
                    onItemClicked(i);
                }
            }
        });
        // Loading runs on an AsyncTask; contacts_lv gets its adapter only in onPostExecute.
        new getcalldetails().execute();
    }

    /**
     * Shows the overlay and spinner, then picks one of two callback chains depending on whether
     * CallLogs finds an address for the number. Both chains start with matchinguser on the stored
     * login number. The first chain passes the address from the server response to the next
     * screen, and the second passes the address CallLogs already found. The callbacks hide the
     * overlay, not this method, because the work finishes asynchronously.
     */
    private void onItemClicked(final int position) {

        findViewById(R.id.overlay).setVisibility(View.VISIBLE);
        findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity);
        // The login number defaults to an empty string when none is stored, and that value is
        // still sent to matchinguser.
        String mynumber = defaultSharedPreferences.getString("loginnumber", "");
        final  String phone_number = callhistoryList.get(position).getPhone_number();
        // Only the literal "Unknown" selects the first chain; any other address, for example a
        // city name, takes the else branch.
        final  String location = calllogs.address(phone_number);
        if (location.equals("Unknown")) {
            // Created before matchingCallback so that its callbackusersdata can capture this final
            // local; only callbackmatchingdata has a body here.
            final CustomCallback locationCallback = new CustomCallback(new MyCallback() {
                @Override
                public void callbacksavedata(Boolean type, String message) {

                }

                @Override
                public void callbackmatchingdata(final LocationProviderModel locationProviderModel, Boolean type, String message) {
                    findViewById(R.id.overlay).setVisibility(View.GONE);
                    findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);

                    // All three paths hide the overlay, show the same toast and open the location
                    // screen with the model's location, provider and coordinates plus the tapped
                    // row's name and number, so type does not change the outcome.
                    if (type) {
                        if (locationProviderModel.getLocation().equals("Unknown")) {
                            findViewById(R.id.overlay).setVisibility(View.GONE);
                            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                            Toast.makeText(mCurrentActivity, "Tracking started", Toast.LENGTH_SHORT).show();
                            mStackManager.startLocationProviderScreen(locationProviderModel.getLocation(), locationProviderModel.getProvider(), locationProviderModel.getLatitude(), locationProviderModel.getLongitude(), callhistoryList.get(position).getName(), callhistoryList.get(position).getPhone_number());
                        } else {
                            findViewById(R.id.overlay).setVisibility(View.GONE);
                            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                            Toast.makeText(mCurrentActivity, "Tracking started", Toast.LENGTH_SHORT).show();
                            mStackManager.startLocationProviderScreen(locationProviderModel.getLocation(), locationProviderModel.getProvider(), locationProviderModel.getLatitude(), locationProviderModel.getLongitude(), callhistoryList.get(position).getName(), callhistoryList.get(position).getPhone_number());
                        }
                    } else {
                        findViewById(R.id.overlay).setVisibility(View.GONE);
                        findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                        Toast.makeText(mCurrentActivity, "Tracking started", Toast.LENGTH_SHORT).show();
                        // This also runs when type is false, so locationProviderModel must not be
                        // null on failure, or this call throws.
                        mStackManager.startLocationProviderScreen(locationProviderModel.getLocation(), locationProviderModel.getProvider(), locationProviderModel.getLatitude(), locationProviderModel.getLongitude(), callhistoryList.get(position).getName(), callhistoryList.get(position).getPhone_number());
                    }

                }

                @Override
                public void callbackusersdata(UsersData usersDatas, Boolean type, String message) {

                }
            }, mCurrentActivity);


            // First step of the chain: matches the logged-in user, then asks locationCallback for
            // the tapped number's location.
            final CustomCallback matchingCallback = new CustomCallback(new MyCallback() {
                @Override
                public void callbacksavedata(Boolean type, String message) {

                }

                @Override
                public void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean type, String message) {


                }

                @Override
                public void callbackusersdata(UsersData usersDatas, Boolean type, String message) {
                    // A failed user lookup ends the chain here with a toast. Otherwise loc_info is
                    // passed unchanged to calltogetlocation whether or not it equals "on"
                    // (ignoring case), and the overlay stays visible until locationCallback
                    // answers.
                    if (type) {
                        if (usersDatas.getLoc_info().equalsIgnoreCase("on")) {
                            locationCallback.calltogetlocation(phone_number, usersDatas.getLoc_info());
                        } else {
                            locationCallback.calltogetlocation(phone_number, usersDatas.getLoc_info());
                        }
                    } else {
                        findViewById(R.id.overlay).setVisibility(View.GONE);
                        findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                        Toast.makeText(mCurrentActivity, "No Internet", Toast.LENGTH_SHORT).show();
                    }
                }
            }, mCurrentActivity);
            // Starts the asynchronous chain; nothing after this line in onItemClicked waits for
            // its result.
            matchingCallback.matchinguser(mynumber);

        } else {

            // Unlike the first chain, every callback here hides the overlay, and the location
            // passed on comes from CallLogs, not from the server response.
            final CustomCallback locationCallback = new CustomCallback(new MyCallback() {
                @Override
                public void callbacksavedata(Boolean type, String message) {
                    findViewById(R.id.overlay).setVisibility(View.GONE);
                    findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                }

                @Override
                public void callbackmatchingdata(final LocationProviderModel locationProviderModel, Boolean type, String message) {
                    findViewById(R.id.overlay).setVisibility(View.GONE);
                    findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);

                    if (type) {
                        if (locationProviderModel.getLocation().equals("Unknown")) {
                            findViewById(R.id.overlay).setVisibility(View.GONE);
                            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                            Toast.makeText(mCurrentActivity, "Tracking started", Toast.LENGTH_SHORT).show();
                            // location comes from CallLogs, so the model's getLocation value is
                            // only compared, never passed on, and both inner branches make the
                            // same call.
                            mStackManager.startLocationProviderScreen(location, locationProviderModel.getProvider(), locationProviderModel.getLatitude(), locationProviderModel.getLongitude(), callhistoryList.get(position).getName(), callhistoryList.get(position).getPhone_number());
                        } else {
                            findViewById(R.id.overlay).setVisibility(View.GONE);
                            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                            Toast.makeText(mCurrentActivity, "Tracking started", Toast.LENGTH_SHORT).show();
                            mStackManager.startLocationProviderScreen(location, locationProviderModel.getProvider(), locationProviderModel.getLatitude(), locationProviderModel.getLongitude(), callhistoryList.get(position).getName(), callhistoryList.get(position).getPhone_number());

                        }
                    } else {
                        findViewById(R.id.overlay).setVisibility(View.GONE);
                        findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                        Toast.makeText(mCurrentActivity, "Tracking started", Toast.LENGTH_SHORT).show();
                        mStackManager.startLocationProviderScreen(location, locationProviderModel.getProvider(), locationProviderModel.getLatitude(), locationProviderModel.getLongitude(), callhistoryList.get(position).getName(), callhistoryList.get(position).getPhone_number());

                    }

                }

                @Override
                public void callbackusersdata(UsersData usersDatas, Boolean type, String message) {

                }
            }, mCurrentActivity);


            final CustomCallback matchingCallback = new CustomCallback(new MyCallback() {
                @Override
                public void callbacksavedata(Boolean type, String message) {
                    findViewById(R.id.overlay).setVisibility(View.GONE);
                    findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                }

                @Override
                public void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean type, String message) {


                    findViewById(R.id.overlay).setVisibility(View.GONE);
                    findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);

                }

                @Override
                public void callbackusersdata(UsersData usersDatas, Boolean type, String message) {
                    // The overlay is hidden as soon as the user lookup returns, so the indicator
                    // is gone while calltogetlocation is still pending.
                    findViewById(R.id.overlay).setVisibility(View.GONE);
                    findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                    if (type) {
                        if (usersDatas.getLoc_info().equalsIgnoreCase("on")) {
                            locationCallback.calltogetlocation(phone_number, usersDatas.getLoc_info());
                        } else {
                            locationCallback.calltogetlocation(phone_number, usersDatas.getLoc_info());
                        }
                    } else {
                        // The overlay was already hidden above, so a failed lookup only shows the
                        // toast.
                        Toast.makeText(mCurrentActivity, "No Internet", Toast.LENGTH_SHORT).show();
                    }
                }
            }, mCurrentActivity);
            matchingCallback.matchinguser(mynumber);

        }
    }

    public void goBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Reads the call log off the main thread. onPreExecute and onPostExecute run on the main
     * thread, so all view changes stay there.
     */
    public class getcalldetails extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            findViewById(R.id.overlay).setVisibility(View.VISIBLE);
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            findViewById(R.id.overlay).setVisibility(View.GONE);
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            // Looks up the ListView again before attaching the adapter built in doInBackground;
            // the click listener set in initViews stays on that view.
            contacts_lv = (ListView) findViewById(R.id.contacts_lv);
            contacts_lv.setAdapter(callHistoryAdapter);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // This empty list is replaced by the readingccontacts result on the next line; the
            // adapter is built here but attached only in onPostExecute.
            callhistoryList = new ArrayList<>();
            calllogs = new CallLogs(ContactsReadingActivity.this);
            callhistoryList = calllogs.readingccontacts();
            callHistoryAdapter = new CallHistoryAdapter(ContactsReadingActivity.this, callhistoryList);
            return null;
        }
    }
}
