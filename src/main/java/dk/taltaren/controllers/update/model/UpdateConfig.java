/*
 * Holds the update dialog's settings: each setter stores its values and each getter hands them
 * back unchanged, with no checks. Until they are set, the layout id is 0, fonts, texts and alert
 * info are null, the OK text is "OK" and the shade is NONE.
 */
package dk.taltaren.controllers.update.model;

import android.graphics.Typeface;

/**
 * Layout, fonts and texts of the update dialog, plus the alert shown last.
 */
public class UpdateConfig {

	/**
	 * 0 until setDialogLayout is called.
	 */
	private int layoutId;
	/**
	 * Each font is stored as given; a null argument clears an earlier one.
	 */
	private Typeface headerFont, messageFont, buttonFont;
	private String updateTitle, updateMessage, forceUpdateMessage, storeButtonText, cancelButtonText, newInVersionTitle;
	/**
	 * setTexts sets no OK text, so the OK button of NEW_IN_VERSION and ALERT shows this one.
	 */
	private String okButtonText = "OK";
	/**
	 * No setter writes this field, so it stays NONE.
	 */
	private ButtonShade buttonShade = ButtonShade.NONE;
	private UpdateInfo alertInfo;

	public void setDialogLayout(int layoutId) {
		this.layoutId = layoutId;
	}

	public void setFonts(Typeface headerFont, Typeface messageFont, Typeface buttonFont) {
		this.headerFont = headerFont;
		this.messageFont = messageFont;
		this.buttonFont = buttonFont;
	}

	/**
	 * Each call replaces all six texts at once; a null argument clears the earlier value.
	 */
	public void setTexts(String updateTitle, String updateMessage, String forceUpdateMessage, String storeButtonText,
						 String cancelButtonText, String newInVersionTitle) {
		this.updateTitle = updateTitle;
		this.updateMessage = updateMessage;
		this.forceUpdateMessage = forceUpdateMessage;
		this.storeButtonText = storeButtonText;
		this.cancelButtonText = cancelButtonText;
		this.newInVersionTitle = newInVersionTitle;
	}

	public void setAlertInfo(UpdateInfo alertInfo) {
		this.alertInfo = alertInfo;
	}

	public int getLayoutId() { return layoutId; }
	public Typeface getHeaderFont() { return headerFont; }
	public Typeface getMessageFont() { return messageFont; }
	public Typeface getButtonFont() { return buttonFont; }
	public String getUpdateTitle() { return updateTitle; }
	public String getUpdateMessage() { return updateMessage; }
	public String getForceUpdateMessage() { return forceUpdateMessage; }
	public String getStoreButtonText() { return storeButtonText; }
	public String getCancelButtonText() { return cancelButtonText; }
	public String getNewInVersionTitle() { return newInVersionTitle; }
	public String getOkButtonText() { return okButtonText; }
	public ButtonShade getButtonShade() { return buttonShade; }
	public UpdateInfo getAlertInfo() { return alertInfo; }
}
