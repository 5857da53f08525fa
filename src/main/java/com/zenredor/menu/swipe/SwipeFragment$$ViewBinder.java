/*
 * Connects a SwipeFragment's layout to its view fields by resource id and forwards clicks on five
 * of those views to the fragment's onViewClicked. bind lets the parent binder run first, then for
 * each id looks the view up as required, casts it to the field's type and stores it on the target.
 * unbind lets the parent clear its fields and then sets every field bound here back to null. bind
 * needs a view tree that contains all of these ids, and unbind is its counterpart when that view
 * goes away.
 */
package com.zenredor.menu.swipe;

import android.view.View;

import butterknife.ButterKnife;

import com.zenredor.fragments.BaseFragmentNew$$ViewBinder;
import com.remode.R;

/**
 * The type parameter ties the binder to SwipeFragment or a subclass, so the fields and
 * onViewClicked it touches resolve on that type.
 */
public class SwipeFragment$$ViewBinder<T extends com.zenredor.menu.swipe.SwipeFragment> extends BaseFragmentNew$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first so the fields it owns are set before this class adds its own.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is absent from the source tree; the description string
    // only names the field and method in that failure.
    view = finder.findRequiredView(source, R.id.fragment_menu_swipe_no_more_overlay_communities_btn, "field 'noMoreJoinCommunitiesBtn' and method 'onViewClicked'");
    // castView fails the same way if the found view is not of the field's type, for example if a
    // layout change turns this Button into another widget.
    target.noMoreJoinCommunitiesBtn = finder.castView(view, R.id.fragment_menu_swipe_no_more_overlay_communities_btn, "field 'noMoreJoinCommunitiesBtn'");
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread has
    // finished with the one in progress, so a double tap calls onViewClicked once; the clicked
    // view is passed on so onViewClicked can branch on its id.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_menu_swipe_again_overlay_communities_btn, "field 'mSwipeAgainButton' and method 'onViewClicked'");
    target.mSwipeAgainButton = finder.castView(view, R.id.fragment_menu_swipe_again_overlay_communities_btn, "field 'mSwipeAgainButton'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.swipe_filter_btn, "field 'filterBtn' and method 'onViewClicked'");
    target.filterBtn = finder.castView(view, R.id.swipe_filter_btn, "field 'filterBtn'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.onViewClicked(clicked);
      }
    });
    // This layout and the text, image and frame views after it get a field only, with no click
    // handling.
    view = finder.findRequiredView(source, R.id.fragment_menu_main_ll, "field 'mMainLinearLayout'");
    target.mMainLinearLayout = finder.castView(view, R.id.fragment_menu_main_ll, "field 'mMainLinearLayout'");
    // Both this community row and the header frame further down route clicks into the same
    // onViewClicked branch, which opens the community profile.
    view = finder.findRequiredView(source, R.id.swipe_community_ll, "field 'swipeCommunityLl' and method 'onViewClicked'");
    target.swipeCommunityLl = finder.castView(view, R.id.swipe_community_ll, "field 'swipeCommunityLl'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_menu_swipe_no_more_overlay_title_tv, "field 'overlayTitleTextTv'");
    target.overlayTitleTextTv = finder.castView(view, R.id.fragment_menu_swipe_no_more_overlay_title_tv, "field 'overlayTitleTextTv'");
    view = finder.findRequiredView(source, R.id.fragment_menu_swipe_no_more_overlay_subtitle_tv, "field 'overlaySubtitleTextTv'");
    target.overlaySubtitleTextTv = finder.castView(view, R.id.fragment_menu_swipe_no_more_overlay_subtitle_tv, "field 'overlaySubtitleTextTv'");
    view = finder.findRequiredView(source, R.id.loading_cards_tv, "field 'mFetchingCardsTv'");
    target.mFetchingCardsTv = finder.castView(view, R.id.loading_cards_tv, "field 'mFetchingCardsTv'");
    view = finder.findRequiredView(source, R.id.loading_cards_sponsored_by_tv, "field 'mSponsoredByTv'");
    target.mSponsoredByTv = finder.castView(view, R.id.loading_cards_sponsored_by_tv, "field 'mSponsoredByTv'");
    view = finder.findRequiredView(source, R.id.swipe_community_label_tv, "field 'communityLabelTv'");
    target.communityLabelTv = finder.castView(view, R.id.swipe_community_label_tv, "field 'communityLabelTv'");
    view = finder.findRequiredView(source, R.id.swipe_community_name_tv, "field 'communityNameTv'");
    target.communityNameTv = finder.castView(view, R.id.swipe_community_name_tv, "field 'communityNameTv'");
    view = finder.findRequiredView(source, R.id.spinner_animation_view, "field 'animationIv'");
    target.animationIv = finder.castView(view, R.id.spinner_animation_view, "field 'animationIv'");
    view = finder.findRequiredView(source, R.id.sponsor_image_iv, "field 'mSponsorImageIv'");
    target.mSponsorImageIv = finder.castView(view, R.id.sponsor_image_iv, "field 'mSponsorImageIv'");
    view = finder.findRequiredView(source, R.id.swipe_community_iv, "field 'communityIv'");
    target.communityIv = finder.castView(view, R.id.swipe_community_iv, "field 'communityIv'");
    view = finder.findRequiredView(source, R.id.animation_layout, "field 'mAnimationLayout'");
    target.mAnimationLayout = finder.castView(view, R.id.animation_layout, "field 'mAnimationLayout'");
    view = finder.findRequiredView(source, R.id.fragment_menu_swipe_no_more_overlay_fl, "field 'fragmentMenuSwipeNoMoreOverlayFl'");
    target.fragmentMenuSwipeNoMoreOverlayFl = finder.castView(view, R.id.fragment_menu_swipe_no_more_overlay_fl, "field 'fragmentMenuSwipeNoMoreOverlayFl'");
    view = finder.findRequiredView(source, R.id.fragment_menu_swipe_tutorial_fl, "field 'mTutorialFl'");
    target.mTutorialFl = finder.castView(view, R.id.fragment_menu_swipe_tutorial_fl, "field 'mTutorialFl'");
    view = finder.findRequiredView(source, R.id.swipe_community_header_ll, "field 'communityHeader' and method 'onViewClicked'");
    target.communityHeader = finder.castView(view, R.id.swipe_community_header_ll, "field 'communityHeader'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.onViewClicked(clicked);
      }
    });
    // The fling container is bound last; the fragment sets its adapter and listeners only after
    // bind returns.
    view = finder.findRequiredView(source, R.id.fragment_menu_swipe_fling_sf, "field 'flingContainer'");
    target.flingContainer = finder.castView(view, R.id.fragment_menu_swipe_fling_sf, "field 'flingContainer'");
  }

  /**
   * The parent's fields are cleared first, mirroring bind; nulling these lets the old view
   * hierarchy be collected while the fragment lives on, so code running later must check a field
   * for null before using it.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.noMoreJoinCommunitiesBtn = null;
    target.mSwipeAgainButton = null;
    target.filterBtn = null;
    target.mMainLinearLayout = null;
    target.swipeCommunityLl = null;
    target.overlayTitleTextTv = null;
    target.overlaySubtitleTextTv = null;
    target.mFetchingCardsTv = null;
    target.mSponsoredByTv = null;
    target.communityLabelTv = null;
    target.communityNameTv = null;
    target.animationIv = null;
    target.mSponsorImageIv = null;
    target.communityIv = null;
    target.mAnimationLayout = null;
    target.fragmentMenuSwipeNoMoreOverlayFl = null;
    target.mTutorialFl = null;
    target.communityHeader = null;
    target.flingContainer = null;
  }
}
