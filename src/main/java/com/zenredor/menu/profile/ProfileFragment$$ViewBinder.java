/*
 * Connects ProfileFragment's fields and click handlers to an inflated view hierarchy, and later
 * detaches the fields. bind runs the superclass binding first. For each view id it then does a
 * required lookup in source, casts the result to the field's type and stores it on the target.
 * Five of those views, plus a back button that has no field, also get debounced click listeners
 * that forward to methods on the fragment. unbind lets the superclass clear its own fields, then
 * sets every field assigned in bind back to null; it does not remove the listeners.
 */
package com.zenredor.menu.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.zenredor.fragments.BaseFragmentNew$$ViewBinder;
import com.remode.R;

/**
 * The type parameter is bounded by ProfileFragment so every field and handler method used below is
 * reachable on the target, which may also be a subclass.
 */
public class ProfileFragment$$ViewBinder<T extends com.zenredor.menu.profile.ProfileFragment> extends BaseFragmentNew$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binds first, so an exception thrown there propagates and none of the lookups
    // below run.
    super.bind(finder, target, source);

    // One local is reused for every lookup. Each pair of lines first looks the view up by id in
    // source; ButterKnife's required lookup throws, naming the description string, when the id is
    // absent. It then casts the view to the declared field type, which also reports that
    // description if the view is of another class.
    View view;
    view = finder.findRequiredView(source, R.id.profile_image_iv, "field 'profileImageIv'");
    target.profileImageIv = finder.castView(view, R.id.profile_image_iv, "field 'profileImageIv'");
    view = finder.findRequiredView(source, R.id.profile_name_tv, "field 'profileNameTv'");
    target.profileNameTv = finder.castView(view, R.id.profile_name_tv, "field 'profileNameTv'");
    view = finder.findRequiredView(source, R.id.profile_header_ll, "field 'profileHeaderLl'");
    target.profileHeaderLl = finder.castView(view, R.id.profile_header_ll, "field 'profileHeaderLl'");
    view = finder.findRequiredView(source, R.id.profile_recommendations_header_tv, "field 'profileRecommendationsHeaderTv'");
    target.profileRecommendationsHeaderTv = finder.castView(view, R.id.profile_recommendations_header_tv, "field 'profileRecommendationsHeaderTv'");
    view = finder.findRequiredView(source, R.id.profile_ltm_tv, "field 'profileLtmTv'");
    target.profileLtmTv = finder.castView(view, R.id.profile_ltm_tv, "field 'profileLtmTv'");
    view = finder.findRequiredView(source, R.id.profile_ltm_count_tv, "field 'profileLtmCountTv'");
    target.profileLtmCountTv = finder.castView(view, R.id.profile_ltm_count_tv, "field 'profileLtmCountTv'");
    // The description names both the field and the handler because this view supplies both. The
    // listener below is attached to the uncast view, which is the same object as the field.
    view = finder.findRequiredView(source, R.id.profile_ltm_fl, "field 'profileLtmFl' and method 'onCatClicked'");
    target.profileLtmFl = finder.castView(view, R.id.profile_ltm_fl, "field 'profileLtmFl'");
    // ButterKnife's DebouncingOnClickListener ignores clicks that follow the previous one too
    // closely, so a fast double tap reaches onCatClicked once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onCatClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_interested_in_tv, "field 'profileInterestedInTv'");
    target.profileInterestedInTv = finder.castView(view, R.id.profile_interested_in_tv, "field 'profileInterestedInTv'");
    view = finder.findRequiredView(source, R.id.profile_interested_in_count_tv, "field 'profileInterestedInCountTv'");
    target.profileInterestedInCountTv = finder.castView(view, R.id.profile_interested_in_count_tv, "field 'profileInterestedInCountTv'");
    // This view shares onCatClicked with profileLtmFl, and the fragment tells the two apart by the
    // clicked view's id, so the listener must pass v through.
    view = finder.findRequiredView(source, R.id.profile_interested_in_fl, "field 'profileInterestedInFl' and method 'onCatClicked'");
    target.profileInterestedInFl = finder.castView(view, R.id.profile_interested_in_fl, "field 'profileInterestedInFl'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onCatClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_profile_header_tv, "field 'profileProfileHeaderTv'");
    target.profileProfileHeaderTv = finder.castView(view, R.id.profile_profile_header_tv, "field 'profileProfileHeaderTv'");
    view = finder.findRequiredView(source, R.id.profile_details_first_name_tv, "field 'profileDetailsFirstNameTv'");
    target.profileDetailsFirstNameTv = finder.castView(view, R.id.profile_details_first_name_tv, "field 'profileDetailsFirstNameTv'");
    view = finder.findRequiredView(source, R.id.profile_details_first_name_et, "field 'profileDetailsFirstNameEt'");
    target.profileDetailsFirstNameEt = finder.castView(view, R.id.profile_details_first_name_et, "field 'profileDetailsFirstNameEt'");
    view = finder.findRequiredView(source, R.id.profile_details_last_name_tv, "field 'profileDetailsLastNameTv'");
    target.profileDetailsLastNameTv = finder.castView(view, R.id.profile_details_last_name_tv, "field 'profileDetailsLastNameTv'");
    view = finder.findRequiredView(source, R.id.profile_details_last_name_et, "field 'profileDetailsLastNameEt'");
    target.profileDetailsLastNameEt = finder.castView(view, R.id.profile_details_last_name_et, "field 'profileDetailsLastNameEt'");
    view = finder.findRequiredView(source, R.id.profile_details_jobtitle_tv, "field 'profileDetailsJobtitleTv'");
    target.profileDetailsJobtitleTv = finder.castView(view, R.id.profile_details_jobtitle_tv, "field 'profileDetailsJobtitleTv'");
    view = finder.findRequiredView(source, R.id.profile_details_jobtitle_et, "field 'profileDetailsJobtitleEt'");
    target.profileDetailsJobtitleEt = finder.castView(view, R.id.profile_details_jobtitle_et, "field 'profileDetailsJobtitleEt'");
    view = finder.findRequiredView(source, R.id.profile_details_company_tv, "field 'profileDetailsCompanyTv'");
    target.profileDetailsCompanyTv = finder.castView(view, R.id.profile_details_company_tv, "field 'profileDetailsCompanyTv'");
    view = finder.findRequiredView(source, R.id.profile_details_company_et, "field 'profileDetailsCompanyEt'");
    target.profileDetailsCompanyEt = finder.castView(view, R.id.profile_details_company_et, "field 'profileDetailsCompanyEt'");
    view = finder.findRequiredView(source, R.id.profile_details_summary_tv, "field 'profileDetailsSummaryTv'");
    target.profileDetailsSummaryTv = finder.castView(view, R.id.profile_details_summary_tv, "field 'profileDetailsSummaryTv'");
    view = finder.findRequiredView(source, R.id.profile_details_summary_et, "field 'profileDetailsSummaryEt'");
    target.profileDetailsSummaryEt = finder.castView(view, R.id.profile_details_summary_et, "field 'profileDetailsSummaryEt'");
    view = finder.findRequiredView(source, R.id.fragment_menu_profile_sv, "field 'fragmentMenuProfileSv'");
    target.fragmentMenuProfileSv = finder.castView(view, R.id.fragment_menu_profile_sv, "field 'fragmentMenuProfileSv'");
    // The save button forwards to onViewClicked, which saves immediately instead of waiting for
    // the typing pause.
    view = finder.findRequiredView(source, R.id.profile_btn, "field 'profileBtn' and method 'onViewClicked'");
    target.profileBtn = finder.castView(view, R.id.profile_btn, "field 'profileBtn'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_details_headline_tv, "field 'profileDetailsHeadlineTv'");
    target.profileDetailsHeadlineTv = finder.castView(view, R.id.profile_details_headline_tv, "field 'profileDetailsHeadlineTv'");
    view = finder.findRequiredView(source, R.id.profile_details_headline_et, "field 'profileDetailsHeadlineEt'");
    target.profileDetailsHeadlineEt = finder.castView(view, R.id.profile_details_headline_et, "field 'profileDetailsHeadlineEt'");
    view = finder.findRequiredView(source, R.id.profile_details_location_tv, "field 'profileDetailsLocationTv'");
    target.profileDetailsLocationTv = finder.castView(view, R.id.profile_details_location_tv, "field 'profileDetailsLocationTv'");
    view = finder.findRequiredView(source, R.id.profile_details_location_et, "field 'profileDetailsLocationEt'");
    target.profileDetailsLocationEt = finder.castView(view, R.id.profile_details_location_et, "field 'profileDetailsLocationEt'");
    view = finder.findRequiredView(source, R.id.profile_headline_tv, "field 'profileHeadlineTv'");
    target.profileHeadlineTv = finder.castView(view, R.id.profile_headline_tv, "field 'profileHeadlineTv'");
    view = finder.findRequiredView(source, R.id.profile_pb, "field 'profilePb'");
    target.profilePb = finder.castView(view, R.id.profile_pb, "field 'profilePb'");
    // onImageClicked takes no argument, so the clicked view is dropped here.
    view = finder.findRequiredView(source, R.id.profile_image_fl, "field 'profileImageFl' and method 'onImageClicked'");
    target.profileImageFl = finder.castView(view, R.id.profile_image_fl, "field 'profileImageFl'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onImageClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.qr_code_text, "field 'qrCodeText'");
    target.qrCodeText = finder.castView(view, R.id.qr_code_text, "field 'qrCodeText'");
    view = finder.findRequiredView(source, R.id.qr_code_container, "field 'qrCodeContainer' and method 'showQRCode'");
    // No castView is needed because the field is declared as a plain View.
    target.qrCodeContainer = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.showQRCode();
      }
    });
    // Only a listener is attached; the fragment keeps no field for the back button, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.back_button, "method 'onBackClicked'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onBackClicked(v);
      }
    });
  }

  /**
   * After this the fragment's view fields are null, which is why fragment code checks fields such
   * as profileDetailsFirstNameEt, or getView(), before touching views from callbacks.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.profileImageIv = null;
    target.profileNameTv = null;
    target.profileHeaderLl = null;
    target.profileRecommendationsHeaderTv = null;
    target.profileLtmTv = null;
    target.profileLtmCountTv = null;
    target.profileLtmFl = null;
    target.profileInterestedInTv = null;
    target.profileInterestedInCountTv = null;
    target.profileInterestedInFl = null;
    target.profileProfileHeaderTv = null;
    target.profileDetailsFirstNameTv = null;
    target.profileDetailsFirstNameEt = null;
    target.profileDetailsLastNameTv = null;
    target.profileDetailsLastNameEt = null;
    target.profileDetailsJobtitleTv = null;
    target.profileDetailsJobtitleEt = null;
    target.profileDetailsCompanyTv = null;
    target.profileDetailsCompanyEt = null;
    target.profileDetailsSummaryTv = null;
    target.profileDetailsSummaryEt = null;
    target.fragmentMenuProfileSv = null;
    target.profileBtn = null;
    target.profileDetailsHeadlineTv = null;
    target.profileDetailsHeadlineEt = null;
    target.profileDetailsLocationTv = null;
    target.profileDetailsLocationEt = null;
    target.profileHeadlineTv = null;
    target.profilePb = null;
    target.profileImageFl = null;
    target.toolbarTitle = null;
    target.qrCodeText = null;
    target.qrCodeContainer = null;
  }
}
