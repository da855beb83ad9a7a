/*
 * Shows the app's dialogs through one enum singleton: loading spinners, a friend-tracking picker,
 * a country picker, toasts and a share sheet. All dialogs share the single mDialog field. The
 * pickers dismiss whatever is open before showing themselves, while the loaders do nothing when
 * any dialog is already showing. dismissDialog closes the current dialog and cancels the timer
 * field when one is set.
 */
package com.evdavel.locatphonetrackerphone.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.databases.DatabaseHandler;
import com.evdavel.locatphonetrackerphone.models.LocationDataModel;
import com.evdavel.locatphonetrackerphone.screens.adapters.CountryListAdapter;
import com.evdavel.locatphonetrackerphone.screens.adapters.ShowNumberListAdapter;

import java.util.ArrayList;

public enum Dialogs {
    INSTANCE;
    /**
     * Recreated each time the friend dialog opens, to read the stored locations.
     */
    DatabaseHandler databaseHandler;
    /**
     * Only one dialog is tracked; opening a picker replaces this reference.
     */
    private Dialog mDialog;
    private int progress = 0;
    private CountDownTimer timer;
    int counter = 0;
    int totalTime = 60;

    public void showToast(Context context,String msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing when no dialog is showing; exceptions from cancelling the timer are printed
     * rather than thrown.
     */
    public void dismissDialog() {
        if (mDialog != null && isShowing()) {
            mDialog.dismiss();
        }
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * The loader cannot be closed with back or an outside touch, so callers must end it with
     * dismissDialog; if any dialog is already showing, no loader is created.
     */
    public void showLoader(Context activity) {
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = new Dialog(activity, R.style.actionSheetTheme);
            mDialog.setContentView(R.layout.loading);
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    /**
     * Same as showLoader, except the user can close it with back.
     */
    public void showLoaderCancelable(Context activity) {
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = new Dialog(activity, R.style.actionSheetTheme);
            mDialog.setContentView(R.layout.loading);
            mDialog.setCancelable(true);
            mDialog.show();
        }
    }

    /**
     * Row clicks go to the caller's listener and the dialog stays open unless that listener closes
     * it; the share button closes the dialog and opens the share sheet.
     */
    public void showTrackFriendDialogDialog(Context context, AdapterView.OnItemClickListener listener){
        dismissDialog();

        databaseHandler = new DatabaseHandler(context);
        mDialog = new Dialog(context , R.style.actionSheetTheme);
        mDialog.setContentView(R.layout.track_friend_dialog);

        Button cancelIv = (Button) mDialog.findViewById(R.id.cancelIv);
        Button shareBtn = (Button) mDialog.findViewById(R.id.addNewFrndbtn);
        TextView warringTv = (TextView) mDialog.findViewById(R.id.warringTv);
        ListView listView =(ListView) mDialog.findViewById(R.id.friendsLv);
        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        listView.setOnItemClickListener(listener);
        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                shareApp(context);
            }
        });

        ArrayList<LocationDataModel> locationDataModelArrayList = databaseHandler.getAllLocations();
        // The list is shown and the warning hidden only when the database holds at least one
        // location; otherwise both keep the visibility set in the layout.
        if (locationDataModelArrayList!= null && locationDataModelArrayList.size() != 0){
            listView.setVisibility(View.VISIBLE);
            warringTv.setVisibility(View.GONE);
            ShowNumberListAdapter showNumberListAdapter = new ShowNumberListAdapter(context,locationDataModelArrayList);
            listView.setAdapter(showNumberListAdapter);
        }
        mDialog.show();
    }

    /**
     * Static and independent of mDialog; the store link is built from the package name, and if no
     * activity can handle the chooser the exception is swallowed and nothing appears.
     */
    public static void shareApp(Context mCtx) {
        final String appName = mCtx.getPackageName();
        final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appName);
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Phone Number Locator is best in tracking friends and kids.\n" +
                    "install it now and start tracking my location \n \n " + uri.toString());
            mCtx.startActivity(Intent.createChooser(sharingIntent, "Share using"));
        } catch (ActivityNotFoundException exception) {

        }
    }

    /**
     * Lists the same Utils.getCountryData entries that CustomCallback searches; row clicks go to
     * the caller's listener, and only the cancel icon closes the dialog here.
     */
    public void showCountrySelectionDialog(Context context, AdapterView.OnItemClickListener listener){
        dismissDialog();
        mDialog = new Dialog(context , R.style.actionSheetTheme);
        mDialog.setContentView(R.layout.country_selection_dialog);

        ListView listView = (ListView) mDialog.findViewById(R.id.countryLv);
        ImageView cancelIv =(ImageView) mDialog.findViewById(R.id.cancelIv);

        listView.setOnItemClickListener(listener);

        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        CountryListAdapter countryListAdapter = new CountryListAdapter(context , Utils.getCountryData());
        listView.setAdapter(countryListAdapter);
        mDialog.show();
    }
}
