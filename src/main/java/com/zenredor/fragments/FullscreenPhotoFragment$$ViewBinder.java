/*
 * Binds the photo screen's toolbar title and image into the fragment after the base binding, and
 * sends taps on the back button to onBackClicked through ButterKnife's debouncing listener. A
 * missing or wrongly typed view fails with the quoted description.
 */
package com.zenredor.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.remode.R;

public class FullscreenPhotoFragment$$ViewBinder<T extends FullscreenPhotoFragment> extends BaseFragmentNew$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        target.title = finder.castView(finder.findRequiredView(source, R.id.toolbar_title, "field 'title'"), R.id.toolbar_title, "field 'title'");
        target.image = finder.castView(finder.findRequiredView(source, R.id.image, "field 'image'"), R.id.image, "field 'image'");
        // The back button is only wired to a click handler, so no field holds it.
        View view = finder.findRequiredView(source, R.id.back_button, "method 'onBackClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.title = null;
        target.image = null;
    }
}
