/*
 * Root binder for BaseActivityNew: it fills the frame's content container and the three progress
 * views, has no superclass binder to call, and is run first by the subclass binders. unbind clears
 * those same four fields.
 */
package com.zenredor.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.remode.R;

public class BaseActivityNew$$ViewBinder<T extends BaseActivityNew> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.topContentContainer, "field 'contentContainer'");
    target.contentContainer = finder.castView(view, R.id.topContentContainer, "field 'contentContainer'");
    view = finder.findRequiredView(source, R.id.progress_container, "field 'progress'");
    // progress keeps the plain View type, so no cast is needed.
    target.progress = view;
    view = finder.findRequiredView(source, R.id.progress_edge, "field 'progressEdge'");
    target.progressEdge = finder.castView(view, R.id.progress_edge, "field 'progressEdge'");
    view = finder.findRequiredView(source, R.id.progress_dot, "field 'progressDot'");
    target.progressDot = finder.castView(view, R.id.progress_dot, "field 'progressDot'");
  }

  @Override public void unbind(T target) {
    // Called by subclass unbinds after they clear nothing of their own first, so the base fields
    // are always nulled too.
    target.contentContainer = null;
    target.progress = null;
    target.progressEdge = null;
    target.progressDot = null;
  }
}
