/*
 * Fills each view field of a MeetingsListAdapter.ViewHolder by looking up its id in the source
 * view with ButterKnife's Finder and casting it to the field's type, and unbind clears the same
 * thirteen fields to null. findRequiredView fails when an id is absent from the layout, and the
 * quoted field description is used to name the field in that error.
 */
package com.zenredor.util.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.remode.R;

public class MeetingsListAdapter$ViewHolder$$ViewBinder<T extends MeetingsListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The view local is reused for every lookup, and each castView converts it to the type of the
   * field it is assigned to, so a layout element of a different type fails at bind time rather
   * than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.meeting_header_tv, "field 'header'");
    target.header = finder.castView(view, R.id.meeting_header_tv, "field 'header'");
    view = finder.findRequiredView(source, R.id.meeting_time_tv, "field 'time'");
    target.time = finder.castView(view, R.id.meeting_time_tv, "field 'time'");
    view = finder.findRequiredView(source, R.id.meeting_location_tv, "field 'location'");
    target.location = finder.castView(view, R.id.meeting_location_tv, "field 'location'");
    view = finder.findRequiredView(source, R.id.meeting_date_header_text_tv, "field 'dateHeader'");
    target.dateHeader = finder.castView(view, R.id.meeting_date_header_text_tv, "field 'dateHeader'");
    view = finder.findRequiredView(source, R.id.pending_badge, "field 'pendingBadge'");
    target.pendingBadge = finder.castView(view, R.id.pending_badge, "field 'pendingBadge'");
    view = finder.findRequiredView(source, R.id.meeting_date_header_ll, "field 'dateHeaderContainer'");
    target.dateHeaderContainer = finder.castView(view, R.id.meeting_date_header_ll, "field 'dateHeaderContainer'");
    view = finder.findRequiredView(source, R.id.meeting_information_ll, "field 'meetingInformationContainer'");
    target.meetingInformationContainer = finder.castView(view, R.id.meeting_information_ll, "field 'meetingInformationContainer'");
    view = finder.findRequiredView(source, R.id.buttons_container, "field 'buttonsContainer'");
    target.buttonsContainer = finder.castView(view, R.id.buttons_container, "field 'buttonsContainer'");
    view = finder.findRequiredView(source, R.id.meeting_accept_button, "field 'acceptButton'");
    target.acceptButton = finder.castView(view, R.id.meeting_accept_button, "field 'acceptButton'");
    view = finder.findRequiredView(source, R.id.meeting_reschedule_button, "field 'rescheduleButton'");
    target.rescheduleButton = finder.castView(view, R.id.meeting_reschedule_button, "field 'rescheduleButton'");
    view = finder.findRequiredView(source, R.id.meeting_cancel_button, "field 'cancelButton'");
    target.cancelButton = finder.castView(view, R.id.meeting_cancel_button, "field 'cancelButton'");
    // divider and colorDivider are declared as plain View, so the found view is assigned without a
    // cast.
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.color_divider, "field 'colorDivider'");
    target.colorDivider = view;
  }

  /**
   * Nulling every field drops the holder's references to the views, so the holder no longer keeps
   * the row's views reachable.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.time = null;
    target.location = null;
    target.dateHeader = null;
    target.pendingBadge = null;
    target.dateHeaderContainer = null;
    target.meetingInformationContainer = null;
    target.buttonsContainer = null;
    target.acceptButton = null;
    target.rescheduleButton = null;
    target.cancelButton = null;
    target.divider = null;
    target.colorDivider = null;
  }
}
