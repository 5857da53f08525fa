/*
 * Callbacks that NAlertDialog calls after its left or right button is clicked.
 */
package dk.taltaren.widgets.alert.config;

public interface AlertClickListener
{
	public void onLeftClick();
	public void onRightClick();
}
