/*
 * Binds the views of a meeting banner layout to the fields of a ChatFragment.MeetingViewHolder and
 * sends clicks on its accept, decline and reschedule buttons and its info container to the
 * holder's handlers. bind finds each id in source through the Finder, which fails if a required
 * view is absent. It then casts the view to the field's type and assigns it. unbind sets the same
 * fields back to null. The holder's constructor calls ButterKnife.bind, so these fields are filled
 * before it reads any of them.
 */
package com.zenredor.menu.chat;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.remode.R;

public class ChatFragment$MeetingViewHolder$$ViewBinder<T extends ChatFragment.MeetingViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. The description string names the field or method that
    // needs the view, for the error raised when the view is missing or of the wrong type.
    View view;
    view = finder.findRequiredView(source, R.id.date_text, "field 'dateText'");
    target.dateText = finder.castView(view, R.id.date_text, "field 'dateText'");
    view = finder.findRequiredView(source, R.id.location_text, "field 'locationText'");
    target.locationText = finder.castView(view, R.id.location_text, "field 'locationText'");
    view = finder.findRequiredView(source, R.id.status, "field 'statusText'");
    target.statusText = finder.castView(view, R.id.status, "field 'statusText'");
    view = finder.findRequiredView(source, R.id.button_decline, "field 'buttonDecline' and method 'onDecline'");
    target.buttonDecline = finder.castView(view, R.id.button_decline, "field 'buttonDecline'");
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a quick double tap does not start two accept or decline requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.onDecline(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.button_accept, "field 'buttonAccept' and method 'onAccept'");
    target.buttonAccept = finder.castView(view, R.id.button_accept, "field 'buttonAccept'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.onAccept(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.button_reschedule, "field 'buttonReschedule' and method 'onRescheduleClick'");
    target.buttonReschedule = finder.castView(view, R.id.button_reschedule, "field 'buttonReschedule'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          // onRescheduleClick takes no argument, so the clicked view is dropped here.
          target.onRescheduleClick();
        }
      });
    // Both containers are plain View fields, so they are assigned without castView.
    view = finder.findRequiredView(source, R.id.buttons_container, "field 'buttonsContainer'");
    target.buttonsContainer = view;
    view = finder.findRequiredView(source, R.id.buttons_top_container, "field 'buttonsContainerTop'");
    target.buttonsContainerTop = view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    // Only a click handler is bound for this id; the holder has no field for the container.
    view = finder.findRequiredView(source, R.id.meeting_info_container, "method 'onMeetingInfoClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.onMeetingInfoClick(clickedView);
        }
      });
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay on their views.
   */
  @Override
  public void unbind(T target) {
    target.dateText = null;
    target.locationText = null;
    target.statusText = null;
    target.buttonDecline = null;
    target.buttonAccept = null;
    target.buttonReschedule = null;
    target.buttonsContainer = null;
    target.buttonsContainerTop = null;
    target.progress = null;
  }
}
