/*
 * Binds WebviewActivity's toolbar controls, progress bar and WebView from the activity's layout by
 * resource ID, and releases them on unbind.
 */
package com.zenredor.util;

import android.view.View;

import butterknife.ButterKnife;

import com.remode.R;

public class WebviewActivity$$ViewBinder<T extends WebviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The back arrow image and its enclosing layout are bound separately. The activity puts its
    // click handler on the layout, not on the image.
    view = finder.findRequiredView(source, R.id.toolbar_back_arrow, "field 'toolbarBackArrow'");
    target.toolbarBackArrow = finder.castView(view, R.id.toolbar_back_arrow, "field 'toolbarBackArrow'");
    view = finder.findRequiredView(source, R.id.toolbar_back_arrow_ll, "field 'toolbarBackArrowLl'");
    target.toolbarBackArrowLl = finder.castView(view, R.id.toolbar_back_arrow_ll, "field 'toolbarBackArrowLl'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    // The close button follows the same pattern: an image plus the layout that receives the taps.
    view = finder.findRequiredView(source, R.id.toolbar_close_button, "field 'toolbarCloseButton'");
    target.toolbarCloseButton = finder.castView(view, R.id.toolbar_close_button, "field 'toolbarCloseButton'");
    view = finder.findRequiredView(source, R.id.toolbar_close_button_ll, "field 'toolbarCloseButtonLl'");
    target.toolbarCloseButtonLl = finder.castView(view, R.id.toolbar_close_button_ll, "field 'toolbarCloseButtonLl'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.webview_progress_bar, "field 'webviewProgressBar'");
    target.webviewProgressBar = finder.castView(view, R.id.webview_progress_bar, "field 'webviewProgressBar'");
    // Every lookup is required, so the layout set before binding must contain all eight IDs or
    // bind fails with an error naming the field.
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview, "field 'webView'");
  }

  /**
   * Clearing all eight fields drops the references to the activity's views.
   */
  @Override public void unbind(T target) {
    target.toolbarBackArrow = null;
    target.toolbarBackArrowLl = null;
    target.toolbarTitle = null;
    target.toolbarCloseButton = null;
    target.toolbarCloseButtonLl = null;
    target.toolbar = null;
    target.webviewProgressBar = null;
    target.webView = null;
  }
}
