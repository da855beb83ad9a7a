/*
 * Adapter for a checkable list of BlackList entries that records which rows the user ticks.
 * checkedPostions holds the tick state by row and is sized from the list at construction, and the
 * ticked entries are gathered in a separate list that getCheckedNumbers returns. getView attaches
 * each row's checkbox listener before setting its state, shows the number and name, and gives the
 * initial-letter icon one of five background drawables chosen at random.
 */
package com.evdavel.locatphonetrackerphone.screens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.models.BlackList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class CallHistoryAdapterCallBlocker extends BaseAdapter {

    private List<BlackList> blacklistModelLists = new ArrayList<>();
    private Context context;


    private List<BlackList> blacklistModelLists_selected = new ArrayList<>();
    /**
     * Static, so each new adapter replaces the array for every instance; its length is fixed at
     * construction, so rows added to the list later have no slot.
     */
    public static Boolean[] checkedPostions;
    /**
     * Only this resource array's length is read, as the upper bound for the random pick.
     */
    int[] androidColors;

    public CallHistoryAdapterCallBlocker(Context context, List<BlackList> blacklistModelLists) {
    this.context = context;
        this.blacklistModelLists = blacklistModelLists;
        // The list must not be null here because its size is read; every slot starts unticked.
        checkedPostions = new Boolean[blacklistModelLists.size()];
        Arrays.fill(checkedPostions, false);
        androidColors = context.getResources().getIntArray(R.array.androidcolors);
      }

    @Override
    public int getCount() {
        return blacklistModelLists != null ? blacklistModelLists.size() : 0;
    }

    @Override
    public BlackList getItem(int position) {
        return blacklistModelLists != null ? blacklistModelLists.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder myhoder;
        if (convertView == null) {
            myhoder = new holder();
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.callhistoryrow_layout_blacklist, parent, false);
            myhoder.number = (TextView) convertView.findViewById(R.id.numberTv);
        myhoder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
        myhoder.icon = (TextView) convertView.findViewById(R.id.icon);
            myhoder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(myhoder);
        } else {
            myhoder = (holder) convertView.getTag();
        }

        final holder finalMyhoder = myhoder;
        // The listener for this position is attached before the setChecked call below, so the
        // change that call causes is stored at this position and not at the one the recycled view
        // showed before.
        myhoder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                finalMyhoder.checkBox.setChecked(isChecked);
                checkedPostions[position] = isChecked;
                if(isChecked){
                    // Rebinding a checked row into an unchecked recycled view fires this again,
                    // so an entry already selected is not added a second time.
                    if (!blacklistModelLists_selected.contains(blacklistModelLists.get(position)))
                        blacklistModelLists_selected.add(blacklistModelLists.get(position));
                }else {
                    // remove drops the first entry equal to this one and does nothing if there is
                    // none.
                    blacklistModelLists_selected.remove(blacklistModelLists.get(position));
                }
            }
        });
        myhoder.checkBox.setChecked(checkedPostions[position]);


        myhoder.number.setText(blacklistModelLists.get(position).getContactNo());
        myhoder.nameTv.setText(blacklistModelLists.get(position).getContactName());
        // An empty contact name leaves the icon blank.
        String contactName = blacklistModelLists.get(position).getContactName();
        myhoder.icon.setText(contactName.substring(0, Math.min(1, contactName.length())).toUpperCase());

        // A new index is drawn on every bind, so an icon's colour can change while scrolling.
        // Ranges map to drawables: above 8 gives circle_bg, 7–8 black, 5–6 green, 3–4 red and 0–2
        // blue; with a 10-entry array, a draw of 6 gives green.
        int myRandomColor = new Random().nextInt(androidColors.length);

        if (myRandomColor > 8){
            myhoder.icon.setBackgroundResource(R.drawable.circle_bg);
        }else if(myRandomColor > 6) {
            myhoder.icon.setBackgroundResource(R.drawable.circle_black);
        }else if(myRandomColor > 4){
            myhoder.icon.setBackgroundResource(R.drawable.circle_green);
        }else if(myRandomColor > 2) {
            myhoder.icon.setBackgroundResource(R.drawable.circle_red);
        }else{
            myhoder.icon.setBackgroundResource(R.drawable.circle_blue);
        }
        return convertView;
    }

    /**
     * Returns the selection list object itself, so it reflects later ticks, and changes the caller
     * makes alter the adapter's state.
     */
    public  List<BlackList> getCheckedNumbers(){
        return blacklistModelLists_selected;
    }

    private class holder {
        TextView number;
        TextView provider;
        TextView namestart;
        TextView nameTv;
        CheckBox checkBox;
        TextView icon;
    }
}
