/*
 * Builds looping frame animations for a spinner in three sizes. Each method loads the size's
 * layered drawable 100 times. For frame i, the rotating layer 0 gets level i*100 and layer 1 gets
 * i*-100, and each frame is shown for 16 milliseconds. A full loop therefore has 100 frames and
 * lasts 100 × 16 = 1600 milliseconds. The three methods differ only in the drawable resource they
 * load.
 */
package dk.taltaren.progress;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;

import dk.taltaren.resources.AppResources.Drawables;

public class ProgressDrawables {

	/**
	 * Creates an rotating progressdrawable in the small size
	 */
	public static AnimationDrawable createSmallProgress(Context context){
		AnimationDrawable mProgressDrawable = new AnimationDrawable();
		// Not one-shot, so the animation restarts after the last frame.
		mProgressDrawable.setOneShot(false);
		// For i = 0, 1, …, 99, layer 0 gets levels 0 to 9900, which is 0 to 99% of the 0–10000
		// level range. Layer 1 gets 0 down to -9900, the opposite sign.
		for (int i = 0; i < 100; i++) {
			// Loaded again for each frame, so every frame is a separate drawable object with its
			// own levels.
			LayerDrawable progressDrawable = (LayerDrawable) context.getResources().getDrawable(Drawables.progress_small_holo);
			RotateDrawable rotateBackground = (RotateDrawable) progressDrawable.getDrawable(0);
			rotateBackground.setLevel(i *100);
			RotateDrawable rotateIndicator = (RotateDrawable) progressDrawable.getDrawable(1);
			rotateIndicator.setLevel(i *-100);
			mProgressDrawable.addFrame(progressDrawable, 16);
		}
		return mProgressDrawable;
	}
	
	/**
	 * Creates an rotating progressdrawable in the medium size
	 */
	public static AnimationDrawable createMediumProgress(Context context){
		AnimationDrawable mProgressDrawable = new AnimationDrawable();
		mProgressDrawable.setOneShot(false);
		// Same frame construction as createSmallProgress, using the medium resource.
		for (int i = 0; i < 100; i++) {
			LayerDrawable progressDrawable = (LayerDrawable) context.getResources().getDrawable(Drawables.progress_medium_holo);
			RotateDrawable rotateBackground = (RotateDrawable) progressDrawable.getDrawable(0);
			rotateBackground.setLevel(i *100);
			RotateDrawable rotateIndicator = (RotateDrawable) progressDrawable.getDrawable(1);
			rotateIndicator.setLevel(i *-100);
			mProgressDrawable.addFrame(progressDrawable, 16);
		}
		return mProgressDrawable;
	}
	
	/**
	 * Creates an rotating progressdrawable in the large size
	 */
	public static AnimationDrawable createLargeProgress(Context context){
		AnimationDrawable mProgressDrawable = new AnimationDrawable();
		mProgressDrawable.setOneShot(false);
		// Same frame construction as createSmallProgress, using the large resource.
		for (int i = 0; i < 100; i++) {
			LayerDrawable progressDrawable = (LayerDrawable) context.getResources().getDrawable(Drawables.progress_large_holo);
			RotateDrawable rotateBackground = (RotateDrawable) progressDrawable.getDrawable(0);
			rotateBackground.setLevel(i *100);
			RotateDrawable rotateIndicator = (RotateDrawable) progressDrawable.getDrawable(1);
			rotateIndicator.setLevel(i *-100);
			mProgressDrawable.addFrame(progressDrawable, 16);
		}
		return mProgressDrawable;
	}
}
