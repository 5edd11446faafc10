/*
 * Wires the three views of a come-home list row into a ComeHomeAdapter.ViewHolder. bind looks each
 * view up by id in the given source and casts it to the field's type, and unbind nulls the same
 * fields so the holder drops its view references.
 */
package com.velbenia.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.velbenia.android.R;

public class ComeHomeAdapter$ViewHolder$$ViewBinder<T extends ComeHomeAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent, and the quoted field name appears in that error.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.self_name, "field 'selfName'");
    target.selfName = finder.castView(view, R.id.self_name, "field 'selfName'");
    view = finder.findRequiredView(source, R.id.self_address, "field 'selfAddress'");
    target.selfAddress = finder.castView(view, R.id.self_address, "field 'selfAddress'");
    view = finder.findRequiredView(source, R.id.chebox, "field 'chebox'");
    target.chebox = finder.castView(view, R.id.chebox, "field 'chebox'");
  }

  @Override public void unbind(T target) {
    target.selfName = null;
    target.selfAddress = null;
    target.chebox = null;
  }
}
