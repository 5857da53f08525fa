/*
 * Shows a community's profile, with its title, leader, description, reference code, mutual
 * connections and action tiles, and lets the user join it, leave it or switch to it for swiping.
 * loadData renders the Group passed in the arguments at once, then two requests refresh the
 * profile and fill the connections list. updateView redraws everything from a Group and runs again
 * after the profile loads, after a join and after a leave. updateView writes to the views looked
 * up in onViewReady, so those lookups must happen first. The container field is shared state:
 * join, leave, the tiles and the reference code check all read it, and the profile response
 * replaces it. Joining or leaving changes app-wide state in App.appData and the current user and
 * announces it with local broadcasts.
 */
package com.zenredor.menu.swipe.Community;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.fragments.BaseFragmentNew;
import com.zenredor.lists.ListExpandedFragment;
import com.zenredor.menu.MenuFragment;
import com.zenredor.menu.more.MoreFragment;
import com.zenredor.menu.swipe.SwipeFragment;
import com.zenredor.profile.ThingPopupFragment;
import com.zenredor.util.AppConfig;
import com.zenredor.util.ExtensionIconMapper;
import com.zenredor.util.TintHelper;
import com.zenredor.util.adapters.ConnectionAdapter;
import com.zenredor.util.communities.TileButtonListViewFragment;
import com.zenredor.util.communities.TileButtonMemberListFragment;
import com.zenredor.util.communities.TileButtonWebviewFragment;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.ContentItem;
import com.zenredor.util.retrofit.models.DataList;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.Group;
import com.zenredor.util.retrofit.models.UserProfile;
import com.remode.R;

