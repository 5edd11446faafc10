/*
 * Binds TagApadter.ViewHolder's tagText field to the R.id.tag_text view through ButterKnife; bind
 * fails with a message naming the field if that view is missing, and unbind clears the reference.
 */
package com.velbenia.android.ui.activity.tab2;

import android.view.View;

import butterknife.ButterKnife;

import com.velbenia.android.R;

public class TagApadter$ViewHolder$$ViewBinder<T extends TagApadter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tag_text, "field 'tagText'");
    target.tagText = finder.castView(view, R.id.tag_text, "field 'tagText'");
  }

  @Override
  public void unbind(T target) {
    target.tagText = null;
  }
}
