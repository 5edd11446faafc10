/*
 * Binds the seven views of a special-comment list row into a SpecialCommentAdapter.ViewHolder, and
 * releases them again. bind looks up each view by its resource id inside the given source, which
 * fails if the view is absent. It then casts the view to the field's type and stores it on the
 * target; the quoted field names only label the error text. unbind sets the same seven fields back
 * to null, so the holder's views should not be used after it. The two methods must cover the same
 * set of fields, or a field would stay unbound or keep its view.
 */
package com.velbenia.android.ui.activity.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velbenia.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SpecialCommentAdapter$ViewHolder$$ViewBinder<T extends SpecialCommentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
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
