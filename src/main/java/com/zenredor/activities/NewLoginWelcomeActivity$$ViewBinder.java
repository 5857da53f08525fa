/*
 * Connects the welcome screen's three buttons and three display views to the activity's fields.
 * bind runs the base binder first, then looks up each required view by id, casts it and stores it.
 * It puts a debouncing click listener on each button that calls the matching handler. unbind calls
 * the base unbind and clears the same six fields.
 */
package com.zenredor.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.remode.R;

public class NewLoginWelcomeActivity$$ViewBinder<T extends com.zenredor.activities.NewLoginWelcomeActivity> extends BaseActivityNew$$ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // The lookup fails with this description text if the layout lacks the id, and the cast
        // fails if the view is not of the field's type.
        view = finder.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'loginClick'");
        target.loginButton = finder.castView(view, R.id.login_button, "field 'loginButton'");
        // Debouncing ignores a second click that arrives before the first is handled, so a double
        // tap opens the next screen only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginClick();
            }
        });

        view = finder.findRequiredView(source, R.id.claim_account_button, "field 'claimAccountButton' and method 'claimAccountClick'");
        target.claimAccountButton = finder.castView(view, R.id.claim_account_button, "field 'claimAccountButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.claimAccountClick();
            }
        });

        view = finder.findRequiredView(source, R.id.register_button, "field 'registerButton' and method 'registerClick'");
        target.registerButton = finder.castView(view, R.id.register_button, "field 'registerButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.registerClick();
            }
        });

        // The logo and the two texts are display-only and get no listeners.
        target.logoImage = finder.castView(finder.findRequiredView(source, R.id.logo_image, "field 'logoImage'"), R.id.logo_image, "field 'logoImage'");
        target.welcomeText = finder.castView(finder.findRequiredView(source, R.id.welcome_text, "field 'welcomeText'"), R.id.welcome_text, "field 'welcomeText'");
        target.descriptionText = finder.castView(finder.findRequiredView(source, R.id.description_text, "field 'descriptionText'"), R.id.description_text, "field 'descriptionText'");
    }


    @Override public void unbind(T target) {
        super.unbind(target);

        // The fields are nulled after the base unbind so the activity keeps no views once it is
        // unbound.
        target.loginButton = null;
        target.claimAccountButton = null;
        target.registerButton = null;
        target.logoImage = null;
        target.welcomeText = null;
        target.descriptionText = null;
    }
}
