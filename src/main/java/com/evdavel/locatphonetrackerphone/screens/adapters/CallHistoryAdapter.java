/*
 * List adapter that binds CallHistoryModel entries to rows showing the number, the first letter in
 * upper case and the name. It keeps the list it was given and reads it on each getView call, so
 * changes to that list appear on the next redraw. Rows are reused through a tag that holds their
 * text views.
 */
package com.evdavel.locatphonetrackerphone.screens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.models.CallHistoryModel;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryAdapter extends BaseAdapter {

    private Context context;

    List<CallHistoryModel> callHistoryModelList = new ArrayList<>();
    /**
     * Shared field reset on each getView call; it points at the current row's holder only during
     * that call.
     */
    holder myhoder;
    public CallHistoryAdapter(Context context,  List<CallHistoryModel> callHistoryModelList) {

        this.context = context;
        this.callHistoryModelList = callHistoryModelList;
         }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list never asks getView for a row and getView
        // needs no null check.
        return callHistoryModelList != null ? callHistoryModelList.size() : 0;
    }

    @Override
    public CallHistoryModel getItem(int position) {
        return callHistoryModelList != null ? callHistoryModelList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in; its text views are looked up
        // once and kept in the tag.
        if (convertView == null) {
            myhoder = new holder();
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                           R.layout.callhistoryrow_layout, null);
            myhoder.number = (TextView) convertView.findViewById(R.id.numberTv);
            myhoder.namestart = (TextView) convertView.findViewById(R.id.namestart);
            myhoder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);

            convertView.setTag(myhoder);
        } else {
            myhoder = (holder) convertView.getTag();
        }


        myhoder.number.setText(callHistoryModelList.get(position).getPhone_number());
        // getFirst_letter is turned into a string and upper-cased, so "a" shows as "A".
        myhoder.namestart.setText(callHistoryModelList.get(position).getFirst_letter().toString().toUpperCase());
        myhoder.nameTv.setText(callHistoryModelList.get(position).getName());

        return convertView;
    }

    class holder {
        TextView number;
        TextView provider;
        TextView location;
        TextView namestart;
        TextView nameTv;
    }
}
