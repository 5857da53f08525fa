/*
 * Static helpers for map geometry: pixel distance between screen points, exact coordinate
 * equality, and building a camera update from a center, zoom, tilt and bearing.
 */
package dk.taltaren.map.v2;

import android.graphics.Point;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import dk.taltaren.utils.Logger;

public class MapUtils {

    private static final String TAG = MapUtils.class.getName();

    /**
     * Euclidean distance truncated to int, for example (0,0) to (3,4) gives 5 and (0,0) to (1,1)
     * gives 1; a null point yields 0.
     */
    public static int distance(Point a, Point b) {
        return a == null || b == null ? 0 : (int) Math.sqrt(Math.pow(Math.abs((a.x - b.x)), 2)
                + Math.pow(Math.abs((a.y - b.y)), 2));
    }

    /**
     * Exact floating-point comparison with no tolerance; a null on either side counts as
     * different.
     */
    public static boolean isSameLatLng(LatLng a, LatLng b) {
        return a == null || b == null ? false : a.latitude == b.latitude
                && a.longitude == b.longitude;
    }

    /**
     * The int zoom widens to the float CameraPosition expects; a null center is logged and null is
     * returned instead of an update.
     */
    public static CameraUpdate toMyCameraPosition(LatLng center, int zoom, float tilt,
                                              float bearing) {

        if (center != null) {
            return CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    center, zoom, tilt, bearing));
        } else {
            Logger.debug(TAG
                    + "toMyCameraPosition",
                    "Input latLng was null, returning null");
            return null;
        }

    }


}
