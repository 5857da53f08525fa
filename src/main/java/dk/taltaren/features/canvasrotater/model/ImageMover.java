/*
 * A view that draws one drawable, moved by drags, resized by pinches and turned by two-finger
 * rotation. Each touch goes to a scale detector, a rotate detector and a move detector. Their
 * listeners change the scale, rotation and offset fields, and the view then invalidates so that
 * onDraw applies them. Drawing translates, scales and rotates the canvas in that order, then on
 * newer platforms adds a camera tilt centred on the view.
 */
package dk.taltaren.features.canvasrotater.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import dk.taltaren.features.canvasrotater.gesture.MoveGestureDetector;
import dk.taltaren.features.canvasrotater.gesture.RotateGestureDetector;

public class ImageMover extends View {
	//CONSTRUCTOR
	private Drawable image;
	private Camera camera;
	//TOUCH
	private ScaleGestureDetector scaleDetector;
	private RotateGestureDetector rotateDetector;
	private MoveGestureDetector moveDetector;
	//ROTATION MATRIX STUFF
	public static float stepX = 0.05f;
	public static float stepY = 0.05f;
	private float scale = 1f;
	private float tiltX = 0.0f;
	private float tiltY = 0.0f;
	public float rotation = 1f;
	public float offsetX = 1f;
	public float offsetY = 1f;
	public float pivotX = 0.0f;
	public float pivotY = 0.0f;
	//ANDROID
	public int viewHeight = 0, viewWidth = 0;
	
	public ImageMover(Context context) {
		this(context, null);
	}
	
	public ImageMover(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ImageMover(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Defaults to a system icon, whose bounds are set to its intrinsic size to define the area
		// that draw covers.
		image = this.getResources().getDrawable(android.R.drawable.ic_menu_rotate);
		image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight()); 
		
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		rotateDetector = new RotateGestureDetector(context, new RotateListener());
		moveDetector = new MoveGestureDetector(context, new MoveListener());
		camera = new Camera();
	}
	
	/**
	 * The new drawable is drawn with whatever bounds the caller has set on it.
	 */
	public void setDrawable(Drawable a_drawable) {
		image = a_drawable; 
	}
	
	/** 
	 * NOT NEEDED - HANDLED BY onSizeChanged
	 */
	public void setDisplay(int a_viewHeight, int a_viewWidth) {
		viewHeight = a_viewHeight;
		viewWidth = a_viewWidth;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w,h,oldw,oldh);
		viewHeight = h;
		viewWidth = w;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	    // let the ScaleGestureDetector inspect all events.
		scaleDetector.onTouchEvent(ev);
		rotateDetector.handleTouch(ev);
		moveDetector.handleTouch(ev);
		invalidate();
        // Returning true keeps the view receiving the rest of each gesture's events.
        return true;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		canvas.translate(offsetX, offsetY);
		canvas.scale(scale, scale);
		canvas.rotate(rotation, offsetX, offsetY);
		//CAMERA TILT IS ONLY APPLIED ON API 11 AND UP
		if(Build.VERSION.SDK_INT >= 11) {
			// camera.getMatrix overwrites this matrix, so only the camera rotation ends up
			// concatenated.
			final Matrix matrix = canvas.getMatrix();
			camera.save();
			camera.rotateX(tiltX);
			camera.rotateY(tiltY);
			camera.getMatrix(matrix);
			// Shifting before and after moves the tilt pivot to the view centre; a 400 by 800 view
			// pivots at (200,400).
			matrix.preTranslate(-viewWidth/2, -viewHeight/2);
			matrix.postTranslate(viewWidth/2, viewHeight/2);
			canvas.concat(matrix);
			camera.restore();
		}
		image.draw(canvas);
		canvas.restore();
	}
	
	//IMAGE ROTATOR HANDLER
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	    @Override
	    public boolean onScale(ScaleGestureDetector detector) {
			scale *= detector.getScaleFactor();

			// Don't let the object get too small or too large.
			scale = Math.max(0.1f, Math.min(scale, 10.0f));
			
	        return true;
	    }
	}
	
	private class RotateListener extends RotateGestureDetector.SimpleOnRotateListener {
		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			// Subtracting turns a clockwise finger step, which getAngle reports as negative, into
			// a positive canvas rotation, which is also clockwise.
			rotation -= detector.getAngle();
			return true;
		}
	}
	
	private class MoveListener extends MoveGestureDetector.SimpleOnMoveListener {
		private int halfWidth =  image.getIntrinsicWidth() / 2;
		private int halfHeight = image.getIntrinsicHeight() / 2;

		@Override
		public boolean onMove(MoveGestureDetector detector) {
			PointF d = detector.getDelta();
			// Returning true advances the detector's baseline, so each delta is added only once.
			offsetX += d.x;
			offsetY += d.y;
			return true;
		}
	}

}
