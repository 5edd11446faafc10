/*
 * Connects the six views of QueryScoreActivity's layout to the target's fields and clears them
 * again. bind finds each id through the Finder with findRequiredView and then casts it to the
 * field's type with castView. The quoted field description is what the Finder reports when a view
 * is missing or has the wrong type. unbind sets the same six fields back to null.
 */
package com.velbenia.android.ui.activity.tab.credit;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velbenia.android.R;

public class QueryScoreActivity$$ViewBinder<T extends QueryScoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.centertile, "field 'centertile'");
    target.centertile = (TextView) finder.castView(view, R.id.centertile, "field 'centertile'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = (ImageView) finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.product_mouth_layout, "field 'productMouthLayout'");
    target.productMouthLayout = (RelativeLayout) finder.castView(view, R.id.product_mouth_layout, "field 'productMouthLayout'");
    view = finder.findRequiredView(source, R.id.score, "field 'score'");
    target.score = (TextView) finder.castView(view, R.id.score, "field 'score'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = (TextView) finder.castView(view, R.id.time, "field 'time'");
    // The view with id point is assigned to the field named points.
    view = finder.findRequiredView(source, R.id.point, "field 'points'");
    target.points = (ImageView) finder.castView(view, R.id.point, "field 'points'");
  }

  /**
   * Clears every field that bind set, so the activity no longer holds these views.
   */
  @Override public void unbind(T target) {
    target.centertile = null;
    target.back = null;
    target.productMouthLayout = null;
    target.score = null;
    target.time = null;
    target.points = null;
  }
}
