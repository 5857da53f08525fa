/*
 * Wires a GlobalSearchAdapter.ViewHolder to its row layout. bind looks up each of the eight row
 * views by id in the source and stores it in the matching holder field. unbind clears those same
 * fields to null. findRequiredView fails with the quoted field description when an id is missing,
 * so the layout must contain every id.
 */
package com.zenredor.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.remode.R;

public class GlobalSearchAdapter$ViewHolder$$ViewBinder<T extends GlobalSearchAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    // castView converts the found view to the field's declared type, TextView or ImageView.
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.jobtitle, "field 'jobtitle'");
    target.jobtitle = finder.castView(view, R.id.jobtitle, "field 'jobtitle'");
    view = finder.findRequiredView(source, R.id.default_meeting_location, "field 'defaultMeetingLocation'");
    target.defaultMeetingLocation = finder.castView(view, R.id.default_meeting_location, "field 'defaultMeetingLocation'");
    // locationContainer and locationDot are plain View fields, so they are assigned without
    // castView.
    view = finder.findRequiredView(source, R.id.location_container, "field 'locationContainer'");
    target.locationContainer = view;
    view = finder.findRequiredView(source, R.id.location_dot, "field 'locationDot'");
    target.locationDot = view;
    view = finder.findRequiredView(source, R.id.location, "field 'location'");
    target.location = finder.castView(view, R.id.location, "field 'location'");
    view = finder.findRequiredView(source, R.id.photo, "field 'photo'");
    target.photo = finder.castView(view, R.id.photo, "field 'photo'");
    view = finder.findRequiredView(source, R.id.connection_icon, "field 'connectionIcon'");
    target.connectionIcon = finder.castView(view, R.id.connection_icon, "field 'connectionIcon'");
  }

  /**
   * Nulls every field that bind set, dropping the holder's references to the row views.
   */
  @Override
  public void unbind(T target) {
    target.name = null;
    target.jobtitle = null;
    target.defaultMeetingLocation = null;
    target.locationContainer = null;
    target.locationDot = null;
    target.location = null;
    target.photo = null;
    target.connectionIcon = null;
  }
}
