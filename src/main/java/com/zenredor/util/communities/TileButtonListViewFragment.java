/*
 * Reads a list url from the "url" argument and loads pages of cards from it through ApiClient,
 * using the search endpoint whenever searchQuery is not empty. loadPage has four triggers: the
 * first page at start, the keyboard search action, a 400 ms pause in typing, and the endless
 * scroll listener. The keyboard search and the typing pause both restart at page 1; the scroll
 * listener asks for the page after the last one received. pageNumber and searchQuery are shared by
 * these triggers and by the response callback, which ignores answers for a query that is no longer
 * current. A loader hides the list until the first response or failure.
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
import com.zenredor.util.adapters.NetworkItemAdapter;
import com.zenredor.util.model.EventCard;
import com.zenredor.util.retrofit.ApiClient;
import com.zenredor.util.retrofit.models.DataList;
import com.remode.R;

import dk.taltaren.controllers.ControllerUtil;
import dk.taltaren.controllers.text.FontApplier;
import dk.taltaren.utils.Logger;
import dk.taltaren.widgets.edgeeffect.NEdgeEffectListView;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the cards behind a community tile's list url as a paged list, with a server search that
 * runs after a short pause in typing. A tap opens the card's profile.
 */
public class TileButtonListViewFragment extends BaseFragment {
	private TextView titleView;
	private NEdgeEffectListView listView;
	private EditText searchEdit;
	private NetworkItemAdapter adapter;
	private LinearLayout backArrowLayout;
	private ImageView loadingImage;
	private FrameLayout loadingFrame;
	private Animation loadingAnimation;
	/**
	 * Passed unchanged to both endpoints; the fragment must be created with arguments holding the
	 * "url" key.
	 */
	private String url;
	/**
	 * The last page shown. Only a successful answer for the current query sets it, so scrolling
	 * never asks past data that actually arrived.
	 */
	private int pageNumber;
	/**
	 * Empty means no search. loadPage captures it so that a late answer can be compared with it.
	 */
	private String searchQuery = "";

	@Override
	public int getLayoutResId() {
		return R.layout.tilebutton_listview_fragment;
	}

	@Override
	public void loadData() {

	}

	@Override
	public void initViews(View view) {
		Bundle bundle = getArguments();
		url = bundle.getString("url");

		titleView = (TextView) view.findViewById(R.id.toolbar_title);
		backArrowLayout = (LinearLayout) view.findViewById(R.id.toolbar_back_arrow_ll);
		listView = (NEdgeEffectListView) view.findViewById(R.id.attendee_list_lv);
		searchEdit = (EditText) view.findViewById(R.id.attendee_list_search_et);
		loadingImage = (ImageView) view.findViewById(R.id.activity_main_loading_edge_iv);
		loadingFrame = (FrameLayout) view.findViewById(R.id.loading_animation_fl);

		loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
		// The list stays hidden behind the loader until the first page answers or fails.
		setLoading(true);

		titleView.setText(App.appData.getTranslation().attendeeListTitle);
		searchEdit.setHint(App.appData.getTranslation().exhibitorListSearchForName);
		FontApplier.applyTypeface(App.fontBold, new TextView[]{titleView});

		backArrowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TileButtonListViewFragment.this.getMainActivity().popBackStack();
			}
		});

		adapter = new NetworkItemAdapter(getActivity());
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ControllerUtil.hideKeyboard(getActivity());
				MainFragmentActivity.openUserProfile(adapter.getEntry(position).getId());
			}
		});

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int action, KeyEvent event) {
				if (action == EditorInfo.IME_ACTION_SEARCH) {
					ControllerUtil.hideKeyboard(getActivity());
					// Trimmed, so a query of only spaces reloads the plain, unsearched list.
					searchQuery = v.getText().toString().trim();
					loadPage(1);
					return true;
				}
				return false;
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {
			final long debounceMs = 400;
			private Timer timer;

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void afterTextChanged(final Editable editable) {
				// Each keystroke cancels the pending timer, so only text left unchanged for 400 ms
				// is searched; typing "ab" quickly sends one request, for "ab".
				if (timer != null) timer.cancel();
				final Timer current = new Timer();
				timer = current;
				current.schedule(new TimerTask() {
					@Override
					public void run() {
						// Cancelling its own timer lets the Timer thread end once this single task
						// has run.
						current.cancel();
						// The request is made from the main thread; the timer only waits.
						if (getActivity() == null) return;
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Read on the UI thread when the timer fires, so it holds the
								// latest text.
								searchQuery = editable.toString().trim();
								loadPage(1);
							}
						});
					}
				}, debounceMs);
			}
		});

		// loadPage uses pageNumber rather than the listener's own page count, so after a search
		// restarts at page 1, scrolling continues with page 2.
		listView.setOnScrollListener(new EndlessScrollListener(20) {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				loadPage(pageNumber + 1);
			}
		});

		loadPage(1);
	}

	/**
	 * Page 1 replaces the shown cards; later pages add the cards not shown yet.
	 */
	private void loadPage(final int page) {
		Call<DataList<EventCard>> call;
		// A query such as "anna" calls getGenericSearchUrl(url, page, "anna"); an empty query
		// calls getGenericUrl(url, page).
		if (searchQuery.length() > 0) {
			call = ApiClient.getInstance().getEndpoints().getGenericSearchUrl(url, page, searchQuery);
		} else {
			call = ApiClient.getInstance().getEndpoints().getGenericUrl(url, page);
		}
		// Captured now so the callback can compare it with the query that is current when the
		// answer arrives.
		final String query = searchQuery;
		call.enqueue(new Callback<DataList<EventCard>>() {
			@Override
			public void onResponse(Call<DataList<EventCard>> call, Response<DataList<EventCard>> response) {
				// The loader is hidden even for an error answer, so the list shows whatever it
				// held before.
				setLoading(false);
				if (!response.isSuccessful() || response.body() == null) {
					Logger.debug("", response.message());
					return;
				}
				// An answer to an older search is dropped.
				if (!query.equals(searchQuery)) return;
				// Only a current answer moves pageNumber. A dropped one, say for "an" after "anna"
				// was typed, changes neither the page nor the items.
				pageNumber = page;
				if (page == 1) {
					// The list is emptied before adding, so addAllIfAbsent finds no existing cards
					// and keeps all of page 1.
					adapter.setItems(new java.util.ArrayList<EventCard>());
				}
				adapter.addAllIfAbsent(response.body().data);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Call<DataList<EventCard>> call, Throwable t) {
				// A failure leaves pageNumber unchanged, so the next onLoadMore asks for the same
				// page again.
				setLoading(false);
			}
		});
	}

	/**
	 * The list and the loader are never visible together.
	 */
	private void setLoading(boolean loading) {
		// Does nothing while the loader frame has not been found.
		if (loadingFrame == null) return;
		if (loading) {
			loadingFrame.setVisibility(View.VISIBLE);
			loadingImage.startAnimation(loadingAnimation);
			listView.setVisibility(View.GONE);
		}
		else {
			loadingFrame.setVisibility(View.GONE);
			loadingImage.clearAnimation();
			listView.setVisibility(View.VISIBLE);
		}
	}
}
