/*
 * Reads and writes a View's padding as a Padding value.
 */
package dk.taltaren.controllers;

import android.view.View;

import dk.taltaren.utils.Padding;

public class PaddingUtils
{
	public static Padding getPadding(View view)
	{
		// Arguments go in top, bottom, left, right order, unlike View.setPadding's left, top,
		// right, bottom.
		return new Padding(view.getPaddingTop(),view.getPaddingBottom(),view.getPaddingLeft(),view.getPaddingRight());
	}

	public static void setPadding(View view, Padding padding)
	{
		view.setPadding(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom());
	}
}
