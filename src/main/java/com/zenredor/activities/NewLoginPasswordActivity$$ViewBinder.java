/*
 * Wires the password-login screen's layout views into the activity's fields and routes its clicks
 * and password edits to the activity's handlers. bind first lets the base binder attach the
 * inherited fields. It then looks up each view by id, casts it to the field's type and stores it.
 * unbind runs the base unbind and then clears the same fields. bind must run after the layout is
 * set, since every lookup here is required.
 */
package com.zenredor.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.remode.R;

public class NewLoginPasswordActivity$$ViewBinder<T extends com.zenredor.activities.NewLoginPasswordActivity> extends BaseActivityNew$$ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails with the given description text if the layout has no view with
        // this id, so a missing id shows up at bind time rather than as a null field later.
        target.bannerImage = finder.castView(finder.findRequiredView(source, R.id.banner, "field 'bannerImage'"), R.id.banner, "field 'bannerImage'");

        view = finder.findRequiredView(source, R.id.toolbar_login_button, "field 'loginButton' and method 'onLoginClick'");
        target.loginButton = finder.castView(view, R.id.toolbar_login_button, "field 'loginButton'");
        // The debouncing listener drops repeat clicks that arrive before the previous one has been
        // handled, so a double tap starts one login rather than two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLoginClick();
            }
        });

        target.greetingText = finder.castView(finder.findRequiredView(source, R.id.greeting_text, "field 'greetingText'"), R.id.greeting_text, "field 'greetingText'");
        target.descriptionText = finder.castView(finder.findRequiredView(source, R.id.description_text, "field 'descriptionText'"), R.id.description_text, "field 'descriptionText'");

        view = finder.findRequiredView(source, R.id.password_edit, "field 'passwordEdit' and method 'onTextChanged'");
        target.passwordEdit = finder.castView(view, R.id.password_edit, "field 'passwordEdit'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onTextChanged(p0);
            }

            @Override
            public void afterTextChanged(Editable p0) {

            }
        });

        view = finder.findRequiredView(source, R.id.email_me_a_link_button, "field 'emailMeALinkButton' and method 'sendLinkClick'");
        target.emailMeALinkButton = finder.castView(view, R.id.email_me_a_link_button, "field 'emailMeALinkButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendLinkClick();
            }
        });

        target.hintText = finder.castView(finder.findRequiredView(source, R.id.hint_text, "field 'hintText'"), R.id.hint_text, "field 'hintText'");
        target.errorText = finder.castView(finder.findRequiredView(source, R.id.error_text, "field 'errorText'"), R.id.error_text, "field 'errorText'");
        // No cast is needed here because the field is a plain View.
        target.loginSuccessView = finder.findRequiredView(source, R.id.login_success_container, "field 'loginSuccessView'");

        // The arrow icon calls the same onLoginClick as the toolbar login button, so both start an
        // identical login.
        view = finder.findRequiredView(source, R.id.arrow_icon, "field 'arrowButton' and method 'onLoginClick'");
        target.arrowButton = finder.castView(view, R.id.arrow_icon, "field 'arrowButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLoginClick();
            }
        });

        // The back button is looked up only to attach its listener; no field holds it, so unbind
        // has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.toolbar_back_button, "method 'onBackClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
    }


    @Override public void unbind(T target) {
        super.unbind(target);

        // Nulling every bound field after the base unbind leaves the activity holding no views
        // once it is unbound.
        target.bannerImage = null;
        target.loginButton = null;
        target.greetingText = null;
        target.descriptionText = null;
        target.passwordEdit = null;
        target.emailMeALinkButton = null;
        target.hintText = null;
        target.errorText = null;
        target.loginSuccessView = null;
        target.arrowButton = null;
    }
}
