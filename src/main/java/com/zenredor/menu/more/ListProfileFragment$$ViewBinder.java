/*
 * Connects the list fragment's fields to the views in its inflated layout, wires three click
 * handlers, and clears those fields again later. bind first lets the base binder attach its own
 * views. It then looks up each id with findRequiredView, which throws if the id is absent, and
 * casts the view to the field's type; the description strings only feed that error message. unbind
 * runs the base unbind and then nulls every field bound here, so fragment code that runs after
 * unbind must null-check these views.
 */
package com.zenredor.menu.more;

import android.view.View;

import com.remode.R;

public class ListProfileFragment$$ViewBinder<T extends com.zenredor.menu.more.ListProfileFragment> extends com.zenredor.fragments.BaseFragmentNew$$ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // The back arrow is kept in the local view because it is both stored in the field and
        // given a listener that calls onViewClicked.
        view = finder.findRequiredView(source, R.id.toolbar_back_arrow_ll, "field 'toolbarBackArrowLl' and method 'onViewClicked'");
        target.toolbarBackArrowLl = finder.castView(view, R.id.toolbar_back_arrow_ll, "field 'toolbarBackArrowLl'");
        // DebouncingOnClickListener drops further clicks that arrive before the next frame, so a
        // quick double tap pops the back stack only once.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onViewClicked();
                    }
                });
        target.toolbarTitle = finder.castView(finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'"), R.id.toolbar_title, "field 'toolbarTitle'");
        target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.searchEt = finder.castView(finder.findRequiredView(source, R.id.search_et, "field 'searchEt'"), R.id.search_et, "field 'searchEt'");
        target.activityMainLoadingEdgeIv = finder.castView(finder.findRequiredView(source, R.id.activity_main_loading_edge_iv, "field 'activityMainLoadingEdgeIv'"), R.id.activity_main_loading_edge_iv, "field 'activityMainLoadingEdgeIv'");
        target.activityMainLoadingDotIv = finder.castView(finder.findRequiredView(source, R.id.activity_main_loading_dot_iv, "field 'activityMainLoadingDotIv'"), R.id.activity_main_loading_dot_iv, "field 'activityMainLoadingDotIv'");
        target.loadingAnimationFl = finder.castView(finder.findRequiredView(source, R.id.loading_animation_fl, "field 'loadingAnimationFl'"), R.id.loading_animation_fl, "field 'loadingAnimationFl'");
        // The layout id attendee_list_rv backs listExpandedRv, and attendee_list_pb on the next
        // line backs listExpandPb; renaming ids in the layout must keep these pairs aligned.
        target.listExpandedRv = finder.castView(finder.findRequiredView(source, R.id.attendee_list_rv, "field 'listExpandedRv'"), R.id.attendee_list_rv, "field 'listExpandedRv'");
        target.listExpandPb = finder.castView(finder.findRequiredView(source, R.id.attendee_list_pb, "field 'listExpandPb'"), R.id.attendee_list_pb, "field 'listExpandPb'");
        target.listSearchPb = finder.castView(finder.findRequiredView(source, R.id.search_pb, "field 'listSearchPb'"), R.id.search_pb, "field 'listSearchPb'");
        // The question icon gets its listener even though the fragment may hide it; a GONE view
        // receives no clicks.
        view = finder.findRequiredView(source, R.id.question_icon, "field 'questionIcon' and method 'openInfo'");
        target.questionIcon = finder.castView(view, R.id.question_icon, "field 'questionIcon'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.openInfo();
                    }
                });
        view = finder.findRequiredView(source, R.id.search_clear_button, "field 'clearSearchButton' and method 'clearSearch'");
        target.clearSearchButton = finder.castView(view, R.id.search_clear_button, "field 'clearSearchButton'");
        // Unlike the other two handlers, clearSearch is passed the clicked view.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.clearSearch(p0);
                    }
                });
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        // Nulling the fields drops the references to the destroyed view tree; anything running
        // after unbind sees null in these fields.
        target.toolbarBackArrowLl = null;
        target.toolbarTitle = null;
        target.toolbar = null;
        target.searchEt = null;
        target.activityMainLoadingEdgeIv = null;
        target.activityMainLoadingDotIv = null;
        target.loadingAnimationFl = null;
        target.listExpandedRv = null;
        target.listExpandPb = null;
        target.listSearchPb = null;
        target.questionIcon = null;
        target.clearSearchButton = null;
    }
}
