/*
 * Renders a JSONArray of coupon objects into item_coupons rows. Each row shows a claimed or
 * unclaimed button label from isReceived, a discount or cash label from couponType, the expiry
 * date and the spending threshold. A tap with no token opens SMS login. A tap on the claimed label
 * disables the button and shows a toast. A tap on the unclaimed label switches it to claimed and
 * calls receiveCoupon, which puts the unclaimed label back on failure.
 */
package com.velbenia.android.ui.activity.video;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.ui.activity.login.LoginSMSActivity;
import com.velbenia.android.utils.DateUtils;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.umeng.socialize.utils.Log;

import java.util.Date;

public class CouponsAdapter extends BaseAdapter{
	private Context context;
	private JSONArray couponList;
	/**
	 * Position taken from the tag of the last tapped claim button.
	 */
	public int selectedPosition;
	private DateUtils dateUtils;
	/**
	 * Button of the row bound most recently; getView reassigns it on every bind.
	 */
	private TextView receiveView;
	private SharePreferenceUtil userUtils;

    public CouponsAdapter(Context context, JSONArray couponList) {
        this.context=context;
		this.couponList=couponList;
		// The token is read once, so a login after the adapter is built is not seen until a new
		// adapter is made.
		token= SharePreferenceUtil.getToken(context);
	}
	private final String token ;

	@Override
	public int getCount() {
		return couponList!=null ? couponList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return couponList!=null ? couponList.getJSONObject(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// equals is called on isReceived, couponType and couponRequest, so every coupon object
		// must carry those keys.
		JSONObject couponObj = couponList.getJSONObject(position);
		String name = couponObj.getString("couponName");
		String couponPic = couponObj.getString("couponImageSrc");
		String couponDays = couponObj.getString("couponExpireDatetime");
		final String couponTerm = couponObj.getString("couponRequest");
		final String couponAmount = couponObj.getString("couponValue");
		final String receiveCon = couponObj.getString("isReceived");
		final String couponType = couponObj.getString("couponType");
		final String couponIdd = couponObj.getString("couponId");
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_coupons, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Re-enabled on every bind because a recycled row may carry a button disabled by an
		// earlier tap.
		holder.receive.setEnabled(true);
		// Only Y counts as claimed; any other value shows the claim-now label.
		if(receiveCon.equals("Y")){
			holder.receive.setText("已领取");
		}else{
			holder.receive.setText("立即领取");
		}
		// Example: couponValue 8 with type discount reads as 8 followed by the discount label, and
		// 20 with any other type reads as 20 followed by the yuan coupon label.
		if(couponType.equals("discount")){
			holder.label.setText(couponAmount+"折扣卷");
		}else{
			holder.label.setText(couponAmount+"元优惠劵");
		}

		Date date = DateUtils.parseDate(couponDays);
		String dateStr = DateUtils.formatDate(date);
		holder.couponTime.setText("有效期至"+dateStr);
		// A threshold of 0 shows the no-minimum text; 100 shows the spend-100 text.
		if (couponTerm.equals("0")) {
			holder.couponTerm.setText("无门槛");
		} else {
			holder.couponTerm.setText("满"+couponTerm+"元使用");
		}
		receiveView = holder.receive;
		// The tag and the listener are both replaced on every bind, so the tag read in the click
		// always equals this row's position.
		receiveView.setTag(position);
		final ViewHolder finalHolder = holder;
		receiveView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(token.isEmpty()){
					Intent intent = new Intent(context, LoginSMSActivity.class);
					context.startActivity(intent);
				}else {
					selectedPosition=Integer.parseInt(v.getTag().toString());
					if (selectedPosition == position) {
						// The button's current label decides the branch, so a tap after a claim
						// was started locally is treated as already claimed.
						if(finalHolder.receive.getText().equals("已领取")){
							finalHolder.receive.setEnabled(false);
							Log.toast(context, "你已经领取过该优惠劵");
						}else if(finalHolder.receive.getText().equals("立即领取")){
							// The label flips to claimed before the request is sent, and back
							// if the claim fails. A rebind resets the label from isReceived.
							finalHolder.receive.setText("已领取");
							receiveCoupon(couponIdd, finalHolder.receive);
						}
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Sends the token and coupon id. Success shows a toast; a failure shows its message and gives
	 * the button its unclaimed label back.
	 */
	private void receiveCoupon(String couponIdd, final TextView receive) {
		JSONObject params=new JSONObject();
		params.put("token",token);
		params.put("coupon_id",couponIdd);
		HttpClient httpClient=new HttpClient();
		String url="https://api.backend.example/iOS/1.5.1/coupon/receive";
		httpClient.request(context,url, params, new HttpCallback() {
			@Override
			public void onResponse(boolean status, String message) {
				android.util.Log.e("1111111111111111",message);
				if (status) {
					Log.toast(context, "领取成功");
				} else {
					// A false status goes through onError with the message extracted by
					// HttpClient.getMessage, so both failure paths restore the label.
					onError(HttpClient.getMessage(message));
				}
			}

			@Override
			public void onError(String message) {
				receive.setText("立即领取");
				Log.toast(context, message);
			}
		},false);
	}

	/**
	 * Fields are filled by the generated CouponsAdapter$ViewHolder$$ViewBinder when the
	 * constructor calls ButterKnife.bind.
	 */
	public class ViewHolder {
		@Bind(R.id.coupon_bg)
		ImageView couponBg;
		@Bind(R.id.label)
		TextView label;
		@Bind(R.id.coupon_term)
		TextView couponTerm;
		@Bind(R.id.coupon_time)
		TextView couponTime;
		@Bind(R.id.receive)
        TextView receive;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
