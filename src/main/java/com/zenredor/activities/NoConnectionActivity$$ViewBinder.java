/*
 * Binds the no-connection screen's title, message and retry button to the activity's fields, and
 * routes retry clicks to retryClicked with the clicked view. It has no base binder, so bind and
 * unbind deal only with these three fields.
 */
package com.zenredor.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.remode.R;

public class NoConnectionActivity$$ViewBinder<T extends com.zenredor.activities.NoConnectionActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.title = finder.castView(finder.findRequiredView(source, R.id.toolbar_title, "field 'title'"), R.id.toolbar_title, "field 'title'");
        // The message view is found by the platform id android.R.id.text1, not an app id.
        target.text = finder.castView(finder.findRequiredView(source, android.R.id.text1, "field 'text'"), android.R.id.text1, "field 'text'");
        view = finder.findRequiredView(source, R.id.try_again_button, "field 'tryAgainButton' and method 'retryClicked'");
        target.tryAgainButton = finder.castView(view, R.id.try_again_button, "field 'tryAgainButton'");
        // Debouncing keeps a double tap from calling retryClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.retryClicked(p0);
            }
        });
    }

    @Override public void unbind(T target) {
        target.title = null;
        target.text = null;
        target.tryAgainButton = null;
    }
}
