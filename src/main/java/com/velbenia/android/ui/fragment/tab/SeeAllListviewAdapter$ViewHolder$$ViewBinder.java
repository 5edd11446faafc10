/*
 * Binds the six SeeAllListviewAdapter.ViewHolder fields for ButterKnife. bind finds each required
 * view by id in the inflated row and casts it to the field's type, including the AutoLinearLayout
 * that serves as the row's click target. unbind sets every field back to null. A missing or
 * mistyped view raises an error that names the field.
 */
package com.velbenia.android.ui.fragment.tab;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velbenia.android.R;
import com.zhy.autolayout.AutoLinearLayout;

public class SeeAllListviewAdapter$ViewHolder$$ViewBinder<T extends SeeAllListviewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.productimag, "field 'productimag'");
    target.productimag = (ImageView) finder.castView(view, R.id.productimag, "field 'productimag'");
    view = finder.findRequiredView(source, R.id.hotname, "field 'hotname'");
    target.hotname = (TextView) finder.castView(view, R.id.hotname, "field 'hotname'");
    view = finder.findRequiredView(source, R.id.hotcontent, "field 'hotcontent'");
    target.hotcontent = (TextView) finder.castView(view, R.id.hotcontent, "field 'hotcontent'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = (TextView) finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.comment, "field 'comment'");
    target.comment = (TextView) finder.castView(view, R.id.comment, "field 'comment'");
    view = finder.findRequiredView(source, R.id.linearlayout, "field 'linearlayout'");
    target.linearlayout = (AutoLinearLayout) finder.castView(view, R.id.linearlayout, "field 'linearlayout'");
  }

  /**
   * Drops all six view references so the holder no longer points at the row.
   */
  @Override public void unbind(T target) {
    target.productimag = null;
    target.hotname = null;
    target.hotcontent = null;
    target.price = null;
    target.comment = null;
    target.linearlayout = null;
  }
}
