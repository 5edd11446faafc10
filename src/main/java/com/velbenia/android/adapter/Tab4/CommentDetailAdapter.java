/*
 * Binds a JSON array of comment-detail records to rows showing an avatar, nickname, relative time
 * and the comment text. When a record's "commentType" matches the fixed reply marker, the text is
 * built as that marker, the replied-to nickname, a colon and space, and the detail. That whole
 * prefix is coloured with the mine_head colour. updateData swaps the array and triggers a rebind.
 */
package com.velbenia.android.adapter.Tab4;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.velbenia.android.R;
import com.velbenia.android.utils.DateTimeUtil;
import com.velbenia.android.utils.ListViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentDetailAdapter extends BaseAdapter {
	
	private Activity mActivity;
	private JSONArray getArray;
	private DateTimeUtil dateTimeUtil;
	
	public CommentDetailAdapter(Activity mActivity, JSONArray jsonArray) {
		this.mActivity = mActivity;
		this.getArray = jsonArray;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListViewHolder holder = ListViewHolder.get(mActivity, convertView, parent, R.layout.self_home_share_item, position);
		JSONObject intoJson = getArray.getJSONObject(position);
		// The full record is logged on every bind, so long lists write one log line per row shown.
		Log.e("sansan", intoJson.toJSONString());
		CircleImageView headthumb = holder.getView(R.id.headthumb);
		TextView nameTxt = holder.getView(R.id.name);
		TextView timeTxt = holder.getView(R.id.time);
		TextView contentTxt = holder.getView(R.id.content);
		
		// The avatar crossfades in and falls back to the logo drawable when "head_thumb" fails to
		// load.
		Glide.with(mActivity).load(intoJson.getString("head_thumb")).crossFade().error(R.mipmap.logo).into(headthumb);
		timeTxt.setText(DateTimeUtil.getFriendlytime(DateTimeUtil.timet(intoJson.getString("datetime"))));
		nameTxt.setText(intoJson.getString("nick_name"));
		
		// Only records whose "commentType" equals the two-character marker get the reply prefix.
		// All others show "detail" unchanged.
		if(intoJson.getString("commentType").equals("回复")){
			// highlight the "回复<name>: " prefix
			SpannableString str = new SpannableString("回复" + intoJson.getString("reply_nick_name") + ": " + intoJson.getString("detail"));
            int nameLength = intoJson.getString("reply_nick_name").length();
            // The span covers the two marker characters, the name, and the two characters ": ".
            // For a name of length 3, it colours characters 0 to 7, leaving the detail text
            // uncoloured.
            str.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.mine_head)), 0, 2 + nameLength + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        	contentTxt.setText(str);
			
		}else{
			contentTxt.setText(intoJson.getString("detail"));
		}
		return holder.getConvertView();
	}
	
	public void updateData(JSONArray newArray) {
		this.getArray = newArray;
		notifyDataSetChanged();
	}
}
