/*
 * Screen that lists received-call records from the Realm database in reverse of the order they are
 * fetched, with a button to clear them all. showData opens the Realm and fills the list,
 * deleteData empties the table inside a transaction and reloads through showData, and onDestroy
 * closes the Realm. Clearing and cancelling can each first show an interstitial ad; on clear, the
 * records are deleted after that ad closes, or at once when no ad is loaded. Back always finishes
 * this screen and opens the main home screen.
 */
package com.evdavel.locatphonetrackerphone.screens;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.models.RecevedCallsModel;
import com.evdavel.locatphonetrackerphone.screens.adapters.SampleAdapter;
import com.evdavel.locatphonetrackerphone.utils.ActivityStackManager;
import com.evdavel.locatphonetrackerphone.utils.InitAdview;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.Collections;

public class ReceievedCallsActivity extends AppCompatActivity {

    ListView receieved_calls_Lv;
    TextView callLogsTv;
    Button clearLog;
    private SampleAdapter mAdapter;
    private Realm realm;
    private InterstitialAd mInterstitialAd;
    public ActivityStackManager mStackManager;
    /**
     * In-memory list the adapter shows; it is emptied before the reload after a delete, so rows
     * are not added twice.
     */
    RealmList<RecevedCallsModel> recevedCallsModels = new RealmList<RecevedCallsModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receieved_calls);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // initAd runs before showData so the interstitial exists before the clear dialog can use
        // it.
        initAd();
        initialize();
        showData();
    }

    private void initialize() {
        new InitAdview(this);
        receieved_calls_Lv = (ListView) findViewById(R.id.receieved_calls_Lv);
        callLogsTv = (TextView) findViewById(R.id.callLogsTv);
        clearLog = (Button) findViewById(R.id.clearLog);
        mStackManager = ActivityStackManager.getInstance(ReceievedCallsActivity.this);
    }

    public void showData() {


        // Sets the default configuration each time the screen loads, then opens the instance this
        // screen uses once; onDestroy closes it.
        RealmConfiguration config = new RealmConfiguration.Builder(this).build();
        Realm.setDefaultConfiguration(config);
        if (realm == null) {
            realm = Realm.getInstance(config);
        }

        RealmResults<RecevedCallsModel> results = realm.where(RecevedCallsModel.class).findAll();
        recevedCallsModels.addAll(results);
        // Reverses the order findAll returned; for example records A, B, C are shown as C, B, A.
        Collections.reverse(recevedCallsModels);

        if (recevedCallsModels != null) {
            if (recevedCallsModels.size() != 0) {
                callLogsTv.setVisibility(View.GONE);
                mAdapter=new SampleAdapter(ReceievedCallsActivity.this, recevedCallsModels);
                receieved_calls_Lv.setAdapter(mAdapter);
            } else {
                callLogsTv.setVisibility(View.VISIBLE);
                clearLog.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the instance opened in showData; realm is only set there.
        realm.close();
        super.onDestroy();
    }

    public void clearLog(View view) {
        showwarningDialog();
    }

    /**
     * OK clears the records and Cancel only shows the ad; in both cases a loaded ad is shown
     * first.
     */
    private void showwarningDialog() {
        showDialogOK("Are you sure you want to clear logs?", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            // Each press installs its own close handler, so after the ad closes,
                            // clearing deletes the records and a new ad is requested.
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    deleteData();
                                    requestNewInterstitial();
                                }
                            });
                        } else
                            deleteData();

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    requestNewInterstitial();
                                }
                            });
                        }
                        break;
                }
            }
        });
    }

    /**
     * In one transaction, removes every stored record, empties the in-memory list, refreshes the
     * adapter and reloads through showData, which then finds none and shows the empty message.
     */
    private void deleteData() {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<RecevedCallsModel> result = realm.where(RecevedCallsModel.class).findAll();
                result.clear();
                recevedCallsModels.clear();
                mAdapter.notifyDataSetChanged();
                showData();
            }
        });
    }

    /**
     * Two-button confirmation; one listener handles both buttons.
     */
    private void showDialogOK(String message,
                              DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this).setTitle("Confirm!").setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener).create().show();
    }

    /**
     * Back does not return to the previous screen; it finishes this one and opens the main home
     * screen.
     */
    @Override
    public void onBackPressed() {

        finish();
        mStackManager.startMainHomeScreen();
    }

    public void backToParent(View view){
        onBackPressed();
    }

    /**
     * Creates the interstitial used by the clear dialog and starts loading. No close handler is
     * set here; the dialog installs one when it shows the ad.
     */
    public void initAd() {

        new InitAdview(this);
        mInterstitialAd = new InterstitialAd(this);
        // Set the ad unit ID for the interstitial ad.
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ad_unit_id));
        requestNewInterstitial();
    }

    /**
     * Called again after each ad closes, because an interstitial is shown once per load.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()

                .addTestDevice("8AB9427A0DF3067CC7BC9DDA0AD03160")
                .addTestDevice("511EC6719807639F360C01A28A87DFDA")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

}
