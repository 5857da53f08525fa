package dk.taltaren.map.v2.renderer;

import android.graphics.Bitmap;

/**
 * Draws the icon of a cluster holding size markers.
 */
public abstract class BitmapRenderer {

	public abstract Bitmap renderIcon(int size);
}
