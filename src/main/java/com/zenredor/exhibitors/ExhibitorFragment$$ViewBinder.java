/*
 * Connects ExhibitorFragment's view fields to its inflated layout by looking up each one by id and
 * casting it to the field's type, and wires a click on the back-arrow container to onViewClicked.
 * bind fills the fields, and unbind sets every one of them back to null.
 */
package com.zenredor.exhibitors;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.remode.R;

public class ExhibitorFragment$$ViewBinder<T extends ExhibitorFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent, so the fragment's layout must contain all
        // five ids. The description string only feeds that error message.
        view = (View) finder.findRequiredView(source, R.id.toolbar_back_arrow_ll, "field 'toolbarBackArrowLl' and method 'onViewClicked'");
        target.toolbarBackArrowLl = (LinearLayout) finder.castView(view, R.id.toolbar_back_arrow_ll, "field 'toolbarBackArrowLl'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double
        // tap on the back arrow does not call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
        target.toolbarTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'"), R.id.toolbar_title, "field 'toolbarTitle'");
        target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.activityTutorialLoadingIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.activity_tutorial_loading_iv, "field 'activityTutorialLoadingIv'"), R.id.activity_tutorial_loading_iv, "field 'activityTutorialLoadingIv'");
        target.activityTutorialSfav = (SwipeFlingAdapterView) finder.castView((View) finder.findRequiredView(source, R.id.activity_tutorial_sfav, "field 'activityTutorialSfav'"), R.id.activity_tutorial_sfav, "field 'activityTutorialSfav'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields stops the fragment instance from holding views of a hierarchy that
        // has already been destroyed.
        target.toolbarBackArrowLl = null;
        target.toolbarTitle = null;
        target.toolbar = null;
        target.activityTutorialLoadingIv = null;
        target.activityTutorialSfav = null;
    }
}
