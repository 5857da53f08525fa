/*
 * Map fragment whose GoogleMap comes from a SupportMapFragment in the activity's fragment manager,
 * found by getMapId. The inflated layout is wrapped in an NTouchableFrameLayout, and that wrapper
 * is returned as the fragment's view. Each onResume fetches the map if it is still missing and
 * calls setupMap(true) the first time it is found. It then runs the base resume, which calls
 * loadData, and calls onDataReady when a map exists. onPause ends with onMapPause.
 */
package dk.taltaren.base;

import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import dk.taltaren.widgets.framelayout.NTouchableFrameLayout;

public abstract class NBaseMapFragment extends NBaseFragment implements GoogleMap.OnMyLocationChangeListener {

    protected NTouchableFrameLayout touchLayout;
    protected GoogleMap map;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view can have only one parent, so the old rootView is detached before anything is
        // added to a new wrapper.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {
            rootView = inflater.inflate(getLayoutResId(), container, false);

        } catch (InflateException e) {
            // If inflation fails, rootView keeps its previous value, already detached, and that
            // view is wrapped instead.
            e.printStackTrace();
        }

        touchLayout = new NTouchableFrameLayout(getActivity());
        touchLayout.addView(rootView);
        initViews(rootView);

        return touchLayout;
    }

    @Override
    public void onResume() {
        // Read before initMap, so it tells whether this resume is the one that obtained the map.
        boolean firstMap = map == null;
        // Runs before super.onResume, so loadData can already use the map.
        initMap();
        super.onResume();
        if (map != null) onDataReady(firstMap);
    }

    @Override
    public void onPause() {
        super.onPause();
        onMapPause();
    }

    /**
     * Called after every pause; subclasses stop their map work here.
     */
    public void onMapPause() {
    }

    /**
     * Called after every resume that has a map; first is true when the map was found in this
     * resume.
     */
    public void onDataReady(boolean first) {
    }

    protected void initMap() {
        if (map == null) {
            // getMap can return null while the map is not ready; map then stays null, and the next
            // onResume tries again.
            SupportMapFragment mf = (SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(getMapId());
            map = mf.getMap();

            if (map != null) {
                // The only call site of setupMap, reached once per fragment instance after the map
                // is first found.
                setupMap(true);
            }
        }
    }

    protected void clearMap() {
        if (isMapReady()) {
            map.clear();
        }
    }

    protected boolean isMapReady() {
        if (map == null) {
            // Shows a short toast whenever the map is missing.
            Toast.makeText(getActivity(), "MAP NOT READY", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * REMEMBER to call isMapReady before executon code on the map
     */
    protected abstract void setupMap(boolean firstSetup);

    protected abstract int getMapId();


}
