/*
 * Binds a JSON array of coupon records to rows showing a background image, the value, a
 * minimum-spend line and an expiry date. Rows whose "expiredFlag" is "N" get a visible timeout
 * image and grey label, value and sign text. Other rows are restored to the colours and visibility
 * captured from the first freshly inflated row. Row taps forward the position to an
 * OnItemPositionClickListener. updateData swaps the array and rebinds.
 */
package com.velbenia.android.adapter.Tab4;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.velbenia.android.R;
import com.velbenia.android.listener.OnItemPositionClickListener;
import com.velbenia.android.utils.DateTimeUtil;
import com.velbenia.android.utils.ListViewHolder;

public class CouponAdapter extends BaseAdapter {
	
	private Activity mActivity;
	private JSONArray getArray;
	private OnItemPositionClickListener clickListener;
	private DateTimeUtil dateTimeUtil;
	/**
	 * Default text colours and timeout visibility are taken from an inflated layout. All rows
	 * share them so a recycled row can be returned to its unstyled look.
	 */
	private ColorStateList labelColors, requestColors, signColors;
	private int timeoutVisibility;

	public CouponAdapter(Activity mActivity, JSONArray jsonArray) {
		this.mActivity = mActivity;
		this.getArray = jsonArray;
	}

	public void setOnItemClickListener(OnItemPositionClickListener listener) {
		clickListener = listener;
	}

	@Override
	public int getCount() {
		return getArray == null ? 0 : getArray.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updateData(JSONArray newArray) {
		getArray = newArray;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListViewHolder holder = ListViewHolder.get(mActivity, convertView, parent, R.layout.self_wallet_coupon_item, position);
		JSONObject intoJson = getArray.getJSONObject(position);
		Log.e("sansan", intoJson.toJSONString());
		
		TextView couponLabel = holder.getView(R.id.label);
		TextView couponName = holder.getView(R.id.coupon_term);
		TextView couponRequest = holder.getView(R.id.coupon_money);
		TextView expireDatetime = holder.getView(R.id.coupon_time);
		ImageView imageSrc = holder.getView(R.id.coupon_bg);
		ImageView timeout = holder.getView(R.id.coupon_timeout);
		TextView couponSign = holder.getView(R.id.sign_money);
		// A null convertView means this row was just inflated, so its colours and visibility are
		// still the layout defaults. Capturing them here gives later binds the values to restore.
		if (convertView == null) {
			labelColors = couponLabel.getTextColors();
			requestColors = couponRequest.getTextColors();
			signColors = couponSign.getTextColors();
			timeoutVisibility = timeout.getVisibility();
		}
		
		// An "expiredFlag" of "N" shows the timeout image and greys three texts with opaque grey
		// 0xFF808080. Any other value takes the restore branch.
		if (intoJson.getString("expiredFlag").equals("N")) {
			timeout.setVisibility(View.VISIBLE);
			couponLabel.setTextColor(0xFF808080);
			couponRequest.setTextColor(0xFF808080);
			couponSign.setTextColor(0xFF808080);
		} else if (labelColors != null) {
			timeout.setVisibility(timeoutVisibility);
			couponLabel.setTextColor(labelColors);
			couponRequest.setTextColor(requestColors);
			couponSign.setTextColor(signColors);
		}
		
		// The "expireDatetime" string is parsed by timet and formatted by getStringDate, then
		// shown after a fixed prefix.
		expireDatetime.setText("有效期至" + DateTimeUtil.getStringDate(DateTimeUtil.timet(intoJson.getString("expireDatetime"))));
		
		Glide.with(mActivity).load(intoJson.getString("imageSrc")).crossFade().error(R.mipmap.logo).into(imageSrc);
		// The minimum spend from "couponRequest" is wrapped in fixed text. The coupon's "value"
		// goes in the money field.
		couponName.setText("满" + intoJson.getString("couponRequest") + "元使用");
		couponRequest.setText(intoJson.getString("value"));
		
		// The click handler is set again on each bind so a reused row reports its current
		// position. Nothing happens when no listener is set.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clickListener != null){
					clickListener.onItemClick(position);
				}
				
			}
		});
		
		return holder.getConvertView();
	}

}
