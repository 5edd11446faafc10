/*
 * Looks up the four views of a VideoTiYanAdapter row by resource id and stores them in the
 * holder's fields, then clears those fields on unbind. findRequiredView fails when the id is
 * absent from the source, and castView converts each view to the declared type of its field.
 */
package com.velbenia.android.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.velbenia.android.R;

public class VideoTiYanAdapter$ViewHolder$$ViewBinder<T extends VideoTiYanAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field in the error raised when this view is missing or has
    // the wrong type.
    view = finder.findRequiredView(source, R.id.product_ima, "field 'productIma'");
    target.productIma = finder.castView(view, R.id.product_ima, "field 'productIma'");
    view = finder.findRequiredView(source, R.id.product_name, "field 'productName'");
    target.productName = finder.castView(view, R.id.product_name, "field 'productName'");
    view = finder.findRequiredView(source, R.id.product_price, "field 'productPrice'");
    target.productPrice = finder.castView(view, R.id.product_price, "field 'productPrice'");
    view = finder.findRequiredView(source, R.id.product_tiyan, "field 'productTiyan'");
    target.productTiyan = finder.castView(view, R.id.product_tiyan, "field 'productTiyan'");
  }

  /**
   * Nulling every field drops the holder's references to the row's views, so binding must run
   * again before they are used.
   */
  @Override public void unbind(T target) {
    target.productIma = null;
    target.productName = null;
    target.productPrice = null;
    target.productTiyan = null;
  }
}
