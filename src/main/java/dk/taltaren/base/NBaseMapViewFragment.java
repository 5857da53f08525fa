/*
 * Fragment that embeds a MapView from its own layout, found by getMapViewId. onCreateView forwards
 * onCreate to the MapView, takes its GoogleMap and initializes MapsInitializer. It calls
 * setupMap(true) when a map is available, then initViews. MapView's resume, pause, destroy and
 * low-memory calls are forwarded from the matching fragment callbacks.
 */
package dk.taltaren.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;

public abstract class NBaseMapViewFragment extends NBaseFragment implements GoogleMap.OnMyLocationChangeListener {

    protected MapView mapView;
    protected GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(getLayoutResId(), container, false);

        mapView = (MapView) rootView.findViewById(getMapViewId());
        // MapView needs its lifecycle forwarded: onCreate here, then onResume, onPause, onDestroy and
        // onLowMemory below.
        mapView.onCreate(savedInstanceState);
        // May be null; setupMap is then skipped and map stays null for this view.
        map = mapView.getMap();

        try {
            // Initializing here lets map factory classes be used; a failure is printed and
            // ignored.
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (map != null) {
            setupMap(true);
        }

        initViews(rootView);

        return rootView;
    }


    protected abstract int getMapViewId();

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onResume() {
        // Resumed before super.onResume, so loadData sees a running MapView.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Paused before the base class clears its resumed flag.
        mapView.onPause();
        super.onPause();
    }

    protected abstract void setupMap(boolean firstSetup);


}
