/*
 * Keeps one instance, made on first use, that shows a yes/no dialog. The message comes from the
 * app resources and the button labels from the loaded translation. Yes finishes the given context,
 * but only when it is an Activity; no simply dismisses the dialog.
 */
package com.zenredor.util.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zenredor.App;
import com.remode.R;

/**
 * Asks before the user leaves the app from the root of the main screen.
 */
public class ExitDialogHelper {

    private static ExitDialogHelper instance;

    public static ExitDialogHelper getInstance() {
        // Created on the first call and then reused for every later call.
        if (instance == null)
            instance = new ExitDialogHelper();

        return instance;
    }

    /**
     * The context must be an activity; "yes" finishes it.
     */
    public void show(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.main_exit_message))
                .setPositiveButton(App.appData.getTranslation().utilYes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a context that is not an Activity, yes only closes the dialog.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .setNegativeButton(App.appData.getTranslation().utilNo, null)
                .show();
    }
}
