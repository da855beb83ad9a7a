/*
 * Lists received calls, one row per RecevedCallsModel, showing caller name, phone number and
 * date-time text. A tap on a row opens a call-or-message choice. getView binds a row and attaches
 * a click listener that passes that row's name and number to callDetailsPopup. callDetailsPopup
 * builds the dialog through showCallInfoDialog and routes the chosen button to a phone call, the
 * messaging app or dismissal. The list given to the constructor is the only data source; the
 * superclass holds no items.
 */
package com.evdavel.locatphonetrackerphone.screens.adapters;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.models.RecevedCallsModel;

import io.realm.RealmList;

public class SampleAdapter extends ArrayAdapter<RealmList<RecevedCallsModel>> {
    Context mContext;
    private static final String TAG = SampleAdapter.class.getSimpleName();
    RealmList<RecevedCallsModel> recevedCallsModels = new RealmList<>();
    private Boolean fromFav = false;

    /**
     * Passes resource 0 and no items to ArrayAdapter, because getView inflates its own layout and
     * reads rows from recevedCallsModels.
     */
    public SampleAdapter(Context context, RealmList<RecevedCallsModel> recevedCallsModels) {
        super(context, 0);
        mContext = context;
        this.recevedCallsModels = recevedCallsModels;
    }

    @Override
    public int getCount() {
        // The row count follows the held list itself, so changes to that list appear once the list
        // view asks for the count again.
        return recevedCallsModels.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A recycled row already carries its ViewHolder as tag, so the findViewById lookups run
        // once per inflated row.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.received_calls_listview_items, null, false);
            vh = new ViewHolder();
            vh.callerName = (TextView) convertView.findViewById(R.id.callerName);
            vh.phoneNo = (TextView) convertView.findViewById(R.id.phoneNo);
            vh.dateAndTime = (TextView) convertView.findViewById(R.id.dateAndTime);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The listener is set on every bind, not only on inflation, so a recycled row opens the
        // dialog for the position it now shows rather than the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    callDetailsPopup(recevedCallsModels.get(position).getCallerName(),
                            recevedCallsModels.get(position).getCallerPhoneNumber());
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

        // Any exception while reading the model, such as an index past the end, is printed, and
        // texts set before the failure stay as they are.
        try {
            vh.callerName.setText(recevedCallsModels.get(position).getCallerName());
            vh.phoneNo.setText(recevedCallsModels.get(position).getCallerPhoneNumber());
            vh.dateAndTime.setText(recevedCallsModels.get(position).getDateAndTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * The dialog's title is the caller name and its message the number; all three buttons share
     * this one listener, which tells them apart by which.
     */
    public void callDetailsPopup(String callerName, final String incomingNumber) {
        showCallInfoDialog(callerName, incomingNumber, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + incomingNumber));
                        // ACTION_CALL places the call directly and needs CALL_PHONE; without that
                        // grant the tap does nothing.
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            mContext.startActivity(callIntent);
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        // This MIME type targets the system messaging app, and the "address" extra
                        // pre-fills the recipient. A phone with no app for it opens nothing.
                        sendIntent.setType("vnd.android-dir/mms-sms");
                        sendIntent.putExtra("address", incomingNumber);
                        try {
                            // startActivity throws ActivityNotFoundException when no app handles
                            // the intent; catching it keeps the tap from crashing the app.
                            mContext.startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;

                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                }
            }
        });

    }

    /**
     * The message parameter receives the phone number from callDetailsPopup. create() and show()
     * run at once, so each call opens a new dialog.
     */
    private void showCallInfoDialog(final String name, final String message, final DialogInterface.OnClickListener onClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(name)
                .setMessage(message)
                .setPositiveButton("Call", onClick)
                .setNegativeButton("Message", onClick)
                .setNeutralButton("Cancel", onClick)
                .create()
                .show();
    }

    public class ViewHolder {
        TextView callerName, phoneNo, dateAndTime;
    }

}
