/*
 * Connects a SelfAdapter.ViewHolder to its row: bind finds the text view and the layout by id in
 * the source and casts each one to its field type, and unbind clears both fields.
 */
package com.velbenia.android.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.velbenia.android.R;

public class SelfAdapter$ViewHolder$$ViewBinder<T extends SelfAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * A missing id makes findRequiredView throw, with the field name in the message.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_self, "field 'tvSelf'");
    target.tvSelf = finder.castView(view, R.id.tv_self, "field 'tvSelf'");
    view = finder.findRequiredView(source, R.id.self_layout, "field 'selfLayout'");
    target.selfLayout = finder.castView(view, R.id.self_layout, "field 'selfLayout'");
  }

  @Override public void unbind(T target) {
    target.tvSelf = null;
    target.selfLayout = null;
  }
}
