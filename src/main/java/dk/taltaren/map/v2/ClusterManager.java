package dk.taltaren.map.v2;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import dk.taltaren.map.v2.marker.ClusterMarker;
import dk.taltaren.map.v2.renderer.BitmapRenderer;

/**
 * Groups markers that lie close together on screen into one cluster marker. A marker alone keeps
 * its own options and gets the IconProvider's icon; a cluster is placed at its first marker and
 * gets the renderer's icon for its size.
 */
public class ClusterManager {

	/**
	 * Called after each clustering run. Implementers override it only when they need it.
	 */
	public interface ClusterListener {
		default void onClustered(int clusterCount) {
		}
	}

	public interface OnFinishedListener {
		void onFinished();
	}

	public interface IconProvider {
		Bitmap getIcon(ClusterMarker clusterMarker);
	}

	/**
	 * Markers closer than this part of the map's shorter side join one cluster.
	 */
	private static final int CLUSTER_FRACTION = 8;

	private GoogleMap map;
	private BitmapRenderer renderer;
	private ClusterListener clusterListener;
	private ArrayList<ClusterMarker> markers = new ArrayList<ClusterMarker>();
	private boolean stopped;

	public ClusterManager(GoogleMap map) {
		this.map = map;
	}

	public void setRenderer(BitmapRenderer renderer) {
		this.renderer = renderer;
	}

	public void setClusterListener(ClusterListener clusterListener) {
		this.clusterListener = clusterListener;
	}

	public void clearMarkers() {
		synchronized (markers) {
			markers.clear();
		}
	}

	/**
	 * May be called from a background thread.
	 */
	public void addMarker(ClusterMarker marker) {
		synchronized (markers) {
			markers.add(marker);
		}
	}

	/**
	 * Puts the clusters on the map for a map view of height x width pixels; runs on the UI thread.
	 * A run after stop() adds nothing and calls no listener.
	 */
	public void cluster(int height, int width, OnFinishedListener onFinishedListener, IconProvider iconProvider) {
		stopped = false;
		int radius = Math.max(1, Math.min(height, width) / CLUSTER_FRACTION);
		Projection projection = map.getProjection();
		ArrayList<ArrayList<ClusterMarker>> clusters = new ArrayList<ArrayList<ClusterMarker>>();
		ArrayList<Point> centres = new ArrayList<Point>();
		synchronized (markers) {
			for (ClusterMarker marker : markers) {
				Point point = projection.toScreenLocation(marker.getOptions().getPosition());
				int found = -1;
				for (int i = 0; i < centres.size() && found < 0; i++) {
					if (MapUtils.distance(point, centres.get(i)) < radius) {
						found = i;
					}
				}
				if (found < 0) {
					ArrayList<ClusterMarker> cluster = new ArrayList<ClusterMarker>();
					cluster.add(marker);
					clusters.add(cluster);
					centres.add(point);
				} else {
					clusters.get(found).add(marker);
				}
			}
		}
		for (ArrayList<ClusterMarker> cluster : clusters) {
			if (stopped) {
				return;
			}
			ClusterMarker first = cluster.get(0);
			if (cluster.size() == 1) {
				MarkerOptions options = first.getOptions();
				if (iconProvider != null) {
					Bitmap icon = iconProvider.getIcon(first);
					if (icon != null) options.icon(BitmapDescriptorFactory.fromBitmap(icon));
				}
				map.addMarker(options);
			} else {
				MarkerOptions options = new MarkerOptions().position(first.getOptions().getPosition());
				if (renderer != null) {
					options.icon(BitmapDescriptorFactory.fromBitmap(renderer.renderIcon(cluster.size())));
				}
				map.addMarker(options);
			}
		}
		if (onFinishedListener != null) onFinishedListener.onFinished();
		if (clusterListener != null) clusterListener.onClustered(clusters.size());
	}

	/**
	 * Ends a clustering run that is still placing markers.
	 */
	public void stop() {
		stopped = true;
	}
}
