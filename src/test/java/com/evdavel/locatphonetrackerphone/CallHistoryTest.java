package com.evdavel.locatphonetrackerphone;

import android.Manifest;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdavel.locatphonetrackerphone.screens.CallHistoryActivity;
import com.evdavel.locatphonetrackerphone.screens.LocationProviderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The call log is listed, and a tap locates that number. */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {

    /**
     * The device's call log and contacts providers: a query answers the rows put at its path
     * ("/calls", "/data/phones", "/phone_lookup/NUMBER" ...), or at "PATH?SELECTION" for a query with
     * that selection; the first row names the columns.
     */
    public static class DeviceData extends ContentProvider {
        private final Map<String, Object[][]> tables = new HashMap<>();
        /** Every cursor answered so far. */
        final List<Cursor> cursors = new ArrayList<>();

        static DeviceData install() {
            DeviceData data = new DeviceData();
            // The same instance serves both authorities, so a path put here answers either one; a
            // path must mean one table in both.
            ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, data);
            ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, data);
            // Background loading runs at once, so the lists are ready when the main looper idles.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            return data;
        }

        /**
         * A second put at the same key replaces the first. Returning this lets the puts chain.
         */
        DeviceData put(String path, Object[]... rows) {
            tables.put(path, rows);
            return this;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // As on the device, the call log is read only with READ_CALL_LOG.
            if (CallLog.AUTHORITY.equals(uri.getAuthority()) && RuntimeEnvironment.getApplication()
                    .checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED)
                throw new SecurityException("Permission Denial: READ_CALL_LOG");
            // A "PATH?SELECTION" key wins over the bare path, so one query can get its own rows
            // while the rest share the path's rows. For example, "/data/postals?contact_id = 8"
            // answers only a query whose selection is exactly "contact_id = 8". With neither key
            // present, rows is null.
            Object[][] rows = tables.getOrDefault(uri.getPath() + "?" + selection, tables.get(uri.getPath()));
            // An unknown path answers an empty cursor with a lone _ID column rather than null, so
            // the code under test reads zero rows. rows[0] must be a String[]; each later row
            // gives its values in that column order.
            MatrixCursor cursor = new MatrixCursor(rows == null ? new String[]{BaseColumns._ID} : (String[]) rows[0]);
            for (int i = 1; rows != null && i < rows.length; i++) {
                cursor.addRow(rows[i]);
            }
            // Kept so a test can check afterwards that every cursor handed out was closed.
            cursors.add(cursor);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * The view with that id must be a TextView inside row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsCallLogAndTapLocatesTheNumber() throws Exception {
        LocateNumberTest.setUpDevice();
        DeviceData.install()
                .put("/calls", new String[]{CallLog.Calls.NUMBER}, new Object[]{LocateNumberTest.ANN_NUMBER}, new Object[]{"2025550133"})
                .put("/phone_lookup/" + LocateNumberTest.ANN_NUMBER, new String[]{BaseColumns._ID, ContactsContract.PhoneLookup.DISPLAY_NAME}, new Object[]{7, "annie lee"});

        CallHistoryActivity screen = Robolectric.buildActivity(CallHistoryActivity.class).setup().get();
        LocateNumberTest.idle();
        ListView list = screen.findViewById(R.id.callhistory_lv);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // "A" is the upper-cased first letter of the contact name "annie lee" found by the phone
        // lookup.
        assertEquals("A", text(row, R.id.namestart));
        assertEquals("annie lee", text(row, R.id.nameTv));
        assertEquals(LocateNumberTest.ANN_NUMBER, text(row, R.id.numberTv));
        // The second number has no phone_lookup rows, yet it is still listed.
        assertEquals("2025550133", text(list.getAdapter().getView(1, null, list), R.id.numberTv));

        list.performItemClick(row, 0, 0);
        LocateNumberTest.idle();
        Intent located = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocationProviderActivity.class.getName(), located.getComponent().getClassName());
        // The started screen carries the looked-up name "Ann Lee", not the contact name shown in
        // the row.
        assertEquals("Ann Lee", located.getStringExtra("name"));
        assertEquals("United States", located.getStringExtra("location"));
        assertEquals(LocateNumberTest.ANN_NUMBER, located.getStringExtra("phone_number"));
    }

    @Test
    public void failedLookupOpensNoLocationScreen() throws Exception {
        LocateNumberTest.setUpDevice();
        DeviceData.install().put("/calls", new String[]{CallLog.Calls.NUMBER}, new Object[]{LocateNumberTest.ANN_NUMBER});
        CallHistoryActivity screen = Robolectric.buildActivity(CallHistoryActivity.class).setup().get();
        LocateNumberTest.idle();
        ListView list = screen.findViewById(R.id.callhistory_lv);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The connection drops after this phone's own lookup was sent, so the location request fails.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LocateNumberTest.idle();
        // After the failed request, no location screen opens, a toast explains why, and the
        // overlay is hidden again.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.overlay).getVisibility());
    }

    @Test
    public void withoutCallLogPermissionListsNothing() throws Exception {
        LocateNumberTest.setUpDevice();
        // This is denied before the screen loads, so the query throws SecurityException. The
        // screen must list nothing and leave no overlay up.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALL_LOG);
        DeviceData.install().put("/calls", new String[]{CallLog.Calls.NUMBER}, new Object[]{LocateNumberTest.ANN_NUMBER});
        CallHistoryActivity screen = Robolectric.buildActivity(CallHistoryActivity.class).setup().get();
        LocateNumberTest.idle();
        assertEquals(0, ((ListView) screen.findViewById(R.id.callhistory_lv)).getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.overlay).getVisibility());
    }
}
