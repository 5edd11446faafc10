/*
 * Binds a JSON array of comment records to list rows showing the commenter's avatar, nickname, an
 * attached image, the "deciption" text and a relative time. Each row has two tap targets. The
 * avatar opens SelfHomeActivity with the record's "uuid" and an "active_num" of "appraises". The
 * image opens DisplaySharesActivity with the record's "shareId". Both handlers look up the record
 * by position when tapped, so they follow whatever array updateData last installed.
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

public class CommentAdapter extends BaseAdapter {
	
	private Context mContext;
	private JSONArray getArray;
	private DateTimeUtil dateTimeUtil;
	private com.velbenia.android.listener.OnItemClickListener clickListener;
	
	public CommentAdapter(Context context, JSONArray jsonArray){
		mContext = context;
		getArray = jsonArray;
	}
	
	public void setOnItemOnClickListener(com.velbenia.android.listener.OnItemClickListener listener) {
		clickListener = listener;
	}

	@Override
	public int getCount() {
		// A null array gives an empty list instead of a failure inside getView.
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
		
		// The holder is built from convertView, so a recycled row arrives with an earlier
		// position's content. Every text and image below is set on each bind so nothing from that
		// position stays visible.
		ListViewHolder holder = ListViewHolder.get(mContext, convertView, parent, R.layout.ad_comment, position);
		TextView name = holder.getView(R.id.name);
		TextView times = holder.getView(R.id.times);
		TextView contents = holder.getView(R.id.content);
		ImageView imgeurls = holder.getView(R.id.imgeurls);
		CircleImageView head_imger = holder.getView(R.id.head_imger);
		JSONObject json = getArray.getJSONObject(position);
		// Both images fall back to the same bundled drawable when the URL is missing or fails to
		// load.
		Glide.with(mContext).load(json.getString("imageSrc")).error(R.mipmap.deault_home3).into(imgeurls);
		Glide.with(mContext).load(json.getString("headThumb")).error(R.mipmap.deault_home3).into(head_imger);
		name.setText(json.getString("nickName"));
		contents.setText(json.getString("deciption"));
		// DateTimeUtil.timet turns the "datetime" string into a time value, and getFriendlytime
		// turns that into the relative label shown.
		times.setText(DateTimeUtil.getFriendlytime(DateTimeUtil.timet(json.getString("datetime"))));
		
		// setOnClickListener replaces any handler left on a recycled view, so each bind points the
		// avatar at the current position.
		holder.getView(R.id.head_imger).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bd = new Bundle();
				// The "uuid" is read from the array at tap time rather than captured during the
				// bind.
				bd.putString("uuid", getArray.getJSONObject(position).getString("uuid"));
				bd.putString("active_num", "appraises");
				Intent intent = new Intent();
				intent.putExtras(bd);
				intent.setClass(mContext, SelfHomeActivity.class);
				mContext.startActivity(intent);
			}
		});
		
		// Tapping the attached image opens the share it belongs to. The id sent is the record's
		// "shareId" field.
		holder.getView(R.id.imgeurls).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bd = new Bundle();
				bd.putString("shareId", getArray.getJSONObject(position).getString("shareId"));
				Intent intent = new Intent();
				intent.putExtras(bd);
				intent.setClass(mContext, DisplaySharesActivity.class);
				mContext.startActivity(intent);		
			}
		});
		return holder.getConvertView();
	}

}
