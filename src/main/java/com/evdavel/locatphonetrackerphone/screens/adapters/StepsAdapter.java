/*
 * Shows route steps as rows of a distance value, a distance unit and a turn sign. The list passed
 * to the constructor is kept in the static steps field, shared by all instances. That list drives
 * count, items and rows, and addAll appends to it as well as to the superclass. getView splits
 * each step's distance text on spaces and maps its instruction to one of three labels and icons.
 */
package com.evdavel.locatphonetrackerphone.screens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.models.StepsOfRoute;

import java.util.ArrayList;
import java.util.Collection;

public class StepsAdapter extends ArrayAdapter<StepsOfRoute> {
    /**
     * Static, so constructing another StepsAdapter replaces the list the earlier one reads from.
     */
    public static ArrayList<StepsOfRoute> steps;
    public Context mContext;
    ViewHolder holder;

    public StepsAdapter(Context context, ArrayList<StepsOfRoute> steps1) {
        super(context, R.layout.steps_list_item);
        mContext = context;
        steps = steps1;
    }

    @Override
    public void addAll(Collection<? extends StepsOfRoute> collection) {
        // Items go into both ArrayAdapter's own list and the caller's list held in steps; only
        // steps feeds getCount, getItem and getView.
        super.addAll(collection);
        // Keep the local list in sync with the adapter
        this.steps.addAll(collection);
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    @Override
    public StepsOfRoute getItem(int i) {
        return steps.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids change whenever items shift.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        holder = new ViewHolder();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.steps_list_item, null, false);
            holder.details = (TextView) convertView.findViewById(R.id.details);
            holder.distance = (TextView) convertView.findViewById(R.id.distanceTv);
            holder.distanceUniteTv = (TextView) convertView.findViewById(R.id.distanceUniteTv);
            holder.signIV = (ImageView) convertView.findViewById(R.id.signIV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The distance text needs a space between value and unit. "0.4 km" gives "0.4" and "km";
        // text with no space leaves a single element, and items[1] throws.
        String[] items = steps.get(position).getDistance().split(" ");

        String firstSubString = items[0];
        String secondSubString = items[1];
        holder.distance.setText(firstSubString);
        holder.distanceUniteTv.setText(secondSubString);
        // "Turn right" is checked first, and the match is case-sensitive. Instructions containing
        // neither phrase, including other kinds of turn, show Go Straight.
        if (steps.get(position).getInstruction().contains("Turn right")) {
            holder.details.setText("Turn right");
            holder.signIV.setImageResource(R.mipmap.turn_right);
        } else if (steps.get(position).getInstruction().contains("Turn left")) {
            holder.details.setText("Turn left");
            holder.signIV.setImageResource(R.mipmap.turn_left);
        }
        else {
            holder.signIV.setImageResource(R.mipmap.go_stright);
            holder.details.setText("Go Straight");

        }
        return convertView;
    }

    private class ViewHolder {
        TextView details;
        TextView distance;
        TextView distanceUniteTv;
        ImageView signIV;
    }

}
