/*
 * Shows themed two-button alert dialogs for connection and unknown errors, with localized texts
 * from App.appData. It also routes HTTP 401 and 403 codes to a login flow on the main activity.
 * Callers pass callbacks that the helper runs after the user's choice or after login completes.
 */
package com.zenredor.util;

import android.app.Activity;

import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.remode.R;

/**
 * Class for handling common zenredor responses and implementing it to UI
 */
public class DialogHelper {

    /**
     * Report connection error to the user
     */
    public static void showConnectionErrorDialog(Activity activity, boolean showTry, final RetryCallback callback) {
        // With a null activity nothing is shown and the callback is never invoked, so callers must
        // not wait on it.
        if (activity != null) {
            dk.taltaren.widgets.alert.config.NAlertDialogOptions dialogOptions = DialogFactory.createDialog();
            dialogOptions.setTheme(R.layout.dialog_two_buttons_red_confirm);
            dialogOptions.setTypefaces(App.fontBold, App.fontRegular, App.fontBold);

            // The title is null. The left button is labeled Cancel and the right one Retry, and
            // those positions match the listener below.
            dialogOptions.setTexts(null, App.appData.getTranslation().errorConnectionAlert, App.appData.getTranslation().utilCancel, App.appData.getTranslation().utilRetry);

            new dk.taltaren.widgets.alert.NAlertDialog(activity, dialogOptions, new dk.taltaren.widgets.alert.config.AlertClickListener() {
                @Override
                public void onLeftClick() {
                    // Cancel only closes the dialog; the right button retries.
                }

                @Override
                public void onRightClick() {
                    // Retry is reported only through the right button. A null callback makes the
                    // tap simply close the dialog.
                    if (callback != null) {
                        callback.onRetry();
                    }
                }
            }).show();
        }
    }


    /**
     * Report an unknown error to the user
     */
    public static void showErrorDialog(Activity activity, boolean showTry, final DismissCallback callback) {
        if (activity != null) {
            dk.taltaren.widgets.alert.config.NAlertDialogOptions dialogOptions = DialogFactory.createDialog();
            dialogOptions.setTheme(R.layout.dialog_two_buttons_red_confirm);
            dialogOptions.setTypefaces(App.fontBold, App.fontRegular, App.fontBold);

            // Only a left button text, OK, is given. The right text is null and its handler below
            // does nothing.
            dialogOptions.setTexts(null, App.appData.getTranslation().errorUnknownError, App.appData.getTranslation().utilOk, null);

            new dk.taltaren.widgets.alert.NAlertDialog(activity, dialogOptions, new dk.taltaren.widgets.alert.config.AlertClickListener() {
                @Override
                public void onLeftClick() {
                    // The dismiss callback runs only when the left OK button is tapped.
                    if (callback != null) {
                        callback.onDismiss();
                    }
                }

                @Override
                public void onRightClick() {
                }
            }).show();
        }
    }

    public static void handleHttpError(final MainFragmentActivity activity, int errorCode, final DismissCallback callback) {
        if (activity != null) {
            // 403 and 401 start two different login methods on the activity. In both cases the
            // dismiss callback runs once that login reports completion. Any other code does
            // nothing and never calls back.
            if (errorCode == 403) {
                activity.loginLinkedIn(new MainFragmentActivity.CompletionCallback() {
                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onDismiss();
                        }
                    }
                });
            }
            else if (errorCode == 401) {
                activity.loginWithLinkedIn(new MainFragmentActivity.CompletionCallback() {
                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onDismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * Callback for retry input in DialogHelper.showConnectionErrorDialog
     */
    public interface RetryCallback {
        /**
         * Called when the user taps Retry in the connection error dialog.
         */
        void onRetry();
    }

    /**
     * Callback for dismissal in DialogHelper.showErrorDialog and DialogHelper.handleHttpError
     */
    public interface DismissCallback {
        /**
         * Called after OK in the error dialog, or after the login started by handleHttpError
         * completes.
         */
        void onDismiss();
    }
}
