package dk.taltaren.map.v2.marker;

import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A point for the ClusterManager: the options of its map marker and an id.
 */
public class ClusterMarker {

	private MarkerOptions options;
	private String id;

	public ClusterMarker(MarkerOptions options) {
		this.options = options;
	}

	public void setId(String id) {
		this.id = id;
	}

	public MarkerOptions getOptions() {
		return options;
	}
}
