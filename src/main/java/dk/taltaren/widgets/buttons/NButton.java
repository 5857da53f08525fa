package dk.taltaren.widgets.buttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import dk.taltaren.controllers.PaddingUtils;
import dk.taltaren.utils.views.ViewUtils;
import dk.taltaren.utils.Logger;
import dk.taltaren.utils.Padding;

/**
 * The base button class.
 */
public class NButton extends Button{
	
	private String logTag = NButton.class.getName();
	/**
	 * Always this view itself; every method works on it through this field.
	 */
	private Button button;
	// true while a press that started on this button is in progress
	private boolean pressed;
	
	public NButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		button = this;
	}
	public NButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		button = this;
	}
	public NButton(Context context) {
		super(context);
		button = this;
	}
	
	/**
	 * Makes the button go to a certain alpha value when enabled/disabled
	 * @param alpha the new alpha value 
	 */
	public void setEnabledAlpha(float alpha) {
		// Changing the background makes the view take the new drawable's padding, so the current
		// padding is saved here and put back once the drawable is set again.
		Padding oldPaddings = PaddingUtils.getPadding(NButton.this);
		// Gets the current background drawable
		Drawable drawable = this.getBackground().mutate();
		// Sets the alpha on the button
		drawable.setAlpha((int)((255) * alpha));
		// Sets the background drawable again
		this.setBackgroundDrawable(drawable);
		
		PaddingUtils.setPadding(NButton.this, oldPaddings);
	}
	
	/**
	 * Overrides the native setEnabled to always set an nice alpha on the button when disabled
	 * 
	 * @param enabled true for enabled, false for disabled
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Disabled buttons are drawn at 70% background alpha; enabling restores 255. Text and
		// compound drawables are left as they are.
		if(enabled)
			setEnabledAlpha(1f);
		else
			setEnabledAlpha(0.7f);
	}
	
	/**
	 * Sets the button to a certain color when its pressed, and another when its idle
	 * 
	 * @param normal color that the button shows when idle
	 * @param selected color that the button shows when pressed
	 */
	public void setSelectedStateColor(final int normal, final int selected) {
		// A view holds one touch listener, so each setSelectedState... call replaces whatever
		// press effect was set before.
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setSelectedStateColor(event, normal, selected);
				// Returning false leaves the event unconsumed, so normal click handling and
				// pressed states still run.
				return false;
			}
		});
	}
	
	public void setSelectedStateColor(MotionEvent event, int normal, int selected) {
		// The selected look holds only from DOWN and through moves that stay inside the view. UP,
		// CANCEL, a move outside or any other action such as a second finger's down clears pressed
		// and restores normal. After that, sliding back inside stays normal until a new DOWN.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			button.setBackgroundColor(selected);
			pressed = true;
		}else if(pressed && event.getAction() == MotionEvent.ACTION_MOVE && ViewUtils.isTouchInsideView(button, event.getX(), event.getY())){
			button.setBackgroundColor(selected);
		}else{
			pressed = false;
			button.setBackgroundColor(normal);
		}
	}
	
	/**
	 * Clears the OnTouchListener so the button wont have any selected state anymore
	 */
	public void clearTouchListener() {
		this.setOnTouchListener(null);
	}
	
	/**
	 * Makes the Button go to a certain alpha value when pressed, restoring full alpha when released.
	 * 
	 * @param alpha the new alpha value
	 */
	public void setSelectedStateAlpha(final float alpha) {
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setSelectedStateAplha(event, alpha);
				return false;
			}
		});
	}
	
	/**
	 * Same press rules as setSelectedStateColor. On release the alpha goes back to 255, not to a
	 * value set earlier by setEnabledAlpha.
	 */
	public void setSelectedStateAplha(MotionEvent event, final float alpha) {
		final int value = (int) ((255) * alpha);
		Padding oldPaddings = PaddingUtils.getPadding(NButton.this);
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			Drawable drawable = button.getBackground();
			drawable.setAlpha(value);
			button.setBackgroundDrawable(drawable);
			pressed = true;
			
			PaddingUtils.setPadding(NButton.this, oldPaddings);
		}else if(pressed && event.getAction() == MotionEvent.ACTION_MOVE && ViewUtils.isTouchInsideView(button, event.getX(), event.getY())){
			Drawable drawable = button.getBackground();
			drawable.setAlpha(value);
			button.setBackgroundDrawable(drawable);
			
			PaddingUtils.setPadding(NButton.this, oldPaddings);
		}else{
			pressed = false;
			Drawable drawable = button.getBackground();
			drawable.setAlpha(255);
			button.setBackgroundDrawable(drawable);
			
			PaddingUtils.setPadding(NButton.this, oldPaddings);
		}
	}
	
	/**
	 * Sets the alpha value on a compound drawable of this Button when pressed
	 * 
	 * @param alpha the new alpha
	 * @param which which compound drawable to alter, 0-3<br>
	 * 0: left: <br>
	 * 1: top: <br>
	 * 2: right: <br>
	 * 3: bottom: <br>
	 */
	public void setSelectedStateCompoundAlpha(final float alpha, final int which) {
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setSelectedStateCompoundAplhe(event, alpha, which);
				return false;
			}
		});
	}
	
	public void setSelectedStateCompoundAplhe(MotionEvent event, final float alpha, final int which) {
		final int value = (int) ((255) * alpha);
		// getCompoundDrawables holds left, top, right and bottom. An index past the end, or an
		// empty slot, only logs and changes nothing.
		if(which < getCompoundDrawables().length){
			if(getCompoundDrawables()[which] != null){
				Drawable drawable = button.getCompoundDrawables()[which];
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					drawable.setAlpha(value);
					setDrawableInCompoundDrawables(drawable, which);
					pressed = true;
				}else if(pressed && event.getAction() == MotionEvent.ACTION_MOVE && ViewUtils.isTouchInsideView(button, event.getX(), event.getY())){
					drawable.setAlpha(value);
					setDrawableInCompoundDrawables(drawable, which);
				}else{
					pressed = false;
					drawable.setAlpha(255);
					setDrawableInCompoundDrawables(drawable, which);
				}
			}else
				Logger.debug("NButton startCompoundAnimationDrawables", "The picked Compound drawable: " + which + " was null");
		}else
			Logger.debug("NButton setSelectedStateCompoundAplhe", "Input which was out of bounds, nothing got set");
	}
	
	/**
	 * Sets the text color of the button to a given color when selected/pressed
	 * 
	 * @param normal text color when button is not selected
	 * @param selected text color when button is pressed
	 */
	public void setSelectedStateTextColor(final int normal, final int selected) {
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setSelectedStateTextColor(event, normal, selected);
				return false;
			}
		});
	}
	
	public void setSelectedStateTextColor(MotionEvent event, int normal, int selected) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			button.setTextColor(selected);
			pressed = true;
		}else if(pressed && event.getAction() == MotionEvent.ACTION_MOVE && ViewUtils.isTouchInsideView(button, event.getX(), event.getY())){
			button.setTextColor(selected);
		}else{
			pressed = false;
			button.setTextColor(normal);
		}
	}

	/**
	 * sets a percentage value of the amount black laid over the button while pressed
	 * 
	 * @param alpha the amount of black, 0-1
	 */
	public void setSelectedStateDarkTop(final float alpha) {
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setSelectedStateDarkTop(event, alpha);
				return false;
			}
		});
	}
	
	public void setSelectedStateDarkTop(MotionEvent event, final float alpha) {
		final int value = (int) (255 * alpha);
		Padding oldPaddings = PaddingUtils.getPadding(NButton.this);
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			Drawable drawable = button.getBackground();
			// SRC_ATOP tints only where the background is already drawn, so transparent corners
			// stay transparent. For example, alpha 0.3 gives argb(76, 0, 0, 0).
			drawable.setColorFilter(Color.argb(value, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			button.setBackgroundDrawable(drawable);
			pressed = true;

			PaddingUtils.setPadding(NButton.this, oldPaddings);
		}else if(pressed && event.getAction() == MotionEvent.ACTION_MOVE && ViewUtils.isTouchInsideView(button, event.getX(), event.getY())){
			Drawable drawable = button.getBackground();
			drawable.setColorFilter(Color.argb(value, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			button.setBackgroundDrawable(drawable);
			
			PaddingUtils.setPadding(NButton.this, oldPaddings);
		}else{
			pressed = false;
			Drawable drawable = button.getBackground();
			// A drawable keeps one color filter, so clearing it also removes any white or dark top
			// set earlier.
			drawable.setColorFilter(null);
			button.setBackgroundDrawable(drawable);
			
			PaddingUtils.setPadding(NButton.this, oldPaddings);
		}
	}
	
	/**
	 * Sets a percentage value for the amount of black on the top of the button
	 * @param alpha the amount of black, 0-1
	 */
	public void setDarkTop(float alpha) {
		Padding oldPaddings = PaddingUtils.getPadding(NButton.this);
		// Zero or a negative alpha removes the filter instead of setting a fully transparent one.
		// setDarkTop and setWhiteTop share this single filter, so the last call wins.
		if(alpha > 0){
			Drawable drawable = button.getBackground();
			drawable.setColorFilter(Color.argb((int) (255 * alpha), 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			button.setBackgroundDrawable(drawable);
			
			PaddingUtils.setPadding(NButton.this, oldPaddings);
		}else{
			Drawable drawable = button.getBackground();
			drawable.setColorFilter(null);
			button.setBackgroundDrawable(drawable);
			
			PaddingUtils.setPadding(NButton.this, oldPaddings);
		}
	}
	
	/**
	 * sets a percentage value of the amount white laid over the button while pressed
	 * 
	 * @param alpha the amount of white, 0-1
	 */
	public void setSelectedStateWhiteTop(final float alpha) {
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setSelectedStateWhiteTop(event, alpha);
				return false;
			}
		});
	}
	
	public void setSelectedStateWhiteTop(MotionEvent event, final float alpha) {
		final int value = (int) (255 * alpha);
		Padding oldPaddings = PaddingUtils.getPadding(NButton.this);
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			Drawable drawable = button.getBackground();
			// Same as the dark version but with white, e.g. alpha 0.5 gives argb(127, 255, 255,
			// 255).
			drawable.setColorFilter(Color.argb(value, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
			button.setBackgroundDrawable(drawable);
			pressed = true;

			PaddingUtils.setPadding(NButton.this, oldPaddings);
		}else if(pressed && event.getAction() == MotionEvent.ACTION_MOVE && ViewUtils.isTouchInsideView(button, event.getX(), event.getY())){
			Drawable drawable = button.getBackground();
			drawable.setColorFilter(Color.argb(value, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
			button.setBackgroundDrawable(drawable);
			
			PaddingUtils.setPadding(NButton.this, oldPaddings);
		}else{
			pressed = false;
			Drawable drawable = button.getBackground();
			drawable.setColorFilter(null);
			button.setBackgroundDrawable(drawable);
			
			PaddingUtils.setPadding(NButton.this, oldPaddings);
		}
	}
	
	/**
	 * Sets a percentage value for the amount of white on the top of the button
	 * @param alpha the amount of white, 0-1
	 */
	public void setWhiteTop(float alpha) {
		Padding oldPaddings = PaddingUtils.getPadding(NButton.this);
		if(alpha > 0){
			Drawable drawable = button.getBackground();
			drawable.setColorFilter(Color.argb((int) (255 * alpha), 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
			button.setBackgroundDrawable(drawable);
			
			PaddingUtils.setPadding(NButton.this, oldPaddings);
		}else{
			Drawable drawable = button.getBackground();
			drawable.setColorFilter(null);
			button.setBackgroundDrawable(drawable);
			
			PaddingUtils.setPadding(NButton.this, oldPaddings);
		}
	}
	
	/**
	 * Sets a darkening color filter to the selected compound drawable
	 * 
	 * @param alpha the percentage of darkening
	 * @param which which compound drawable to set the filter on<br>
	 * 0: left<br>
	 * 1: top<br>
	 * 2: right<br>
	 * 3: bottom<br>
	 */
	public void setSelectedStateCompoundDark(final float alpha, final int which) {
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setSelectedStateCompoundDarkMotion(event, alpha, which);
				return false;
			}
		});
	}
	
	/**
	 * Unlike setSelectedStateCompoundAplhe, this does no bounds check before using the
	 * drawable at which. An empty slot changes nothing.
	 */
	public void setSelectedStateCompoundDarkMotion(MotionEvent event, final float alpha, final int which) {
		final int value = (int) (255 * alpha);
		if(button.getCompoundDrawables()[which] == null)
			return;
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// The tint is set on the drawable object itself, so it shows wherever that drawable is
			// also used.
			Drawable drawable = button.getCompoundDrawables()[which];
			drawable.setColorFilter(Color.argb(value, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			this.setDrawableInCompoundDrawables(drawable, which);
			pressed = true;
		}else if(pressed && event.getAction() == MotionEvent.ACTION_MOVE && ViewUtils.isTouchInsideView(button, event.getX(), event.getY())){
			Drawable drawable = button.getCompoundDrawables()[which];
			drawable.setColorFilter(Color.argb(value, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			this.setDrawableInCompoundDrawables(drawable, which);
		}else{
			pressed = false;
			Drawable drawable = button.getCompoundDrawables()[which];
			drawable.setColorFilter(null);
			this.setDrawableInCompoundDrawables(drawable, which);
		}
	}
	
	/**
	 * Sets the button background to a certain drawable when pressed, and another when not pressed.<br> 
	 * <b>Note:</b> Will call setBackgroundDrawable()
	 * 
	 * @param context to get the resources
	 * @param normal the drawable resource for when the button is not pressed
	 * @param selected the drawable resource for when the button is pressed
	 */
	public void setSelectedStateResources(Context context, int normal, int selected) {
		// A null context logs and returns, leaving the background and listener unchanged.
		if(context == null){
			Logger.debug(logTag + " setSelectedStateResources", "Context is null");
			return;
		}
		setSelectedStateDrawables(context.getResources().getDrawable(normal), context.getResources().getDrawable(selected));
	}
	
	/**
	 * Sets the button background to a certain drawable when pressed, and another when not pressed.<br> 
	 * <b>Note:</b> Will call setBackgroundDrawable()
	 * 	  
	 * @param normal the drawable for when the button is not pressed
	 * @param selected the drawable for when the button is pressed
	 */
	public void setSelectedStateDrawables(final Drawable normal, final Drawable selected) {
		// The normal drawable is set first so the button starts out idle before any touch arrives.
		this.setBackgroundDrawable(normal);
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setSelectedStateDrawables(event, normal, selected);
				return false;
			}
		});
	}
	
	public void setSelectedStateDrawables(MotionEvent event, Drawable normal, Drawable selected) {
		// Swapping the background would take on the new drawable's padding; this keeps the
		// button's own padding between normal and selected.
		Padding oldPaddings = PaddingUtils.getPadding(NButton.this);
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			button.setBackgroundDrawable(selected);
			pressed = true;

			PaddingUtils.setPadding(NButton.this, oldPaddings);
		}else if(pressed && event.getAction() == MotionEvent.ACTION_MOVE && ViewUtils.isTouchInsideView(button, event.getX(), event.getY())){
			button.setBackgroundDrawable(selected);
			
			PaddingUtils.setPadding(NButton.this, oldPaddings);
		}else{
			pressed = false;
			button.setBackgroundDrawable(normal);
			
			PaddingUtils.setPadding(NButton.this, oldPaddings);
		}
	}
	
	/**
	 * Sets a drawable to the specific compound drawable
	 * 
	 * @param drawable the drawable to set
	 * @param which which compound drawable<br>
	 * 0: left
	 * 1: top
	 * 2: right
	 * 3: bottom
	 */
	public void setDrawableInCompoundDrawables(Drawable drawable, int which) {
		if(drawable == null){
			Logger.debug("NButton setDrawableInCompoundDrawables", "Input Drawable was null, returning");
			return;
		}
		
		// All four slots are set again, keeping the other three as they are. The drawables are
		// resized to their intrinsic bounds, so any custom bounds are lost.
		Drawable[] drawables = getCompoundDrawables();
		if(drawables.length > which){
			if(which == 0)
				setCompoundDrawablesWithIntrinsicBounds(drawable, drawables[1], drawables[2], drawables[3]);
			else if(which == 1)
				setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawable, drawables[2], drawables[3]);
			else if(which == 2)
				setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawable, drawables[3]);
			else if(which == 3)
				setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawable);
			else
				Logger.debug("NButton setDrawableInCompoundDrawables", "Input which: " + which + " was not found");
		}else
			Logger.debug("NButton setDrawableInCompoundDrawables", "Input which: " + which + " was out of bounds");
	}
}
