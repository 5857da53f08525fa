/*
 * Shows a fixed set of sample places as clustered markers on a map fragment built on a base map
 * class. initViews fills the place list and hooks up the touch layout and progress bar, and
 * setupMap configures the map and a fresh cluster manager. The first setup either loads right away
 * or first moves to the user's location and waits for the camera to settle. A load task's success
 * clears the map and rebuilds markers on a worker thread before clustering on the UI thread. The
 * cancelled flag, shared by these threads, is set on pause and cleared when data is ready or the
 * region is refreshed.
 */
package dk.taltaren.map.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import dk.taltaren.base.NBaseMapFragment;
import dk.taltaren.callback.Callback2;
import dk.taltaren.controllers.AppConfigurator;
import dk.taltaren.map.UserLocation;
import dk.taltaren.map.v2.marker.ClusterMarker;
import dk.taltaren.map.v2.renderer.BitmapRenderer;
import dk.taltaren.result.ResultCode;
import dk.taltaren.result.listener.ResultHandler;
import dk.taltaren.task.BaseLoadTask;
import dk.taltaren.utils.Logger;
import dk.taltaren.utils.TaskScheduler;
import dk.taltaren.widgets.framelayout.NTouchableFrameLayout;

import java.util.ArrayList;

public class NMapFragmentExample extends NBaseMapFragment implements
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMyLocationChangeListener,
        ClusterManager.ClusterListener, NTouchableFrameLayout.TouchListener {
    /**
     * Prefix for log messages from this class.
     */
    private static String TAG3 = NMapFragmentExample.class
            .getSimpleName();
    /**
     * Static, so shared by all instances; animateToMyLocation reads it.
     */
    public static UserLocation userLocation = new UserLocation();
    private ClusterManager clusterManager;
    /**
     * Resource decoded for each single marker by the icon provider in loadMarkers.
     */
    private int markerIconRes = 0;
    /**
     * Resource passed to ClusterIconRenderer as the cluster background.
     */
    private int clusterIconRes = 0;
    private ClusterIconRenderer iconRenderer;

    /**
     * Filled by populatePlaces and iterated by the worker thread in loadMarkers.
     */
    private ArrayList<Place> places;
    private int progressBarId = 0;
    private int layoutId = 0;
    private int mapId = 0;
    /**
     * Only the latest task is held, and it is the one onMapPause cancels.
     */
    private AsyncTask<String, Void, Integer> loadTask;
    private boolean isFetching = false;
    /**
     * Updated from the map's projection each time the camera settles in refreshVisibleRegion.
     */
    private LatLngBounds visibleBounds;
    private ProgressBar progressBar;
    /**
     * Set once the first move to the user's location has been started; the delayed first-time step
     * checks it.
     */
    protected boolean initialCameraSet = false;
    /**
     * Written on the UI thread and read from the marker worker thread, so a pause takes effect
     * between places.
     */
    private boolean cancelled = false;

    /**
     * Holds a place's data; each call to getLatLng builds a new LatLng.
     */
    public class Place {
        private String name, street, id;
        private double lat, lng;

        public Place(String id, String name, String street, double lat, double lng) {
            this.name = name;
            this.street = street;
            this.id = id;
            this.lat = lat;
            this.lng = lng;
        }

        public String getName() {
            return this.name;
        }

        public String getStreet() {
            return this.street;
        }

        public String getId() {
            return this.id;
        }

        public LatLng getLatLng() {
            return new LatLng(lat, lng);
        }
    }

    /**
     * Appends five places whose coordinates equal their index, for example i = 2 gives id "id2",
     * "Name 2", "Street 2" at (2.0, 2.0); a second call would append five more.
     */
    private void populatePlaces(){
        if(places == null)
            places = new ArrayList<Place>();
        for(int i = 0;i< 5;i++)
            places.add(new Place("id"+i, "Name "+i, "Street "+i, i, i));
    }

    @Override
    protected int getMapId() {
        return this.mapId;
    }

    @Override
    public int getLayoutResId() {
        return this.layoutId;
    }

    @Override
    public void initViews(View root) {
        // The guard keeps places from growing when views are recreated.
        if (places == null)
            populatePlaces();
        touchLayout.setOnTouchListener(this);
        // This must run before loadPois, which calls setVisibility on the progress bar.
        progressBar = (ProgressBar) root.findViewById(progressBarId);
    }

    @Override
    public void loadData() {
    }

    @Override
    protected void setupMap(boolean firstTime) {
        map.setMyLocationEnabled(true);
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.setInfoWindowAdapter(new MarkerInfoAdapter(getActivity()));

        // A new cluster manager is made on each setup, but the renderer is built once and reused.
        clusterManager = new ClusterManager(map);
        if (iconRenderer == null) {
            iconRenderer = new ClusterIconRenderer(getActivity(), clusterIconRes);
        }
        clusterManager.setRenderer(iconRenderer);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        touchLayout.setLayoutParams(params);

        // On first setup, a 250 ms delay runs before the camera is checked; for example, a camera
        // already set at zoom 10 loads at once, while zoom 2 or an unset camera moves to the user
        // first.
        if (firstTime) {
            TaskScheduler.runDelayed(getActivity(), 250, new Callback2() {

                @Override
                public void onComplete() {
                    // Load right away once the camera was set and is zoomed in,
                    // otherwise move to the user's location first
                    if (initialCameraSet && map.getCameraPosition().zoom > 2f) {
                        loadPois();
                    } else {
                        // When a location exists, animateToMyLocation also calls
                        // refreshVisibleRegion, so the second call here restarts the idle wait and
                        // only one load follows.
                        animateToMyLocation();
                        refreshVisibleRegion();
                        initialCameraSet = true;
                    }
                }
            });
        } else {
            loadPois();
        }

        map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
           @Override
            public void onMyLocationChange(Location arg0) {
            }
        });

        // This activity is registered as cluster listener after the first-time or load step has
        // been scheduled.
        clusterManager.setClusterListener(this);
    }

    @Override
    protected void clearMap() {
        super.clearMap();
        loadMarkers();
    }

    private void loadMarkers() {
        // Skipped before setupMap has created the cluster manager, or while the touch layout has
        // no children.
        if (clusterManager == null || touchLayout.getChildCount() == 0) {
            return;
        }

        // Old markers are removed first so a reload does not duplicate them.
        clusterManager.clearMarkers();
        // Markers are added on a worker thread; clustering is then posted to the UI thread because
        // it needs the layout's size.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    for (Place loc : places) {
                        // onMapPause sets cancelled, so the remaining places are skipped without
                        // ending the loop.
                        if(!cancelled){
                            addPlaceMarker(loc);
                        }
                    }

                    // A detached fragment has no activity, and clustering is skipped.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because a pause can arrive between the loop ending
                                // and this runnable running.
                                if (cancelled) {
                                    return;
                                }

                                // Height is passed before width; when clustering finishes the
                                // progress bar shown by loadPois is hidden.
                                clusterManager
                                        .cluster(touchLayout.getHeight(),
                                                touchLayout.getWidth(),
                                                new ClusterManager.OnFinishedListener() {
                                                        @Override
                                                        public void onFinished(){
                                                            progressBar.setVisibility(View.GONE);
                                                    }
                                                }, new ClusterManager.IconProvider() {
                                                    @Override
                                                    public Bitmap getIcon(ClusterMarker clusterMarker) {
                                                        // The marker resource is decoded again for every
                                                        // single marker requested.
                                                        return BitmapFactory.decodeResource(getResources(), markerIconRes);
                                                    }
                                                }
                                        );
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure on the worker thread is logged, and markers added so far stay in
                    // the cluster manager.
                    Logger.error(TAG3
                            + " setPOI", e);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Each place becomes a cluster marker that carries the place id, with its name as title and
     * street as snippet.
     */
    private void addPlaceMarker(Place place){
        final MarkerOptions options =  new MarkerOptions()
                .title(place.getName())
                .snippet(place.getStreet())
                .position(place.getLatLng());
        ClusterMarker marker = new ClusterMarker(options);
        marker.setId(place.getId());
        marker.getOptions().infoWindowAnchor(0.38f, 0.0f);
        // The anchor (0.4, 0.95) pins the icon near its bottom and a little left of center; the
        // info window anchors at (0.38, 0.0), near the icon's top.
        marker.getOptions().anchor(0.4f, 0.95f);
        clusterManager.addMarker(marker);
    }

    @Override
    public void onMapPause() {
        isFetching = true;
        if (loadTask != null)
            loadTask.cancel(true);
        if (clusterManager != null) {
            clusterManager.stop();
        }
        cancelled = true;
    }

    @Override
    public void onDataReady(boolean first) {
        // Clears the flag set by onMapPause so markers can load again.
        cancelled = false;
        // Only the first data-ready call waits for the camera and reloads the visible region.
        if (first) {
            refreshVisibleRegion();
        }
    }

    public void animateToMyLocation() {
        // With no known location nothing happens, and the camera stays where it is.
        if (userLocation.hasLocation()) {
            try {
                // Moves to zoom 15 with no tilt or rotation; a failure, such as the map not being
                // ready, is logged instead of thrown.
                map.animateCamera(MapUtils.toMyCameraPosition(userLocation.getLatLng(), 15, 0f, 0f));
                refreshVisibleRegion();
            } catch (Exception e) {
                Logger.error(TAG3 + " animateToMyLocation", e);
            }
        }
    }

    private void refreshVisibleRegion() {
        // Clears pause state so markers loaded after this wait are not skipped.
        isFetching = false;
        cancelled = false;
        CameraIdleDetector.waitForCameraIdle(map,
                getActivity(), new CameraIdleDetector.CameraIdleCallback() {

                    @Override
                    public void onIdle() {
                        // The map is checked again because the callback runs later, after polling
                        // ends.
                        if (map != null) {
                            visibleBounds = map.getProjection()
                                    .getVisibleRegion().latLngBounds;
                            loadPois();
                        }
                    }
                });
    }

    /**
     * Shows the progress bar, which stays visible until clustering in loadMarkers finishes.
     */
    private void loadPois() {
        progressBar.setVisibility(View.VISIBLE);
        // Replaces loadTask without cancelling the previous one. Only the latest task is cancelled
        // by onMapPause.
        loadTask = new LoadPoisTask(new ResultHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode) {
                // Success clears the map, and clearMap rebuilds the markers.
                clearMap();
            }

            @Override
            public void onProgress(int statusCode) {

            }

            @Override
            public void onFailure(int statusCode) {

            }
        }).execute();
    }

    /**
     * Runs the load off the UI thread and passes its integer result to a ResultHandler; the typed
     * bridge methods forward to runTask, onResult and onProgress.
     */
    public class LoadPoisTask extends BaseLoadTask {

        private ResultHandler resultListener;

        @Override
        protected Integer doInBackground(String[] params) {
            return runTask((String[]) params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onResult((Integer) result);
        }

        @Override
        protected void onProgressUpdate(Void[] progresses) {
            onProgress((Void[]) progresses);
        }

        public LoadPoisTask(ResultHandler listener) {
            resultListener = listener;
        }

        /**
         * Returns 0 without reading bounds; onResult lets ResultCode decide whether 0 is success.
         */
        @Override
        protected Integer runTask(String... bounds){
            return 0;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onResult(Integer result) {
            // With no listener the result is dropped.
            if (resultListener != null) {
                if (ResultCode.isSuccess(result)) {
                    resultListener.onSuccess(result);
                } else {
                    resultListener.onFailure(result);
                }
            }
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onProgress(Void... Void) {
        }

    }

    /**
     * Draws cluster icons as a fixed 90 x 101 dp bitmap, with the background image offset and the
     * marker count drawn in its center area.
     */
    public class ClusterIconRenderer extends BitmapRenderer {

        private Bitmap background;
        private Paint textPaint;
        private float iconWidthDp = 90f;
        private float iconHeightDp = 101f;
        /**
         * Converted to pixels once, when the renderer is constructed.
         */
        private final int bitmapHeight = AppConfigurator.dpToPx(iconHeightDp);
        private final int bitmapWidth = AppConfigurator.dpToPx(iconWidthDp);
        private Bitmap.Config bitmapConfig;

        public ClusterIconRenderer(Context ctx, int clusterIconRes) {
            this.textPaint = new Paint();
            textPaint.setColor(-65281);
            // Text is centered horizontally on the x coordinate passed to drawText.
            textPaint.setTextSize(AppConfigurator.dpToPx(20));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setAntiAlias(true);
            this.background = BitmapFactory.decodeResource(ctx.getResources(),
                    clusterIconRes);
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        @Override
        public Bitmap renderIcon(int size) {
            // Each call makes a new bitmap, so icons are never shared between clusters.
            Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, this.bitmapHeight, bitmapConfig);
            Canvas canvas = new Canvas(bitmap);
            // The background is placed 20 dp from the left and a third of the icon height (about
            // 33.7 dp) from the top.
            canvas.drawBitmap(background, AppConfigurator.dpToPx(20), AppConfigurator.dpToPx(iconHeightDp/3), textPaint);
            String text = "" + size;
            // Counts of 100 or more show "+99" in 15 dp text at y 63 dp; smaller counts, for
            // example 7, show the number in 20 dp text at y 65 dp. The shared paint's size is
            // reset on each call.
            if (size >= 100) {
                text = "+" + 99;
                textPaint.setTextSize(AppConfigurator.dpToPx(15));
                canvas.drawText(text, AppConfigurator.dpToPx(42),
                        AppConfigurator.dpToPx(63), textPaint);
            } else {
                textPaint.setTextSize(AppConfigurator.dpToPx(20));
                canvas.drawText(text, AppConfigurator.dpToPx(42),
                        AppConfigurator.dpToPx(65), textPaint);
            }
            return bitmap;
        }

    }

    /**
     * Returning null from both methods makes the map fall back to its default info window, which
     * shows the title and snippet.
     */
    class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
        LayoutInflater inflater=null;
        Context context =null;
        int spare1=0;
        int spare2=0;
        int spare3=0;
        MarkerInfoAdapter(Context context) {
            inflater=LayoutInflater.from(context);
            this.context=context;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's default click behavior in place.
        return false;
    }

    @Override
    public void onMyLocationChange(Location loc) {
    }

}
