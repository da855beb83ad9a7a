/*
 * Adapter for a country list mixed with section headers, where isHeader marks each CountryData
 * item as one or the other. Two view types let the list recycle header rows and country rows
 * separately, and header rows are disabled so they cannot be picked. Both kinds of row show
 * getHeading, and country rows add getCode.
 */
package com.evdavel.locatphonetrackerphone.screens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.models.CountryData;

import java.util.List;

public class CountryListAdapter  extends BaseAdapter{

    /**
     * With two declared types, the list passes getView only recycled views of the same type, so
     * the reuse below needs no type check.
     */
    private static final int ITEM_VIEW_TYPE_COUNT = 2;
    private static final int ITEM_VIEW_TYPE_SEPARATOR = 0;
    private static final int ITEM_VIEW_TYPE_REGULAR = 1;

    private List<CountryData> mList;
    private Context mContext;

    public CountryListAdapter(Context mContext, List<CountryData> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size() ;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        boolean isSection =  (mList.get(position).isHeader()) ;
        return isSection?ITEM_VIEW_TYPE_SEPARATOR:ITEM_VIEW_TYPE_REGULAR;
    }

    @Override
    public boolean isEnabled(final int position) {
        // Headers return false here, so they cannot be clicked or selected.
        return getItemViewType(position)!=ITEM_VIEW_TYPE_SEPARATOR;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryData data = mList.get(position);
        View view;
        int rowType = getItemViewType(position);

        // The layout follows the row type; a header gets the header layout, which holds the
        // separator text view.
        if (convertView == null) {
            LayoutInflater inflater =(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if(rowType == ITEM_VIEW_TYPE_SEPARATOR) { view = inflater.inflate(R.layout.coutry_list_header, null);}
            else { view = inflater.inflate(R.layout.country_list_item, null);}

        }else {
            view = convertView; }

        if(rowType == ITEM_VIEW_TYPE_SEPARATOR) {
            TextView separatorView = (TextView) view.findViewById(R.id.separator);
            separatorView.setText(data.getHeading());
        } else {
            // Views are looked up on every bind because no holder is kept in the tag.
            TextView countryTv = (TextView) view.findViewById(R.id.countryTv);
            TextView countryCodeTv = (TextView) view.findViewById(R.id.countryCodeTv);

            countryTv.setText(data.getHeading());
            countryCodeTv.setText(data.getCode());

        }
        return view;
    }
}
