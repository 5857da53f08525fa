/*
 * Binds BaseFragmentNew's offline banner container and text when the inflated layout has them.
 * findOptionalView returns null for a missing id, so a layout without the banner binds without
 * error and leaves both fields null.
 */
package com.zenredor.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.remode.R;

public class BaseFragmentNew$$ViewBinder<T extends BaseFragmentNew> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.noConnectionContainer = (View) finder.findOptionalView(source, R.id.no_connection_container, null);
        target.noConnectionText = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.no_connection_text, null), R.id.no_connection_text, "field 'noConnectionText'");
    }

    @Override
    public void unbind(T target) {
        target.noConnectionContainer = null;
        target.noConnectionText = null;
    }
}
