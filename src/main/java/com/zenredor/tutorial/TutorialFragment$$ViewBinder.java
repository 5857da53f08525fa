package com.zenredor.tutorial;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.remode.R;

/**
 * Binds the loading image and the swipe view from the fragment's layout; both ids are required.
 */
public class TutorialFragment$$ViewBinder<T extends com.zenredor.tutorial.TutorialFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_tutorial_loading_iv, "field 'activityTutorialLoadingIv'");
    target.activityTutorialLoadingIv = finder.castView(view, R.id.activity_tutorial_loading_iv, "field 'activityTutorialLoadingIv'");
    view = finder.findRequiredView(source, R.id.activity_tutorial_sfav, "field 'activityTutorialSfav'");
    target.activityTutorialSfav = finder.castView(view, R.id.activity_tutorial_sfav, "field 'activityTutorialSfav'");
  }

  /**
   * Nulls both fields. After this call, neither may be used until the fragment is bound again.
   */
  @Override public void unbind(T target) {
    target.activityTutorialLoadingIv = null;
    target.activityTutorialSfav = null;
  }
}
