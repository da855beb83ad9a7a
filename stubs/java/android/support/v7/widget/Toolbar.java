/** Stand-in for the Android support library's Toolbar: the platform Toolbar, so it can be an Activity's action bar. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
