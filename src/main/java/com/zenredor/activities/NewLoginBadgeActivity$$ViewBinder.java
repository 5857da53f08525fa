/*
 * Connects NewLoginBadgeActivity's view fields and its click and text handlers to the views of the
 * inflated layout, then clears those fields again on unbind. bind runs the parent binder first.
 * Then, for each id, it looks the view up with findRequiredView, casts it into the target's field
 * with castView, and, where the activity has a handler, attaches a listener that calls it. unbind
 * only nulls fields; the listeners stay attached to the views themselves.
 */
package com.zenredor.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.remode.R;

public class NewLoginBadgeActivity$$ViewBinder<T extends com.zenredor.activities.NewLoginBadgeActivity> extends com.zenredor.activities.BaseActivityNew$$ViewBinder<T> {
    @Override 
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The parent binder runs first, so fields declared in BaseActivityNew are set before this
        // activity's own views are wired.
        super.bind(finder, target, source);

        View view;
        // findRequiredView throws when the id is missing from source, and castView throws when the
        // view is not of the field's type; the quoted text names the member in that exception
        // message.
        view = finder.findRequiredView(source, R.id.banner, "field 'bannerImage'");
        target.bannerImage = finder.castView(view, R.id.banner, "field 'bannerImage'");
        view = finder.findRequiredView(source, R.id.toolbar_login_button, "field 'loginButton' and method 'onLoginClick'");
        target.loginButton = finder.castView(view, R.id.toolbar_login_button, "field 'loginButton'");
        // DebouncingOnClickListener drops taps that arrive before the previous one has been
        // handled, so a quick double tap leads to one onLoginClick and one badge request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View v
            ) {
                target.onLoginClick();
            }
        });
        view = finder.findRequiredView(source, R.id.description_text, "field 'descriptionText'");
        target.descriptionText = finder.castView(view, R.id.description_text, "field 'descriptionText'");
        view = finder.findRequiredView(source, R.id.badge_edit, "field 'badgeEdit' and method 'onTextChanged'");
        target.badgeEdit = finder.castView(view, R.id.badge_edit, "field 'badgeEdit'");
        ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
            // Only onTextChanged forwards to the activity; the before and after callbacks stay
            // empty, so the target sees every edit as the full current text in s.
            @Override public void afterTextChanged(android.text.Editable s) {
            }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override public void onTextChanged(
                CharSequence s,
                int start,
                int before,
                int count
            ) {
                target.onTextChanged(s);
            }
        });
        view = finder.findRequiredView(source, R.id.already_claimed_hint_text, "field 'alreadyClaimedHintText'");
        target.alreadyClaimedHintText = finder.castView(view, R.id.already_claimed_hint_text, "field 'alreadyClaimedHintText'");
        view = finder.findRequiredView(source, R.id.go_to_login_button, "field 'goToLoginButton' and method 'loginClick'");
        target.goToLoginButton = finder.castView(view, R.id.go_to_login_button, "field 'goToLoginButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View v
            ) {
                target.loginClick();
            }
        });
        view = finder.findRequiredView(source, R.id.dont_know_badge_hint_text, "field 'dontKnowBadgeHintText'");
        target.dontKnowBadgeHintText = finder.castView(view, R.id.dont_know_badge_hint_text, "field 'dontKnowBadgeHintText'");
        view = finder.findRequiredView(source, R.id.request_reminder_button, "field 'contactSupportButton' and method 'requestReminderClick'");
        target.contactSupportButton = finder.castView(view, R.id.request_reminder_button, "field 'contactSupportButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View v
            ) {
                target.requestReminderClick();
            }
        });
        view = finder.findRequiredView(source, R.id.already_have_badge_hint_text, "field 'alreadyHaveBadgeHintText'");
        target.alreadyHaveBadgeHintText = finder.castView(view, R.id.already_have_badge_hint_text, "field 'alreadyHaveBadgeHintText'");
        view = finder.findRequiredView(source, R.id.scan_badge_button, "field 'scanBadgeButton'");
        target.scanBadgeButton = finder.castView(view, R.id.scan_badge_button, "field 'scanBadgeButton'");
        view = finder.findRequiredView(source, R.id.error_text, "field 'errorText'");
        target.errorText = finder.castView(view, R.id.error_text, "field 'errorText'");
        // The arrow icon is wired to the same onLoginClick as the toolbar login button, giving two
        // routes into one badge check.
        view = finder.findRequiredView(source, R.id.arrow_icon, "field 'arrowButton' and method 'onLoginClick'");
        target.arrowButton = finder.castView(view, R.id.arrow_icon, "field 'arrowButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View v
            ) {
                target.onLoginClick();
            }
        });
        // The back button has no field in the activity, so only its listener is attached and
        // unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.toolbar_back_button, "method 'onBackClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View v
            ) {
                target.onBackClick();
            }
        });
    }

    /**
     * super.unbind runs before this class's fields are nulled, in the same order as bind.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        // Nulling the view references lets the views be collected after unbind; any later use of
        // these fields in the activity would see null.
        target.bannerImage = null;
        target.loginButton = null;
        target.descriptionText = null;
        target.badgeEdit = null;
        target.alreadyClaimedHintText = null;
        target.goToLoginButton = null;
        target.dontKnowBadgeHintText = null;
        target.contactSupportButton = null;
        target.alreadyHaveBadgeHintText = null;
        target.scanBadgeButton = null;
        target.errorText = null;
        target.arrowButton = null;
    }
}
