/*
 * Binds three views from the launcher layout into a LauncherMainActivity's fields after the base
 * binder has bound its own. Unbinding first lets the base class clear its fields, then nulls these
 * three.
 */
package com.zenredor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenredor.activities.BaseActivityNew$$ViewBinder;
import com.remode.R;

import pl.droidsonroids.gif.GifImageView;

public class LauncherMainActivity$$ViewBinder<T extends LauncherMainActivity> extends BaseActivityNew$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is absent from the inflated source, and the quoted field
    // text names the field in that failure; castView then casts the view to the field's declared
    // type.
    view = finder.findRequiredView(source, R.id.spinner_animation_view, "field 'animationIv'");
    target.animationIv = finder.castView(view, R.id.spinner_animation_view, "field 'animationIv'");
    view = finder.findRequiredView(source, R.id.loading_text, "field 'loadingText'");
    target.loadingText = finder.castView(view, R.id.loading_text, "field 'loadingText'");
    view = finder.findRequiredView(source, R.id.sponsor_image_iv, "field 'handsImageView'");
    target.handsImageView = finder.castView(view, R.id.sponsor_image_iv, "field 'handsImageView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the references stops the activity object from keeping the old views reachable after
    // unbinding.
    target.animationIv = null;
    target.loadingText = null;
    target.handsImageView = null;
  }
}
