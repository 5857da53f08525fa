/*
 * Looks up the single text view of a calendar date row by ID and stores it in the holder, clearing
 * it on unbind; a missing or wrongly typed view fails with the quoted field name.
 */
package com.zenredor.fragments;

import butterknife.ButterKnife;

import com.remode.R;

public class EventProgramFragment$CalendarDateViewHolder$$ViewBinder<T extends EventProgramFragment.CalendarDateViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {

        target.text = finder.castView(finder.findRequiredView(source, R.id.text, "field 'text'"), R.id.text, "field 'text'");
    }

    @Override
    public void unbind(T target) {

        target.text = null;
    }
}
