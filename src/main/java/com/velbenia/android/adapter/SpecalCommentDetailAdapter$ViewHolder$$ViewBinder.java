/*
 * Binds the seven views of a comment row into a SpecalCommentDetailAdapter.ViewHolder: the avatar,
 * name, time, assess layout, praise count, content text and praise button. bind makes one lookup
 * by id and one cast per field, and unbind sets every one of those fields back to null.
 */
package com.velbenia.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.velbenia.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SpecalCommentDetailAdapter$ViewHolder$$ViewBinder<T extends SpecalCommentDetailAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * Each lookup is required: if an id is absent, findRequiredView throws with the quoted field
   * name in the error, so the row layout must contain all seven ids.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.commend_icon, "field 'commendIcon'");
    target.commendIcon = finder.castView(view, R.id.commend_icon, "field 'commendIcon'");
    view = finder.findRequiredView(source, R.id.commend_name, "field 'commendName'");
    target.commendName = finder.castView(view, R.id.commend_name, "field 'commendName'");
    view = finder.findRequiredView(source, R.id.commend_time, "field 'commendTime'");
    target.commendTime = finder.castView(view, R.id.commend_time, "field 'commendTime'");
    view = finder.findRequiredView(source, R.id.product_assess_layout, "field 'productAssessLayout'");
    target.productAssessLayout = finder.castView(view, R.id.product_assess_layout, "field 'productAssessLayout'");
    view = finder.findRequiredView(source, R.id.commend_num, "field 'commendNum'");
    target.commendNum = finder.castView(view, R.id.commend_num, "field 'commendNum'");
    view = finder.findRequiredView(source, R.id.commend_content, "field 'commendContent'");
    target.commendContent = finder.castView(view, R.id.commend_content, "field 'commendContent'");
    view = finder.findRequiredView(source, R.id.comment_btn, "field 'comment_btn'");
    target.comment_btn = finder.castView(view, R.id.comment_btn, "field 'comment_btn'");
  }

  /**
   * Clears exactly the seven fields that bind sets, so none of them keeps a reference to the old
   * row's views.
   */
  @Override public void unbind(T target) {
    target.commendIcon = null;
    target.commendName = null;
    target.commendTime = null;
    target.productAssessLayout = null;
    target.commendNum = null;
    target.commendContent = null;
    target.comment_btn = null;
  }
}
