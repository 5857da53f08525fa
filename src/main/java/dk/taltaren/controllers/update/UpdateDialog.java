/*
 * Builds a dialog that shows an update notice, a forced update, what is new in a version, or an
 * alert, filling a header, a message and two buttons from an UpdateConfig according to the
 * UpdateType. The constructor stores its arguments, sets the layout given by the config, then
 * calls populateViews, which reads those fields. The cancel button always dismisses, while the
 * store button opens the app store and dismisses only for UPDATE. A forced update therefore cannot
 * be closed by the user.
 */
package dk.taltaren.controllers.update;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import dk.taltaren.resources.AppResources;
import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.controllers.update.model.ButtonShadeHelper;
import dk.taltaren.controllers.update.model.UpdateConfig;
import dk.taltaren.controllers.update.model.UpdateType;
import dk.taltaren.utils.EmailUtils;
import dk.taltaren.widgets.buttons.NButton;
import dk.taltaren.widgets.dialogs.BaseDialog;

public class UpdateDialog extends BaseDialog {

    private TextView versionHeaderView, messageView;
    private NButton cancelButton, storeButton;
    private FrameLayout separatorView;

    /**
     * Kept as fields so that populateViews and the click listeners created there can read them
     * after the constructor returns.
     */
    private Activity activity;
    private UpdateConfig config;
    private UpdateType type;
    private String message;

    public UpdateDialog(Activity activity, UpdateConfig config, UpdateType type, String message) {
        super(activity, AppResources.style.NDialogNoTitleNoBackground);
        defaultBehaviorEnabled = false;
        this.activity = activity;
        this.config = config;
        this.type = type;
        this.message = message;

        // Must come before populateViews, because every findViewById there searches this layout,
        // so it must hold each id looked up.
        setContentView(config.getLayoutId());
        populateViews();
        // With FORCE_UPDATE, neither back nor an outside touch closes the dialog; together with
        // the hidden cancel button and the store button not dismissing, it stays open.
        if (type == UpdateType.FORCE_UPDATE) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        } else {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }
    }

    private void populateViews() {
        versionHeaderView = ((TextView) findViewById(AppResources.id.dialog_nversion_header_tv));
        FontApplier.applyTypeface(config.getHeaderFont(), versionHeaderView);
        // NO_UPDATE, or ALERT with a null title, leaves the header text from the layout unchanged.
        if (type == UpdateType.NEW_IN_VERSION) {
            versionHeaderView.setText(config.getNewInVersionTitle());
        } else if (type == UpdateType.UPDATE || type == UpdateType.FORCE_UPDATE) {
            versionHeaderView.setText(config.getUpdateTitle());
        } else if (type == UpdateType.ALERT && config.getAlertInfo().getTitle() != null) {
            versionHeaderView.setText(config.getAlertInfo().getTitle());
        }

        messageView = ((TextView) findViewById(AppResources.id.dialog_nversion_message_tv));
        FontApplier.applyTypeface(config.getMessageFont(), messageView);

        // UPDATE and FORCE_UPDATE put the config text before the extra message, separated by a
        // blank line, e.g. "New version" + "\n\n" + "Bug fixes". ALERT ignores the message
        // argument and uses the alert info instead.
        if (type == UpdateType.NEW_IN_VERSION && message != null) {
            messageView.setText(message);
        } else if (type == UpdateType.UPDATE) {
            if (message != null) {
                messageView.setText(config.getUpdateMessage() + "\n\n" + message);
            } else {
                messageView.setText(config.getUpdateMessage());
            }
        } else if (type == UpdateType.FORCE_UPDATE) {
            if (message != null) {
                messageView.setText(config.getForceUpdateMessage() + "\n\n" + message);
            } else {
                messageView.setText(config.getForceUpdateMessage());
            }
        } else if (type == UpdateType.ALERT && config.getAlertInfo().getMessage() != null) {
            messageView.setText(config.getAlertInfo().getMessage());
        }


        cancelButton = ((NButton) findViewById(AppResources.id.dialog_nversion_cancel_btn));
        FontApplier.applyTypeface(config.getButtonFont(), cancelButton);

        if (type == UpdateType.FORCE_UPDATE) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }

        // Informational types get the OK label; UPDATE, FORCE_UPDATE and NO_UPDATE get the cancel
        // label.
        if (type == UpdateType.NEW_IN_VERSION) {
            cancelButton.setText(config.getOkButtonText());
        } else if (type == UpdateType.ALERT) {
            cancelButton.setText(config.getOkButtonText());
        } else {
            cancelButton.setText(config.getCancelButtonText());
        }

        ButtonShadeHelper.applyShade(config.getButtonShade(), cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        storeButton = ((NButton) findViewById(AppResources.id.dialog_nversion_store_btn));
        FontApplier.applyTypeface(config.getButtonFont(), storeButton);
        storeButton.setText(config.getStoreButtonText());

        // The store button is hidden for the informational types, so those dialogs show only the
        // OK button.
        if (type == UpdateType.NEW_IN_VERSION || type == UpdateType.ALERT) {
            storeButton.setVisibility(View.GONE);
        } else {
            storeButton.setVisibility(View.VISIBLE);
        }

        ButtonShadeHelper.applyShade(config.getButtonShade(), storeButton);
        storeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailUtils.openAppStore(activity);
                // FORCE_UPDATE keeps the dialog open after the store is opened, so returning to
                // the app shows it again.
                if (type == UpdateType.UPDATE) {
                    dismiss();
                }
            }
        });

        separatorView = ((FrameLayout) findViewById(AppResources.id.dialog_nversion_btn_seperator_fl));
        // The layout may have no separator; when present it is shown only with both buttons
        // visible, which happens for UPDATE and NO_UPDATE.
        if (separatorView != null) {
            if (cancelButton.getVisibility() == View.VISIBLE && storeButton.getVisibility() == View.VISIBLE) {
                separatorView.setVisibility(View.VISIBLE);
            } else {
                separatorView.setVisibility(View.GONE);
            }
        }
    }
}
