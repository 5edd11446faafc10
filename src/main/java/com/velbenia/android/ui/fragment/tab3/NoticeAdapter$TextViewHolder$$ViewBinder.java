/*
 * Fills the six view fields of a TextViewHolder from a plain-text notice row, and later clears
 * them. findRequiredView fails with the quoted field description if an id is absent from source,
 * and castView gives the view the field's type. unbind nulls each field, so the holder no longer
 * refers to the row's views.
 */
package com.velbenia.android.ui.fragment.tab3;

import android.view.View;

import butterknife.ButterKnife;

import com.velbenia.android.R;

public class NoticeAdapter$TextViewHolder$$ViewBinder<T extends NoticeAdapter.TextViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_time, "field 'textTime'");
    target.textTime = finder.castView(view, R.id.text_time, "field 'textTime'");
    view = finder.findRequiredView(source, R.id.text_title, "field 'textTitle'");
    target.textTitle = finder.castView(view, R.id.text_title, "field 'textTitle'");
    view = finder.findRequiredView(source, R.id.text_content, "field 'textContent'");
    target.textContent = finder.castView(view, R.id.text_content, "field 'textContent'");
    view = finder.findRequiredView(source, R.id.text_line, "field 'textLine'");
    target.textLine = finder.castView(view, R.id.text_line, "field 'textLine'");
    view = finder.findRequiredView(source, R.id.text_product, "field 'textProduct'");
    target.textProduct = finder.castView(view, R.id.text_product, "field 'textProduct'");
    view = finder.findRequiredView(source, R.id.text_layout, "field 'textLayout'");
    target.textLayout = finder.castView(view, R.id.text_layout, "field 'textLayout'");
  }

  @Override public void unbind(T target) {
    target.textTime = null;
    target.textTitle = null;
    target.textContent = null;
    target.textLine = null;
    target.textProduct = null;
    target.textLayout = null;
  }
}
