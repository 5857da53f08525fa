package com.zenredor.util;

import android.widget.AbsListView;

/**
 * Calls onLoadMore once per growth of the list, when the last visible item comes within
 * visibleThreshold of the end; loading starts true, so the first items must arrive before any
 * request.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
  // The minimum amount of items to have below your current scroll position
  // before loading more.
  private int visibleThreshold = 20;
  // The current offset index of data you have loaded
  private int currentPage = 0;
  // The total number of items in the dataset after the last load
  private int previousTotal = 0;
  // True if we are still waiting for the last set of data to load.
  private boolean loading = true;


  public EndlessScrollListener(int visibleThreshold) {
    this.visibleThreshold = visibleThreshold;
  }

  // This happens many times a second during a scroll, so be wary of the code you place here.
  // We are given a few useful parameters to help us work out if we need to load some more data,
  // but first we check if we are waiting for the previous load to finish.
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
                       int visibleItemCount, int totalItemCount
                      ) {
    // If the total item count has shrunk, assume the list is invalidated;
    // when it is zero, reset back to the initial loading state
    if (totalItemCount < previousTotal) {
      this.currentPage = 0;
      this.previousTotal = totalItemCount;
      if (totalItemCount == 0) {
        this.loading = true;
      }
    }
    // If it's still loading, we check to see if the dataset count has
    // changed, if so we conclude it has finished loading and update the current page
    // number and total item count.
    if (loading && (totalItemCount > previousTotal)) {
      loading = false;
      previousTotal = totalItemCount;
      // The first data arrival counts as page 1, so the first request asks for page 2.
      currentPage++;
    }

    // If it isn't currently loading, we check to see if we have breached
    // the visibleThreshold and need to reload more data.
    // If we do need to reload some more data, we execute onLoadMore to fetch the data.
    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
      // e.g. total 50, 10 visible, threshold 20: fires once firstVisibleItem reaches 20, since 50
      // - 10 <= 20 + 20.
      onLoadMore(currentPage + 1, totalItemCount);
      loading = true;
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  // Defines the process for actually loading more data based on page
  public abstract void onLoadMore(int page, int totalItemsCount);
}
