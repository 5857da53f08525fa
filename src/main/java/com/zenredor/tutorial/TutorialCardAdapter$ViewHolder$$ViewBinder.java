/*
 * Fills the bound view fields of a tutorial card's ViewHolder from an inflated card view, and
 * nulls them again on unbind. This runs through ButterKnife.bind in the ViewHolder constructor,
 * once for each newly inflated card. All twelve ids must exist in the card layout, or the lookup
 * fails. Each found view is cast to its field's type, so the layout's widget classes must match:
 * an ImageView for card_image_iv, a ProgressBar for card_progressbar, a CardView for card_view,
 * and so on. unbind only clears the holder's references and leaves the views unchanged.
 */
package com.zenredor.tutorial;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.remode.R;

public class TutorialCardAdapter$ViewHolder$$ViewBinder<T extends com.zenredor.tutorial.TutorialCardAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the inflated card view, and every id is resolved inside it, not in the whole screen.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name appears only in the failure message when the view is missing or has
    // the wrong type.
    view = finder.findRequiredView(source, R.id.card_image_iv, "field 'cardImageIv'");
    target.cardImageIv = finder.castView(view, R.id.card_image_iv, "field 'cardImageIv'");
    view = finder.findRequiredView(source, R.id.card_name_tv, "field 'cardNameTv'");
    target.cardNameTv = finder.castView(view, R.id.card_name_tv, "field 'cardNameTv'");
    view = finder.findRequiredView(source, R.id.card_location_tv, "field 'cardLocationTv'");
    target.cardLocationTv = finder.castView(view, R.id.card_location_tv, "field 'cardLocationTv'");
    view = finder.findRequiredView(source, R.id.card_headline_tv, "field 'cardHeadlineTv'");
    target.cardHeadlineTv = finder.castView(view, R.id.card_headline_tv, "field 'cardHeadlineTv'");
    view = finder.findRequiredView(source, R.id.card_progressbar, "field 'cardProgressbar'");
    target.cardProgressbar = finder.castView(view, R.id.card_progressbar, "field 'cardProgressbar'");
    view = finder.findRequiredView(source, R.id.card_progress_tv, "field 'cardProgressTv'");
    target.cardProgressTv = finder.castView(view, R.id.card_progress_tv, "field 'cardProgressTv'");
    view = finder.findRequiredView(source, R.id.card_summary_tv, "field 'cardSummaryTv'");
    target.cardSummaryTv = finder.castView(view, R.id.card_summary_tv, "field 'cardSummaryTv'");
    view = finder.findRequiredView(source, R.id.card_progressbar_fl, "field 'cardProgressbarFl'");
    target.cardProgressbarFl = finder.castView(view, R.id.card_progressbar_fl, "field 'cardProgressbarFl'");
    view = finder.findRequiredView(source, R.id.card_skip_button, "field 'cardSkipButton'");
    target.cardSkipButton = finder.castView(view, R.id.card_skip_button, "field 'cardSkipButton'");
    view = finder.findRequiredView(source, R.id.card_interested_button, "field 'cardInterestedButton'");
    target.cardInterestedButton = finder.castView(view, R.id.card_interested_button, "field 'cardInterestedButton'");
    view = finder.findRequiredView(source, R.id.card_buttons_main_ll, "field 'cardButtonsMainLl'");
    target.cardButtonsMainLl = finder.castView(view, R.id.card_buttons_main_ll, "field 'cardButtonsMainLl'");
    view = finder.findRequiredView(source, R.id.card_view, "field 'cardView'");
    target.cardView = finder.castView(view, R.id.card_view, "field 'cardView'");
  }

  /**
   * Clears every field set in bind, so adding a bound field means adding it in both methods.
   */
  @Override public void unbind(T target) {
    target.cardImageIv = null;
    target.cardNameTv = null;
    target.cardLocationTv = null;
    target.cardHeadlineTv = null;
    target.cardProgressbar = null;
    target.cardProgressTv = null;
    target.cardSummaryTv = null;
    target.cardProgressbarFl = null;
    target.cardSkipButton = null;
    target.cardInterestedButton = null;
    target.cardButtonsMainLl = null;
    target.cardView = null;
  }
}
