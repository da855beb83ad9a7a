/*
 * Array adapter that lists friends by name and thumbnail, labelling the entry whose email matches
 * the signed-in user as the user. It keeps its own copy of the friends in mFriendsList and answers
 * count and item lookups from that copy rather than from the parent class's storage. getView fills
 * rows through a view holder kept in the row tag and loads images with Picasso and a placeholder.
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
import com.evdavel.locatphonetrackerphone.models.FriendDataModel;
import com.evdavel.locatphonetrackerphone.prefrences.AppPreferences;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;

public class LiveFriendsAdapter extends ArrayAdapter<FriendDataModel>
{
    ArrayList<FriendDataModel> mFriendsList;
    Context mContext;
    public LiveFriendsAdapter(Context context,ArrayList<FriendDataModel> friends) {
        // super is also given the list, but count and item lookups here are answered from
        // mFriendsList.
        super(context, R.layout.live_frnds_list_item, friends);
        mContext=context;
        mFriendsList = new ArrayList<>();
        // A copy is taken, so later changes to friends are not shown unless addAll is called.
        mFriendsList.addAll(friends);

    }

    @Override
    public void addAll(Collection<? extends FriendDataModel> collection) {
        // The copy grows first, so the change notice sent by super.addAll reports the new count.
        mFriendsList.addAll(collection);
        super.addAll(collection);
    }

    @Override
    public int getCount() {
        return mFriendsList.size();
    }

    @Override
    public FriendDataModel getItem(int position) {
        return mFriendsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.live_frnds_list_item, null, false);
           holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            holder.DpIv =(ImageView) convertView.findViewById(R.id.dpIV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {

            // The email match ignores case, and the current user is read from AppPreferences on
            // every bind.
            if (mFriendsList.get(position).getDetails().getEmail().equalsIgnoreCase(AppPreferences.getUser(mContext).getEmail())) {
                holder.nameTv.setText("You (Test Live Tracking)");
            }else {
                holder.nameTv.setText(mFriendsList.get(position).getDetails().getName());
            }
            // The placeholder image shows until the thumbnail finishes loading.
            Picasso.with(mContext).load(mFriendsList.get(position).getDetails().getThumbnail()).placeholder(R.drawable.user).into(holder.DpIv);

        }catch (Exception e){
            // Any failure above, such as missing details or a null email, shows No Name; the
            // thumbnail load follows the name in the same try, so it is skipped as well.
            holder.nameTv.setText("No Name");
        }


        return convertView;
    }


    private class ViewHolder {
        TextView nameTv;
        ImageView DpIv;

    }
}
