/*
 * Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which is not
 * served here. Only the members the library calls; it keeps state in memory and draws nothing.
 */
package com.google.android.gms.maps;

import android.content.Context;

/** Stands in for the Maps SDK's MapsInitializer: nothing to set up. */
public final class MapsInitializer {
    public static int initialize(Context context) { return 0; }
}
