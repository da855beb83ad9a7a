/*
 * Lists call log entries so the user can tick numbers and add them to the stored blacklist. The
 * getcalldetails AsyncTask started from initViews builds the entries and their adapter. When it
 * completes, the screen shows the list or a no-record message. Add appends the checked entries to
 * the BlackListArray from AppPreferences, saves it and closes; Cancel just closes.
 */
package com.evdavel.locatphonetrackerphone.screens;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.models.BlackList;
import com.evdavel.locatphonetrackerphone.models.BlackListArray;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.screens.adapters.CallHistoryAdapterCallBlocker;
import com.evdavel.locatphonetrackerphone.utils.CallLogs;

import java.util.ArrayList;

public class BlackListCallHistoryActivity extends AppCompatActivity {
    private BlackListCallHistoryActivity mCurrentActivity;
    CallLogs calllogs;
    ArrayList<BlackList> blacklistLists;
    CallHistoryAdapterCallBlocker callHistoryAdapter;
    ListView callhistory_lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_history_blacklist);
        initViews();
    }


    private void initViews() {
        callhistory_lv = findViewById(R.id.callhistory_lv);
        calllogs = new CallLogs(this);
        mCurrentActivity = this;
        // Loading runs off the main thread, and callHistoryAdapter stays null until doInBackground
        // assigns it, which saveDataToSharePreferences checks for.
        new getcalldetails().execute();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                saveDataToSharePreferences();
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    private void saveDataToSharePreferences() {
        // Refuses the save both when loading has not produced an adapter yet and when nothing is
        // ticked.
        if (callHistoryAdapter != null && callHistoryAdapter.getCheckedNumbers().size() != 0) {
            BlackListArray blackListArray = AppPreferences.getBlackList(this);
            // Checked entries are appended to the saved list rather than replacing it.
            blackListArray.blackLists.addAll(callHistoryAdapter.getCheckedNumbers());
            AppPreferences.setBlackList(this, blackListArray);
            finish();
        } else {
            Toast.makeText(this, "No item selected", Toast.LENGTH_SHORT).show();
        }

    }

    public class getcalldetails extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list stays hidden while loading; onPostExecute hides the loading indicator and
            // reveals either the list or the noRecord view.
            callhistory_lv.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            // A null or empty call log result shows noRecord and never attaches the adapter.
            if (blacklistLists == null || blacklistLists.size() == 0) {
                findViewById(R.id.noRecord).setVisibility(View.VISIBLE);
            } else {
                callhistory_lv.setVisibility(View.VISIBLE);
                callhistory_lv.setAdapter(callHistoryAdapter);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            blacklistLists = new ArrayList<>();
            blacklistLists = calllogs.getCallLogData();
            callhistory_lv = findViewById(R.id.callhistory_lv);
            callHistoryAdapter = new CallHistoryAdapterCallBlocker(mCurrentActivity, blacklistLists);
            return null;
        }
    }
}
