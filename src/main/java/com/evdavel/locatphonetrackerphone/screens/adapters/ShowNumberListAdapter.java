package com.evdavel.locatphonetrackerphone.screens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.models.LocationDataModel;
import com.evdavel.locatphonetrackerphone.utils.Utils;

import java.util.ArrayList;

/**
 * Lists the numbers that sent a location, one row per number, for the track-friend dialog.
 */
public class ShowNumberListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<LocationDataModel> locationDataModels;

    public ShowNumberListAdapter(Context context, ArrayList<LocationDataModel> locationDataModels) {
        this.context = context;
        this.locationDataModels = locationDataModels;
    }

    @Override
    public int getCount() {
        return locationDataModels != null ? locationDataModels.size() : 0;
    }

    @Override
    public LocationDataModel getItem(int position) {
        return locationDataModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.callhistoryrow_layout, parent, false);
            holder.number = (TextView) convertView.findViewById(R.id.numberTv);
            holder.namestart = (TextView) convertView.findViewById(R.id.namestart);
            holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        String number = locationDataModels.get(position).getNumber();
        // A number saved in the contacts shows its contact name, any other number shows itself.
        String name = Utils.getContactName(context, number);
        if (name == null) {
            name = number != null ? number : "";
        }
        holder.number.setText(number);
        holder.nameTv.setText(name);
        holder.namestart.setText(name.length() > 0 ? name.substring(0, 1).toUpperCase() : "#");
        return convertView;
    }

    class Holder {
        TextView number;
        TextView namestart;
        TextView nameTv;
    }
}
