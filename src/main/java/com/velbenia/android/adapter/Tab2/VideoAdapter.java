/*
 * Binds a JSON array of video entries to a list, one thumbnail per row, loaded with Glide and
 * falling back to a bundled drawable when the load fails. Tapping a thumbnail reads that row's
 * entry again and opens VideoActivity with its "videoLink" and "imageSrc" values in a Bundle under
 * "url" and "imge". updateData swaps the backing array and asks the list to rebind.
 */
package com.velbenia.android.adapter.Tab2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.velbenia.android.R;
import com.velbenia.android.ui.activity.tab2.VideoActivity;
import com.velbenia.android.utils.ListViewHolder;

public class VideoAdapter extends BaseAdapter{
	private Activity mActivity;
	private JSONArray getArray;
	private String videoUrl="";
	private String imageSrc="";
	public VideoAdapter(Activity mActivity, JSONArray toArray) {
		this.mActivity = mActivity;
		this.getArray = toArray;
	}

	@Override
	public int getCount() {
		// A null array reports zero rows, so the list asks getView for no position before data is
		// supplied.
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
		this.getArray = newArray;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		ListViewHolder holder = ListViewHolder.get(mActivity, convertView,
				viewGroup, R.layout.ad_video, position);
		final JSONObject intoJson=getArray.getJSONObject(position);
		// The imageSrc field is shared by every row and overwritten on each bind, so the click
		// handler reads its values from the array again rather than trusting these fields.
		imageSrc=intoJson.getString("imageSrc");
		ImageView videoImge=(ImageView) holder.getView(R.id.item_video_imge);
		Glide.with(mActivity).load(intoJson.getString("imageSrc")).error(R.mipmap.deault_dis3).into(videoImge);
		videoImge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The entry is looked up at tap time, so after updateData the launched screen gets
				// the data now at this position, not what was shown at bind time.
				JSONObject intoJsons=getArray.getJSONObject(position);
				imageSrc=intoJsons.getString("imageSrc");
				videoUrl=intoJsons.getString("videoLink");
				Bundle bd = new Bundle();
				bd.putString("url", videoUrl);
				bd.putString("imge", imageSrc);
				Intent intent = new Intent();
				intent.setClass(mActivity, VideoActivity.class);
				intent.putExtras(bd);
				mActivity.startActivity(intent);
			}
		});
		return holder.getConvertView();
	}
}
