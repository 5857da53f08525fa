/*
 * Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which is not
 * served here. Only the members the library calls; it keeps state in memory and draws nothing.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Stands in for the Maps SDK's BitmapDescriptor: holds the marker bitmap. */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
