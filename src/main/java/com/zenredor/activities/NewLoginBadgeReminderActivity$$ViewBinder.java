/*
 * Connects NewLoginBadgeReminderActivity's fields and handlers to its layout. After the parent
 * binder runs, each id is looked up as a required view, cast into the matching field, and given a
 * listener where the activity has a handler. Edits to the email field call onTextChanged, and both
 * request controls call onRequestBadgeClick; unbind clears the six fields but leaves the listeners
 * on the views.
 */
package com.zenredor.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.remode.R;

public class NewLoginBadgeReminderActivity$$ViewBinder<T extends com.zenredor.activities.NewLoginBadgeReminderActivity> extends com.zenredor.activities.BaseActivityNew$$ViewBinder<T> {
    @Override 
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Parent bindings run first, so base-class fields exist before this class's views are
        // wired.
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.banner, "field 'bannerImage'");
        target.bannerImage = finder.castView(view, R.id.banner, "field 'bannerImage'");
        // A missing id or a view of the wrong type raises an exception whose message uses the
        // quoted member description.
        view = finder.findRequiredView(source, R.id.toolbar_request_button, "field 'requestButton' and method 'onRequestBadgeClick'");
        target.requestButton = finder.castView(view, R.id.toolbar_request_button, "field 'requestButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View v
            ) {
                target.onRequestBadgeClick();
            }
        });
        // The arrow icon calls the same onRequestBadgeClick as the toolbar button; the activity
        // enables and disables both together.
        view = finder.findRequiredView(source, R.id.arrow_icon, "field 'arrowButton' and method 'onRequestBadgeClick'");
        target.arrowButton = finder.castView(view, R.id.arrow_icon, "field 'arrowButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View v
            ) {
                target.onRequestBadgeClick();
            }
        });
        view = finder.findRequiredView(source, R.id.description_text, "field 'descriptionText'");
        target.descriptionText = finder.castView(view, R.id.description_text, "field 'descriptionText'");
        // Only onTextChanged forwards, passing the whole current text so the activity re-checks
        // the address on every keystroke.
        view = finder.findRequiredView(source, R.id.email_edit, "field 'emailEdit' and method 'onTextChanged'");
        target.emailEdit = finder.castView(view, R.id.email_edit, "field 'emailEdit'");
        ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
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
        view = finder.findRequiredView(source, R.id.error_text, "field 'errorText'");
        target.errorText = finder.castView(view, R.id.error_text, "field 'errorText'");
        // The back button is bound by listener only, so it has no field to clear on unbind.
        view = finder.findRequiredView(source, R.id.toolbar_back_button, "method 'onBackClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View v
            ) {
                target.onBackClick();
            }
        });
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.bannerImage = null;
        target.requestButton = null;
        target.arrowButton = null;
        target.descriptionText = null;
        target.emailEdit = null;
        target.errorText = null;
    }
}
