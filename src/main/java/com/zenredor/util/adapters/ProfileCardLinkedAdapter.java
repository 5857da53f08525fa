/*
 * Feeds a stack of swipeable cards to a SwipeFlingAdapterView, one card per UserProfile in the
 * caller's list. getView inflates or reuses a card and stores its holder and user in the shared
 * fields currentHolder and currentUser. It then sets stacking elevation and offset margins and
 * calls initCard, which fills every section through the bind and update helpers. All those helpers
 * write into currentHolder, so they only make sense within that getView pass. Swipe-button and
 * connection state comes from the list's first user, whose status refreshConnection fetches from
 * the API before re-rendering.
 */
package com.zenredor.util.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.fragments.FullscreenPhotoFragment;
import com.zenredor.menu.swipe.SwipeScrollView;
import com.zenredor.profile.ThingPopupFragment;
import com.zenredor.util.AppConfig;
import com.zenredor.util.RepresentativesViewHolder;
import com.zenredor.util.TintHelper;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.Representative;
import com.zenredor.util.retrofit.models.RelationshipGroup;
import com.zenredor.util.retrofit.models.RtmItem;
import com.zenredor.util.retrofit.models.StatusResponse;
import com.zenredor.util.retrofit.models.UserProfile;
import com.zenredor.util.widgets.CornerRadiusTransform;
import com.remode.R;

