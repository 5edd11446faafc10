/*
 * Fills the view fields of a CommentDetailAdapter.ViewHolder from an inflated comment row and
 * clears them again. bind looks up each id in the source view, casts it to the field's widget type
 * and assigns it; unbind sets the same fields back to null.
 */
package com.velbenia.android.ui.activity.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velbenia.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentDetailAdapter$ViewHolder$$ViewBinder<T extends CommentDetailAdapter.ViewHolder> implements ButterKnife.ViewBinder<T>
{

	@Override
	public void bind(final ButterKnife.Finder finder, T target, Object source)
	{
		// findRequiredView fails when the id is absent from the row, and castView fails when the
		// view is not of the field's type; the quoted field name goes into that error message.
		target.commendIcon = ((CircleImageView) finder.castView((View) finder.findRequiredView(source, R.id.commend_icon, "field 'commendIcon'"), R.id.commend_icon, "field 'commendIcon'"));
		target.commendName = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.commend_name, "field 'commendName'"), R.id.commend_name, "field 'commendName'"));
		target.commendTime = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.commend_time, "field 'commendTime'"), R.id.commend_time, "field 'commendTime'"));
		target.productAssessLayout = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.product_assess_layout, "field 'productAssessLayout'"), R.id.product_assess_layout, "field 'productAssessLayout'"));
		target.commendNum = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.commend_num, "field 'commendNum'"), R.id.commend_num, "field 'commendNum'"));
		target.commendContent = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.commend_content, "field 'commendContent'"), R.id.commend_content, "field 'commendContent'"));
		target.comment_btn = ((ImageView) finder.castView((View) finder.findRequiredView(source, R.id.comment_btn, "field 'comment_btn'"), R.id.comment_btn, "field 'comment_btn'"));
	}

	@Override
	public void unbind(T target)
	{
		// Clearing every field lets the holder drop its references to the row's views.
		target.commendIcon = null;
		target.commendName = null;
		target.commendTime = null;
		target.productAssessLayout = null;
		target.commendNum = null;
		target.commendContent = null;
		target.comment_btn = null;
	}
}
