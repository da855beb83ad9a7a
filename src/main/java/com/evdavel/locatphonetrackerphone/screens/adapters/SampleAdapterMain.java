/*
 * Lists blocked contacts with a name, a number, a round badge showing the initial, and a delete
 * button. getView inflates a fresh row on every call and stores its holder in the vh field. The
 * delete button slides the row off-screen through deleteAnimate. When that animation ends, the
 * entry is removed from blackLists, the list refreshes, and the whole remaining list is saved
 * through AppPreferences as a BlackListArray. The constructor keeps the caller's list itself, so
 * removals show in the caller's copy too.
 */
package com.evdavel.locatphonetrackerphone.screens.adapters;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.models.BlackList;
import com.evdavel.locatphonetrackerphone.models.BlackListArray;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;

import java.util.ArrayList;
import java.util.Random;

public class SampleAdapterMain extends ArrayAdapter<ArrayList<BlackList>> {
    Context mContext;
    private static final String TAG = SampleAdapterMain.class.getSimpleName();
    ArrayList<BlackList> blackLists = new ArrayList<>();
    private Boolean fromFav = false;
    ViewHolder vh;
    int[] androidColors;

    public SampleAdapterMain(Context context, ArrayList<BlackList> blackLists) {
        super(context, 0);
        mContext = context;
        this.blackLists = blackLists;
        // Only the length of this resource array is read here, to bound the random pick in
        // getView.
        this.androidColors =mContext.getResources().getIntArray(R.array.androidcolors);
    }

    @Override
    public int getCount() {
        return blackLists.size();
    }

    @NonNull
    @Override
    public View getView(final int position, View view, @NonNull ViewGroup parent) {
        final View convertView;
        {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.black_list_item, null, false);
            vh = new ViewHolder();
            vh.callerName = convertView.findViewById(R.id.callerName);
            vh.icon = convertView.findViewById(R.id.icon);
            vh.phoneNo = convertView.findViewById(R.id.phoneNo);
            vh.deleteBtn =  convertView.findViewById(R.id.deleteBtn);

            // The listener captures position at bind time; deleteAnimate turns it into the entry
            // at once, before the animation starts.
            vh.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAnimate(position,convertView);
                }
            });

        }



        try {

            // A random index in [0, length) picks the badge drawable by range: 9 and up gives
            // circle_bg, 7–8 black, 5–6 green, 3–4 red and 0–2 blue. With a nine-entry array the
            // index never exceeds 8, so circle_bg never appears. The pick is redrawn on every
            // bind. An empty array makes nextInt throw, and the catch below leaves the row
            // unfilled.
            Random rnd = new Random();
            int andRandomColor = rnd.nextInt(androidColors.length);
            if(andRandomColor>8){
                vh.icon.setBackgroundResource(R.drawable.circle_bg);
            }
            else if (andRandomColor>6){
                vh.icon.setBackgroundResource(R.drawable.circle_black);

            }
            else if (andRandomColor>4) {
                vh.icon.setBackgroundResource(R.drawable.circle_green);
            }
            else if (andRandomColor>2){
                vh.icon.setBackgroundResource(R.drawable.circle_red);

            }
            else {
                vh.icon.setBackgroundResource(R.drawable.circle_blue);
            }

            vh.callerName.setText(blackLists.get(position).getContactName());
            // The icon shows the upper-cased first letter of the name, or nothing for an empty name.
            String contactName = blackLists.get(position).getContactName();
            vh.icon.setText(contactName.substring(0, Math.min(1, contactName.length())).toUpperCase());
            vh.phoneNo.setText(blackLists.get(position).getContactNo());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private void deleteAnimate(final int position,View view){
        // The entry is held rather than its position, which an earlier delete may shift.
        final BlackList entry = blackLists.get(position);
        view.animate()
                .withLayer()
                .translationX(-1100)
                .setDuration(200)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // ArrayList.remove(Object) drops only the first entry equal to the held
                        // one.
                        blackLists.remove(entry);
                        notifyDataSetChanged();
                        // The full remaining list is wrapped and written through
                        // AppPreferences.setBlackList, so storage matches what the list now shows.
                        BlackListArray blackListArray = new BlackListArray();
                        blackListArray.blackLists = blackLists;
                        AppPreferences.setBlackList(mContext,blackListArray);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });


    }

    public class ViewHolder {
        TextView callerName, phoneNo, icon;
        ImageView deleteBtn;


    }

}
