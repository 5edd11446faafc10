/*
 * Fills the six view fields of an OrderViewHolder from an order notice row, and later clears them.
 * findRequiredView fails with the quoted field description if an id is absent from source, and
 * castView gives the view the field's type. unbind nulls each field, so the holder no longer
 * refers to the row's views.
 */
package com.velbenia.android.ui.fragment.tab3;

import android.view.View;

import butterknife.ButterKnife;

import com.velbenia.android.R;

public class NoticeAdapter$OrderViewHolder$$ViewBinder<T extends NoticeAdapter.OrderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_time, "field 'orderTime'");
    target.orderTime = finder.castView(view, R.id.order_time, "field 'orderTime'");
    view = finder.findRequiredView(source, R.id.order_state, "field 'orderState'");
    target.orderState = finder.castView(view, R.id.order_state, "field 'orderState'");
    view = finder.findRequiredView(source, R.id.order_imag, "field 'orderImag'");
    target.orderImag = finder.castView(view, R.id.order_imag, "field 'orderImag'");
    view = finder.findRequiredView(source, R.id.order_name, "field 'orderName'");
    target.orderName = finder.castView(view, R.id.order_name, "field 'orderName'");
    view = finder.findRequiredView(source, R.id.order_num, "field 'orderNum'");
    target.orderNum = finder.castView(view, R.id.order_num, "field 'orderNum'");
    view = finder.findRequiredView(source, R.id.order_layout, "field 'orderLayout'");
    target.orderLayout = finder.castView(view, R.id.order_layout, "field 'orderLayout'");
  }

  @Override public void unbind(T target) {
    target.orderTime = null;
    target.orderState = null;
    target.orderImag = null;
    target.orderName = null;
    target.orderNum = null;
    target.orderLayout = null;
  }
}
