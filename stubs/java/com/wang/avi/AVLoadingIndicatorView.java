/** Stand-in for the AVLoadingIndicatorView library's loading spinner: a plain view with no animation; callers only show or hide it. */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
