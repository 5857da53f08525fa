/*
 * Binds the login activity's views to its fields after the base class has bound its own, looking
 * each view up by resource id and casting it to the field's type. Two of the views also get
 * debounced click listeners that call the activity's badgeRecoveryClick and loginClick, so rapid
 * repeat taps do not each run the handler. unbind calls the base class first and then nulls each
 * field bound here, so the activity must not use these views after unbinding.
 */
package com.zenredor.whitelabel;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenredor.activities.BaseActivityNew$$ViewBinder;
import com.remode.R;

public class WhiteLabelMainActivity$$ViewBinder<T extends WhiteLabelMainActivity> extends BaseActivityNew$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws if the id is missing from the layout, and castView throws if the
    // view is not of the field's type; the quoted text only names the field in that error message.
    view = finder.findRequiredView(source, R.id.title_tv, "field 'title'");
    target.title = finder.castView(view, R.id.title_tv, "field 'title'");
    view = finder.findRequiredView(source, R.id.description_tv, "field 'description'");
    target.description = finder.castView(view, R.id.description_tv, "field 'description'");
    view = finder.findRequiredView(source, R.id.error_tv, "field 'errorText'");
    target.errorText = finder.castView(view, R.id.error_tv, "field 'errorText'");
    view = finder.findRequiredView(source, R.id.sponsor_tv, "field 'sponsorText'");
    target.sponsorText = finder.castView(view, R.id.sponsor_tv, "field 'sponsorText'");
    view = finder.findRequiredView(source, R.id.badge_retrieve_button, "field 'badgeRecoveryButton'");
    target.badgeRecoveryButton = finder.castView(view, R.id.badge_retrieve_button, "field 'badgeRecoveryButton'");
    // At this point view still refers to the badge recovery view, so the listener is attached to
    // it before view is reused for the next lookup.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          // target is final so the anonymous listener can capture it and call back into the
          // activity.
          target.badgeRecoveryClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar_login_button, "field 'loginButton' and method 'loginClick'");
    target.loginButton = finder.castView(view, R.id.toolbar_login_button, "field 'loginButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.loginClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.badge_id_et, "field 'badgeId'");
    target.badgeId = finder.castView(view, R.id.badge_id_et, "field 'badgeId'");
    view = finder.findRequiredView(source, R.id.email_et, "field 'email'");
    target.email = finder.castView(view, R.id.email_et, "field 'email'");
    view = finder.findRequiredView(source, R.id.sponsor_iv, "field 'sponsorImage'");
    target.sponsorImage = finder.castView(view, R.id.sponsor_iv, "field 'sponsorImage'");
    view = finder.findRequiredView(source, R.id.banner, "field 'bannerImage'");
    target.bannerImage = finder.castView(view, R.id.banner, "field 'bannerImage'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clearing the references stops the activity from holding these views, and the login
    // completion handler checks loginButton for null for this reason.
    target.title = null;
    target.description = null;
    target.errorText = null;
    target.sponsorText = null;
    target.badgeRecoveryButton = null;
    target.loginButton = null;
    target.badgeId = null;
    target.email = null;
    target.sponsorImage = null;
    target.bannerImage = null;
  }
}
