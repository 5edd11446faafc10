/*
 * Binds and unbinds the icon adapter row's image view: bind looks up the required view by id in
 * the source and casts it into the holder's imageview field, and unbind sets that field back to
 * null.
 */
package com.velbenia.android.ui.fragment.tab4;

import android.view.View;

import butterknife.ButterKnife;

import com.velbenia.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class BigIconActivity$IconAdapter$ViewHolder$$ViewBinder<T extends BigIconActivity.IconAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageview, "field 'imageview'");
    target.imageview = finder.castView(view, R.id.imageview, "field 'imageview'");
  }

  @Override
  public void unbind(T target) {
    target.imageview = null;
  }
}
