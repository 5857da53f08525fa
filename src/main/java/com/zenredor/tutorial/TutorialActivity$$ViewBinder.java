/*
 * Looks up the tutorial activity's frame layout by id when bound and stores it in the activity's
 * field; unbind sets that field back to null.
 */
package com.zenredor.tutorial;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.remode.R;

public class TutorialActivity$$ViewBinder<T extends com.zenredor.tutorial.TutorialActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, quoting this description, if the current layout has no view with
    // this id.
    view = finder.findRequiredView(source, R.id.activity_tutorial_fl, "field 'activityTutorialFl'");
    target.activityTutorialFl = finder.castView(view, R.id.activity_tutorial_fl, "field 'activityTutorialFl'");
  }

  @Override public void unbind(T target) {
    target.activityTutorialFl = null;
  }
}
