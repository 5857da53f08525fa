/*
 * Builds an alert dialog from an NAlertDialogOptions object. The constructor stores the options
 * and the listener, then calls applyOptions, which inflates the layout chosen by the options,
 * fills the views in that layout and copies the cancel and dismiss flags onto the dialog. The
 * header, the message and each button are shown when their text is non-null and set to GONE
 * otherwise. Both separators follow whether any button stays visible, and clicks can dismiss the
 * dialog before they notify the listener.
 */
package dk.taltaren.widgets.alert;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.resources.AppResources;
import dk.taltaren.utils.Logger;
import dk.taltaren.widgets.buttons.NButton;
import dk.taltaren.widgets.dialogs.NDialog;
import dk.taltaren.widgets.alert.config.AlertButtonStyler;
import dk.taltaren.widgets.alert.config.AlertClickListener;
import dk.taltaren.widgets.alert.config.NAlertDialogOptions;

/**
 * The alert dialog, which is used for displaying error messages and info types messages.
 * To alter how it looks and behaves, one has to apply a setup class {@link NAlertDialogOptions} that is
 * passed into the constructor as a method of configuring and displaying the alert dialog.
 * To react to the button clicks, one can pass in a class that implements the interface {@link AlertClickListener}.
 */
public class NAlertDialog extends NDialog
{
    
	private String TAG = NAlertDialog.class.getName();

	private NAlertDialogOptions options;
	private AlertClickListener listener;
	
	private TextView headerTextView;	
	private TextView messageTextView;
	private NButton leftButton;
	private NButton rightButton;
	private FrameLayout topSeparator;
	private FrameLayout buttonSeparator;
	
	public NAlertDialog( final Context context, final NAlertDialogOptions options, final AlertClickListener listener )
	{
		super(context, AppResources.style.NDialogNoTitleNoBackground);
		
		this.options = options;
		this.listener = listener;
		
		// Runs only after options and listener are assigned, because applyOptions and the click
		// handlers read both fields.
		applyOptions();
	}

	/**
	 * With null options this only logs, and no content view or window flag is set. Each later call
	 * inflates the layout again and reattaches the click handlers.
	 */
	public void applyOptions()
	{
		if(options == null)
		{
			Logger.error(TAG + " applyNAlertDialogOptions", "NAlertDialogOptions is null");
		}
		else
		{
			// The content view has to be set before setupViews, because findViewById searches this
			// layout. An id missing from a custom layout returns null, and that part is then
			// skipped.
			setContentView(options.getTheme());
			setupViews();
			applyWindowOptions();
		}
	}

	private void applyWindowOptions()
	{
		setCancelable(options.getCancelable());
		setCanceledOnTouchOutside(options.getCanceledOnTouchOutside());
		// Writes the dismissable field inherited from NDialog, next to the two platform cancel
		// flags.
		this.dismissable = options.getDismissable();
	}

	private void setupViews()
	{

		// Each view follows the same pattern: look it up, skip it if it is absent, and show it
		// only when its text is non-null.
		headerTextView = (TextView) findViewById(AppResources.id.dialog_nalert_header_tv);
		if(headerTextView != null)
		{
			if(options.getTitle() != null)
			{
				headerTextView.setVisibility(View.VISIBLE);
				headerTextView.setText(options.getTitle());
				// The conditional gives the same value as the getter alone, and a null typeface is
				// passed to FontApplier unchanged.
				Typeface titleFont = options.getTitleTypeface() != null ? options.getTitleTypeface(): null;
				FontApplier.applyTypeface(titleFont, headerTextView);
			}
			else
			{
				headerTextView.setVisibility(View.GONE);
			}
		}

		messageTextView = (TextView) findViewById(AppResources.id.dialog_nalert_message_tv);
		if(messageTextView != null)
		{
			if(options.getMessage() != null)
			{
				messageTextView.setVisibility(View.VISIBLE);
				messageTextView.setText(options.getMessage());
				Typeface messageFont = options.getMessageTypeface() != null ? options.getMessageTypeface(): null;
				FontApplier.applyTypeface(messageFont, messageTextView);
			}
			else
			{
				messageTextView.setVisibility(View.GONE);
			}
		}

		leftButton = (NButton) findViewById(AppResources.id.dialog_nalert_left_btn);
		if(leftButton != null)
		{
			if(options.getLeftButtonText() != null)
			{
				leftButton.setVisibility(View.VISIBLE);
				leftButton.setText(options.getLeftButtonText());
				Typeface buttonFont = options.getButtonTypeface() != null ? options.getButtonTypeface(): null;
				FontApplier.applyTypeface(buttonFont, leftButton);
				// The shade is applied only to a visible button; a hidden button keeps whatever
				// its layout gave it.
				AlertButtonStyler.applyButtonShade(options.getButtonStyle(), leftButton);
			}
			else
			{
				leftButton.setVisibility(View.GONE);
			}
			// The handler is attached even when the button is hidden.
			leftButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The dialog is dismissed before the listener runs. If getDismissOnButtonClick
					// is false, the dialog stays open and the listener decides what happens next.
					if(options.getDismissOnButtonClick())
					{
						dismiss();
					}
					if(listener != null)
					{
						listener.onLeftClick();
					}
				}
			});
		}

		rightButton = (NButton) findViewById(AppResources.id.dialog_nalert_right_btn);
		if(rightButton != null)
		{
			if(options.getRightButtonText() != null)
			{
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText(options.getRightButtonText());
				Typeface buttonFont = options.getButtonTypeface() != null ? options.getButtonTypeface(): null;
				FontApplier.applyTypeface(buttonFont, rightButton);
				AlertButtonStyler.applyButtonShade(options.getButtonStyle(), rightButton);
			}
			else
			{
				rightButton.setVisibility(View.GONE);
			}
			rightButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(options.getDismissOnButtonClick())
					{
						dismiss();
					}
					if(listener != null)
					{
						listener.onRightClick();
					}
				}
			});
		}

		topSeparator = (FrameLayout) findViewById(AppResources.id.dialog_nalert_top_btn_seperator_fl);
		buttonSeparator = (FrameLayout) findViewById(AppResources.id.dialog_nalert_btn_seperator_fl);
		// && binds tighter than ||, so this reads "left visible or right visible". For example, a
		// null left text with a set right text shows both separators, while two null button texts
		// hide both.
		if(leftButton != null && leftButton.getVisibility() != View.GONE
				|| rightButton != null && rightButton.getVisibility() != View.GONE)
		{
			if(topSeparator != null)
			{
				topSeparator.setVisibility(View.VISIBLE);
			}
			if(buttonSeparator != null)
			{
				buttonSeparator.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if(topSeparator != null)
			{
				topSeparator.setVisibility(View.GONE);
			}
			if(buttonSeparator != null)
			{
				buttonSeparator.setVisibility(View.GONE);
			}
		}
	}
}
