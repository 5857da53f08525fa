/*
 * Shows a frameless dialog that asks the user to confirm logout. `onCreate` sets the style before
 * the dialog's window is made. `onCreateView` then inflates the layout, fills the message and the
 * upper-cased button labels from the current translation, and wires up both buttons. Confirm calls
 * the `LogoutListener` held in the field and then dismisses the dialog, while cancel only
 * dismisses it.
 */
package com.zenredor.menu.profile;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenredor.App;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

public class LogoutDialogFragment extends DialogFragment {

    /**
     * Callback run when the user confirms. The dialog does no logout work of its own.
     */
    public interface LogoutListener {
        void onLogout();
    }

    private LogoutListener logoutListener;
    private Button confirmButton, cancelButton;
    private TextView messageText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView;
        rootView = inflater.inflate(R.layout.dialog_fragment_logout, container, false);
        confirmButton = (Button)rootView.findViewById(R.id.dialog_fragment_logout_btn);
        cancelButton = (Button)rootView.findViewById(R.id.dialog_fragment_logout_cancel_btn);
        messageText = (TextView)rootView.findViewById(R.id.dialog_fragment_logout_tv);

        messageText.setText(App.appData.getTranslation().myProfileLogoutAlert);

        confirmButton.setText(App.appData.getTranslation().utilOk.toUpperCase());
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called before `dismiss`, so it runs while the dialog is still
                // attached.
                logoutListener.onLogout();
                dismiss();
            }
        });

        cancelButton.setText(App.appData.getTranslation().utilCancel.toUpperCase());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        FontApplier.getInstance().applyFontStyle('r', new TextView[]{messageText, confirmButton, cancelButton});

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created in a later lifecycle step, or
        // it has no effect.
        setStyle(STYLE_NO_FRAME, R.style.NAppTheme);
    }

}
