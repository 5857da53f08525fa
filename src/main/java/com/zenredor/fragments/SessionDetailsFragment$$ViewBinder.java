/*
 * Connects SessionDetailsFragment's annotated view fields and click handlers to the views of its
 * inflated layout. bind runs the base binder first, then for each id looks the view up in source,
 * casts it to the field's type and stores it on the target. Four views (add and remove buttons,
 * show more, back) also get click listeners that forward to the matching fragment method. unbind
 * mirrors bind: it lets the base binder clear its part, then sets every field that bind assigned
 * back to null.
 */
package com.zenredor.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.remode.R;

public class SessionDetailsFragment$$ViewBinder<T extends SessionDetailsFragment> extends BaseFragmentNew$$ViewBinder<T> {
  /**
   * Calling super.bind first means the fields declared by BaseFragmentNew are filled before this
   * class reuses the same finder and source for its own ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with an exception naming the field if the id is absent from the
    // layout, so every id below must exist in the inflated layout or binding stops at that point.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.location, "field 'location'");
    target.location = finder.castView(view, R.id.location, "field 'location'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    // The description text names both the field and the handler so that a missing view reports
    // everything that depends on it.
    view = finder.findRequiredView(source, R.id.add_to_schedule_button, "field 'addToScheduleButton' and method 'onAddToScheduleClick'");
    target.addToScheduleButton = finder.castView(view, R.id.add_to_schedule_button, "field 'addToScheduleButton'");
    // DebouncingOnClickListener drops further clicks that arrive before the current one has been
    // handled, so fast double taps reach onAddToScheduleClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onAddToScheduleClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.remove_from_schedule_button, "field 'removeFromScheduleButton' and method 'onRemoveFromScheduleClick'");
    target.removeFromScheduleButton = finder.castView(view, R.id.remove_from_schedule_button, "field 'removeFromScheduleButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onRemoveFromScheduleClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.description_container, "field 'descriptionContainer'");
    // No castView here, because descriptionContainer is declared as a plain View.
    target.descriptionContainer = view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
    view = finder.findRequiredView(source, R.id.description_title, "field 'descriptionTitle'");
    target.descriptionTitle = finder.castView(view, R.id.description_title, "field 'descriptionTitle'");
    view = finder.findRequiredView(source, R.id.participants_title, "field 'participantsTitle'");
    target.participantsTitle = finder.castView(view, R.id.participants_title, "field 'participantsTitle'");
    view = finder.findRequiredView(source, R.id.description_show_more, "field 'descriptionShowMore' and method 'onShowMoreClicked'");
    target.descriptionShowMore = finder.castView(view, R.id.description_show_more, "field 'descriptionShowMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onShowMoreClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.track_title, "field 'trackTitle'");
    target.trackTitle = finder.castView(view, R.id.track_title, "field 'trackTitle'");
    view = finder.findRequiredView(source, R.id.track_name, "field 'trackName'");
    target.trackName = finder.castView(view, R.id.track_name, "field 'trackName'");
    view = finder.findRequiredView(source, R.id.track_container, "field 'trackContainer'");
    target.trackContainer = finder.castView(view, R.id.track_container, "field 'trackContainer'");
    view = finder.findRequiredView(source, R.id.tags_container, "field 'tagsContainer'");
    target.tagsContainer = finder.castView(view, R.id.tags_container, "field 'tagsContainer'");
    view = finder.findRequiredView(source, R.id.speakers_container, "field 'speakersContainer'");
    target.speakersContainer = finder.castView(view, R.id.speakers_container, "field 'speakersContainer'");
    view = finder.findRequiredView(source, R.id.speakers_panel, "field 'speakersPanel'");
    target.speakersPanel = finder.castView(view, R.id.speakers_panel, "field 'speakersPanel'");
    // The back button is bound only for its click handler and has no field, which is why unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.back_button, "method 'onBackClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onBackClicked(v);
      }
    });
  }

  /**
   * Nulling the fields drops the fragment's references to views of a layout that is no longer
   * bound; any code that touches these fields afterwards will meet null.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.title = null;
    target.toolbarTitle = null;
    target.time = null;
    target.location = null;
    target.progress = null;
    target.addToScheduleButton = null;
    target.removeFromScheduleButton = null;
    target.descriptionContainer = null;
    target.description = null;
    target.descriptionTitle = null;
    target.participantsTitle = null;
    target.descriptionShowMore = null;
    target.trackTitle = null;
    target.trackName = null;
    target.trackContainer = null;
    target.tagsContainer = null;
    target.speakersContainer = null;
    target.speakersPanel = null;
  }
}