import dk.taltaren.controllers.AppConfigurator;
import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.Logger;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileCardLinkedAdapter extends BaseAdapter {

    public static final String TAG = ProfileCardLinkedAdapter.class.getSimpleName();

    /**
     * Callbacks through which cards hand user actions to the host. Every openLink call in this
     * adapter passes 0 as the type, whichever of website, LinkedIn, Twitter or Facebook was
     * tapped, so only the url tells them apart. requestMeeting is always called with isEdit false
     * and mutualId 0.
     */
    public interface OnCardActionListener {
        void requestMeeting(UserProfile selectedUser, boolean isEdit, int mutualId);
        void openMessage(UserProfile selectedUser);
        void openMore(UserProfile selectedUser);
        void openLink(int type, String url);
        void openRepresentative(int userId);
    }

    /**
     * When false, initCard attaches no fullscreen-photo listener to the card image; it can only be
     * changed through the five-argument constructor.
     */
    private boolean clickableImages = true;
    private Context context;
    private Activity activity;
    private OnCardActionListener listener;
    private UserProfile currentUser;
    /**
     * cardWidth, cardHeight and aspectRatio come from the swipe view's first layout pass and stay
     * 0 until then, so cards bound earlier get zero offset margins. aspectRatio is height divided
     * by width and scales the top margin.
     */
    private float aspectRatio;
    private int cardWidth;
    private int cardHeight;
    /**
     * Fraction of the card height used as the inset per stacking step; a 1000 px tall view gives
     * 14 px per step.
     */
    private float cardSpacingRatio = 0.014f;
    /**
     * Holder of the card most recently passed through getView. Every bind and update helper writes
     * into it, so it only refers to the intended card during and right after that getView call.
     */
    private CardViewHolder currentHolder;

    private ArrayList<UserProfile> users = new ArrayList<>();
    /**
     * When false, initCard never calls updateConnectionIcons after filling a card.
     */
    private boolean allowRequest = true;

    private SwipeFlingAdapterView swipeView;

    /**
     * Compared case-insensitively against exhibitor_list. That value hides the request and swipe
     * buttons and shows the summary header; null or any other value behaves like the empty
     * default.
     */
    private String listType = "";

    /**
     * Keeps a reference to the caller's list, not a copy, so later additions or removals by the
     * caller show in getCount once notifyDataSetChanged runs. The global layout listener removes
     * itself on its first call. The card size is therefore measured once and not updated if the
     * view is resized later. requestLayout then lays the swipe view out again now that the size is
     * known.
     */
    public ProfileCardLinkedAdapter(ArrayList<UserProfile> userProfiles, Activity activity, final SwipeFlingAdapterView swipeView, OnCardActionListener listener) {
        super();
        users = userProfiles;
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.swipeView = swipeView;

        ViewTreeObserver vto = swipeView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                swipeView.getViewTreeObserver().removeOnGlobalLayoutListener( this );
                cardHeight = swipeView.getHeight();
                cardWidth = swipeView.getWidth();

                aspectRatio = (float) cardHeight / cardWidth;
                swipeView.requestLayout();
            }
        });

        this.listener = listener;
    }

    /**
     * Delegates to the main constructor and then sets the image-click flag, before any getView
     * call can read it.
     */
    public ProfileCardLinkedAdapter(ArrayList<UserProfile> userProfiles, Activity activity, final SwipeFlingAdapterView swipeView, OnCardActionListener listener, boolean clickableImages) {
        this(userProfiles,activity,swipeView,listener);
        this.clickableImages = clickableImages;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    public UserProfile getUser(int position) {
        // Returns null instead of throwing for positions at or past the end. getView relies on
        // this: initCard receives null and returns early. A negative position still throws from
        // the list.
        return position >= users.size() ? null : users.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public long getItemId(int position) {
        // The user id serves as the item id; positions past the end give -1.
        return position >= users.size() ? -1 : users.get(position).getUserId();
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    /**
     * 0 turns off the card's internal scrolling and uses the swipe layout; 1 shows the meeting
     * section and icon row. Any other value enables scrolling in getView but takes the non-1
     * branch in initCard.
     */
    private int mode = 0;

    /**
     * Read when a card is inflated and on every initCard, so set it before the swipe view asks for
     * views. Cards already inflated keep the scroll setting chosen when they were created.
     */
    public void setMode(int mode){
        this.mode = mode;
    }

    public void setAllowRequest(boolean allowRequest){
        this.allowRequest = allowRequest;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        currentHolder = null;
        // A new card gets its one-time setup here: scroll flag, translated labels, tints, fonts
        // and overlay texts. A recycled card skips this block, so anything set only here reflects
        // adapter state at the time the card was first inflated.
        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.layout_card_thing, parent, false);
            currentHolder = new CardViewHolder(view);

            if(mode == 0){
                currentHolder.swipeScrollView.setScroll(false);
            } else {
                currentHolder.swipeScrollView.setScroll(true);
            }

            currentHolder.cardView.setCardBackgroundColor(Color.WHITE);

            currentHolder.cardInterestedButton.setText(App.appData.getTranslation().swipeScreenCardInterested);
            currentHolder.cardInterestedButton.setAllCaps(false);
            currentHolder.cardSkipButton.setText(App.appData.getTranslation().swipeScreenCardSkip);
            currentHolder.cardSkipButton.setAllCaps(false);

            // colorize icons
            TintHelper.tintCompoundDrawablesDefault(currentHolder.cardIconsMeetBtn);
            TintHelper.tintCompoundDrawablesDefault(currentHolder.cardIconsLinkedinBtn);
            TintHelper.tintCompoundDrawablesDefault(currentHolder.cardIconsMessageBtn);
            TintHelper.tintCompoundDrawablesDefault(currentHolder.cardIconsMoreBtn);

            currentHolder.cardRequestMeetingBtn.setText(App.appData.getTranslation().matchMutualRequestButton);
            currentHolder.cardRequestMeetingBtn.setAllCaps(false);
            TintHelper.tintBackgroundDrawable(currentHolder.cardRequestMeetingBtn);
            currentHolder.cardRequestMeetingBtn.setPadding(15,5,15,5);

            currentHolder.extraInfoLayoutTv.setText(App.appData.getTranslation().exhibitorLinks);
            currentHolder.extraInfoWebsiteTv.setText(App.appData.getTranslation().editCommunityWebsite);

            FontApplier.applyTypeface(App.fontBold, new TextView[]{
                    currentHolder.cardSkipButton
                    ,currentHolder.cardInterestedButton
                    ,currentHolder.cardNameTv
                    ,currentHolder.badgeFeatured
            });

            FontApplier.applyTypeface(App.fontRegular, new TextView[]{
                    currentHolder.cardLocation
                    ,currentHolder.cardBooth
                    ,currentHolder.cardHeadlineTv
                    ,currentHolder.cardFullSummaryTv
                    ,currentHolder.layoutCardSkillsOverlaySkipTv
                    ,currentHolder.layoutCardSkillsOverlayInterestedTv
            });

            currentHolder.badgeFeatured.setText(App.appData.getTranslation().promotedThingLabel);

            TintHelper.tintView(currentHolder.badgeFeatured);

            currentHolder.layoutCardSkillsOverlaySkipTv.setText(App.appData.getTranslation().communitiesSwipeLeftOverlay);
            currentHolder.layoutCardSkillsOverlayInterestedTv.setText(App.appData.getTranslation().communitiesSwipeRightOverlay);

            TintHelper.tintBackgroundDrawable(currentHolder.layoutCardSkillsOverlayInterestedTv);

            // Storing the holder as the view's tag lets the else branch recover it when the swipe
            // view hands this view back for reuse.
            view.setTag(currentHolder);

        } else {
            currentHolder = (CardViewHolder) view.getTag();
        }

        currentHolder.position = position;
        // currentUser becomes null when position is past the end of the list, and initCard then
        // leaves the card untouched.
        currentUser = getUser(position);

        // Positions 0 and 1 share offset step 0, and each later position steps one further in;
        // position 3, for example, gets index 2.
        int index = position > 0 ? position-1 : position;
        // maxVisible is the smaller of the list size and the max_visible_cards resource.
        int maxVisible = Math.min(getCount(), context.getResources().getInteger(R.integer.max_visible_cards));

        // Elevation drops by 2 dp per position, so earlier cards sit above later ones: with
        // maxVisible 3, positions 0, 1 and 2 get 8, 6 and 4 dp. API 21 and later set the View
        // elevation directly; older versions use CardView's own elevation setter.
        if (Build.VERSION.SDK_INT >= 21) {
            currentHolder.cardView.setElevation(AppConfigurator.dpToPx(2+(maxVisible-position) * 2));
        } else {
            currentHolder.cardView.setCardElevation(AppConfigurator.dpToPx(2+(maxVisible-position) * 2));
        }

        // The cast applies to cardHeight times the ratio before multiplying by index. Example:
        // height 1000 and width 600 give a 14 px step, so index 2 gets side margins of 28.
        // marginTop is then (int)(28 × 1.667) = 46, and the top margin applied below is twice
        // that, 92, with a fixed 2 dp bottom.
        int margin = (int) (cardHeight*cardSpacingRatio) * index;
        int marginTop = (int) (margin * aspectRatio);
        int marginBot = AppConfigurator.dpToPx(2.0f);

        ((FrameLayout.LayoutParams)currentHolder.cardView.getLayoutParams()).setMargins(margin,marginTop*2,margin,marginBot);
        // The cast above requires cardView's layout params to be FrameLayout params. The margins
        // are changed on that existing object in place, so requestLayout is needed for them to
        // take effect.
        currentHolder.cardView.requestLayout();

        // initCard reads currentHolder, so it must come after the holder and user are assigned
        // above.
        initCard(currentUser);

        Logger.debug(TAG, "ProfileCardLinkedinAdapter updated");
        return view;
    }

    /**
     * Fills every section of currentHolder for one user. A null user, from a position past the
     * end, leaves the card as it was. Most sections hide their views when data is absent, so a
     * recycled card does not keep showing the previous user's content there.
     */
    private void initCard(UserProfile user){

        Logger.info(TAG, "initCard");

        if(user == null){
            Logger.debug(TAG, "User is null");
            return;
        }

        // Mode 1 shows meeting details and the icon row. Any other mode hides both and only
        // decides the request button.
        if(mode == 1){
            showMeetingDetails(user);
            bindIconButtons();
            updateConnectionIcons();
        } else {
            currentHolder.cardIconsLl.setVisibility(View.GONE);
            currentHolder.mMeetingFl.setVisibility(View.GONE);
            updateMeetingButton(user);

            // set capitals off
            currentHolder.cardRequestMeetingBtn.setAllCaps(false);
        }

        // Runs for every card but decides from the first user in the list, not from this card's
        // user.
        updateSwipeButtons();

        if(user.isPromoted()) {
            currentHolder.badgeFeatured.setVisibility(View.VISIBLE);
        } else {
            currentHolder.badgeFeatured.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so it always refers to the user the card was
        // last filled with.
        currentHolder.cardRequestMeetingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.requestMeeting(user, false, 0);
            }
        });

        /** Headline text stuff */
        if(user.getHeadline() != null && user.getHeadline().length() != 0 && !user.getHeadline().equalsIgnoreCase("\n")) {
            // Reached only when the headline is non-null, non-empty and not a single newline
            // character; a headline that is only a newline counts as blank.
            currentHolder.cardHeadlineTv.setText(user.getHeadline());
            currentHolder.cardHeadlineTv.setVisibility(View.VISIBLE);
        } else {
            currentHolder.cardHeadlineTv.setVisibility(View.GONE);
        }

        /** Thing header text stuff */
        if(user.getName() != null) {
            // An empty name still shows the view; only a null name hides it.
            currentHolder.cardNameTv.setText(user.getName());
            currentHolder.cardNameTv.setVisibility(View.VISIBLE);
        } else {
            currentHolder.cardNameTv.setVisibility(View.GONE);
        }

        /** Thing summary text stuff */
        if(user.getSummary() != null && user.getSummary().length() != 0) {
            currentHolder.cardFullSummaryTv.setText(user.getSummary());
            currentHolder.cardFullSummaryTv.setVisibility(View.VISIBLE);
            currentHolder.summarySeperatorView.setVisibility(View.VISIBLE);

            // The summary header appears only for the exhibitor_list type, in any letter case.
            if(listType != null && listType.equalsIgnoreCase("exhibitor_list")) {
                currentHolder.cardSummaryHeaderTv.setVisibility(View.VISIBLE);
                currentHolder.cardSummaryHeaderTv.setText(App.getInstance().appData.getTranslation().exhibitorDescription);

                FontApplier.applyTypeface(App.fontBold, new TextView[]{
                        currentHolder.cardSummaryHeaderTv
                });

            } else {
                currentHolder.cardSummaryHeaderTv.setVisibility(View.GONE);
            }

        } else {
            currentHolder.cardFullSummaryTv.setVisibility(View.GONE);
            currentHolder.summarySeperatorView.setVisibility(View.GONE);
        }

        /** set swipe button listeners */
        currentHolder.cardSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons act on the swipe view's current top card through its fling
                // listener, not on a card chosen by position.
                swipeView.getTopCardListener().selectLeft();
            }
        });
        currentHolder.cardInterestedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeView.getTopCardListener().selectRight();
            }
        });

        /* location text */
        if (!TextUtils.isEmpty(user.getLocation())) {
            currentHolder.cardLocation.setVisibility(View.VISIBLE);
            currentHolder.cardLocation.setText(user.getLocation());
        } else {
            currentHolder.cardLocation.setVisibility(View.GONE);
        }

        /* booth text */
        if(!TextUtils.isEmpty(user.getDefaultMeetingLocation())) {
            currentHolder.cardBooth.setVisibility(View.VISIBLE);
            currentHolder.cardBooth.setText(user.getDefaultMeetingLocation());
        } else {
            currentHolder.cardBooth.setVisibility(View.GONE);
        }

        // The divider between location and booth shows only when both are non-empty. With a
        // location but no booth, for example, it is hidden.
        if(TextUtils.isEmpty(user.getDefaultMeetingLocation()) || TextUtils.isEmpty(user.getLocation())){
            currentHolder.cardBoothDivider.setVisibility(View.GONE);
        } else {
            currentHolder.cardBoothDivider.setVisibility(View.VISIBLE);
        }

        // thing type
        if(!TextUtils.isEmpty(user.getTypeKeyTranslation())){
            currentHolder.thingType.setVisibility(View.VISIBLE);
            currentHolder.thingType.setText(user.getTypeKeyTranslation());
        } else {
            currentHolder.thingType.setVisibility(View.GONE);
        }

        // bindRtm measures cardHeadlineTv to estimate remaining space, so it must run after the
        // headline text has been set above.
        bindExtraInfo(user);
        bindRepresents(user);
        bindRtm(user);

        int imageCornerRadius = 0;
        final CornerRadiusTransform cornerRadiusTransform = new CornerRadiusTransform(context.getResources().getDimensionPixelSize(R.dimen.card_image_big_corner_radius), imageCornerRadius);

        // Calling equals on the literal copes with a null type key, which then gets the small
        // image size.
        if("product".equals(user.getTypeKey())) {
            applyBigImageSize(currentHolder);
        } else {
            applySmallImageSize(currentHolder);
        }

        /* set the profile image */
        if (user.getPictureUrl() != null && user.getPictureUrl().length() != 0) {
            // Without a picture URL the placeholder drawable is loaded with the same
            // rounded-corner transform, so a recycled card does not keep the previous user's
            // photo.
            App.loadImage(currentHolder.cardImage,user.getPictureUrl(),App.ImageSize.LARGE,App.ImageTransform.ROUND_CORNERS_BIG, true);
        } else {
            App.loadImage(currentHolder.cardImage, R.drawable.image_placeholder,  App.ImageTransform.ROUND_CORNERS_BIG,true);
        }

        if(clickableImages) {
            currentHolder.cardImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    FullscreenPhotoFragment fpFragment = new FullscreenPhotoFragment();
                    Bundle args = new Bundle();
                    // The URL is read from the captured user when the tap happens, so it can be
                    // null for a card that showed the placeholder.
                    args.putString("ARGS_IMAGE_URL", user.getPictureUrl());

                    // The name passed on is the first and last name joined with a space: first
                    // "Ada" and last "Lovelace" give "Ada Lovelace", and "Ada" alone gives "Ada".
                    // Only when both are empty does it fall back to getName.
                    if( TextUtils.isEmpty(user.getFirstName()) && TextUtils.isEmpty(user.getLastName()) ){
                        args.putString("ARGS_NAME", user.getName());
                    } else {
                        String name = TextUtils.isEmpty(user.getFirstName()) ? "" : user.getFirstName();
                        String lastName = TextUtils.isEmpty(user.getLastName()) ? "" : " " + user.getLastName();
                        args.putString("ARGS_NAME", name+lastName);
                    }

                    MainFragmentActivity.getInstance().addFragmentWithAnimation(fpFragment, args, ThingPopupFragment.class.getName(), "Bottom", "Bottom");
                }
            });
        }

        // The exhibitor list always hides the request button. Otherwise, with requests allowed and
        // a swipeable user, updateConnectionIcons sets its visibility from the first user's
        // connection status.
        if(listType != null && listType.equalsIgnoreCase("exhibitor_list")) {
            currentHolder.cardRequestMeetingBtn.setVisibility(View.GONE);
        } else if(allowRequest) {

            // In mode 0, a first-user status of 2 makes the icon row visible here again after the
            // branch above hid it.
            if(user.isCanSwipe()){
                updateConnectionIcons(); // request meeting button
            }

        }
    }

    /**
     * Decides whether the skip and interested buttons show, from the first user in the list. With
     * canSwipe true, status 0 keeps them visible, 1 or 2 hides them, and any other status leaves
     * them visible. A null status also leaves them visible, because the exhibitor_list check sits
     * inside the null test.
     */
    private void updateSwipeButtons(){
        currentHolder.swipeActionButtonsContainer.setVisibility(View.VISIBLE);

        // users.get(0) is reached only after initCard got a non-null user, which needs a non-empty
        // list.
        if(!users.get(0).isCanSwipe()){
            currentHolder.swipeActionButtonsContainer.setVisibility(View.GONE);
            return;
        }

        StatusResponse connectionWithuser = users.get(0).getStatusInfo();

        if(connectionWithuser != null) {
            switch (connectionWithuser.getStatus()) {
                case 0:
                    currentHolder.swipeActionButtonsContainer.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    currentHolder.swipeActionButtonsContainer.setVisibility(View.GONE);
                    break;
                case 2:
                    currentHolder.swipeActionButtonsContainer.setVisibility(View.GONE);
                    break;
            }

            if(listType != null && listType.equalsIgnoreCase("exhibitor_list")) {
                currentHolder.swipeActionButtonsContainer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Makes the image a square of the card_image_big size in pixels; the small variant below does
     * the same with card_image_small.
     */
    private void applyBigImageSize(CardViewHolder holder) {
        ViewGroup.LayoutParams params = holder.cardImage.getLayoutParams();
        params.height = context.getResources().getDimensionPixelSize(R.dimen.card_image_big);
        params.width = context.getResources().getDimensionPixelSize(R.dimen.card_image_big);
        holder.cardImage.setLayoutParams(params);
    }

    private void applySmallImageSize(CardViewHolder holder) {
        ViewGroup.LayoutParams params = holder.cardImage.getLayoutParams();
        params.height = context.getResources().getDimensionPixelSize(R.dimen.card_image_small);
        params.width = context.getResources().getDimensionPixelSize(R.dimen.card_image_small);
        holder.cardImage.setLayoutParams(params);
    }

    /**
     * Shows the links section with one row for each non-empty link among website, LinkedIn,
     * Twitter and Facebook. Each row passes its URL to listener.openLink, read again from user
     * when tapped. The container is made visible first and hidden again if no row qualified. An
     * extra-info object whose fields are all empty therefore shows nothing.
     */
    public void bindExtraInfo(final UserProfile user){
        if(user.getExtraInfo() != null){
            currentHolder.extraInfoContainerLayoutLl.setVisibility(View.VISIBLE);
            currentHolder.extraInfoLayoutTv.setText(App.appData.getTranslation().exhibitorLinks);

            boolean showContainer = false;

            if(user.getExtraInfo().getWebsite() != null && user.getExtraInfo().getWebsite().length() != 0) {
                currentHolder.extraInfoWebsiteFl.setVisibility(View.VISIBLE);
                currentHolder.extraInfoWebsiteTv.setText(App.appData.getTranslation().exhibitorLinksWebsite);
                currentHolder.extraInfoWebsiteFl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.openLink(0, user.getExtraInfo().getWebsite());
                    }
                });
                showContainer = true;
            } else {
                currentHolder.extraInfoWebsiteFl.setVisibility(View.GONE);
            }

            if(user.getExtraInfo().getLinkedin() != null && user.getExtraInfo().getLinkedin().length() != 0){
                currentHolder.extraInfoLinkedinFl.setVisibility(View.VISIBLE);
                currentHolder.extraInfoLinkedinTv.setText(App.appData.getTranslation().exhibitorLinksLinkedIn);
                currentHolder.extraInfoLinkedinFl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.openLink(0, user.getExtraInfo().getLinkedin());
                    }
                });
                showContainer = true;
            } else {
                currentHolder.extraInfoLinkedinFl.setVisibility(View.GONE);
            }

            if(user.getExtraInfo().getTwitter() != null && user.getExtraInfo().getTwitter().length() != 0){
                currentHolder.extraInfoTwitterFl.setVisibility(View.VISIBLE);
                currentHolder.extraInfoTwitterTv.setText(App.appData.getTranslation().exhibitorLinksTwitter);
                currentHolder.extraInfoTwitterFl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.openLink(0, user.getExtraInfo().getTwitter());
                    }
                });
                showContainer = true;
            } else {
                currentHolder.extraInfoTwitterFl.setVisibility(View.GONE);
            }

            if(user.getExtraInfo().getFacebook() != null && user.getExtraInfo().getFacebook().length() != 0){
                currentHolder.extraInfoFacebookFl.setVisibility(View.VISIBLE);
                currentHolder.extraInfoFacebookTv.setText(App.appData.getTranslation().exhibitorLinksFacebook);
                currentHolder.extraInfoFacebookFl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.openLink(0, user.getExtraInfo().getFacebook());
                    }
                });
                showContainer = true;
            } else {
                currentHolder.extraInfoFacebookFl.setVisibility(View.GONE);
            }

            if(!showContainer) {
                currentHolder.extraInfoContainerLayoutLl.setVisibility(View.GONE);
            }

            FontApplier.applyTypeface(App.fontBold, new TextView[]{
                    currentHolder.extraInfoLayoutTv
            });

            FontApplier.applyTypeface(App.fontRegular, new TextView[]{
                    currentHolder.extraInfoWebsiteTv,
                    currentHolder.extraInfoFacebookTv,
                    currentHolder.extraInfoLinkedinTv,
                    currentHolder.extraInfoTwitterTv
            });

        } else {
            currentHolder.extraInfoContainerLayoutLl.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the representatives section from scratch. Each relationship group becomes a bold
     * header TextView followed by one inflated item_represent row per representative. Both
     * branches clear the container first, so rows from a previously bound user never remain.
     */
    public void bindRepresents(final UserProfile user){

        if( user.getRelationships() != null && user.getRelationships() != null && user.getRelationships().size() != 0) {
            currentHolder.representsContainerLayoutLl.removeAllViews();
            currentHolder.representsContainerLayoutLl.setVisibility(View.VISIBLE);
            currentHolder.representsSeperatorView.setVisibility(View.VISIBLE);
        } else {
            currentHolder.representsContainerLayoutLl.removeAllViews();
            currentHolder.representsContainerLayoutLl.setVisibility(View.GONE);
            currentHolder.representsSeperatorView.setVisibility(View.GONE);
            return;
        }

        // Elements of getRelationships are cast to RelationshipGroup, so the list must hold only
        // that type.
        for (int i = 0; i < user.getRelationships().size(); i++){

            TextView representsHead = new TextView(context);
            representsHead.setText(((RelationshipGroup) user.getRelationships().get(i)).getName());
            representsHead.setTextColor(AppConfig.getInstance().getColor());
            representsHead.setTextSize(10);
            representsHead.setGravity(Gravity.LEFT);
            representsHead.setMaxLines(1);
            // setPadding takes raw pixels while setTextSize(float) takes scaled pixels, so the
            // header's spacing does not scale with screen density the way its text does.
            representsHead.setPadding(45, 28, 35, 28);
            representsHead.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams paramsRepresentsHead = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            representsHead.setLayoutParams(paramsRepresentsHead);
            representsHead.measure(0, 0);

            FontApplier.applyTypeface(App.fontBold, new TextView[]{
                    representsHead
            });

            currentHolder.representsContainerLayoutLl.addView(representsHead);

            final ArrayList<Representative> relations = ((RelationshipGroup) user.getRelationships().get(i)).getRelations();

            for (int j = 0; j < relations.size(); j++){
                final View representView = View.inflate(context, R.layout.item_represent, null);
                final RepresentativesViewHolder representativeHolder = new RepresentativesViewHolder(representView);

                // j changes on every pass, so the listener captures this per-row copy and opens
                // the representative of its own row.
                final int index = j;

                representativeHolder.itemRepresentFl.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        listener.openRepresentative(relations.get(index).getId());
                    }
                });

                if(relations.get(j) != null && relations.get(j).getImageUrl() != null && relations.get(j).getImageUrl().length() != 0) {
                    App.loadImage(representativeHolder.itemRepresentIv, relations.get(j).getImageUrl(), App.ImageSize.MEDIUM, App.ImageTransform.ROUND_CORNERS_BIG, true);
                }

                representativeHolder.itemRepresentTopTv.setText(relations.get(j).getName());

                if(relations.get(j).getSubtitle() != null && relations.get(j).getSubtitle().length() != 0){
                    representativeHolder.itemRepresentBotTv.setVisibility(View.VISIBLE);
                    // Subtitles longer than 60 characters are cut to their first 60 followed by
                    // two dots; a 75-character subtitle shows as 62 characters.
                    if(relations.get(j).getSubtitle().length() > 60){
                        representativeHolder.itemRepresentBotTv.setText(relations.get(j).getSubtitle().substring(0, 60) + "..");
                    } else {
                        representativeHolder.itemRepresentBotTv.setText(relations.get(j).getSubtitle());
                    }
                } else {
                    representativeHolder.itemRepresentBotTv.setVisibility(View.GONE);
                }

                currentHolder.representsContainerLayoutLl.addView(representView);
            }
        }
    }

    /**
     * Adds a label and a sentence TextView for each pending item, but only while they fit in a
     * third of the swipe view's height minus an estimate of the headline's height. Items that
     * would overflow are skipped, yet the loop goes on, so a later, shorter item can still be
     * added.
     */
    public void bindRtm(UserProfile user){
        if (user.getPendingItems() != null && user.getPendingItems().size() > 0) {
            currentHolder.rtmSeperatorView.setVisibility(View.VISIBLE);
            currentHolder.rtmContainerLayoutLl.removeAllViews();
            currentHolder.rtmContainerLayoutLl.setVisibility(View.VISIBLE);

            for (final RtmItem rtmItm : user.getPendingItems()) {


                TextView rtmTopText = new TextView(context);
                rtmTopText.setText(rtmItm.getLabel());
                rtmTopText.setTextColor(AppConfig.getInstance().getColor());
                rtmTopText.setTextSize(10);
                rtmTopText.setGravity(Gravity.LEFT);
                rtmTopText.setMaxLines(1);
                rtmTopText.setPadding(0, 28, 0, 0);
                rtmTopText.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rtmTopText.setLayoutParams(params);
                rtmTopText.measure(0, 0);

                TextView rtmBottomText = new TextView(context);
                // A URL sentence becomes one clickable span over its whole length, coloured with
                // the app colour. LinkMovementMethod is what lets the TextView pass taps on to
                // that span.
                if (rtmItm.isUrl() && !TextUtils.isEmpty(rtmItm.getSentence())) {
                    SpannableStringBuilder formattedUrl = new SpannableStringBuilder(rtmItm.getSentence());
                    formattedUrl.setSpan(new ForegroundColorSpan(AppConfig.getInstance().getColor()), 0, rtmItm.getSentence().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ClickableSpan clickable = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Any exception from opening the web view is caught and printed,
                                // so a bad URL does not escape the tap handler.
                                MainFragmentActivity.openWebview(rtmItm.getSentence(),"Website","RTM_Website");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // An empty updateDrawState skips ClickableSpan's default link styling,
                        // which would otherwise apply the link colour and an underline over the
                        // ForegroundColorSpan colour.
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // use this to change the link color
                        }
                    };
                    formattedUrl.setSpan(clickable, 0, rtmItm.getSentence().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    rtmBottomText.setText(formattedUrl);
                    rtmBottomText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    rtmBottomText.setText(rtmItm.getSentence());
                    rtmBottomText.setTextColor(context.getResources().getColor(R.color.greyish_purple));
                }

                rtmBottomText.setTextSize(15);
                rtmBottomText.setGravity(Gravity.LEFT);
                rtmBottomText.setMaxLines(2);
                rtmBottomText.setPadding(0, 8, 0, 0);
                rtmBottomText.setEllipsize(TextUtils.TruncateAt.END);
                // The label and the sentence share one layout params object.
                rtmBottomText.setLayoutParams(params);
                rtmBottomText.measure(0, 0);

                FontApplier.applyTypeface(App.fontBold, new TextView[]{
                        rtmTopText
                });

                FontApplier.applyTypeface(App.fontRegular, new TextView[]{
                        rtmBottomText
                });

                //measure
                currentHolder.rtmContainerLayoutLl.measure(0, 0);
                // Both measures use an unspecified spec. The container's height then reflects the
                // items already added, and the headline's width is its single-line width.
                currentHolder.cardHeadlineTv.measure(0, 0);

                double widthCnt = (swipeView.getWidth());
                // Estimates how many lines the headline wraps to: its single-line width divided by
                // the swipe view width, rounded down, plus one. A 1300 px headline in a 600 px
                // wide view gives floor(2.17) + 1 = 3 lines.
                int lines = (int) Math.floor(currentHolder.cardHeadlineTv.getMeasuredWidth() / widthCnt) + 1;

                //measure the amount of space we have left in our master container
                float headLineHight = lines * currentHolder.cardHeadlineTv.getMeasuredHeight();
                // The container's measured height minus a fixed 36 px counts as space already
                // taken by earlier items.
                float rtmHight = (float) (currentHolder.rtmContainerLayoutLl.getMeasuredHeight() - 36);
                float cardHigh = (float) swipeView.getHeight();
                float meHigh = (float) rtmTopText.getMeasuredHeight() + rtmBottomText.getMeasuredHeight();

                // Example: a 900 px tall view and a 3-line headline 40 px high leave a budget of
                // 300 − 120 = 180. A container of 100 (64 after the subtraction) plus a 60 px item
                // gives 124, so the item is added. Once the container measures 160, 124 + 60 = 184
                // is not below 180, so the item is skipped.
                if (rtmHight + meHigh < ((cardHigh / 3) - headLineHight)) {
                    currentHolder.rtmContainerLayoutLl.addView(rtmTopText);
                    currentHolder.rtmContainerLayoutLl.addView(rtmBottomText);
                }
            }
        } else {
            // This branch only hides the section; the next bind that has items clears the old rows
            // before adding.
            currentHolder.rtmSeperatorView.setVisibility(View.GONE);
            currentHolder.rtmContainerLayoutLl.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches connection status for the first user in the list and stores it on that user.
     * Network failures are ignored.
     */
    public void refreshConnection(){
        // Does nothing until getView has bound a real user, or while the list is empty. topUser is
        // captured now, so the result lands on that object even if the list changes before the
        // response arrives.
        if(currentUser != null && !users.isEmpty()){
            final UserProfile topUser = users.get(0);

            ApiClient.getInstance().getEndpoints().getConnectionToUser(topUser.getUserId()).enqueue(new Callback<GenericResponse<StatusResponse>>() {
                @Override
                public void onResponse(Call<GenericResponse<StatusResponse>> call, Response<GenericResponse<StatusResponse>> response) {
                    if(!response.isSuccessful()) {
                        Logger.error(TAG, response.message());
                        return;
                    }

                    // Checked again because the list may have been emptied while the request was
                    // running. The status is still written to the captured topUser, not to
                    // whichever user is first now.
                    if(users == null || users.isEmpty())
                        return;

                    UserProfile curUser = topUser;
                    // The returned status is stored on the user object, where updateSwipeButtons
                    // and updateConnectionIcons read it through the first list entry.
                    curUser.setStatusInfo(response.body().data);

                    // notifyDataSetChanged makes the swipe view ask for views again.
                    // updateConnectionIcons then applies the new status to whatever holder
                    // currentHolder refers to when this callback runs.
                    notifyDataSetChanged();
                    updateConnectionIcons();

                }
                @Override
                public void onFailure(Call<GenericResponse<StatusResponse>> call, Throwable t) { }
            });

        }
    }

    /**
     * Applies the first user's connection status to currentHolder's icon row and request button.
     * Status 2 shows the row, hides the request button and wires the message button. Statuses 1
     * and 0 hide the row and leave the request button to updateMeetingButton, while any other
     * status only sets the message label. It does nothing when the row is null, the list is empty
     * or the status is missing.
     */
    private void updateConnectionIcons(){
        // Meeting Request Button
        if (currentHolder.cardIconsLl != null && users.size() > 0 && users.get(0).getStatusInfo() != null) {

            StatusResponse connectionWithuser = users.get(0).getStatusInfo();
            Logger.debug(TAG, "connection: " + connectionWithuser.getStatus());
            currentHolder.cardIconsMessageBtn.setText(App.appData.getTranslation().profileMessage);

            if (connectionWithuser.getStatus() == 2) {
                // Status Existing
                Logger.debug(TAG, "Connected");

                currentHolder.cardIconsLl.setVisibility(View.VISIBLE);

                // hide mutal meetings if user is already connected
                currentHolder.cardRequestMeetingBtn.setVisibility(View.GONE);

                // Captured so the message button keeps the user it was wired for after currentUser
                // moves on to another card.
                final UserProfile messageUser = currentUser;
                currentHolder.cardIconsMessageBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.openMessage(messageUser);
                    }
                });

            } else if (connectionWithuser.getStatus() == 1) {
                // Status Pending
                Logger.debug(TAG, "already_swiped");
                currentHolder.cardIconsLl.setVisibility(View.GONE);
                updateMeetingButton(currentUser);

            } else if (connectionWithuser.getStatus() == 0) {
                //Action Required
                Logger.debug(TAG, "not_yet_swiped");
                currentHolder.cardIconsLl.setVisibility(View.GONE);
                updateMeetingButton(currentUser);
            }

        } else {
            Logger.info(TAG, "Return since view is null, users size is null or connectionWithuser is null");
        }
    }

    /**
     * Shows the request button only when getCanMeet returns 1, App.appData holds a profile, and
     * that profile's id differs from the user's. A card whose user id equals that profile's id,
     * for example 42 and 42, hides the button.
     */
    private void updateMeetingButton(UserProfile user){
        currentHolder.cardRequestMeetingBtn.setVisibility(user.getCanMeet() == 1 && App.appData.getProfile() != null && App.appData.getProfile().getUserId() != user.getUserId() ? View.VISIBLE : View.GONE);
    }

    /**
     * Used in mode 1. It returns early when the holder or its meeting frame is missing or the list
     * is empty. Otherwise it keeps the meeting frame hidden, updates the request button and
     * applies font styles 'r' and 'b' to the meeting texts and buttons.
     */
    public void showMeetingDetails(final UserProfile user) {

        if(currentHolder == null || currentHolder.mMeetingFl == null) {
            return;
        }

        if(users == null || users.size() == 0)
            return;

        user.getMeeting();

        currentHolder.mMeetingFl.setVisibility(View.GONE);

        // update mutual meeting button
        updateMeetingButton(user);

        FontApplier.getInstance().applyFontStyle('r', new TextView[]{
                currentHolder.mMeetingDateTv
                ,currentHolder.mMeetingTimeTv
                ,currentHolder.mMeetingLocationTv
        });

        FontApplier.getInstance().applyFontStyle('b', new TextView[]{
                currentHolder.mMeetingHeaderTv
                ,currentHolder.mMeetingNegativeButton
                ,currentHolder.mMeetingPositiveButton
                ,currentHolder.cardRequestMeetingBtn
        });
    }

    /**
     * Sets up the mode 1 icon row for currentUser, which is non-null here because initCard returns
     * before this for a null user. The meet button shows only when getCanMeet returns 1, the
     * LinkedIn button is always hidden and the more button always shown. Listeners capture
     * iconUser, so each button keeps acting on this card's user after currentUser changes.
     */
    public void bindIconButtons(){
        final UserProfile iconUser = currentUser;

        /* CARD ICONS - Meet */
        if (currentUser.getCanMeet() == 1) {
            currentHolder.cardIconsMeetBtn.setText(App.appData.getTranslation().profileMeet);
            currentHolder.cardIconsMeetBtn.setVisibility(View.VISIBLE);
            currentHolder.cardIconsMeetBtn.setAllCaps(false);
            currentHolder.cardIconsMeetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.requestMeeting(iconUser, false,0);
                }
            });

        } else {
            currentHolder.cardIconsMeetBtn.setVisibility(View.GONE);
        }

        currentHolder.cardIconsLinkedinBtn.setVisibility(View.GONE);

        currentHolder.cardIconsMoreBtn.setVisibility(View.VISIBLE);
        currentHolder.cardIconsMoreBtn.setText(App.appData.getTranslation().profileMore);
        currentHolder.cardIconsMoreBtn.setAllCaps(false);
        currentHolder.cardIconsMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openMore(iconUser);
            }
        });

        currentHolder.cardIconsMessageBtn.setAllCaps(false);

        FontApplier.getInstance();
        FontApplier.applyTypeface(App.fontRegular, new TextView[]{
                currentHolder.cardIconsMessageBtn
                ,currentHolder.cardIconsMeetBtn
                ,currentHolder.cardIconsMoreBtn
        });

    }

    /**
     * Holds the widgets of one inflated card so getView can reuse them when a view is recycled.
     * Every annotated field is filled by ButterKnife.bind in the constructor, and each id must
     * exist in layout_card_thing. position is not bound; getView sets it on each use.
     */
    class CardViewHolder {

        public int position;

        @Bind(R.id.card_view)
        public CardView cardView;

        @Bind(R.id.card_ll)
        public LinearLayout cardLl;

        @Bind(R.id.card_image_iv)
        public ImageView cardImage;

        @Bind(R.id.card_name_tv)
        public TextView cardNameTv;

        @Bind(R.id.card_location_tv)
        public TextView cardLocation;

        @Bind(R.id.card_thing_type)
        public TextView thingType;

        @Bind(R.id.card_booth)
        public TextView cardBooth;

        @Bind(R.id.booth_divider)
        public View cardBoothDivider;

        @Bind(R.id.card_headline_tv)
        public TextView cardHeadlineTv;

        @Bind(R.id.profile_save_headline_tv)
        public TextView profileSaveHeadlineTv;

        @Bind(R.id.represents_container_layout_ll)
        public LinearLayout representsContainerLayoutLl;

        @Bind(R.id.card_full_summary_tv)
        public TextView cardFullSummaryTv;

        @Bind(R.id.card_summary_ll)
        public LinearLayout cardSummaryLl;

        @Bind(R.id.card_summary_header_tv)
        public TextView cardSummaryHeaderTv;

        @Bind(R.id.rtm_container_layout_ll)
        public LinearLayout rtmContainerLayoutLl;

        @Bind(R.id.extra_info_layout_tv)
        public TextView extraInfoLayoutTv;

        @Bind(R.id.extra_info_website_tv)
        public TextView extraInfoWebsiteTv;

        @Bind(R.id.extra_info_website_fl)
        public FrameLayout extraInfoWebsiteFl;

        @Bind(R.id.extra_info_twitter_tv)
        public TextView extraInfoTwitterTv;

        @Bind(R.id.extra_info_twitter_fl)
        public FrameLayout extraInfoTwitterFl;

        @Bind(R.id.extra_info_facebook_tv)
        public TextView extraInfoFacebookTv;

        @Bind(R.id.extra_info_facebook_fl)
        public FrameLayout extraInfoFacebookFl;

        @Bind(R.id.extra_info_linkedin_tv)
        public TextView extraInfoLinkedinTv;

        @Bind(R.id.extra_info_linkedin_fl)
        public FrameLayout extraInfoLinkedinFl;

        @Bind(R.id.extra_info_container_layout_ll)
        public LinearLayout extraInfoContainerLayoutLl;

        @Bind(R.id.card_skip_button)
        public Button cardSkipButton;

        @Bind(R.id.card_interested_button)
        public Button cardInterestedButton;

        @Bind(R.id.card_buttons_main_ll)
        public LinearLayout swipeActionButtonsContainer;

        @Bind(R.id.layout_card_skills_overlay_skip_tv)
        public TextView layoutCardSkillsOverlaySkipTv;

        @Bind(R.id.layout_card_skills_overlay_later_fl)
        public FrameLayout layoutCardSkillsOverlayLaterFl;

        @Bind(R.id.layout_card_skills_overlay_interested_tv)
        public TextView layoutCardSkillsOverlayInterestedTv;

        @Bind(R.id.layout_card_skills_overlay_interested_fl)
        public FrameLayout layoutCardSkillsOverlayInterestedFl;

        @Bind(R.id.rtm_container_seperator_v)
        public View rtmSeperatorView;

        @Bind(R.id.represents_container_seperator_v)
        public View representsSeperatorView;

        @Bind(R.id.card_summary_view)
        public View summarySeperatorView;

        @Bind(R.id.card_request_meeting_btn)
        public Button cardRequestMeetingBtn;

        @Bind(R.id.profile_meeting_layout_fl)
        public FrameLayout mMeetingFl;

        @Bind(R.id.profile_meeting_header_tv)
        public TextView mMeetingHeaderTv;

        @Bind(R.id.profile_meeting_date_tv)
        public TextView mMeetingDateTv;

        @Bind(R.id.profile_meeting_time_tv)
        public TextView mMeetingTimeTv;

        @Bind(R.id.profile_meeting_location_tv)
        public TextView mMeetingLocationTv;

        @Bind(R.id.profile_meeting_comment_tv)
        public TextView mMeetingCommentTv;

        @Bind(R.id.profile_meeting_right_btn)
        public Button mMeetingPositiveButton;

        @Bind(R.id.profile_meeting_left_btn)
        public Button mMeetingNegativeButton;

        @Bind(R.id.card_icons_meet_btn)
        public Button cardIconsMeetBtn;

        @Bind(R.id.card_icons_ll)
        public LinearLayout cardIconsLl;

        @Bind(R.id.card_icons_more_btn)
        public Button cardIconsMoreBtn;

        @Bind(R.id.card_icons_message_btn)
        public Button cardIconsMessageBtn;

        @Bind(R.id.card_icons_linkedin_btn)
        public Button cardIconsLinkedinBtn;

        @Bind(R.id.badge_featured)
        public TextView badgeFeatured;

        @Bind(R.id.card_swipe_scrollview)
        public SwipeScrollView swipeScrollView;

        CardViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


}
