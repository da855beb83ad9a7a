/** Stand-in for Google Maps' BitmapDescriptor: a marker image, either a bitmap or the default marker tinted with a hue. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /** The marker's bitmap, or null for a default marker. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The default marker's hue; NaN for a bitmap. */
    public float getHue() {
        return hue;
    }
}
