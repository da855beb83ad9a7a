package com.evdavel.locatphonetrackerphone.screens;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.models.BlackList;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.screens.adapters.SampleAdapterMain;
import com.evdavel.locatphonetrackerphone.utils.ActivityStackManager;
import com.evdavel.locatphonetrackerphone.utils.InitAdview;

import java.util.ArrayList;

/**
 * The call blocker's home: lists the blacklist and adds numbers to it from the call log or the
 * contacts. The list is reloaded on every resume, so numbers added there show on return.
 */
public class HomeScreen extends AppCompatActivity {
    ListView blackListLv;
    TextView noRecordTv;
    private SampleAdapterMain mAdapter;
    private HomeScreen mCurrentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        mCurrentActivity = this;
        new InitAdview(this);
        blackListLv = (ListView) findViewById(R.id.blackListLv);
        noRecordTv = (TextView) findViewById(R.id.noRecordTv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume rather than only in onCreate, so entries added on the call log
        // or contacts screens appear on return.
        showBlackList();
    }

    private void showBlackList() {
        ArrayList<BlackList> blackLists = AppPreferences.getBlackList(mCurrentActivity).getBlackLists();
        // A new adapter on each resume. Its observer goes with it, so observers from earlier
        // adapters no longer fire.
        mAdapter = new SampleAdapterMain(mCurrentActivity, blackLists);
        // The adapter deletes rows itself, so the empty-state text follows its count.
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showEmptyState();
            }
        });
        blackListLv.setAdapter(mAdapter);
        // Called directly once, because setAdapter does not fire onChanged.
        showEmptyState();
    }

    private void showEmptyState() {
        // An empty list hides the ListView and shows the empty-state text in its place.
        if (mAdapter.getCount() == 0) {
            noRecordTv.setVisibility(View.VISIBLE);
            blackListLv.setVisibility(View.GONE);
        } else {
            noRecordTv.setVisibility(View.GONE);
            blackListLv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public with a single View parameter, the signature a layout's android:onClick handler needs.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addFromCallLog:
                ActivityStackManager.gotoBlackListCallHistoryActivity(mCurrentActivity);
                break;
            case R.id.addFromContacts:
                ActivityStackManager.gotoBlacklistContactsReadingActivity(mCurrentActivity);
                break;
            default:
                break;
        }
    }
}
