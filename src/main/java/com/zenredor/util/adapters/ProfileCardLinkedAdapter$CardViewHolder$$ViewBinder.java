/*
 * Connects each widget field of a card's view holder to the matching view in an inflated card
 * layout, and disconnects them again. bind goes through the holder's fields in a fixed order. For
 * each one it looks the view up by resource id in source through the supplied finder, then casts
 * it to the field's declared type. unbind sets every one of those fields back to null. The
 * holder's constructor reaches this class through ButterKnife.bind, so the fields are filled
 * before the adapter reads any of them. Every id listed here must exist in the layout being bound.
 */
package com.zenredor.util.adapters;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenredor.menu.swipe.SwipeScrollView;
import com.remode.R;

/**
 * The type bound lets one binder fill a CardViewHolder or any subclass, since only fields declared
 * on CardViewHolder are touched. ButterKnife locates this class by its name, which joins the outer
 * class, the holder class and the $$ViewBinder suffix.
 */
public class ProfileCardLinkedAdapter$CardViewHolder$$ViewBinder<T extends ProfileCardLinkedAdapter.CardViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup goes through findRequiredView, which fails with an error carrying the quoted
     * field description when the id is absent from source. A layout missing any of these widgets
     * therefore fails at bind time, not with a later null dereference inside the adapter. source
     * is whatever was passed to ButterKnife.bind; for this holder that is the root view of the
     * card.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused for every lookup; it only holds the found widget between a find call and the
        // field assignment that follows it.
        View view;
        view = finder.findRequiredView(source, R.id.card_image_iv, "field 'cardImage'");
        // castView converts the found View to the field's declared type, ImageView here. A widget
        // of another class under this id makes it fail with an error naming the field, not with a
        // bare ClassCastException.
        target.cardImage = finder.castView(view, R.id.card_image_iv, "field 'cardImage'");
        view = finder.findRequiredView(source, R.id.card_ll, "field 'cardLl'");
        // cardLl is declared as a LinearLayout, so this cast checks that card_ll really is one.
        // Changing that widget to another container class in the layout would fail here when the
        // card is bound.
        target.cardLl = finder.castView(view, R.id.card_ll, "field 'cardLl'");
        view = finder.findRequiredView(source, R.id.card_name_tv, "field 'cardNameTv'");
        target.cardNameTv = finder.castView(view, R.id.card_name_tv, "field 'cardNameTv'");
        view = finder.findRequiredView(source, R.id.card_location_tv, "field 'cardLocation'");
        target.cardLocation = finder.castView(view, R.id.card_location_tv, "field 'cardLocation'");
        view = finder.findRequiredView(source, R.id.card_thing_type, "field 'thingType'");
        target.thingType = finder.castView(view, R.id.card_thing_type, "field 'thingType'");
        view = finder.findRequiredView(source, R.id.card_booth, "field 'cardBooth'");
        target.cardBooth = finder.castView(view, R.id.card_booth, "field 'cardBooth'");
        view = finder.findRequiredView(source, R.id.booth_divider, "field 'cardBoothDivider'");
        // No cast step because cardBoothDivider is declared as a plain View, so the found widget
        // is stored directly. The adapter only toggles its visibility.
        target.cardBoothDivider = view;
        view = finder.findRequiredView(source, R.id.card_headline_tv, "field 'cardHeadlineTv'");
        target.cardHeadlineTv = finder.castView(view, R.id.card_headline_tv, "field 'cardHeadlineTv'");
        view = finder.findRequiredView(source, R.id.profile_save_headline_tv, "field 'profileSaveHeadlineTv'");
        target.profileSaveHeadlineTv = finder.castView(view, R.id.profile_save_headline_tv, "field 'profileSaveHeadlineTv'");
        view = finder.findRequiredView(source, R.id.represents_container_layout_ll, "field 'representsContainerLayoutLl'");
        // representsContainerLayoutLl is the container the adapter empties and refills with
        // representative rows on each bind, so it has to stay a LinearLayout.
        target.representsContainerLayoutLl = finder.castView(view, R.id.represents_container_layout_ll, "field 'representsContainerLayoutLl'");
        view = finder.findRequiredView(source, R.id.card_full_summary_tv, "field 'cardFullSummaryTv'");
        target.cardFullSummaryTv = finder.castView(view, R.id.card_full_summary_tv, "field 'cardFullSummaryTv'");
        view = finder.findRequiredView(source, R.id.card_summary_ll, "field 'cardSummaryLl'");
        target.cardSummaryLl = finder.castView(view, R.id.card_summary_ll, "field 'cardSummaryLl'");
        view = finder.findRequiredView(source, R.id.card_summary_header_tv, "field 'cardSummaryHeaderTv'");
        target.cardSummaryHeaderTv = finder.castView(view, R.id.card_summary_header_tv, "field 'cardSummaryHeaderTv'");
        view = finder.findRequiredView(source, R.id.rtm_container_layout_ll, "field 'rtmContainerLayoutLl'");
        target.rtmContainerLayoutLl = finder.castView(view, R.id.rtm_container_layout_ll, "field 'rtmContainerLayoutLl'");
        view = finder.findRequiredView(source, R.id.extra_info_layout_tv, "field 'extraInfoLayoutTv'");
        target.extraInfoLayoutTv = finder.castView(view, R.id.extra_info_layout_tv, "field 'extraInfoLayoutTv'");
        view = finder.findRequiredView(source, R.id.extra_info_website_tv, "field 'extraInfoWebsiteTv'");
        target.extraInfoWebsiteTv = finder.castView(view, R.id.extra_info_website_tv, "field 'extraInfoWebsiteTv'");
        view = finder.findRequiredView(source, R.id.extra_info_website_fl, "field 'extraInfoWebsiteFl'");
        target.extraInfoWebsiteFl = finder.castView(view, R.id.extra_info_website_fl, "field 'extraInfoWebsiteFl'");
        view = finder.findRequiredView(source, R.id.extra_info_twitter_tv, "field 'extraInfoTwitterTv'");
        target.extraInfoTwitterTv = finder.castView(view, R.id.extra_info_twitter_tv, "field 'extraInfoTwitterTv'");
        view = finder.findRequiredView(source, R.id.extra_info_twitter_fl, "field 'extraInfoTwitterFl'");
        target.extraInfoTwitterFl = finder.castView(view, R.id.extra_info_twitter_fl, "field 'extraInfoTwitterFl'");
        view = finder.findRequiredView(source, R.id.extra_info_facebook_tv, "field 'extraInfoFacebookTv'");
        target.extraInfoFacebookTv = finder.castView(view, R.id.extra_info_facebook_tv, "field 'extraInfoFacebookTv'");
        view = finder.findRequiredView(source, R.id.extra_info_facebook_fl, "field 'extraInfoFacebookFl'");
        target.extraInfoFacebookFl = finder.castView(view, R.id.extra_info_facebook_fl, "field 'extraInfoFacebookFl'");
        view = finder.findRequiredView(source, R.id.extra_info_linkedin_tv, "field 'extraInfoLinkedinTv'");
        target.extraInfoLinkedinTv = finder.castView(view, R.id.extra_info_linkedin_tv, "field 'extraInfoLinkedinTv'");
        view = finder.findRequiredView(source, R.id.extra_info_linkedin_fl, "field 'extraInfoLinkedinFl'");
        target.extraInfoLinkedinFl = finder.castView(view, R.id.extra_info_linkedin_fl, "field 'extraInfoLinkedinFl'");
        view = finder.findRequiredView(source, R.id.extra_info_container_layout_ll, "field 'extraInfoContainerLayoutLl'");
        target.extraInfoContainerLayoutLl = finder.castView(view, R.id.extra_info_container_layout_ll, "field 'extraInfoContainerLayoutLl'");
        view = finder.findRequiredView(source, R.id.card_skip_button, "field 'cardSkipButton'");
        target.cardSkipButton = finder.castView(view, R.id.card_skip_button, "field 'cardSkipButton'");
        view = finder.findRequiredView(source, R.id.card_interested_button, "field 'cardInterestedButton'");
        target.cardInterestedButton = finder.castView(view, R.id.card_interested_button, "field 'cardInterestedButton'");
        view = finder.findRequiredView(source, R.id.card_buttons_main_ll, "field 'swipeActionButtonsContainer'");
        // The description names the field, not the id, so an error here reports
        // swipeActionButtonsContainer although the layout id is card_buttons_main_ll. If the field
        // is renamed, the quoted name should follow it so that errors stay readable.
        target.swipeActionButtonsContainer = finder.castView(view, R.id.card_buttons_main_ll, "field 'swipeActionButtonsContainer'");
        view = finder.findRequiredView(source, R.id.layout_card_skills_overlay_skip_tv, "field 'layoutCardSkillsOverlaySkipTv'");
        target.layoutCardSkillsOverlaySkipTv = finder.castView(view, R.id.layout_card_skills_overlay_skip_tv, "field 'layoutCardSkillsOverlaySkipTv'");
        view = finder.findRequiredView(source, R.id.layout_card_skills_overlay_later_fl, "field 'layoutCardSkillsOverlayLaterFl'");
        target.layoutCardSkillsOverlayLaterFl = finder.castView(view, R.id.layout_card_skills_overlay_later_fl, "field 'layoutCardSkillsOverlayLaterFl'");
        view = finder.findRequiredView(source, R.id.layout_card_skills_overlay_interested_tv, "field 'layoutCardSkillsOverlayInterestedTv'");
        target.layoutCardSkillsOverlayInterestedTv = finder.castView(view, R.id.layout_card_skills_overlay_interested_tv, "field 'layoutCardSkillsOverlayInterestedTv'");
        view = finder.findRequiredView(source, R.id.layout_card_skills_overlay_interested_fl, "field 'layoutCardSkillsOverlayInterestedFl'");
        target.layoutCardSkillsOverlayInterestedFl = finder.castView(view, R.id.layout_card_skills_overlay_interested_fl, "field 'layoutCardSkillsOverlayInterestedFl'");
        view = finder.findRequiredView(source, R.id.card_view, "field 'cardView'");
        target.cardView = finder.castView(view, R.id.card_view, "field 'cardView'");
        view = finder.findRequiredView(source, R.id.rtm_container_seperator_v, "field 'rtmSeperatorView'");
        // rtmSeperatorView, like representsSeperatorView and summarySeperatorView below, is kept
        // as a plain View with no cast; the adapter only shows and hides these separators.
        target.rtmSeperatorView = view;
        view = finder.findRequiredView(source, R.id.represents_container_seperator_v, "field 'representsSeperatorView'");
        target.representsSeperatorView = view;
        view = finder.findRequiredView(source, R.id.card_summary_view, "field 'summarySeperatorView'");
        // The id card_summary_view feeds summarySeperatorView, which the adapter shows and hides
        // together with the full summary text.
        target.summarySeperatorView = view;
        view = finder.findRequiredView(source, R.id.card_request_meeting_btn, "field 'cardRequestMeetingBtn'");
        target.cardRequestMeetingBtn = finder.castView(view, R.id.card_request_meeting_btn, "field 'cardRequestMeetingBtn'");
        view = finder.findRequiredView(source, R.id.profile_meeting_layout_fl, "field 'mMeetingFl'");
        // mMeetingFl and the meeting widgets after it are bound for every card, whatever mode the
        // adapter is in, because binding does not depend on adapter state. A layout without them
        // fails here even if the meeting section is never shown.
        target.mMeetingFl = finder.castView(view, R.id.profile_meeting_layout_fl, "field 'mMeetingFl'");
        view = finder.findRequiredView(source, R.id.profile_meeting_header_tv, "field 'mMeetingHeaderTv'");
        target.mMeetingHeaderTv = finder.castView(view, R.id.profile_meeting_header_tv, "field 'mMeetingHeaderTv'");
        view = finder.findRequiredView(source, R.id.profile_meeting_date_tv, "field 'mMeetingDateTv'");
        target.mMeetingDateTv = finder.castView(view, R.id.profile_meeting_date_tv, "field 'mMeetingDateTv'");
        view = finder.findRequiredView(source, R.id.profile_meeting_time_tv, "field 'mMeetingTimeTv'");
        target.mMeetingTimeTv = finder.castView(view, R.id.profile_meeting_time_tv, "field 'mMeetingTimeTv'");
        view = finder.findRequiredView(source, R.id.profile_meeting_location_tv, "field 'mMeetingLocationTv'");
        target.mMeetingLocationTv = finder.castView(view, R.id.profile_meeting_location_tv, "field 'mMeetingLocationTv'");
        view = finder.findRequiredView(source, R.id.profile_meeting_comment_tv, "field 'mMeetingCommentTv'");
        target.mMeetingCommentTv = finder.castView(view, R.id.profile_meeting_comment_tv, "field 'mMeetingCommentTv'");
        view = finder.findRequiredView(source, R.id.profile_meeting_right_btn, "field 'mMeetingPositiveButton'");
        target.mMeetingPositiveButton = finder.castView(view, R.id.profile_meeting_right_btn, "field 'mMeetingPositiveButton'");
        view = finder.findRequiredView(source, R.id.profile_meeting_left_btn, "field 'mMeetingNegativeButton'");
        target.mMeetingNegativeButton = finder.castView(view, R.id.profile_meeting_left_btn, "field 'mMeetingNegativeButton'");
        view = finder.findRequiredView(source, R.id.card_icons_meet_btn, "field 'cardIconsMeetBtn'");
        target.cardIconsMeetBtn = finder.castView(view, R.id.card_icons_meet_btn, "field 'cardIconsMeetBtn'");
        view = finder.findRequiredView(source, R.id.card_icons_ll, "field 'cardIconsLl'");
        // cardIconsLl must be present for binding to succeed, even though updateConnectionIcons
        // also tests it for null before using it.
        target.cardIconsLl = finder.castView(view, R.id.card_icons_ll, "field 'cardIconsLl'");
        view = finder.findRequiredView(source, R.id.card_icons_more_btn, "field 'cardIconsMoreBtn'");
        target.cardIconsMoreBtn = finder.castView(view, R.id.card_icons_more_btn, "field 'cardIconsMoreBtn'");
        view = finder.findRequiredView(source, R.id.card_icons_message_btn, "field 'cardIconsMessageBtn'");
        target.cardIconsMessageBtn = finder.castView(view, R.id.card_icons_message_btn, "field 'cardIconsMessageBtn'");
        view = finder.findRequiredView(source, R.id.card_icons_linkedin_btn, "field 'cardIconsLinkedinBtn'");
        target.cardIconsLinkedinBtn = finder.castView(view, R.id.card_icons_linkedin_btn, "field 'cardIconsLinkedinBtn'");
        view = finder.findRequiredView(source, R.id.badge_featured, "field 'badgeFeatured'");
        target.badgeFeatured = finder.castView(view, R.id.badge_featured, "field 'badgeFeatured'");
        view = finder.findRequiredView(source, R.id.card_swipe_scrollview, "field 'swipeScrollView'");
        // swipeScrollView must be a SwipeScrollView, because the adapter calls setScroll on it
        // right after building a new holder.
        target.swipeScrollView = finder.castView(view, R.id.card_swipe_scrollview, "field 'swipeScrollView'");
    }

    /**
     * Nulls every one of the bound fields so the holder no longer keeps the card's widgets
     * reachable. position is not a bound field and is left as it was. Any adapter code that reads
     * the holder after this call would find null widgets.
     */
    @Override public void unbind(T target) {
        target.cardImage = null;
        target.cardLl = null;
        target.cardNameTv = null;
        target.cardLocation = null;
        target.thingType = null;
        target.cardBooth = null;
        target.cardBoothDivider = null;
        target.cardHeadlineTv = null;
        target.profileSaveHeadlineTv = null;
        target.representsContainerLayoutLl = null;
        target.cardFullSummaryTv = null;
        target.cardSummaryLl = null;
        target.cardSummaryHeaderTv = null;
        target.rtmContainerLayoutLl = null;
        target.extraInfoLayoutTv = null;
        target.extraInfoWebsiteTv = null;
        target.extraInfoWebsiteFl = null;
        target.extraInfoTwitterTv = null;
        target.extraInfoTwitterFl = null;
        target.extraInfoFacebookTv = null;
        target.extraInfoFacebookFl = null;
        target.extraInfoLinkedinTv = null;
        target.extraInfoLinkedinFl = null;
        target.extraInfoContainerLayoutLl = null;
        target.cardSkipButton = null;
        target.cardInterestedButton = null;
        target.swipeActionButtonsContainer = null;
        target.layoutCardSkillsOverlaySkipTv = null;
        target.layoutCardSkillsOverlayLaterFl = null;
        target.layoutCardSkillsOverlayInterestedTv = null;
        target.layoutCardSkillsOverlayInterestedFl = null;
        target.cardView = null;
        target.rtmSeperatorView = null;
        target.representsSeperatorView = null;
        target.summarySeperatorView = null;
        target.cardRequestMeetingBtn = null;
        target.mMeetingFl = null;
        target.mMeetingHeaderTv = null;
        target.mMeetingDateTv = null;
        target.mMeetingTimeTv = null;
        target.mMeetingLocationTv = null;
        target.mMeetingCommentTv = null;
        target.mMeetingPositiveButton = null;
        target.mMeetingNegativeButton = null;
        target.cardIconsMeetBtn = null;
        target.cardIconsLl = null;
        target.cardIconsMoreBtn = null;
        target.cardIconsMessageBtn = null;
        target.cardIconsLinkedinBtn = null;
        target.badgeFeatured = null;
        // Cleared last, matching the order in bind; each assignment is independent, so the order
        // itself carries no meaning.
        target.swipeScrollView = null;
    }
}
