/*
 * Connects the profile fragment's views for ButterKnife: after the base binder runs, it finds the
 * required scroll view and casts it into the target's field, and routes clicks on the close
 * container through a debounced listener to onBackClick. unbind clears the scroll view reference
 * after the base unbind has run.
 */
package com.zenredor.menu.swipe.Community;

import android.view.View;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenredor.fragments.BaseFragmentNew$$ViewBinder;
import com.remode.R;

public class CommunityProfileDialogFragment$$ViewBinder<T extends CommunityProfileDialogFragment> extends BaseFragmentNew$$ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        super.bind(finder, target, source);

        View view;
        view = (View) finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
        target.scrollView = (ScrollView) finder.castView(view, R.id.scrollView, "field 'scrollView'");
        view = (View) finder.findRequiredView(source, R.id.community_close_ibtn_container, "method 'onBackClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onBackClick(clicked);
            }
        });
    }

    @Override
    public void unbind(T target)
    {
        super.unbind(target);

        target.scrollView = null;
    }
}
