/*
 * Holds an optional device location and its map coordinate; hasLocation reports whether a location
 * is present.
 */
package dk.taltaren.map;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class UserLocation {

    private Location location;
    private LatLng latLng;

    public boolean hasLocation() {
        return location != null;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
