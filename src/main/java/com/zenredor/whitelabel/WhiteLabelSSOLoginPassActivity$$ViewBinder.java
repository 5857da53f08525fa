/*
 * Binds the SSO password login screen's views and click handlers from a layout source onto the
 * activity's fields, and clears those fields again on unbind. bind lets the parent binder run
 * first, then resolves each id in turn. Every view except the title is required, so a layout
 * missing one makes the finder throw. The login and badge retrieval buttons get debounced
 * listeners that forward to the activity's click methods. unbind runs the parent unbind and then
 * nulls the same eight fields.
 */
package com.zenredor.whitelabel;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.remode.R;

public class WhiteLabelSSOLoginPassActivity$$ViewBinder<T extends com.zenredor.whitelabel.WhiteLabelSSOLoginPassActivity> extends com.zenredor.activities.BaseActivityNew$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The title is looked up as optional with no description, so a layout without R.id.title
    // leaves target.title null instead of failing the bind.
    view = finder.findOptionalView(source, R.id.title, null);
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
    // The description string names both the field and the click method, so a failure message shows
    // what depends on this id.
    view = finder.findRequiredView(source, R.id.btn_login, "field 'loginButton' and method 'onLoginClick'");
    target.loginButton = finder.castView(view, R.id.btn_login, "field 'loginButton'");
    // The debounced listener drops extra taps that arrive before the first one is handled, so one
    // quick double tap forwards a single onLoginClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.error_tv, "field 'errorText'");
    target.errorText = finder.castView(view, R.id.error_tv, "field 'errorText'");
    view = finder.findRequiredView(source, R.id.banner, "field 'bannerImage'");
    target.bannerImage = finder.castView(view, R.id.banner, "field 'bannerImage'");
    view = finder.findRequiredView(source, R.id.badge_retrieve_button, "field 'badgeRecoveryButton'");
    target.badgeRecoveryButton = finder.castView(view, R.id.badge_retrieve_button, "field 'badgeRecoveryButton'");
    // The same debouncing applies to the badge retrieval link, so a double tap forwards one
    // badgeRecoveryClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.badgeRecoveryClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // Clears exactly the fields set in bind, so the activity keeps no view references after
    // unbind.
    target.title = null;
    target.description = null;
    target.loginButton = null;
    target.email = null;
    target.password = null;
    target.errorText = null;
    target.bannerImage = null;
    target.badgeRecoveryButton = null;
  }
}