import dk.taltaren.controllers.ControllerUtil;
import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.Logger;
import dk.taltaren.utils.ToastUtil;
import dk.taltaren.widgets.alert.NAlertDialog;
import dk.taltaren.widgets.alert.config.AlertClickListener;
import dk.taltaren.widgets.alert.config.NAlertDialogOptions;
import dk.taltaren.widgets.edgeeffect.NEdgeEffectHorizontalListView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunityProfileDialogFragment extends BaseFragmentNew
{

	public static final String TAG = CommunityProfileDialogFragment.class.getSimpleName();
	private ImageView closeIbtn;
	private ToggleButton swipeBtn;
	private FrameLayout loadingFl;
	private TextView titleTv, ownerLabelTv, ownerNameTv, ownerJobTitleTv, descriptionTitleTv, descriptionTv, referenceCodeTitleTv, referenceCodeTv, referenceCodeToggleTv, connectionsLabelTv, connectionsNumberTv;
	private GridLayout tileButtonsGl;
	private View bottomSeparator, afterGridSeparator, afterLeaderSeparator, referenceCodeLl, referenceCodeTextLl;
	private LinearLayout leaderLl, imageLayoutLl;
	private ImageView iconIv, ownerIv, referenceCodeHiddenIv;
	/**
	 * The community being shown. It is set from the "container" argument in loadData and replaced
	 * by the profile response, and it is read by join, leave, the tiles and the reference code
	 * check.
	 */
	private Group container;
	private RelativeLayout connectionsRl;
	private NEdgeEffectHorizontalListView connectionsLv;
	private ConnectionAdapter connectionsAdapter;
	private CommunityProfileDialogFragment parentFragment;
	private CommunityFilterDialogFragment filterDialog;
	/**
	 * Limits the arrival event and the time-spent timer to one start per fragment instance,
	 * because updateView runs several times.
	 */
	private boolean arrivalTracked;
	/**
	 * Filled by the generated ViewBinder, not by findViewById like the other views.
	 */
	@Bind(R.id.scrollView)
	ScrollView scrollView;

	@Override
	public void onViewReady(View view)
	{
		titleTv = (TextView) view.findViewById(R.id.community_title_tv);
		loadingFl = (FrameLayout) view.findViewById(R.id.dialog_fragment_community_profile_loading_fl);
		ownerLabelTv = (TextView) view.findViewById(R.id.community_owner_label_tv);
		ownerNameTv = (TextView) view.findViewById(R.id.community_owner_name_tv);
		ownerJobTitleTv = (TextView) view.findViewById(R.id.community_owner_jobtitle_tv);
		descriptionTitleTv = (TextView) view.findViewById(R.id.community_description_title_tv);
		descriptionTv = (TextView) view.findViewById(R.id.community_description_tv);
		referenceCodeTitleTv = (TextView) view.findViewById(R.id.community_reference_code_title);
		referenceCodeTv = (TextView) view.findViewById(R.id.community_reference_code_tv);
		referenceCodeToggleTv = (TextView) view.findViewById(R.id.community_reference_code_toggle);
		connectionsLabelTv = (TextView) view.findViewById(R.id.community_profile_connections_label_tv);
		connectionsNumberTv = (TextView) view.findViewById(R.id.community_profile_connections_number_tv);
		afterGridSeparator = view.findViewById(R.id.community_aftergrid_separator);
		afterLeaderSeparator = view.findViewById(R.id.community_afterleader_separator);
		tileButtonsGl = (GridLayout) view.findViewById(R.id.community_tile_buttons_gl);
		leaderLl = (LinearLayout) view.findViewById(R.id.community_leader_ll);
		imageLayoutLl = (LinearLayout) view.findViewById(R.id.community_image_layout_ll);

		connectionsRl = (RelativeLayout) view.findViewById(R.id.community_profile_connections_rl);
		connectionsLv = (NEdgeEffectHorizontalListView) view.findViewById(R.id.community_profile_connections_lv);
		connectionsAdapter = new ConnectionAdapter(getContext());
		// The connections row is shown only while the adapter has items; notifyDataSetChanged
		// after the connections request fires this observer.
		connectionsAdapter.registerDataSetObserver(new DataSetObserver()
		{
			@Override
			public void onChanged()
			{
				super.onChanged();

				if (connectionsAdapter.getCount() > 0)
				{
					connectionsRl.setVisibility(View.VISIBLE);
				}
				else
				{
					connectionsRl.setVisibility(View.GONE);
				}
			}
		});
		connectionsLv.setAdapter(connectionsAdapter);

		// Set divider width
		float dpi = getContext().getResources().getDisplayMetrics().density;
		// Converts 16 dp to pixels, truncated by the cast: density 2.0 gives 32 px, and 1.5 gives
		// 24 px.
		int width = (int) (dpi * 16.0F);
		connectionsLv.setDividerWidth(width);

		iconIv = (ImageView) view.findViewById(R.id.community_icon_iv);
		ownerIv = (ImageView) view.findViewById(R.id.community_owner_iv);
		referenceCodeHiddenIv = (ImageView) view.findViewById(R.id.community_reference_code_hidden);
		closeIbtn = (ImageView) view.findViewById(R.id.community_close_ibtn);
		swipeBtn = (ToggleButton) view.findViewById(R.id.community_swipe_btn);
		referenceCodeLl = view.findViewById(R.id.community_reference_code_ll);
		referenceCodeTextLl = view.findViewById(R.id.community_reference_code_text_ll);
		bottomSeparator = view.findViewById(R.id.bottom_separator);

		TintHelper.tintScrollViewScrollBar(scrollView);
		FontApplier.applyTypeface(App.fontBold, new TextView[]{titleTv, ownerLabelTv, descriptionTitleTv, swipeBtn, referenceCodeTitleTv, referenceCodeToggleTv, connectionsLabelTv, connectionsNumberTv});
		FontApplier.applyTypeface(App.fontRegular, new TextView[]{ownerNameTv, ownerJobTitleTv, descriptionTv, referenceCodeTv});
		closeIbtn.setImageDrawable(getContext().getResources().getDrawable(R.drawable.line_triangle_1));

		// Open the community settings dialog when the image layout is clicked
		imageLayoutLl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Leaving from the settings dialog goes through the confirmation dialog rather
				// than leaving at once.
				CommunitySettingsDialog.LeaveListener listener = new CommunitySettingsDialog.LeaveListener()
				{
					@Override
					public void onCommunityLeft(Group group)
					{
						onUnjoinRequested(group);
					}
				};
				// The dialog receives the container field as it is at click time, so after the
				// profile loads it sees the refreshed group.
				CommunitySettingsDialog settingsDialog = new CommunitySettingsDialog(CommunityProfileDialogFragment.this, getContext(), container);
				settingsDialog.setListener(listener);
				settingsDialog.show();
			}
		});
	}

	/**
	 * Called through the debounced listener set by the ViewBinder; the actual closing is done in
	 * updateConnectionState.
	 */
	@OnClick(R.id.community_close_ibtn_container)
	public void onBackClick(View v)
	{
		updateConnectionState();
	}

	@Override
	public void loadData()
	{
		// With no "container" argument, nothing is rendered or requested.
		container = (Group) getArguments().getSerializable("container");

		if (container != null)
		{
			// Renders the passed group right away so the screen is filled before either request
			// answers.
			updateView(container, false);

			// Container profile
			ApiClient.getInstance().getEndpoints().getContainerJoined(container.getGroupId()).enqueue(new Callback<GenericResponse<Group>>()
			{
				@Override
				public void onResponse(Call<GenericResponse<Group>> call, Response<GenericResponse<Group>> response)
				{
					// Whichever of the two requests answers first hides the loading overlay; the
					// view check covers answers that arrive after the view is gone.
					if (getView() != null)
					{
						loadingFl.setVisibility(View.GONE);
					}

					if (response.isSuccessful())
					{
						// The fresh group replaces the field, so later join, leave and tile
						// actions use the server's data.
						container = response.body().data;

						updateView(container, false);
					}
				}

				@Override
				public void onFailure(Call<GenericResponse<Group>> call, Throwable t)
				{
					Logger.error(TAG, t.getMessage());
				}
			});

			// Container people (connections)
			ApiClient.getInstance().getEndpoints().getMutalConnections(container.getGroupId()).enqueue(new Callback<DataList<UserProfile>>()
			{
				@Override
				public void onResponse(Call<DataList<UserProfile>> call, Response<DataList<UserProfile>> response)
				{
					if (getView() != null)
					{
						loadingFl.setVisibility(View.GONE);
					}

					if (!response.isSuccessful())
					{
						Logger.error(TAG, response.message());
					}
					else
					{
						// The received connections list is also stored through setGroupsCache, in
						// addition to being shown.
						App.getInstance().appData.setGroupsCache(response.body().data);

						connectionsAdapter.addAll(response.body().data);
						// Fires the observer registered in onViewReady, which shows the
						// connections row when the list is not empty.
						connectionsAdapter.notifyDataSetChanged();
						connectionsNumberTv.setText(String.valueOf(response.body().data.size()));
					}
				}

				@Override
				public void onFailure(Call<DataList<UserProfile>> call, Throwable t)
				{
					if (getView() != null)
					{
						loadingFl.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.dialog_fragment_community_profile;
	}

	/**
	 * Redraws the screen from group and does nothing if the view is gone. The joined flag is used
	 * only in the community id check: a match sets hasJoined to !joined. So false, from loadData
	 * and join, marks the group joined, and true, after a leave, marks it not joined.
	 */
	private void updateView(final Group group, boolean joined)
	{

		if (getView() != null)
		{

			titleTv.setText(group.getName());
			connectionsLabelTv.setText(App.appData.getTranslation().communityDetailsConnectionsTitle);

			// Check if you are in container from domain
			for (Integer id : App.appData.getCommunities().getIds())
			{
				// Ids not in the list leave the hasJoined value the server sent unchanged.
				if (id == group.getGroupId())
				{
					group.setHasJoined(!joined);
					break;
				}
			}

			//Time spent trigger
			if (getContext() != null && !arrivalTracked)
			{
				// Set before tracking so later redraws skip this block; timeEvent starts the timer
				// that the matching track in updateConnectionState ends.
				arrivalTracked = true;
				MixpanelAPI mp = MixpanelAPI.getInstance(getActivity(), AppConfig.getInstance().getMixpanelKey());
				mp.track("Community Profile - Arrived");
				mp.timeEvent("Community Profile - Time Spent");
			}

			// The toggle shows the meet-members text when checked and the join text when
			// unchecked.
			swipeBtn.setTextOn(App.appData.getTranslation().communityDetailsFooterButtonMeetMembers);
			swipeBtn.setTextOff(App.appData.getTranslation().communitiesCommunitiesJoinButtonJoin);
			TintHelper.tintBackgroundDrawable(swipeBtn);
			swipeBtn.setTextColor(TintHelper.checkedTintStateListAlt());

			// Community Leader
			ownerLabelTv.setText(App.appData.getTranslation().communityDetailsLeaderHeader);

			// An owner id of 0 means no leader, so the label, the row and the separator are hidden
			// together.
			if (group.getOwnerId() != 0)
			{
				ownerLabelTv.setVisibility(View.VISIBLE);
				leaderLl.setVisibility(View.VISIBLE);
				afterLeaderSeparator.setVisibility(View.VISIBLE);
				ownerNameTv.setText(group.getOwner().getName());
				// Shown as "<job title> at <company>".
				ownerJobTitleTv.setText(group.getOwner().getJobTitle() + " at " + group.getOwner().getCompanyName());
				App.loadImage(ownerIv, group.getOwner().getPictureUrl(), App.ImageSize.MEDIUM, App.ImageTransform.CIRCLE, true);
			}
			else
			{
				ownerLabelTv.setVisibility(View.GONE);
				leaderLl.setVisibility(View.GONE);
				afterLeaderSeparator.setVisibility(View.GONE);
			}

			// Handle on leader click
			leaderLl.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Checked again on click because the row keeps its listener even when hidden.
					if (group.getOwnerId() != 0)
					{
						ThingPopupFragment thingPopupFragment = new ThingPopupFragment();

						Bundle fragmentArgs = new Bundle();
						fragmentArgs.putLong("USER_ID", group.getOwnerId());
						fragmentArgs.putBoolean("BUNDLE_SHOW_SWIPE_BUTTONS", false);
						fragmentArgs.putBoolean("BUNDLE_SHOW_TOOLBAR", true);

						getMainActivity().addFragmentWithAnimation(thingPopupFragment, fragmentArgs, ThingPopupFragment.class.getName(), "Bottom", "Bottom");
					}
				}
			});

			// This call only ever makes the reference code section visible, never hides it, and it
			// reads the container field rather than group.
			updateReferenceCodeVisibility();

			referenceCodeToggleTv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					TextView tv = (TextView) v;

					// Switches between the code text and the placeholder image; INVISIBLE keeps
					// the layout's size so nothing shifts.
					if (referenceCodeTv.getVisibility() == View.INVISIBLE)
					{
						tv.setText(App.appData.getTranslation().communityProfileReferenceCodeToggleHide);
						referenceCodeTv.setVisibility(View.VISIBLE);
						referenceCodeHiddenIv.setVisibility(View.INVISIBLE);
					}
					else
					{
						tv.setText(App.appData.getTranslation().communityProfileReferenceCodeToggleShow);
						referenceCodeTv.setVisibility(View.INVISIBLE);
						referenceCodeHiddenIv.setVisibility(View.VISIBLE);
					}
				}
			});
			referenceCodeTitleTv.setText(App.appData.getTranslation().communityProfileReferenceCodeTitle);

			// Footer button
			if (group != null && !group.isHasJoined() || group.getExtensions() == null || group.getExtensions().isEmpty())
			{
				Logger.info(CommunityProfileDialogFragment.class.getSimpleName(), "Yes");
				tileButtonsGl.setVisibility(View.GONE);
				// Removes tiles from an earlier render, for example one drawn before a leave.
				tileButtonsGl.removeAllViews();
				afterGridSeparator.setVisibility(View.GONE);
				swipeBtn.setText(App.appData.getTranslation().communityDetailsFooterButtonSwipe);
			}
			else
			{
				Logger.info(CommunityProfileDialogFragment.class.getSimpleName(), "No");
				tileButtonsGl.setVisibility(View.VISIBLE);
				afterGridSeparator.setVisibility(View.VISIBLE);
				// populateTiles removes badge_scan items from this same list.
				populateTiles(group.getExtensions());
				swipeBtn.setText(App.appData.getTranslation().communityDetailsFooterButtonJoin);
			}

			// Description
			descriptionTitleTv.setText(App.appData.getTranslation().communityDetailsDescriptionHeader);
			// The placeholder stays unless the group has a non-blank description.
			descriptionTv.setText(App.appData.getTranslation().communityDetailsDescriptionPlaceholder);

			if (group != null && StringUtils.isNotBlank(group.getDescription()))
			{
				descriptionTv.setText(group.getDescription());
			}

			// Load appropriate image state - only if not null
			if (group != null)
			{
				TintHelper.loadAvatarDefault(iconIv, group);
				// setChecked makes the ToggleButton show its on or off text, which are set above
				// from the translations.
				swipeBtn.setChecked(group.isHasJoined());
				// INVISIBLE rather than GONE keeps the separator's space in the layout.
				bottomSeparator.setVisibility(group.isHasJoined() ? View.VISIBLE : View.INVISIBLE);
			}

			// Swipe button (either join or swipe)
			swipeBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Decided at click time from the group captured by this render.
					if (group.isHasJoined())
					{
						MixpanelAPI mp = MixpanelAPI.getInstance(getContext(), AppConfig.getInstance().getMixpanelKey());
						mp.track("Community Profile - Swipe");

						try
						{
							// Clear current data
							App.getInstance().appData.getGroups().clear();
							// Makes this community the active one, both app-wide and for the
							// current user, before the swipe list is cleared and reloaded.
							App.getInstance().appData.setCurrentCommunity(group);

							// Update currently selected container for user
							App.getInstance().getCurrentUser().setCurrentContainerId(group.getGroupId());

							// Clear swipe list
							LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("LOCALBROADCAST_SWIPE_FRAGMENT_CLEAR_LIST"));
							// Flags on the static SwipeFragment instance; the MoreFragment reload
							// also goes through its static instance.
							SwipeFragment.getInstance().showAllCommunities = true;
							SwipeFragment.getInstance().showAllCards = true;
							MoreFragment.getInstance().loadContainerJoined();

							//Go to swipe fragment
							MenuFragment.selectTab(0);
							// Unwinds the back stack by tag, in this order: swipe, more, then
							// menu.
							getMainActivity().popBackStackImmediateTo(SwipeFragment.logTag, true);
							getMainActivity().popBackStackImmediateTo(MoreFragment.TAG, true);
							getMainActivity().popBackStackImmediateTo(MenuFragment.TAG, true);
						}
						catch (Exception e)
						{
							// Any exception in the sequence is only logged; steps already done are
							// not undone.
							Logger.logException(TAG, e);
						}
					}
					else
					{
						joinCommunity(group);
					}
				}
			});
		}
	}

	/**
	 * Private and password communities need a code, so they open the code entry screen; any other
	 * type, including a null type, is joined at once with a PUT.
	 */
	private void joinCommunity(final Group group)
	{

		Logger.info(TAG, "joinCommunity");

		if (group != null)
		{
			Logger.info(TAG, "container.getType(): " + group.getType());

			if (group.getType() != null && (group.getType().equalsIgnoreCase("private") || group.getType().equalsIgnoreCase("password")))
			{
				Bundle bundle = new Bundle();
				// The id is passed as a string, not an int.
				bundle.putString("communityId", String.valueOf(group.getGroupId()));
				bundle.putString("communityType", group.getType());
				bundle.putSerializable("BUNDLE_CONTAINER", group);
				MainFragmentActivity.getInstance().addFragmentWithAnimation(new CommunityEnterCodeFragment(), bundle, "FromSwipeView", "Bottom", "Bottom");
			}
			else
			{
				// The request uses the id of the container field, not of group.
				ApiClient.getInstance().getEndpoints().putContainerJoin(container.getGroupId()).enqueue(new Callback<GenericResponse<Group>>()
				{
					@Override
					public void onResponse(Call<GenericResponse<Group>> call, Response<GenericResponse<Group>> response)
					{
						if (!response.isSuccessful())
						{
							ToastUtil.showToast(getContext(), App.appData.getTranslation().errorConnectionAlertText);
						}
						else
						{
							// On success the returned group becomes the current community,
							// listeners are told through two local broadcasts, and the screen
							// redraws from the server's copy.
							App.getInstance().getCurrentUser().setCurrentContainerId(response.body().data.getGroupId());
							App.getInstance().appData.setCurrentCommunity(response.body().data);

							LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(new Intent("LOCALBROADCAST_COMMUNITY"));
							LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(new Intent("LOCALBROADCAST_SWIPE_FRAGMENT_CLEAR_LIST"));

							// Also marks the captured group, which other listeners on this screen
							// still hold.
							group.setHasJoined(true);

							updateView(response.body().data, false);
						}
					}

					@Override
					public void onFailure(Call<GenericResponse<Group>> call, Throwable t)
					{
						ToastUtil.showToast(getContext(), App.appData.getTranslation().errorConnectionAlertText);
					}
				});
			}
		}
	}

	/**
	 * Method called to actually do the unjoining.
	 */
	private void onUnjoinRequested(Group group)
	{
		// A null group shows no dialog.
		if (group != null)
		{
			// Show question to unjoin community
			showUnjoinDialog(group);
		}
	}

	/**
	 * Method to show dialog and leave the community if confirm was clicked.
	 */
	private void showUnjoinDialog(final Group group)
	{
		NAlertDialogOptions options = new NAlertDialogOptions();
		options.setCanceledOnTouchOutside(false);
		options.setTypefaces(App.fontBold, App.fontRegular, App.fontBold);
		options.setTheme(R.layout.dialog_two_buttons_red_confirm);
		options.setTexts(null, App.appData.getTranslation().communitiesConfirmUnjoinTitle, App.appData.getTranslation().utilCancel, App.appData.getTranslation().communitiesConfirmUnjoinConfirmButton);
		NAlertDialog dialog = new NAlertDialog(getContext(), options, new AlertClickListener()
		{
			// Cancel only closes the dialog.
			@Override
			public void onLeftClick()
			{

			}

			@Override
			public void onRightClick()
			{
				if (swipeBtn != null)
				{
					// Disabled so the footer button cannot be used while the leave request is
					// running. It is re-enabled when the request fails or the server answers
					// unsuccessfully.
					swipeBtn.setEnabled(false);
				}

				// Leaves the community held in the container field.
				ApiClient.getInstance().getEndpoints().deleteContainerLeave(container.getGroupId()).enqueue(new Callback<GenericResponse<Group>>()
				{
					@Override
					public void onResponse(Call<GenericResponse<Group>> call, Response<GenericResponse<Group>> response)
					{
						if (!response.isSuccessful())
						{
							if (swipeBtn != null)
							{
								swipeBtn.setEnabled(true);
							}

							ToastUtil.showToast(getContext(), App.appData.getTranslation().errorConnectionAlertText);
						}
						else
						{
							// Set default to empty group
							App.getInstance().appData.getGroupsCache().clear();
							// Clears the cached groups, members and group lists, then sets an
							// empty Group as current community and container id 0, so no community
							// is selected after leaving.
							App.getInstance().appData.getMembers().clear();
							App.getInstance().appData.getGroups().clear();
							App.appData.setCurrentCommunity(new Group());

							App.getInstance().getCurrentUser().setCurrentContainerId(0);

							// The swipe list is cleared first, then community listeners are told.
							LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(new Intent("LOCALBROADCAST_SWIPE_FRAGMENT_CLEAR_LIST"));
							LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(new Intent("LOCALBROADCAST_COMMUNITY"));

							// joined is true here, so if the returned group's id still appears in
							// the community id list, it is marked not joined.
							updateView(response.body().data, true);

							// isAdded skips the pop when the fragment is already detached.
							if (isAdded()) getMainActivity().popBackStack();
						}
					}

					@Override
					public void onFailure(Call<GenericResponse<Group>> call, Throwable t)
					{
						Logger.error(TAG, t.getMessage());

						if (swipeBtn != null)
						{
							swipeBtn.setEnabled(true);
						}

						ToastUtil.showToast(getContext(), App.appData.getTranslation().errorConnectionAlertText);
					}
				});
			}
		});
		dialog.applyOptions();
		dialog.show();
	}

	/**
	 * Closes the screen: it hides the keyboard while the activity exists, pops this entry and
	 * tracks the time-spent event whose timer started in updateView.
	 */
	public void updateConnectionState()
	{
		if (getActivity() != null)
		{
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			ControllerUtil.hideKeyboard(getActivity());
		}

		getFragmentManager().popBackStack();

		MixpanelAPI mp = MixpanelAPI.getInstance(getContext(), AppConfig.getInstance().getMixpanelKey());
		mp.track("Community Profile - Time Spent");
	}

	public void updateReferenceCodeVisibility()
	{
		// All three must hold: an owner exists, the current user is that owner, and the type is
		// "private", ignoring case. Otherwise the section keeps its layout visibility.
		if (container.getOwner() != null && App.getInstance().getCurrentUser().getUserId() == container.getOwner().getUserId() && "private".equalsIgnoreCase(container.getType()))
		{
			referenceCodeLl.setVisibility(View.VISIBLE);
			referenceCodeTextLl.setVisibility(View.VISIBLE);
		}
	}

	public CommunityFilterDialogFragment getFilterDialog()
	{
		return filterDialog;
	}

	/**
	 * Rebuilds the tile grid: it removes badge_scan setting items from extensions, then inflates
	 * one tile for each remaining item.
	 */
	private void populateTiles(List<ContentItem> extensions)
	{
		try
		{
			// Existing tiles are cleared first so redraws do not duplicate them; a failure here is
			// logged and building goes on.
			tileButtonsGl.removeAllViews();
		}
		catch (Exception e)
		{
			Logger.logException(CommunityProfileDialogFragment.class.getSimpleName(), e);
		}

		// Remove badge scan icon
		for (int i = 0; i < extensions.size(); i++)
		{
			// The list passed in is changed in place. i is stepped back after each removal so the
			// item that shifts into slot i is checked too. For example, with badge_scan items at 0
			// and 1, i goes 0, -1, 0, and both are removed.
			if (extensions.get(i).getType().equalsIgnoreCase("setting") && extensions.get(i).getLayout().equalsIgnoreCase("badge_scan"))
			{
				extensions.remove(i);
				i--;
			}
		}

		for (final ContentItem item : extensions)
		{

			// Stops when the fragment is detached, keeping the tiles already added.
			if (getContext() == null)
			{
				return;
			}

			LinearLayout tileButton = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_community_tile_button, null);
			ImageView tileImageIv = (ImageView) tileButton.findViewById(R.id.tile_image_iv);
			TextView tileTextTv = (TextView) tileButton.findViewById(R.id.tile_text_tv);

			App.loadImage(tileImageIv, ExtensionIconMapper.getInstance().getIconResId(item.getIcon()), App.ImageTransform.NONE, false);
			tileTextTv.setText(item.getName());

			// Names of 11 or more characters drop to text size 11.
			if (tileTextTv.getText().length() >= 11)
			{
				tileTextTv.setTextSize(11);
			}

			tileButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{

					// Dispatch by type and layout. A native list with "load_from_community" opens
					// the member list for this community, and other native lists open a list view
					// on the url. Other native layouts open the expanded list. A web item with the
					// webview layout opens a web view. Anything else does nothing.
					switch (item.getType())
					{
						case "native":

							if (item.getLayout().equalsIgnoreCase("list"))
							{
								if (item.getUrl().equalsIgnoreCase("load_from_community"))
								{
									Bundle fragmentArgs = new Bundle();
									fragmentArgs.putInt("community_id", container.getGroupId());

									TileButtonMemberListFragment requestJoinFormFragment = new TileButtonMemberListFragment();
									getMainActivity().addFragmentWithAnimation(requestJoinFormFragment, fragmentArgs, TAG, "Right", "Right");
								}
								else
								{
									Bundle fragmentArgs = new Bundle();
									fragmentArgs.putString("url", item.getUrl());

									TileButtonListViewFragment requestJoinFormFragment = new TileButtonListViewFragment();
									getMainActivity().addFragmentWithAnimation(requestJoinFormFragment, fragmentArgs, TAG, "Right", "Right");
								}
							}
							else
							{
								Bundle fragmentArgs = new Bundle();
								fragmentArgs.putString("layout", item.getLayout());
								fragmentArgs.putString("type", item.getType());
								fragmentArgs.putString("url", item.getUrl());
								fragmentArgs.putString("name", item.getName());
								// Uses the current user's container id, not this screen's
								// container.
								fragmentArgs.putInt("community_id", App.getInstance().getCurrentUser().getCurrentContainerId());

								ListExpandedFragment fragment = new ListExpandedFragment();
								getMainActivity().addFragmentWithAnimation(fragment, fragmentArgs, TAG, "Right", "Right");
							}
							break;
						case "web":

							if (item.getLayout().equalsIgnoreCase("webview"))
							{
								Bundle fragmentArgs = new Bundle();
								fragmentArgs.putString("url", item.getUrl());
								fragmentArgs.putString("title", item.getName());

								TileButtonWebviewFragment webviewFragment = new TileButtonWebviewFragment();
								getMainActivity().addFragmentWithAnimation(webviewFragment, fragmentArgs, TAG, "Right", "Right");
							}

							break;
					}
				}
			});
			tileButtonsGl.addView(tileButton);
		}
	}
}
