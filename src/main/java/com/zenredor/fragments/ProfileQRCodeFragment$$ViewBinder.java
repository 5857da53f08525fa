/*
 * Wires ProfileQRCodeFragment to its layout. bind looks up each required view by id, casts it to
 * the field's type and stores it on the target, then attaches a listener that forwards back-button
 * taps to onBackClicked. unbind clears those references, and the parent binder runs first in both
 * directions.
 */
package com.zenredor.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.remode.R;

/**
 * Binds the views and the click handler of {@link ProfileQRCodeFragment}.
 */
public class ProfileQRCodeFragment$$ViewBinder<T extends ProfileQRCodeFragment>
    extends BaseFragmentNew$$ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {

        super.bind(finder, target, source);

        // Field injections
        target.title = finder.castView(finder.findRequiredView(source,
                        R.id.toolbar_title, "field 'title'"), R.id.toolbar_title, "field 'title'");
        target.image = finder.castView(finder.findRequiredView(source,
                        R.id.image, "field 'image'"), R.id.image, "field 'image'");
        // There is no cast here because progressContainer is declared as a plain View.
        target.progressContainer = finder.findRequiredView(source,
                        R.id.progress_container, "field 'progressContainer'");
        target.progressEdge = finder.castView(finder.findRequiredView(source,
                        R.id.progress_edge, "field 'progressEdge'"),
                        R.id.progress_edge, "field 'progressEdge'");
        target.progressDot = finder.castView(finder.findRequiredView(source,
                        R.id.progress_dot, "field 'progressDot'"),
                        R.id.progress_dot, "field 'progressDot'");

        // Method injection
        finder.<View>findRequiredView(source, R.id.back_button, "method 'onBackClicked'")
              .setOnClickListener(new DebouncingOnClickListener() {
                  // DebouncingOnClickListener drops a second tap that arrives before the first has
                  // been handled, so a quick double tap does not call onBackClicked twice.
                  @Override public void doClick(View v)
                  {
                      target.onBackClicked(v);
                  }
              });
    }

    @Override
    public void unbind(T target)
    {
        super.unbind(target);

        // Nulling the views keeps the fragment from holding them after its view is gone, which is
        // why the fragment's progress helpers check progressContainer for null.
        target.title = null;
        target.image = null;
        target.progressContainer = null;
        target.progressEdge = null;
        target.progressDot = null;
    }
}
