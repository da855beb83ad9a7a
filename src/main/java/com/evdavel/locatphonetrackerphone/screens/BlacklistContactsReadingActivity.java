/*
 * Shows the phone's contact list as a checkable list so the user can pick numbers to add to a
 * saved blacklist. onCreate binds the list and starts the getcalldetails task, which reads
 * contacts off the main thread, sorts them, drops repeated numbers and builds the adapter.
 * onPostExecute then shows the list or an empty-state view. The add button appends the checked
 * entries to the BlackListArray kept in AppPreferences and closes the screen. The adapter field is
 * the shared state: it stays null until the background task has finished.
 */
package com.evdavel.locatphonetrackerphone.screens;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.models.BlackList;
import com.evdavel.locatphonetrackerphone.models.BlackListArray;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.evdavel.locatphonetrackerphone.screens.adapters.CallHistoryAdapterCallBlocker;
import com.evdavel.locatphonetrackerphone.utils.CallLogs;
import com.evdavel.locatphonetrackerphone.utils.SortingAlphabetically;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BlacklistContactsReadingActivity extends AppCompatActivity {
    ListView contacts_lv;
    /**
     * Holds the contact entries behind the adapter; doInBackground replaces it, and onPostExecute
     * reads it to decide between the list and the empty view.
     */
    ArrayList<BlackList> blacklistLists;
    /**
     * Null until doInBackground finishes, which is why saveDataToSharePreferences checks for null
     * before asking it for checked numbers.
     */
    CallHistoryAdapterCallBlocker callHistoryAdapter;
    CallLogs calllogs;
    private BlacklistContactsReadingActivity mCurrentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_reading_blacklist);
        initViews();
    }

    private void initViews() {
        contacts_lv = (ListView) findViewById(R.id.contacts_lv);
        mCurrentActivity = this;

        calllogs = new CallLogs(this);
        // Taps on rows do nothing here; the selection state is read from the adapter's checked
        // numbers instead.
        contacts_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }


        });
        // Loading starts at once, so the list stays hidden until the task's onPostExecute runs.
        new getcalldetails().execute();

    }

    /**
     * Handles the add and cancel views by id; add saves and closes, cancel closes without saving.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                saveDataToSharePreferences();
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    private void saveDataToSharePreferences() {
        // Covers both a tap before loading finishes (adapter still null) and a tap with nothing
        // checked, so an empty save never reaches preferences.
        if (callHistoryAdapter == null || callHistoryAdapter.getCheckedNumbers().size() == 0) {
            Toast.makeText(this, "No item selected", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reads the stored list first so the new numbers are added to it rather than replacing it.
        BlackListArray blackListArray = AppPreferences.getBlackList(this);
        // Checked entries are appended as they are; no comparison is made against numbers already
        // in the stored list.
        blackListArray.blackLists.addAll(callHistoryAdapter.getCheckedNumbers());
        AppPreferences.setBlackList(this, blackListArray);
        finish();

    }


    /**
     * Runs the contact read on a worker thread; the pre and post hooks run on the UI thread and
     * switch the views around it.
     */
    public class getcalldetails extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            contacts_lv.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The loading indicator is hidden whether or not any contacts were found.
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            // An empty or missing result shows the noRecord view, and the list stays hidden with
            // no adapter set.
            if (blacklistLists == null || blacklistLists.size() == 0) {
                findViewById(R.id.noRecord).setVisibility(View.VISIBLE);
                return;
            }
            contacts_lv.setVisibility(View.VISIBLE);
            contacts_lv.setAdapter(callHistoryAdapter);
        }


        @Override
        protected Void doInBackground(Void... params) {
            blacklistLists = new ArrayList<>();
            calllogs = new CallLogs(BlacklistContactsReadingActivity.this);
            // The list created on the line above is replaced by the result read from CallLogs.
            blacklistLists = calllogs.getContactList();
            Collections.sort(blacklistLists, new SortingAlphabetically());
            // Sorting first and deduplicating second keeps the sorted order, because each repeated
            // number keeps the position where it first appeared.
            blacklistLists = clearListFromDuplicateNumbers(blacklistLists);
            // The adapter is built on the worker thread but only attached to the ListView in
            // onPostExecute.
            callHistoryAdapter = new CallHistoryAdapterCallBlocker(BlacklistContactsReadingActivity.this, blacklistLists);
            return null;
        }
    }

    /**
     * Keeps one entry per contact number. For a repeated number the later entry replaces the
     * value, but the key keeps its first position. For example, [A:111, B:222, C:111] gives
     * [C:111, B:222].
     */
    private ArrayList<BlackList> clearListFromDuplicateNumbers(List<BlackList> customList) {
        Map<String, BlackList> cleanMap = new LinkedHashMap<String, BlackList>();

        for (int i = 0; i < customList.size(); i++) {
            cleanMap.put(customList.get(i).getContactNo(), customList.get(i));
        }

        return new ArrayList<BlackList>(cleanMap.values());
    }
}
