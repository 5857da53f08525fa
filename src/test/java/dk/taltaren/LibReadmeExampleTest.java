/*
 * Robolectric walk-through of the library's larger features in one method: map camera and marker
 * clustering, compass bearing, move gestures and image moving, the camera view, and image views
 * with a loading spinner. Each block builds its objects on one plain activity and checks a single
 * visible result. Work that ends later, such as the camera going idle or an image load failing, is
 * polled in short sleeps while the main looper is idled, with a fixed limit on rounds.
 */
package dk.taltaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.androidquery.AQuery;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.taltaren.controllers.AppConfigurator;
import dk.taltaren.controllers.camera.NCameraView;
import dk.taltaren.features.canvasrotater.gesture.MoveGestureDetector;
import dk.taltaren.features.canvasrotater.model.ImageMover;
import dk.taltaren.map.UserLocation;
import dk.taltaren.map.v2.CameraIdleDetector;
import dk.taltaren.map.v2.ClusterManager;
import dk.taltaren.map.v2.MapUtils;
import dk.taltaren.map.v2.marker.ClusterMarker;
import dk.taltaren.map.v2.renderer.BitmapRenderer;
import dk.taltaren.sensor.compassview.state.CompassState;
import dk.taltaren.sensor.compassview.state.RotationState;
import dk.taltaren.sensor.compassview.state.Vector3;
import dk.taltaren.widgets.imageviews.NImageViewProgress;
import dk.taltaren.widgets.imageviews.NImageViewWithProgressAQ;

/**
 * A plain Application is used, so no library start-up hooks run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LibReadmeExampleTest {

    @Test
    public void example() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfigurator.configure(activity, true, false, false);

        // Maps (on the Google Maps stand-in): move the camera, cluster six places, wait for the camera to rest.
        final GoogleMap map = new GoogleMap();
        map.animateCamera(MapUtils.toMyCameraPosition(new LatLng(55.68, 12.57), 12, 0f, 0f));
        ClusterManager clusters = new ClusterManager(map);
        clusters.setRenderer(new BitmapRenderer() {
            @Override
            public Bitmap renderIcon(int size) {
                return Bitmap.createBitmap(AppConfigurator.dpToPx(24), AppConfigurator.dpToPx(24), Bitmap.Config.ARGB_8888);
            }
        });
        // The five stands lie 0.0001 degrees of latitude apart, close enough to fall into one
        // cluster, while Hall B lies well away and stays alone.
        for (int i = 0; i < 5; i++) {
            ClusterMarker marker = new ClusterMarker(new MarkerOptions().title("Stand " + i)
                    .position(new LatLng(55.68 + i * 0.0001, 12.57)));
            marker.setId("stand" + i);
            clusters.addMarker(marker);
        }
        clusters.addMarker(new ClusterMarker(new MarkerOptions().title("Hall B").position(new LatLng(55.75, 12.40))));
        final boolean[] finished = new boolean[1];
        // cluster takes the screen size in pixels; the listener must already have run when the
        // call returns, since it is checked right away.
        clusters.cluster(1920, 1080, new ClusterManager.OnFinishedListener() {
            public void onFinished() { finished[0] = true; }
        }, null);
        assertTrue(finished[0]);
        assertEquals(2, map.getMarkers().size());              // one cluster of 5 + Hall B alone
        // A 3-4-5 triangle: the square root of 9 + 16 is 5.
        assertEquals(5, MapUtils.distance(new Point(0, 0), new Point(3, 4)));
        assertFalse(new UserLocation().hasLocation());
        final boolean[] idle = new boolean[1];
        CameraIdleDetector.waitForCameraIdle(map, activity, new CameraIdleDetector.CameraIdleCallback() {
            public void onIdle() { idle[0] = true; }
        });
        // Up to 50 rounds of 20 ms, about one second, for the camera to report idle.
        for (int i = 0; i < 50 && !idle[0]; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        assertTrue(idle[0]);

        // Compass state and vectors.
        Location here = new Location("example");
        here.setLatitude(55.68); here.setLongitude(12.57);
        CompassState.setCurrentLocation(here);
        Location north = new Location("example");
        north.setLatitude(56.68); north.setLongitude(12.57);
        // The target has the same longitude and one degree more latitude, so the bearing is due
        // north, 0 within half a degree.
        assertEquals(0.0, CompassState.getBearingTo(north), 0.5);
        // Vector3 must compare by value, so two separately built vectors with equal parts are
        // equal.
        assertEquals(new Vector3(0f, 1f, 0f), new Vector3(0f, 1f, 0f));
        assertNotNull(new RotationState().toString());

        // Gestures: a one-finger drag reaches the move detector; ImageMover takes touches and draws.
        final float[] moved = new float[1];
        MoveGestureDetector move = new MoveGestureDetector(activity, new MoveGestureDetector.SimpleOnMoveListener() {
            @Override
            public boolean onMove(MoveGestureDetector detector) { moved[0] += detector.getDelta().x; return true; }
        });
        long t = SystemClock.uptimeMillis();
        // The drag runs from x 10 to 20 to 40 at a fixed y, so each move step has a positive x
        // delta and the sum is above zero.
        move.handleTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        move.handleTouch(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 20, 10, 0));
        move.handleTouch(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 40, 10, 0));
        move.handleTouch(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 40, 10, 0));
        assertTrue(moved[0] > 0);
        // The mover gets a 400 by 400 display, a drag of 50 by 20, then a draw onto a canvas of
        // the same size, which must not throw.
        ImageMover mover = new ImageMover(activity);
        mover.setDisplay(400, 400);
        mover.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        mover.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 120, 0));
        mover.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));

        // Camera view on the device stand-in (Robolectric's camera).
        NCameraView camera = new NCameraView(activity);
        assertNotNull(camera.getCameraController().getCamera());
        // The surface callbacks are called by hand, since nothing creates a real surface here.
        camera.surfaceCreated(camera.getHolder());
        camera.getCameraController().setSurfaceSize(640, 480);
        camera.getCameraController().choosePreviewSize(640, 480);
        assertTrue(camera.getCameraController().getPreviewWidth() > 0);
        camera.surfaceDestroyed(camera.getHolder());

        // Image views with progress: the spinner shows until the (unreachable) image load ends.
        NImageViewProgress spinnerImage = new NImageViewProgress(activity);
        // The URL points at the local machine, so the load fails rather than returning an image.
        spinnerImage.setImageFromURL("http://127.0.0.1:9/none.png", new AQuery(activity), 1);
        NImageViewWithProgressAQ image = new NImageViewWithProgressAQ(activity);
        image.setImageAsync("http://127.0.0.1:9/none.png");
        assertEquals(View.VISIBLE, image.getmProgressBar().getVisibility());
        // Up to 100 rounds of 20 ms, about two seconds, for the failed load to hide the spinner.
        for (int i = 0; i < 100 && image.getmProgressBar().getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, image.getmProgressBar().getVisibility());
    }
}
