/*
 * Binds the seven views of an image-and-text notice row into an ImagerTextViewHolder, and clears
 * them again. bind looks up each view id in source and casts it to the holder field's type. Any id
 * missing from the row layout fails with the quoted field description. unbind sets every field
 * back to null, so the holder stops referring to the row's views.
 */
package com.velbenia.android.ui.fragment.tab3;

import android.view.View;

import butterknife.ButterKnife;

import com.velbenia.android.R;

public class NoticeAdapter$ImagerTextViewHolder$$ViewBinder<T extends NoticeAdapter.ImagerTextViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imagertext_time, "field 'imagertextTime'");
    target.imagertextTime = finder.castView(view, R.id.imagertext_time, "field 'imagertextTime'");
    view = finder.findRequiredView(source, R.id.imagertext_img, "field 'imagertextImg'");
    target.imagertextImg = finder.castView(view, R.id.imagertext_img, "field 'imagertextImg'");
    view = finder.findRequiredView(source, R.id.imagertext_title, "field 'imagertextTitle'");
    target.imagertextTitle = finder.castView(view, R.id.imagertext_title, "field 'imagertextTitle'");
    view = finder.findRequiredView(source, R.id.imagertext_content, "field 'imagertextContent'");
    target.imagertextContent = finder.castView(view, R.id.imagertext_content, "field 'imagertextContent'");
    view = finder.findRequiredView(source, R.id.imagertext_line, "field 'imagertextLine'");
    target.imagertextLine = finder.castView(view, R.id.imagertext_line, "field 'imagertextLine'");
    view = finder.findRequiredView(source, R.id.iamgertext_product, "field 'iamgertextProduct'");
    target.iamgertextProduct = finder.castView(view, R.id.iamgertext_product, "field 'iamgertextProduct'");
    view = finder.findRequiredView(source, R.id.imagertext_layout, "field 'imagertextLayout'");
    target.imagertextLayout = finder.castView(view, R.id.imagertext_layout, "field 'imagertextLayout'");
  }

  @Override public void unbind(T target) {
    target.imagertextTime = null;
    target.imagertextImg = null;
    target.imagertextTitle = null;
    target.imagertextContent = null;
    target.imagertextLine = null;
    target.iamgertextProduct = null;
    target.imagertextLayout = null;
  }
}
