/*
 * Shows the members of one community in a searchable, endlessly scrolling list and opens a
 * member's profile when a row is tapped. initViews reads the community id, binds the views and
 * shows a loading state. It then requests the joined community and the first page of members, and
 * on scroll requests further pages or search results. Browsing and searching page separately
 * through pageNumber and searchPageNumber. allMembers keeps the first page fetched,
 * filteredMembers holds the current search results, and the adapter is refilled from whichever
 * applies. Typing is debounced through a shared Timer, while pressing the keyboard's search key
 * queries at once.
 */
package com.zenredor.util.communities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredor.App;
import com.zenredor.MainFragmentActivity;
import com.zenredor.base.BaseFragment;
import com.zenredor.util.EndlessScrollListener;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.DataList;
import com.zenredor.util.retrofit.models.GenericResponse;
import com.zenredor.util.retrofit.models.Group;
import com.zenredor.util.retrofit.models.UserProfile;
import com.zenredor.util.retrofit.models.UserResponse;
import com.remode.R;

import dk.taltaren.controllers.ControllerUtil;
import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.Logger;
import dk.taltaren.widgets.edgeeffect.NEdgeEffectListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TileButtonMemberListFragment extends BaseFragment {
	private TextView titleView;
	private NEdgeEffectListView memberListView;
	private EditText searchEdit;
	private MemberListAdapter adapter;
	private LinearLayout backArrowLayout;
	private ImageView loadingImage;
	private FrameLayout loadingFrame;
	private Animation loadingAnimation;
	/**
	 * Last page of the full list that was requested; it starts at 1 and is pre-incremented before
	 * each further page.
	 */
	private int pageNumber;
	/**
	 * Last page of the current search that was requested; it is reset to 0 whenever the text
	 * changes, so the next search asks for page 1.
	 */
	private int searchPageNumber;
	/**
	 * Stays 0 when the arguments carry no community_id.
	 */
	private int communityId;
	private Group joinedContainer;
	/**
	 * Results of the current search; later search pages are appended to it.
	 */
	ArrayList<UserProfile> filteredMembers = new ArrayList<>();
	/**
	 * Members from the first page load; the list goes back to these when the search text is
	 * cleared.
	 */
	ArrayList<UserProfile> allMembers = new ArrayList<>();
	/**
	 * Query that load-more uses for search pages; an empty value means scrolling loads more of the
	 * full list.
	 */
	private String searchQuery = "";
	/**
	 * Each non-empty edit cancels this timer and replaces it with a new one, because a cancelled
	 * Timer cannot schedule further tasks.
	 */
	private Timer timer = new Timer();

	@Override
	public int getLayoutResId() {
		return R.layout.tilebutton_listview_fragment;
	}

	@Override
	public void loadData() {

	}

	@Override
	public void initViews(View view) {

		//Get the community id
		Bundle bundle = getArguments();
		// Requires an arguments bundle to be set on the fragment.
		if (bundle.get("community_id") != null)
			communityId = bundle.getInt("community_id");

		titleView = (TextView) view.findViewById(R.id.toolbar_title);
		backArrowLayout = (LinearLayout) view.findViewById(R.id.toolbar_back_arrow_ll);
		memberListView = (NEdgeEffectListView) view.findViewById(R.id.attendee_list_lv);
		searchEdit = (EditText) view.findViewById(R.id.attendee_list_search_et);
		loadingImage = (ImageView) view.findViewById(R.id.activity_main_loading_edge_iv);
		loadingFrame = (FrameLayout) view.findViewById(R.id.loading_animation_fl);

		//Set loading animation
		loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
		// The list stays hidden behind the pulse animation until a response turns loading off.
		setLoading(true);

		//Set current page number
		pageNumber = 1;
		searchPageNumber = 0;

		titleView.setText(App.appData.getTranslation().attendeeListTitle);

		//Set fonts
		FontApplier.applyTypeface(App.fontBold, new TextView[]{titleView});

		//Set on click listeners
		backArrowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TileButtonMemberListFragment.this.getMainActivity().popBackStack();
			}
		});

		adapter = new MemberListAdapter(getActivity());
		memberListView.setAdapter(adapter);

		//Load the joined community
		Call<GenericResponse<Group>> call = ApiClient.getInstance().getEndpoints().getContainerJoined(communityId);
		call.enqueue(new Callback<GenericResponse<Group>>() {
			@Override
			public void onResponse(Call<GenericResponse<Group>> call, Response<GenericResponse<Group>> response) {
				// Loading is turned off on any outcome of this call, so the list can appear before
				// the first page of members arrives.
				setLoading(false);
				if (!response.isSuccessful()) {
					Logger.debug("", response.message());
				}
				else {
					joinedContainer = response.body().data;
				}
			}

			@Override
			public void onFailure(Call<GenericResponse<Group>> call, Throwable t) {
				setLoading(false);
			}
		});

		memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//Load the tapped member's profile and show it
				Call<UserResponse> call = ApiClient.getInstance().getEndpoints().getUserWithoutContainer(adapter.getMember(position).getUserId());
				call.enqueue(new Callback<UserResponse>() {
					@Override
					public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
						if (!response.isSuccessful()) {
							Logger.debug("", response.message());
						}
						else {
							ControllerUtil.hideKeyboard(getActivity());
							// The keyboard is hidden before the profile popup opens; a failed
							// request shows nothing.
							MainFragmentActivity.showThingPopup(response.body().data);
						}
					}

					@Override
					public void onFailure(Call<UserResponse> call, Throwable t) {
					}
				});
			}
		});

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int action, KeyEvent event) {
				boolean handled = false;
				if (action == EditorInfo.IME_ACTION_SEARCH) {
					ControllerUtil.hideKeyboard(getActivity());

					// Pressing search runs the query at once, instead of the debounce timer.
					timer.cancel();
					searchPageNumber = 0;
					searchMembers(v.getText().toString().trim());
					handled = true;
				}
				return handled;
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {
			// Delay in milliseconds between the last edit and the search request.
			final long debounceMs = 400;

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				searchPageNumber = 0;
			}

			@Override
			public void afterTextChanged(final Editable editable) {
				searchPageNumber = 0;

				// Clearing the text drops the search: paging restarts at 1, the list goes back to
				// a copy of allMembers, and searchQuery is emptied so load-more fetches the full
				// list again.
				if (editable.toString().trim().length() == 0) {
					timer.cancel();
					pageNumber = 1;
					// A copy is taken so that search pages later appended to filteredMembers do
					// not change allMembers.
					filteredMembers = (ArrayList<UserProfile>) allMembers.clone();
					searchQuery = "";
					adapter.addAllMembers(filteredMembers);
					adapter.notifyDataSetChanged();
				}
				else {

					//Debounce the user search
					timer.cancel();
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Runs on the timer's own thread; searchQuery is set after the request
							// is queued, and from then on load-more pages use this query.
							searchMembers(editable.toString().trim());
							searchQuery = editable.toString().trim();
						}
					}, debounceMs);
				}
			}
		});

		memberListView.setOnScrollListener(new EndlessScrollListener(20) {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				//If the user has searched for someone. else show the full list
				if (searchQuery != null && !searchQuery.equals("")) {
					// Pre-increment: after a search has asked for page 1, the first load-more asks
					// for page 2.
					Call<DataList<UserProfile>> myCall = ApiClient.getInstance().getEndpoints().getContainerMembers(communityId, searchQuery, ++searchPageNumber);
					myCall.enqueue(new Callback<DataList<UserProfile>>() {
						@Override
						public void onResponse(Call<DataList<UserProfile>> call, Response<DataList<UserProfile>> response) {
							if (!response.isSuccessful()) {
								Logger.debug("", response.message());
							}
							else {
								// Search pages are appended to filteredMembers, and the adapter is
								// then refilled with the whole accumulated set.
								if (response.body().data != null)
									filteredMembers.addAll(response.body().data);

								if (filteredMembers != null) {
									adapter.addAllMembers(filteredMembers);
									adapter.notifyDataSetChanged();
								}
							}
						}

						@Override
						public void onFailure(Call<DataList<UserProfile>> call, Throwable t) {

						}
					});
				}
				else {
					// The full list starts at page 1, so the first scroll load asks for page 2.
					Call<DataList<UserProfile>> call = ApiClient.getInstance().getEndpoints().getContainerMembers(communityId, ++pageNumber);
					call.enqueue(new Callback<DataList<UserProfile>>() {
						@Override
						public void onResponse(Call<DataList<UserProfile>> call, Response<DataList<UserProfile>> response) {
							if (!response.isSuccessful()) {
								Logger.debug("", response.message());
							}
							else {
								if (response.body().data != null) {
									// Appending through addUniqueMembers skips profiles whose user
									// id is already shown.
									adapter.addUniqueMembers(response.body().data);
									adapter.notifyDataSetChanged();
								}
							}
						}

						@Override
						public void onFailure(Call<DataList<UserProfile>> call, Throwable t) {

						}
					});
				}
			}
		});

		//Load the first page of members
		Call<DataList<UserProfile>> membersCall = ApiClient.getInstance().getEndpoints().getContainerMembers(communityId, pageNumber);
		membersCall.enqueue(new Callback<DataList<UserProfile>>() {
			@Override
			public void onResponse(Call<DataList<UserProfile>> call, Response<DataList<UserProfile>> response) {
				if (!response.isSuccessful()) {
					Logger.debug("", response.message());
				}
				else {
					// Only a non-null data list adds members and turns loading off here.
					if (response.body().data != null) {
						allMembers.addAll(response.body().data);
						adapter.addAllMembers(allMembers);
						adapter.notifyDataSetChanged();

						setLoading(false);
					}
				}
			}

			@Override
			public void onFailure(Call<DataList<UserProfile>> call, Throwable t) {

			}
		});
	}

	/**
	 * Each call asks for the page after searchPageNumber, so callers reset it to 0 first to get
	 * page 1; the response replaces filteredMembers and the whole adapter list instead of
	 * appending.
	 */
	private void searchMembers(String query) {
		++searchPageNumber;
		Call<DataList<UserProfile>> myCall = ApiClient.getInstance().getEndpoints().getContainerMembers(communityId, query, searchPageNumber);
		myCall.enqueue(new Callback<DataList<UserProfile>>() {
			@Override
			public void onResponse(Call<DataList<UserProfile>> call, Response<DataList<UserProfile>> response) {
				if (!response.isSuccessful()) {
					Logger.debug("", response.message());
				}
				else {
					filteredMembers.clear();
					if (response.body().data != null)
						filteredMembers.addAll(response.body().data);

					if (filteredMembers != null) {
						adapter.addAllMembers(filteredMembers);
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(Call<DataList<UserProfile>> call, Throwable t) {

			}
		});
	}

	/**
	 * Switches between the pulsing loading frame and the list, so only one of them is visible at a
	 * time.
	 */
	private void setLoading(boolean loading) {
		if (loading) {
			loadingFrame.setVisibility(View.VISIBLE);
			loadingImage.startAnimation(loadingAnimation);
			memberListView.setVisibility(View.GONE);
		}
		else {
			loadingFrame.setVisibility(View.GONE);
			loadingImage.clearAnimation();
			memberListView.setVisibility(View.VISIBLE);
		}
	}
}
