/*
 * Connects the views of the more-screen layout to the fragment's fields and click handlers, and
 * later lets go of them. bind first lets the parent binder bind its own fields. It then finds each
 * view by resource id in the given source, casts it to the field's declared type and stores it in
 * the target. For clickable containers it also adds a debouncing listener that calls a handler on
 * the target. unbind also calls the parent first, then sets each field that bind filled back to
 * null. The target's view fields are only usable between a bind call and the matching unbind.
 */
package com.zenredor.menu.more;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenredor.fragments.BaseFragmentNew$$ViewBinder;
import com.remode.R;

/**
 * Typed on the concrete fragment so bind and unbind can write its package-private view fields
 * directly. Extending the parent fragment's binder means the fields declared higher up are bound
 * and cleared by the super calls, not here.
 */
@SuppressWarnings("ALL")
public class MoreFragment$$ViewBinder<T extends com.zenredor.menu.more.MoreFragment>
        extends BaseFragmentNew$$ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so if the layout lacks any of these ids, binding
   * stops with an error instead of leaving a null field. The quoted text passed with each id names
   * the field and handler and is used only in that error message. The single local view is reused
   * for each id in turn, so each listener is attached to the view looked up just before it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs first so the fields owned by the parent are bound before this class adds its own,
    // matching the order used in unbind.
    super.bind(finder, target, source);

    View view;
    // Each menu row has a separate label and clickable container. The label is only stored so the
    // fragment can set its text and font, while the container gets the listener.
    view = finder.findRequiredView(source, R.id.fragment_more_shareapp_tv, "field 'fragmentMoreShareappTv'");
    target.fragmentMoreShareappTv = finder.castView(view, R.id.fragment_more_shareapp_tv, "field 'fragmentMoreShareappTv'");
    view = finder.findRequiredView(source, R.id.fragment_more_shareapp_fl, "field 'fragmentMoreShareappFl' and method 'onViewClicked'");
    target.fragmentMoreShareappFl = finder.castView(view, R.id.fragment_more_shareapp_fl, "field 'fragmentMoreShareappFl'");
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a fast double tap does not open the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        // The share, about, tutorial, feedback and sign-out rows and the delete button all call
        // onViewClicked, which tells them apart only by the id of v.
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_more_about_us_tv, "field 'fragmentMoreAboutUsTv'");
    target.fragmentMoreAboutUsTv = finder.castView(view, R.id.fragment_more_about_us_tv, "field 'fragmentMoreAboutUsTv'");
    view = finder.findRequiredView(source, R.id.fragment_more_about_us_fl, "field 'fragmentMoreAboutUsFl' and method 'onViewClicked'");
    target.fragmentMoreAboutUsFl = finder.castView(view, R.id.fragment_more_about_us_fl, "field 'fragmentMoreAboutUsFl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_more_tutorial_tv, "field 'fragmentMoreTutorialTv'");
    target.fragmentMoreTutorialTv = finder.castView(view, R.id.fragment_more_tutorial_tv, "field 'fragmentMoreTutorialTv'");
    view = finder.findRequiredView(source, R.id.fragment_more_tutorial_fl, "field 'fragmentMoreTutorialFl' and method 'onViewClicked'");
    target.fragmentMoreTutorialFl = finder.castView(view, R.id.fragment_more_tutorial_fl, "field 'fragmentMoreTutorialFl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_more_user_feedback_tv, "field 'fragmentMoreUserFeedbackTv'");
    target.fragmentMoreUserFeedbackTv = finder.castView(view, R.id.fragment_more_user_feedback_tv, "field 'fragmentMoreUserFeedbackTv'");
    view = finder.findRequiredView(source, R.id.fragment_more_user_feedback_fl, "field 'fragmentMoreUserFeedbackFl' and method 'onViewClicked'");
    target.fragmentMoreUserFeedbackFl = finder.castView(view, R.id.fragment_more_user_feedback_fl, "field 'fragmentMoreUserFeedbackFl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_more_sign_out_tv, "field 'fragmentMoreSignOutTv'");
    target.fragmentMoreSignOutTv = finder.castView(view, R.id.fragment_more_sign_out_tv, "field 'fragmentMoreSignOutTv'");
    view = finder.findRequiredView(source, R.id.fragment_more_sign_out_fl, "field 'fragmentMoreSignOutFl' and method 'onViewClicked'");
    target.fragmentMoreSignOutFl = finder.castView(view, R.id.fragment_more_sign_out_fl, "field 'fragmentMoreSignOutFl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    // The delete control is a Button with its own text and no separate label, so one lookup serves
    // both the field and the listener.
    view = finder.findRequiredView(source, R.id.fragment_more_delete_button, "field 'fragmentMoreDeleteButton' and method 'onViewClicked'");
    target.fragmentMoreDeleteButton = finder.castView(view, R.id.fragment_more_delete_button, "field 'fragmentMoreDeleteButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    // From here down to the community container, the views are display-only: they are stored for
    // text, images or visibility changes and get no listener.
    view = finder.findRequiredView(source, R.id.fragment_more_general_tv, "field 'fragmentMoreGeneralTv'");
    target.fragmentMoreGeneralTv = finder.castView(view, R.id.fragment_more_general_tv, "field 'fragmentMoreGeneralTv'");
    view = finder.findRequiredView(source, R.id.fragment_more_community_iv, "field 'fragmentMoreCommunityIv'");
    target.fragmentMoreCommunityIv = finder.castView(view, R.id.fragment_more_community_iv, "field 'fragmentMoreCommunityIv'");
    view = finder.findRequiredView(source, R.id.fagment_more_community_label_tv, "field 'fagmentMoreCommunityLabelTv'");
    target.fagmentMoreCommunityLabelTv = finder.castView(view, R.id.fagment_more_community_label_tv, "field 'fagmentMoreCommunityLabelTv'");
    view = finder.findRequiredView(source, R.id.fagment_more_community_name_tv, "field 'fagmentMoreCommunityNameTv'");
    target.fagmentMoreCommunityNameTv = finder.castView(view, R.id.fagment_more_community_name_tv, "field 'fagmentMoreCommunityNameTv'");
    view = finder.findRequiredView(source, R.id.fragment_more_community_rv, "field 'fragmentMoreCommunityRv'");
    target.fragmentMoreCommunityRv = finder.castView(view, R.id.fragment_more_community_rv, "field 'fragmentMoreCommunityRv'");
    // The progress bar that the fragment shows while the joined-container request runs and hides
    // when it ends.
    view = finder.findRequiredView(source, R.id.fragment_more_loading_pb, "field 'fragmentMoreLoadingPb'");
    target.fragmentMoreLoadingPb = finder.castView(view, R.id.fragment_more_loading_pb, "field 'fragmentMoreLoadingPb'");
    view = finder.findRequiredView(source, R.id.fragment_more_version_number, "field 'fragmentMoreVersionNumberTv'");
    target.fragmentMoreVersionNumberTv = finder.castView(view, R.id.fragment_more_version_number, "field 'fragmentMoreVersionNumberTv'");
    view = finder.findRequiredView(source, R.id.fragment_more_community_header_tv, "field 'fragmentMoreCommunityHeaderTv'");
    target.fragmentMoreCommunityHeaderTv = finder.castView(view, R.id.fragment_more_community_header_tv, "field 'fragmentMoreCommunityHeaderTv'");
    // This container has two handlers. On each tap the listener calls onViewClicked with the view
    // first and then the argument-less onCommunityClicked, always in that order.
    view = finder.findRequiredView(source, R.id.item_more_community_fl, "field 'itemMoreCommunityFl', method 'onViewClicked', and method 'onCommunityClicked'");
    target.itemMoreCommunityFl = finder.castView(view, R.id.item_more_community_fl, "field 'itemMoreCommunityFl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
        target.onCommunityClicked();
      }
    });
    // Label of the community section's switch control; only its text is set by the fragment.
    view = finder.findRequiredView(source, R.id.fragment_more_community_header_switch_tv, "field 'fragmentMoreSwitchTv'");
    target.fragmentMoreSwitchTv = finder.castView(view, R.id.fragment_more_community_header_switch_tv, "field 'fragmentMoreSwitchTv'");
    view = finder.findRequiredView(source, R.id.fragment_more_recommendations_tv, "field 'fragmentMoreRecommendationsTv'");
    target.fragmentMoreRecommendationsTv = finder.castView(view, R.id.fragment_more_recommendations_tv, "field 'fragmentMoreRecommendationsTv'");
    view = finder.findRequiredView(source, R.id.fragment_more_rec_interstedinyou_tv, "field 'fragmentMoreRecInterstedinyouTv'");
    target.fragmentMoreRecInterstedinyouTv = finder.castView(view, R.id.fragment_more_rec_interstedinyou_tv, "field 'fragmentMoreRecInterstedinyouTv'");
    // The three recommendation-list rows all call onListClicked, which uses the view id to choose
    // which profile list to open.
    view = finder.findRequiredView(source, R.id.fragment_more_rec_interstedinyou_fl, "field 'fragmentMoreRecInterstedinyouFl' and method 'onListClicked'");
    target.fragmentMoreRecInterstedinyouFl = finder.castView(view, R.id.fragment_more_rec_interstedinyou_fl, "field 'fragmentMoreRecInterstedinyouFl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onListClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_more_rec_interested_tv, "field 'fragmentMoreRecInterestedTv'");
    target.fragmentMoreRecInterestedTv = finder.castView(view, R.id.fragment_more_rec_interested_tv, "field 'fragmentMoreRecInterestedTv'");
    view = finder.findRequiredView(source, R.id.fragment_more_rec_interested_fl, "field 'fragmentMoreRecInterestedFl' and method 'onListClicked'");
    target.fragmentMoreRecInterestedFl = finder.castView(view, R.id.fragment_more_rec_interested_fl, "field 'fragmentMoreRecInterestedFl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onListClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_more_rec_skipped_tv, "field 'fragmentMoreRecSkippedTv'");
    target.fragmentMoreRecSkippedTv = finder.castView(view, R.id.fragment_more_rec_skipped_tv, "field 'fragmentMoreRecSkippedTv'");
    view = finder.findRequiredView(source, R.id.fragment_more_rec_skipped_fl, "field 'fragmentMoreRecSkippedFl' and method 'onListClicked'");
    target.fragmentMoreRecSkippedFl = finder.castView(view, R.id.fragment_more_rec_skipped_fl, "field 'fragmentMoreRecSkippedFl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onListClicked(v);
      }
    });
    // Scan section heading, followed by three rows that all call onScanViewPressed, keyed by view
    // id in the same way as the list rows.
    view = finder.findRequiredView(source, R.id.fragment_more_scan_tv, "field 'fragmentMoreScanTv'");
    target.fragmentMoreScanTv = finder.castView(view, R.id.fragment_more_scan_tv, "field 'fragmentMoreScanTv'");
    view = finder.findRequiredView(source, R.id.fragment_more_scan_scan_tv, "field 'fragmentMoreScanScanTv'");
    target.fragmentMoreScanScanTv = finder.castView(view, R.id.fragment_more_scan_scan_tv, "field 'fragmentMoreScanScanTv'");
    view = finder.findRequiredView(source, R.id.fragment_more_scan_scan_fl, "field 'fragmentMoreScanScanFl' and method 'onScanViewPressed'");
    target.fragmentMoreScanScanFl = finder.castView(view, R.id.fragment_more_scan_scan_fl, "field 'fragmentMoreScanScanFl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onScanViewPressed(v);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_more_scan_list_tv, "field 'fragmentMoreScanListTv'");
    target.fragmentMoreScanListTv = finder.castView(view, R.id.fragment_more_scan_list_tv, "field 'fragmentMoreScanListTv'");
    view = finder.findRequiredView(source, R.id.fragment_more_scan_list_fl, "field 'fragmentMoreScanListFl' and method 'onScanViewPressed'");
    target.fragmentMoreScanListFl = finder.castView(view, R.id.fragment_more_scan_list_fl, "field 'fragmentMoreScanListFl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onScanViewPressed(v);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_more_scan_scannedlist_tv, "field 'fragmentMoreScanScannedlistTv'");
    target.fragmentMoreScanScannedlistTv = finder.castView(view, R.id.fragment_more_scan_scannedlist_tv, "field 'fragmentMoreScanScannedlistTv'");
    view = finder.findRequiredView(source, R.id.fragment_more_scan_scannedlist_fl, "field 'fragmentMoreScanScannedlistFl' and method 'onScanViewPressed'");
    target.fragmentMoreScanScannedlistFl = finder.castView(view, R.id.fragment_more_scan_scannedlist_fl, "field 'fragmentMoreScanScannedlistFl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onScanViewPressed(v);
      }
    });
    // Parent layout of the scan rows, stored so the fragment can show or hide the whole scan
    // section with one visibility change.
    view = finder.findRequiredView(source, R.id.fragment_more_scan_ll, "field 'fragmentMoreScanLl'");
    target.fragmentMoreScanLl = finder.castView(view, R.id.fragment_more_scan_ll, "field 'fragmentMoreScanLl'");
    // Profile header views that the fragment fills from the stored profile.
    view = finder.findRequiredView(source, R.id.your_profile_name, "field 'yourProfileName'");
    target.yourProfileName = finder.castView(view, R.id.your_profile_name, "field 'yourProfileName'");
    view = finder.findRequiredView(source, R.id.your_profile_image, "field 'yourProfileImage'");
    target.yourProfileImage = finder.castView(view, R.id.your_profile_image, "field 'yourProfileImage'");
    view = finder.findRequiredView(source, R.id.logo_image, "field 'logoImage'");
    target.logoImage = finder.castView(view, R.id.logo_image, "field 'logoImage'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.switch_event_title, "field 'switchEventTitle'");
    target.switchEventTitle = finder.castView(view, R.id.switch_event_title, "field 'switchEventTitle'");
    view = finder.findRequiredView(source, R.id.switch_event_image, "field 'switchEventIcon'");
    target.switchEventIcon = finder.castView(view, R.id.switch_event_image, "field 'switchEventIcon'");
    // Stored without castView because the field is declared as a plain View, so there is nothing
    // to narrow or check.
    view = finder.findRequiredView(source, R.id.switch_event_container, "field 'switchEventContainer' and method 'onSwitchClicked'");
    target.switchEventContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onSwitchClicked(v);
      }
    });
    // Policy labels; their click targets are separate containers bound at the end of this method.
    view = finder.findRequiredView(source, R.id.privacy_policy_text, "field 'privacyPolicyText'");
    target.privacyPolicyText = finder.castView(view, R.id.privacy_policy_text, "field 'privacyPolicyText'");
    view = finder.findRequiredView(source, R.id.usage_policy_text, "field 'usagePolicyText'");
    target.usagePolicyText = finder.castView(view, R.id.usage_policy_text, "field 'usagePolicyText'");
    view = finder.findRequiredView(source, R.id.event_program_text, "field 'eventProgramText'");
    target.eventProgramText = finder.castView(view, R.id.event_program_text, "field 'eventProgramText'");
    // The event program container is also stored so the fragment can hide it when the program is
    // switched off.
    view = finder.findRequiredView(source, R.id.item_more_event_program_container, "field 'eventProgramContainer' and method 'onEventProgramClick'");
    target.eventProgramContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onEventProgramClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.qr_code_button_text, "field 'qrCodeButtonText'");
    target.qrCodeButtonText = finder.castView(view, R.id.qr_code_button_text, "field 'qrCodeButtonText'");
    // The QR handler takes no argument, so the listener drops v. The scan id the handler needs is
    // read from this container's tag, which the fragment sets.
    view = finder.findRequiredView(source, R.id.qr_code_button_container, "field 'qrCodeButton' and method 'showQRCode'");
    target.qrCodeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.showQRCode();
      }
    });
    // The last three containers are looked up only to attach listeners. The fragment keeps no
    // field for them, so unbind has nothing to clear for these ids.
    view = finder.findRequiredView(source, R.id.your_profile_container, "method 'onProfileClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onProfileClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.privacy_policy_container, "method 'onPrivacyPolicyClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onPrivacyPolicyClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.usage_policy_container, "method 'onUsagePolicyClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onUsagePolicyClick(v);
      }
    });
  }

  /**
   * Mirrors bind. The parent clears its fields first, then every field this class assigned is set
   * to null, so the fragment no longer holds views from a hierarchy that has been torn down.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.fragmentMoreShareappTv = null;
    target.fragmentMoreShareappFl = null;
    target.fragmentMoreAboutUsTv = null;
    target.fragmentMoreAboutUsFl = null;
    target.fragmentMoreTutorialTv = null;
    target.fragmentMoreTutorialFl = null;
    target.fragmentMoreUserFeedbackTv = null;
    target.fragmentMoreUserFeedbackFl = null;
    target.fragmentMoreSignOutTv = null;
    target.fragmentMoreSignOutFl = null;
    target.fragmentMoreDeleteButton = null;
    target.fragmentMoreGeneralTv = null;
    target.fragmentMoreCommunityIv = null;
    target.fagmentMoreCommunityLabelTv = null;
    target.fagmentMoreCommunityNameTv = null;
    target.fragmentMoreCommunityRv = null;
    target.fragmentMoreLoadingPb = null;
    target.fragmentMoreVersionNumberTv = null;
    target.fragmentMoreCommunityHeaderTv = null;
    target.itemMoreCommunityFl = null;
    target.fragmentMoreSwitchTv = null;
    target.fragmentMoreRecommendationsTv = null;
    target.fragmentMoreRecInterstedinyouTv = null;
    target.fragmentMoreRecInterstedinyouFl = null;
    target.fragmentMoreRecInterestedTv = null;
    target.fragmentMoreRecInterestedFl = null;
    target.fragmentMoreRecSkippedTv = null;
    target.fragmentMoreRecSkippedFl = null;
    target.fragmentMoreScanTv = null;
    target.fragmentMoreScanScanTv = null;
    target.fragmentMoreScanScanFl = null;
    target.fragmentMoreScanListTv = null;
    target.fragmentMoreScanListFl = null;
    target.fragmentMoreScanScannedlistTv = null;
    target.fragmentMoreScanScannedlistFl = null;
    target.fragmentMoreScanLl = null;
    target.yourProfileName = null;
    target.yourProfileImage = null;
    target.logoImage = null;
    target.toolbarTitle = null;
    target.switchEventTitle = null;
    target.switchEventIcon = null;
    target.switchEventContainer = null;
    target.privacyPolicyText = null;
    target.usagePolicyText = null;
    target.eventProgramText = null;
    target.eventProgramContainer = null;
    target.qrCodeButtonText = null;
    target.qrCodeButton = null;
  }
}
