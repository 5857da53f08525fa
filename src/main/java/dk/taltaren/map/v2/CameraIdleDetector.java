/*
 * Polls a map's camera until its target stops moving, then reports idleness once through a
 * callback. A single static timer, shared by all callers, fires on a background thread and hands
 * each tick to the activity's UI thread, where the current target is compared with the previous
 * one. Starting a new wait cancels the old timer, so only the latest caller's callback can fire.
 */
package dk.taltaren.map.v2;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.Timer;
import java.util.TimerTask;

public class CameraIdleDetector {

    public interface CameraIdleCallback {
        void onIdle();
    }

    /**
     * Shared across all calls; identifies the one active wait, and stale ticks compare against it.
     */
    private static Timer idleTimer;
    /**
     * Target seen on the previous tick; the first tick compares against the target at the moment
     * the wait started.
     */
    private static LatLng lastTarget;

    public static void waitForCameraIdle(final GoogleMap map, final Activity activity,
                                         final CameraIdleCallback callback) {

        if (map == null || activity == null)
            return;

        // Cancelling here drops the earlier caller's wait, and that callback is never run.
        if (idleTimer != null)
            idleTimer.cancel();
        final Timer timer = new Timer();
        idleTimer = timer;
        lastTarget = map.getCameraPosition().target;
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Ticks from a wait that already ended or was replaced are ignored
                            if (idleTimer != timer)
                                return;

                            LatLng cur = map.getCameraPosition().target;

                            // The camera counts as idle once its target stopped moving
                            if (MapUtils.isSameLatLng(cur, lastTarget)) {
                                timer.cancel();
                                idleTimer = null;

                                if (callback != null)
                                    callback.onIdle();
                            } else {
                                lastTarget = cur;
                            }
                        }
                    });
                }
            }
        };

        // First check after 150 ms, then every 100 ms; for example, a target that stops changing
        // by the 250 ms tick is reported idle at that tick.
        idleTimer.scheduleAtFixedRate(task, 150, 100);

    }
}
