/*
 * A custom view group that inflates a fixed profile layout into itself. Its name, image, location
 * and phone-number views are public fields for callers to fill in.
 */
package com.evdavel.locatphonetrackerphone.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavel.locatphonetrackerphone.R;

public class HomeUi extends ViewGroup  {


    public TextView Nametv;
    public ImageView UserImage;
    public TextView locationTv;
    public TextView phonenumbertv;

    public HomeUi(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public HomeUi(Context context) {
        super(context);
        inflateLayout(context);
    }


    /**
     * Inflating with this group as root attaches the layout's views as its children, so v is this
     * group and the lookups search its subtree. An id that is not found leaves its field null.
     */
    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.custom_layout, this);

        Nametv= (TextView) v.findViewById(R.id.Nametv);
        UserImage= (ImageView) v.findViewById(R.id.Username);
        locationTv= (TextView) v.findViewById(R.id.locationTv);
        phonenumbertv= (TextView) v.findViewById(R.id.phonenumbertv);

    }

    /**
     * Empty, so this group never gives its children a position or size.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }
}
