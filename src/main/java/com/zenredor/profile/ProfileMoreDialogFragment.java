/*
 * Shows a one-item action list for a profile card, plus a cancel button that only dismisses.
 * Picking the item calls the RemoveListener given to setListener. The listener lives in a plain
 * field, so a recreated fragment starts with none, and the item then does nothing beyond closing
 * the dialog.
 */
package com.zenredor.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.zenredor.App;

/**
 * The "more" actions of a profile card: removing the connection, or cancel.
 */
public class ProfileMoreDialogFragment extends DialogFragment {

    public interface RemoveListener {
        void onRemoveClicked();
    }

    private RemoveListener listener;

    public void setListener(RemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(new String[]{App.appData.getTranslation().profileRemoveHandshakeAlertTitle}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, the tap only closes the dialog, which AlertDialog
                        // does for list items anyway.
                        if (listener != null)
                            listener.onRemoveClicked();
                    }
                })
                .setNegativeButton(App.appData.getTranslation().utilCancel, null)
                .create();
    }
}
