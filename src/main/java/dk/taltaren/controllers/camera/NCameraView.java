/*
 * Shows the live camera preview on a SurfaceView, with a CameraController owning the camera and
 * its preview and view sizes. Each constructor calls initCamera, which creates the controller,
 * takes its Camera and registers this view for surface callbacks. The surface lifecycle then
 * drives the camera: surfaceCreated attaches the display and starts preview, surfaceChanged stops
 * preview, passes the new size to the controller, re-lays out the view and restarts preview, and
 * surfaceDestroyed stops preview and releases the controller. The needsPreviewSize flag links
 * surfaceCreated to layoutPreview so that a preview size is chosen once for each created surface.
 */
package dk.taltaren.controllers.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import dk.taltaren.controllers.AppConfigurator;
import dk.taltaren.utils.ToastUtil;

@SuppressWarnings("deprecation")
public class NCameraView extends SurfaceView implements SurfaceHolder.Callback
{
	private static final String TAG = NCameraView.class.getSimpleName();

    private CameraController cameraController;

    private SurfaceHolder holder;
    private Camera camera;
    private Context context;
    private boolean needsPreviewSize = true;

    public NCameraView(Context context)
    {
        super(context);

        this.context = context;
        initCamera(this.context);
    }

    public NCameraView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;
        initCamera(this.context);
    }

    public NCameraView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        this.context = context;
        initCamera(this.context);
    }


    public void initCamera(Context context)
    {
    	// The controller is created only when absent, so a repeated call reuses the existing
    	// controller and its camera.
    	if (cameraController == null)
    		cameraController = new CameraController(context, 0, getWidth(), getHeight());

        camera = cameraController.getCamera();

        // Removing the callback before adding it keeps this view from being registered twice when
        // initCamera runs again.
        getHolder().removeCallback(this);

		holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public CameraController getCameraController()
    {
    	return cameraController;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Picks the preview size on the first layout after surface creation, orients it to the screen
     * and centers this view within the controller's view size. Example: a view of 1080x1920 with a
     * 1280x720 preview and screenRatio above 1 gives 720x1280 and bounds 180, 320, 900, 1600.
     */
    private void layoutPreview(boolean changed, int l, int t)
    {
    	if (changed)
        {
    		if (needsPreviewSize){ 
    			// The surface width and height arrive here through l and t.
    			cameraController.choosePreviewSize(l, t);
				needsPreviewSize = false;
    		}
    		
    		AppConfigurator.configure(context, false, false, false);
    		int width = cameraController.getPreviewWidth();
    		int height = cameraController.getPreviewHeight();
    		
    		// Swap the preview dimensions to match the screen orientation
    		if (AppConfigurator.screenRatio > 1.0f){
    			width = cameraController.getPreviewHeight();
    			height = cameraController.getPreviewWidth();
    		}
            
    		// A zero dimension means no usable preview size, so the current layout is kept.
    		if (width == 0 || height == 0) return; 

    		// Center the preview inside the available area
    		int left = Math.round((cameraController.getViewWidth() - width) / 2f);
    		int top = Math.round((cameraController.getViewHeight() - height) / 2f);
    		int right = Math.round((width + cameraController.getViewWidth()) / 2f);
    		int bottom = Math.round((height + cameraController.getViewHeight()) / 2f);
    		layout(left, top, right, bottom);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
        if (this.holder.getSurface() == null)
        {
            // preview surface does not exist
        	
            return;
        }

        getHolder().addCallback(this);
        
        try
        {
            // Preview is stopped before the surface size and display are changed, then restarted
            // below.
            camera.stopPreview();
        }
        catch (Exception e)
        {
            // ignore: tried to stop a non-existent preview
        }

        // set preview size and make any resize, rotate or
        // reformatting changes here
        try
        {
        	cameraController.setSurfaceSize(w,h);
        	layoutPreview(true, w, h);
        	camera.setPreviewDisplay(holder);
        	camera.startPreview();
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        try
        {
        	// Forces layoutPreview to choose a preview size again for this new surface.
        	needsPreviewSize = true;
            camera.setPreviewDisplay(holder);
        }
        catch (Exception e)
        {
        	// If attaching the display fails, a fresh controller is built and its camera is used;
        	// the finally block then starts preview, or shows a toast when no camera was obtained.
        	camera = null;
        	cameraController = new CameraController(context, 0, getWidth(), getHeight());
        	camera = cameraController.getCamera();        
        }
        finally
        {
        	if (camera != null)
        		camera.startPreview();
        	else
        		ToastUtil.showToast(getContext(), "Can't connect to camera");

        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        try
        {
        	getHolder().removeCallback(this);
            camera.stopPreview();
        }
        catch (Exception e)
        {
            // ignore: tried to stop a non-existent preview
        }
        
        // Nulling the controller after release lets initCamera create a fresh one on its next
        // call.
        cameraController.release();
        cameraController = null;
    }
}
