/*
 * Wires the fragment's layout views into its fields and sends back-arrow clicks to its
 * onViewClicked handler. The unbind method nulls the same five fields, so the fragment keeps no
 * views after its view is torn down. Each lookup is required, so a missing id fails at bind time
 * and the error names the quoted field.
 */
package com.zenredor.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.remode.R;

public class ThingPopupFragment$$ViewBinder<T extends ThingPopupFragment> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.toolbar_back_arrow_ll, "field 'toolbarBackArrowLl' and method 'onViewClicked'");
		target.toolbarBackArrowLl = finder.castView(view, R.id.toolbar_back_arrow_ll, "field 'toolbarBackArrowLl'");
		// The debouncing listener filters rapid repeat taps, so one tap pops the back stack once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked();
			}
		});
		target.toolbarTitle = finder.castView(finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'"), R.id.toolbar_title, "field 'toolbarTitle'");
		target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
		target.activityTutorialLoadingIv = finder.castView(finder.findRequiredView(source, R.id.activity_tutorial_loading_iv, "field 'activityTutorialLoadingIv'"), R.id.activity_tutorial_loading_iv, "field 'activityTutorialLoadingIv'");
		target.activityTutorialSfav = finder.castView(finder.findRequiredView(source, R.id.activity_tutorial_sfav, "field 'activityTutorialSfav'"), R.id.activity_tutorial_sfav, "field 'activityTutorialSfav'");
	}

	@Override
	public void unbind(T target) {
		target.toolbarBackArrowLl = null;
		target.toolbarTitle = null;
		target.toolbar = null;
		target.activityTutorialLoadingIv = null;
		target.activityTutorialSfav = null;
	}
}
