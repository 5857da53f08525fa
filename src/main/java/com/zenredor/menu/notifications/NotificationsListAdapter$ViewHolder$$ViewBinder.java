/*
 * Binds the text, date, picture, icon and arrow views of a notification row to the holder's fields
 * by resource id, and clears all five fields on unbind.
 */
package com.zenredor.menu.notifications;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.remode.R;

public class NotificationsListAdapter$ViewHolder$$ViewBinder<T extends NotificationsListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notification_text, "field 'text'");
    target.text = finder.castView(view, R.id.notification_text, "field 'text'");
    view = finder.findRequiredView(source, R.id.notification_date, "field 'notificationDate'");
    target.notificationDate = finder.castView(view, R.id.notification_date, "field 'notificationDate'");
    view = finder.findRequiredView(source, R.id.notification_image, "field 'image'");
    target.image = finder.castView(view, R.id.notification_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.notification_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.notification_icon, "field 'icon'");
    // The arrow field is a plain View, so the found view is assigned directly with no cast; the
    // finder still fails if the id is absent.
    view = finder.findRequiredView(source, R.id.arrow, "field 'arrow'");
    target.arrow = view;
  }

  /**
   * Leaves the holder with no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.text = null;
    target.notificationDate = null;
    target.image = null;
    target.icon = null;
    target.arrow = null;
  }
}
