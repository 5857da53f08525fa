/*
 * Binds the badge-sent screen's title, description, login button and banner onto the activity
 * after the base binder fills the frame fields, and routes debounced login button clicks to
 * goToLoginClick. unbind nulls the same four fields after the base unbind but leaves the click
 * listener on the view.
 */
package com.zenredor.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.remode.R;

public class BadgeSentActivity$$ViewBinder<T extends BadgeSentActivity> extends BaseActivityNew$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'title'");
    target.title = finder.castView(view, R.id.title_tv, "field 'title'");
    view = finder.findRequiredView(source, R.id.description_tv, "field 'description'");
    target.description = finder.castView(view, R.id.description_tv, "field 'description'");
    // The message names both the field and the handler, so a missing go_to_login_btn reports
    // everything that depended on it.
    view = finder.findRequiredView(source, R.id.go_to_login_btn, "field 'goToLoginButton' and method 'goToLoginClick'");
    target.goToLoginButton = finder.castView(view, R.id.go_to_login_btn, "field 'goToLoginButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.goToLoginClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.banner, "field 'bannerImage'");
    target.bannerImage = finder.castView(view, R.id.banner, "field 'bannerImage'");
  }

  /**
   * Only the fields are cleared; the listener set in bind stays on the button.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.title = null;
    target.description = null;
    target.goToLoginButton = null;
    target.bannerImage = null;
  }
}
