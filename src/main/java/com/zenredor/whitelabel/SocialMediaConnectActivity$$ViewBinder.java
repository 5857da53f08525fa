/*
 * Binds SocialMediaConnectActivity's views to its fields and click handlers. bind first lets the
 * base binder bind its own views. It then finds each required view by id in the source and casts
 * it into the matching field. The skip, LinkedIn and Facebook views also get click listeners that
 * call onSkipClick, onLinkedInClick and onFacebookClick. unbind runs the base unbind and then
 * clears all seven fields, so code that runs later must treat them as possibly null.
 */
package com.zenredor.whitelabel;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenredor.activities.BaseActivityNew$$ViewBinder;
import com.remode.R;

public class SocialMediaConnectActivity$$ViewBinder<T extends SocialMediaConnectActivity> extends BaseActivityNew$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is missing from the inflated layout, and the quoted text
    // names the field in that error. Every layout this activity inflates must therefore contain
    // all seven ids.
    view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'title'");
    target.title = finder.castView(view, R.id.title_tv, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.description_tv, "field 'description'");
    target.description = finder.castView(view, R.id.description_tv, "field 'description'");
    view = (View) finder.findRequiredView(source, R.id.discretion_tv, "field 'discretion'");
    target.discretion = finder.castView(view, R.id.discretion_tv, "field 'discretion'");
    view = (View) finder.findRequiredView(source, R.id.skip_tv, "field 'skipButton' and method 'onSkipClick'");
    target.skipButton = finder.castView(view, R.id.skip_tv, "field 'skipButton'");
    // A debouncing listener drops a repeat click that arrives while one is still being handled, so
    // a quick double tap does not start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onSkipClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.connect_linkedin_button, "field 'linkedinButton' and method 'onLinkedInClick'");
    target.linkedinButton = finder.castView(view, R.id.connect_linkedin_button, "field 'linkedinButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onLinkedInClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.connect_facebook_button, "field 'facebookButton' and method 'onFacebookClick'");
    target.facebookButton = finder.castView(view, R.id.connect_facebook_button, "field 'facebookButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onFacebookClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.banner, "field 'bannerImage'");
    target.bannerImage = finder.castView(view, R.id.banner, "field 'bannerImage'");
  }

  /**
   * Nulls the fields so the views are not held after unbinding; the activity's setSkipVisible and
   * Facebook callbacks null-check for this reason.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.title = null;
    target.description = null;
    target.discretion = null;
    target.skipButton = null;
    target.linkedinButton = null;
    target.facebookButton = null;
    target.bannerImage = null;
  }
}
