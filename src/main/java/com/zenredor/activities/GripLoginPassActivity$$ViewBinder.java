/*
 * Attaches the login screen's views to a GripLoginPassActivity and hooks up their click handlers.
 * The base binder runs first, so views the parent class declares are bound before these. bind
 * finds each view by id in source through the Finder, casts it to the field's type and stores it
 * on the target. unbind runs the base unbind and then clears the same six fields.
 */
package com.zenredor.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.remode.R;

public class GripLoginPassActivity$$ViewBinder<T extends GripLoginPassActivity> extends BaseActivityNew$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    // findOptionalView gets null as its description, so a layout without this id leaves
    // target.title null instead of failing the bind; the other five views are looked up as
    // required.
    target.title = finder.castView(finder.findOptionalView(source, R.id.title, null), R.id.title, "field 'title'");
    View view;
    view = finder.findRequiredView(source, R.id.button_facebook, "field 'facebookButton' and method 'onFacebookClick'");
    target.facebookButton = finder.castView(view, R.id.button_facebook, "field 'facebookButton'");
    // The DebouncingOnClickListener forwards to the activity handler through doClick; ButterKnife
    // uses it to drop a second click that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onFacebookClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.button_linkedin, "field 'linkedinButton' and method 'onLinkedInClick'");
    target.linkedinButton = finder.castView(view, R.id.button_linkedin, "field 'linkedinButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLinkedInClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "field 'loginButton' and method 'onLoginClick'");
    target.loginButton = finder.castView(view, R.id.btn_login, "field 'loginButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLoginClick(v);
      }
    });
    // email and password have no click method, so only the cast view is assigned to the field.
    target.email = finder.castView((View) finder.findRequiredView(source, R.id.email, "field 'email'"), R.id.email, "field 'email'");
    target.password = finder.castView((View) finder.findRequiredView(source, R.id.password, "field 'password'"), R.id.password, "field 'password'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields drops the activity's references to its views once it is unbound.
    target.title = null;
    target.facebookButton = null;
    target.linkedinButton = null;
    target.loginButton = null;
    target.email = null;
    target.password = null;
  }
}
