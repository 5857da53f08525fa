/*
 * Binds the SAML login screen's title, description, login button and banner onto the activity, and
 * nulls them again on unbind. All four ids are required, so a layout missing any of them makes the
 * finder throw. The login button gets a debounced listener that forwards taps to onLoginClick.
 */
package com.zenredor.whitelabel;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.remode.R;

public class WhiteLabelSSOSAMLActivity$$ViewBinder<T extends com.zenredor.whitelabel.WhiteLabelSSOSAMLActivity> extends com.zenredor.activities.BaseActivityNew$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Unlike the password screen's binder, the title here is required.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'loginButton' and method 'onLoginClick'");
    target.loginButton = finder.castView(view, R.id.btn_login, "field 'loginButton'");
    // Extra taps that arrive before the first one is handled are dropped, so a double tap opens
    // the dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.banner, "field 'bannerImage'");
    target.bannerImage = finder.castView(view, R.id.banner, "field 'bannerImage'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.title = null;
    target.description = null;
    target.loginButton = null;
    target.bannerImage = null;
  }
}
