/*
 * Holds the text, typeface, layout and behaviour settings that NAlertDialog reads during
 * applyOptions, set through chainable setters that return this. A null text makes the dialog hide
 * the matching view. The defaults are the light layout, the DARKER button shade and all four flags
 * set to true.
 */
package dk.taltaren.widgets.alert.config;

import android.graphics.Typeface;

import dk.taltaren.resources.AppResources;

public class NAlertDialogOptions
{

	private String title;
	private String message;
	private String leftButtonText;
	private String rightButtonText;

	private int theme = AppResources.layout.dialog_nalert_light;
	/**
	 * DARKER applies only while setTheme is never called, because any setTheme call switches it to
	 * NONE.
	 */
	private ButtonShade buttonStyle = ButtonShade.DARKER;

	private Typeface titleTypeface;
	private Typeface messageTypeface;
	private Typeface buttonTypeface;

	private boolean dismissable = true;
	private boolean cancelable = true;
	private boolean canceledOnTouchOutside = true;
	private boolean dismissOnButtonClick = true;

	public boolean getDismissable(){	return dismissable;	}
	public boolean getCancelable(){	return cancelable;	}
	public boolean getCanceledOnTouchOutside(){	return canceledOnTouchOutside;	}
	public boolean getDismissOnButtonClick() { return dismissOnButtonClick; }
	public NAlertDialogOptions setCanceledOnTouchOutside(boolean canceledOnTouchOutside){ this.canceledOnTouchOutside = canceledOnTouchOutside; return this; }
	public NAlertDialogOptions setCancelable(boolean cancelable){ this.cancelable = cancelable; return this; }

	/**
	 * All four texts are replaced together. For example, setTexts("Error", "Failed", null, "OK")
	 * shows only the right button, and its separators stay visible.
	 */
	public NAlertDialogOptions setTexts(String title, String message, String leftButtonText, String rightButtonText)
	{
		this.title = title;
		this.message = message;
		this.leftButtonText = leftButtonText;
		this.rightButtonText = rightButtonText;

		return this;
	}
	/**
	 * Null typefaces are stored as they are and passed straight to FontApplier.
	 */
	public NAlertDialogOptions setTypefaces(Typeface titleTypeface, Typeface messageTypeface, Typeface buttonTypeface)
	{
		this.titleTypeface = titleTypeface;
		this.messageTypeface = messageTypeface;
		this.buttonTypeface = buttonTypeface;

		return this;
	}

	/**
	 * Also sets the shade to NONE, which makes AlertButtonStyler clear the buttons' touch
	 * listener. The layout should hold the dialog_nalert ids, or those parts are skipped.
	 */
	public NAlertDialogOptions setTheme(int theme)
	{
		this.theme = theme;
		this.buttonStyle = ButtonShade.NONE;
		return this;
	}

	public Typeface getTitleTypeface()
	{
		return titleTypeface;
	}

	public Typeface getMessageTypeface()
	{
		return messageTypeface;
	}

	public Typeface getButtonTypeface()
	{
		return buttonTypeface;
	}

	public int getTheme() { return theme; }
	public ButtonShade getButtonStyle() {	return buttonStyle;	}
	public String getTitle() {	return title; }
	public String getMessage() {	return message; }
	public String getLeftButtonText() {	return leftButtonText; }
	public String getRightButtonText() {	return rightButtonText; }



}
