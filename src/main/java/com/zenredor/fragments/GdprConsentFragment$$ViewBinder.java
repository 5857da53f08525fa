/*
 * Connects the consent screen's views and listeners to a GdprConsentFragment for ButterKnife. bind
 * lets the base binder attach its own fields first. It then finds each view by id, casts it into
 * the matching target field, and hooks the button's click to startNetworking and the toggle's
 * checked change to onChecked. unbind runs the base unbind and then clears every field that bind
 * set, so the fragment no longer holds these views.
 */
package com.zenredor.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.remode.R;

public class GdprConsentFragment$$ViewBinder<T extends com.zenredor.fragments.GdprConsentFragment>
        extends BaseFragmentNew$$ViewBinder<T> {
    /**
     * The description strings name the field and method each view serves. ButterKnife puts them in
     * the exception it throws when an id is missing from source or the view has another type, so
     * the layout must contain all seven ids.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target,
                     Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'title'");
        target.title = (TextView) finder.castView(view, R.id.toolbar_title,
                "field 'title'");
        view = finder.findRequiredView(source, R.id.text, "field 'text'");
        target.text = (TextView) finder.castView(view, R.id.text, "field 'text'");
        view = finder.findRequiredView(source, R.id.text_consent, "field 'textConsent'");
        target.textConsent = (TextView) finder
                .castView(view, R.id.text_consent, "field 'textConsent'");
        view = finder.findRequiredView(source, R.id.text_footer, "field 'textFooter'");
        target.textFooter = (TextView) finder.castView(view, R.id.text_footer, "field 'textFooter'");
        view = finder
                .findRequiredView(source, R.id.start_networking_button,
                        "field 'startNetworkingButton' and method 'startNetworking'");
        target.startNetworkingButton = (Button) finder.castView(view, R.id.start_networking_button,
                "field 'startNetworkingButton'");
        // The debouncing listener ignores taps that follow too quickly, so a rapid double tap
        // calls startNetworking once instead of sending two consent requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.startNetworking();
            }
        });
        // The same view is used again as a CompoundButton to attach the checked listener, which
        // passes only the new state on to onChecked.
        view = finder.findRequiredView(source, R.id.toggle, "field 'toggle' and method 'onChecked'");
        target.toggle = (ToggleButton) finder.castView(view, R.id.toggle, "field 'toggle'");
        ((CompoundButton) view)
                .setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        target.onChecked(isChecked);
                    }
                });
        view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
        target.progress = (ProgressBar) finder.castView(view, R.id.progress, "field 'progress'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.title = null;
        target.text = null;
        target.textConsent = null;
        target.textFooter = null;
        target.startNetworkingButton = null;
        target.toggle = null;
        target.progress = null;
    }
}
