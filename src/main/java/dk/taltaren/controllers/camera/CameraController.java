/*
 * Wraps one android.hardware.Camera for a preview: the constructor opens the camera by id and
 * keeps the view size, choosePreviewSize picks and applies a preview size, and release frees the
 * camera. The camera field is the shared state, and each method that uses it checks it for null
 * first. After a failed open or after release those methods do nothing, and the preview size stays
 * 0.
 */
package dk.taltaren.controllers.camera;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

import dk.taltaren.utils.Logger;

/**
 * Opens one camera and picks its preview size for the view showing it. When the camera can't be
 * opened, getCamera() returns null.
 */
@SuppressWarnings("deprecation")
public class CameraController {

	private static final String TAG = CameraController.class.getName();

	private Camera camera;
	private int previewWidth, previewHeight;
	private int viewWidth, viewHeight;

	public CameraController(Context context, int cameraId, int viewWidth, int viewHeight) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		try {
			// Camera.open reports failure with a RuntimeException; catching it leaves camera null
			// instead of failing construction.
			camera = Camera.open(cameraId);
		} catch (RuntimeException e) {
			Logger.error(TAG + " open", e);
			camera = null;
		}
	}

	public Camera getCamera() {
		return camera;
	}

	/**
	 * Picks the supported preview size nearest to width x height (either orientation) and sets it
	 * on the camera.
	 */
	public void choosePreviewSize(int width, int height) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes == null || sizes.isEmpty()) {
			return;
		}
		// The request is put in long/short order before it is matched against
		// size.width/size.height, so 1080x1920 and 1920x1080 pick the same size.
		int longSide = Math.max(width, height);
		int shortSide = Math.min(width, height);
		Camera.Size best = null;
		long bestDifference = Long.MAX_VALUE;
		for (Camera.Size size : sizes) {
			// The score is the sum of both side differences, in long so it cannot overflow. Asking
			// 1920x1080, a 1280x720 size scores 640+360=1000 and 1920x1088 scores 8, so the latter
			// wins; on a tie the first listed size stays because of the strict <.
			long difference = Math.abs((long) size.width - longSide) + Math.abs((long) size.height - shortSide);
			if (difference < bestDifference) {
				best = size;
				bestDifference = difference;
			}
		}
		// best is set here because the list is non-empty and every score is below Long.MAX_VALUE.
		previewWidth = best.width;
		previewHeight = best.height;
		parameters.setPreviewSize(previewWidth, previewHeight);
		camera.setParameters(parameters);
	}

	public int getPreviewWidth() {
		return previewWidth;
	}

	public int getPreviewHeight() {
		return previewHeight;
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	/**
	 * Updates only the stored view size; the camera's preview size is left as it was.
	 */
	public void setSurfaceSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	public void release() {
		if (camera != null) {
			camera.release();
			// Clearing the field makes later calls, including a second release, do nothing.
			camera = null;
		}
	}
}
