/*
 * Fills the view fields of a CouponsAdapter.ViewHolder from an inflated coupon row and clears them
 * again. bind resolves and casts each id from the source view; unbind sets each field back to
 * null.
 */
package com.velbenia.android.ui.activity.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velbenia.android.R;

public class CouponsAdapter$ViewHolder$$ViewBinder<T extends CouponsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T>
{

	@Override
	public void bind(final ButterKnife.Finder finder, T target, Object source)
	{
		// A missing id or a view of the wrong type fails here, and the message names the quoted
		// field.
		target.couponBg = ((ImageView) finder.castView((View) finder.findRequiredView(source, R.id.coupon_bg, "field 'couponBg'"), R.id.coupon_bg, "field 'couponBg'"));
		target.label = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.label, "field 'label'"), R.id.label, "field 'label'"));
		target.couponTerm = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.coupon_term, "field 'couponTerm'"), R.id.coupon_term, "field 'couponTerm'"));
		target.couponTime = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.coupon_time, "field 'couponTime'"), R.id.coupon_time, "field 'couponTime'"));
		target.receive = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.receive, "field 'receive'"), R.id.receive, "field 'receive'"));
	}

	@Override
	public void unbind(T target)
	{
		// Nulling the fields releases the holder's references to the row's views.
		target.couponBg = null;
		target.label = null;
		target.couponTerm = null;
		target.couponTime = null;
		target.receive = null;
	}
}
