/*
 * Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which is not
 * served here. Only the members the library calls; it keeps state in memory and draws nothing.
 */
package com.google.android.gms.maps;

/** Stands in for the Maps SDK's UiSettings: keeps the switches. */
public final class UiSettings {
    private boolean zoomControlsEnabled = true, myLocationButtonEnabled = true, compassEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }
    public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }
}
