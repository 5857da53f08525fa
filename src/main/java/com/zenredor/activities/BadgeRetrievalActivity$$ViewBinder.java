/*
 * Fills the badge retrieval screen's view fields and click handlers after the base binder has
 * filled the shared frame fields. bind looks up each required view by id in source, casts it to
 * the field's declared type, and gives the send button and back arrow a debouncing listener that
 * calls the activity's handler. unbind runs the base unbind, then sets the same fields to null,
 * leaving the listeners on the views.
 */
package com.zenredor.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.remode.R;

public class BadgeRetrievalActivity$$ViewBinder<T extends BadgeRetrievalActivity> extends BaseActivityNew$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Fills the base class's fields from the wrapping layout first; the views below come from the
    // screen layout placed inside it.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.email_et, "field 'emailEdit'");
    target.emailEdit = finder.castView(view, R.id.email_et, "field 'emailEdit'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'title'");
    target.title = finder.castView(view, R.id.title_tv, "field 'title'");
    view = finder.findRequiredView(source, R.id.description_tv, "field 'description'");
    target.description = finder.castView(view, R.id.description_tv, "field 'description'");
    view = finder.findRequiredView(source, R.id.error_tv, "field 'errorText'");
    target.errorText = finder.castView(view, R.id.error_tv, "field 'errorText'");
    // T's bound is BadgeRetrievalActivity, so this sets that class's own contentContainer, which
    // hides the base field of the same name that super.bind filled from topContentContainer.
    view = finder.findRequiredView(source, R.id.contentContainer, "field 'contentContainer'");
    target.contentContainer = view;
    view = finder.findRequiredView(source, R.id.progressContainer, "field 'progressContainer'");
    target.progressContainer = view;
    view = finder.findRequiredView(source, R.id.activity_main_loading_edge_iv, "field 'loadingEdgeIv'");
    target.loadingEdgeIv = view;
    view = finder.findRequiredView(source, R.id.receive_badge_btn, "field 'receiveBadgeButton' and method 'sendBadge'");
    target.receiveBadgeButton = finder.castView(view, R.id.receive_badge_btn, "field 'receiveBadgeButton'");
    // The debouncing listener drops further clicks until its posted re-enable runs, so a quick
    // double tap calls sendBadge only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.sendBadge(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.banner, "field 'bannerImage'");
    target.bannerImage = finder.castView(view, R.id.banner, "field 'bannerImage'");
    // The back arrow has no field; only its click is wired.
    view = finder.findRequiredView(source, R.id.toolbar_back_arrow_container, "method 'backArrowClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.backArrowClick(clickedView);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.emailEdit = null;
    target.title = null;
    target.description = null;
    target.errorText = null;
    target.contentContainer = null;
    target.progressContainer = null;
    target.loadingEdgeIv = null;
    target.receiveBadgeButton = null;
    target.bannerImage = null;
  }
}
