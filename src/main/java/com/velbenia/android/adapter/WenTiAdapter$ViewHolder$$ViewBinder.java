/*
 * Binds the four views of a WenTiAdapter row (title, open icon, clickable layout and intro text)
 * to the holder's fields, and clears them again on unbind. A missing or wrongly typed view fails
 * at bind time.
 */
package com.velbenia.android.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.velbenia.android.R;

public class WenTiAdapter$ViewHolder$$ViewBinder<T extends WenTiAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.open, "field 'open'");
    target.open = finder.castView(view, R.id.open, "field 'open'");
    // The view must be an AutoRelativeLayout, or castView fails with the quoted field name.
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.intro, "field 'intro'");
    target.intro = finder.castView(view, R.id.intro, "field 'intro'");
  }

  /**
   * Clearing these fields releases the row's views held by the holder.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.open = null;
    target.layout = null;
    target.intro = null;
  }
}
