/*
 * Binds a JSON array of praise records to list rows with the same fields as the comment list:
 * avatar, nickname, image, "deciption" text and a relative time from DateTimeUtil. The avatar tap
 * opens SelfHomeActivity for the record's "uuid" with "active_num" set to "appraises". The image
 * tap opens DisplaySharesActivity. Here the share id comes from the record's "id" field but is
 * still passed under the "shareId" key. Handlers read the record by position at tap time, so they
 * follow arrays installed through updateData.
 */
package com.velbenia.android.adapter.Tab3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.velbenia.android.R;
import com.velbenia.android.listener.OnItemClickListener;
import com.velbenia.android.ui.activity.tab.DisplaySharesActivity;
import com.velbenia.android.ui.activity.tab4.SelfHomeActivity;
import com.velbenia.android.utils.DateTimeUtil;
import com.velbenia.android.utils.ListViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

public class ParisAdapter extends BaseAdapter {
	
	private Context mContext;
	private JSONArray getArray;
	private DateTimeUtil dateTimeUtil;
	private OnItemClickListener clickListener;
	
	public ParisAdapter(Context context, JSONArray jsonArray){
		mContext = context;
		getArray = jsonArray;
	}
	
	public void setOnItemOnClickListener(OnItemClickListener listener) {
		clickListener = listener;
	}

	@Override
	public int getCount() {
		// A null array yields an empty list, so getView is not reached without data.
		return getArray == null?0:getArray.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void updateData(JSONArray newArray) {
		getArray = newArray;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Rows use the ad_parise layout. Views come through the holder, so a reused row is fully
		// rewritten below to keep the previous position's values from showing.
		ListViewHolder holder = ListViewHolder.get(mContext, convertView, parent, R.layout.ad_parise, position);
		TextView name = holder.getView(R.id.name);
		TextView times = holder.getView(R.id.times);
		TextView contents = holder.getView(R.id.content);
		ImageView imgeurls = holder.getView(R.id.imgeurls);
		CircleImageView head_imger = holder.getView(R.id.head_imger);
		
		JSONObject json = getArray.getJSONObject(position);
		
		Glide.with(mContext).load(json.getString("imageSrc")).error(R.mipmap.deault_home3).into(imgeurls);
		Glide.with(mContext).load(json.getString("headThumb")).error(R.mipmap.deault_home3).into(head_imger);
		name.setText(json.getString("nickName"));
		contents.setText(json.getString("deciption"));
		// The raw "datetime" string is converted by timet and then shown as a relative time by
		// getFriendlytime.
		times.setText(DateTimeUtil.getFriendlytime(DateTimeUtil.timet(json.getString("datetime"))));
		
		// The handler is set again on every bind, replacing the one a recycled view carried, so it
		// always refers to this position.
		holder.getView(R.id.head_imger).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bd = new Bundle();
				bd.putString("uuid", getArray.getJSONObject(position).getString("uuid"));
				bd.putString("active_num", "appraises");
				Intent intent = new Intent();
				intent.putExtras(bd);
				intent.setClass(mContext, SelfHomeActivity.class);
				mContext.startActivity(intent);
				
			}
		});
		
		holder.getView(R.id.imgeurls).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bd = new Bundle();
				// This adapter's records keep the share id in "id". The target screen still
				// expects it under "shareId".
				bd.putString("shareId", getArray.getJSONObject(position).getString("id"));
				Intent intent = new Intent();
				intent.putExtras(bd);
				intent.setClass(mContext, DisplaySharesActivity.class);
				mContext.startActivity(intent);		
				
			}
		});
		return holder.getConvertView();
	}

}
