/*
 * Shows a caller card for a phone number passed in the launch intent and fills in location details
 * from a lookup. onCreate inflates the card, shows the name, number and location extras at once,
 * then calls dataloading. dataloading asks CustomCallback for the number's location; when the
 * reply arrives, the location text is replaced and the name is chosen between the service's name
 * and the intent's name. mydrag sets up a drag listener that moves the card by changing its
 * RelativeLayout margins. That listener keeps the layout params and the last drag position in
 * fields between events.
 */
package com.evdavel.locatphonetrackerphone.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavel.locatphonetrackerphone.R;
import com.evdavel.locatphonetrackerphone.interfaces.MyCallback;
import com.evdavel.locatphonetrackerphone.models.LocationProviderModel;
import com.evdavel.locatphonetrackerphone.models.UsersData;
import com.evdavel.locatphonetrackerphone.utils.CustomCallback;
import com.evdavel.locatphonetrackerphone.utils.InitAdview;

public class CallListenActivity extends Activity {
    private CallListenActivity mCurrentActivity;
    public TextView Nametv;
    public ImageView UserImage;
    public TextView locationTv;
    public TextView phonenumbertv;
    String phone_number, name, location;
    /**
     * Captured when a drag starts and changed when it exits, so it is only valid while a drag has
     * begun.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Last drag position seen, in whole pixels; it becomes the card's margins when the drag exits.
     */
    private int lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        LayoutInflater mInflater = (LayoutInflater) mCurrentActivity.getSystemService(mCurrentActivity.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so it can be used directly as the whole content view.
        final View mLinearLayout = mInflater.inflate(R.layout.custom_layout, null);
        setContentView(mLinearLayout);
        new InitAdview(this);


        Nametv = (TextView) mLinearLayout.findViewById(R.id.Nametv);
        UserImage = (ImageView) mLinearLayout.findViewById(R.id.Username);
        locationTv = (TextView) mLinearLayout.findViewById(R.id.locationTv);
        phonenumbertv = (TextView) mLinearLayout.findViewById(R.id.phonenumbertv);

        // Any extra that was not put on the intent comes back as null, and the TextViews below are
        // then set with null.
        phone_number = getIntent().getStringExtra("phone_number");
        name = getIntent().getStringExtra("name");
        location = getIntent().getStringExtra("location");

        phonenumbertv.setText(phone_number);
        locationTv.setText(location);
        Nametv.setText(name);

        // The intent values stay on screen until the lookup reply overwrites them.
        dataloading(phone_number, mLinearLayout);

    }

    public void dataloading(String phone_number, final View mLinearLayout) {
        // The card shows no coordinates, so this screen's own location setting is not needed: "off".
        new CustomCallback(new MyCallback() {
            @Override
            public void callbackusersdata(UsersData usersData, Boolean status, String ErrorMsg) {
            }

            @Override
            public void callbacksavedata(Boolean status, String ErrorMsg) {
            }

            @Override
            public void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean status, String ErrorMsg) {
                // The location text from the lookup always replaces the one passed in the intent.
                locationTv.setText(locationProviderModel.getLocation());
                // "Unknown" means no account has this number, so the contact name is kept.
                if (!locationProviderModel.getName().equals("Unknown") || name == null)
                    Nametv.setText(locationProviderModel.getName());
                else
                    Nametv.setText(name);
            }
        }, mCurrentActivity).calltogetlocation(phone_number, "off");
    }

    /**
     * Lets the given view move: the drag listener turns the last drag location into new left and
     * top margins.
     */
    public void mydrag(final View mLinearLayout){

        mLinearLayout.setOnDragListener(new View.OnDragListener() {

              @Override
              public boolean onDrag(View v, DragEvent event) {


                  // Event coordinates are floats and are truncated to whole pixels here.
                  int x = (int) event.getX();
                  int y = (int) event.getY();


                  switch (event.getAction()) {
                      case DragEvent.ACTION_DRAG_STARTED:

                          // Must come before any exit event, because the exit branch writes into
                          // these params.
                          layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                          break;

                      case DragEvent.ACTION_DRAG_ENTERED:

                          break;

                      // the view is moved to where the drag left it
                      case DragEvent.ACTION_DRAG_EXITED:
                          // The exit event carries no coordinates, so the last location reported
                          // becomes the new left and top margin. For example, a last location of
                          // (120.7, 40.2) sets margins 120 and 40, because the cast to int truncates.
                          layoutParams.leftMargin = lastX;
                          layoutParams.topMargin = lastY;
                          v.setLayoutParams(layoutParams);
                          break;

                      case DragEvent.ACTION_DRAG_LOCATION:
                          // Updated on every location event, so only the most recent position
                          // before exit is used.
                          lastX = x;
                          lastY = y;
                          break;

                      default:
                          break;
                  }

                  // Returning true for every event keeps this view receiving the rest of the
                  // drag's events.
                  return true;
              }
          });
    }
}
