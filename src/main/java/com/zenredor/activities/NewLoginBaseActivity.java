/*
 * Base for the login screens: hides progress and shows a fixed snackbar message when a TextEvent
 * matches loginIdentifier.
 */
package com.zenredor.activities;

import android.text.TextUtils;

import com.zenredor.eventbus.TextEvent;
import com.zenredor.util.widgets.SnackbarHelper;

import org.greenrobot.eventbus.Subscribe;

public abstract class NewLoginBaseActivity extends BaseActivityNew {

    protected String loginIdentifier;

    @Subscribe
    public void onApiError(TextEvent event) {
        if (TextUtils.isEmpty(loginIdentifier)) {
            hideProgress();
            showGenericError();
        } else if (loginIdentifier.equals(event.getText())) {
            hideProgress();
            showGenericError();
        }
    }

    protected void showGenericError() {
        SnackbarHelper.show(contentContainer, "Something went wrong. Please try again later");
    }
}
