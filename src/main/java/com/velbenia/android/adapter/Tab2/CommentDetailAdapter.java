/*
 * Shows comment rows in a ListView from a fastjson array, one JSON object per row, with avatar,
 * nickname, friendly time and text. Replies get a colored "回复name: " prefix before the text. The
 * array is kept by reference, and updateData swaps it and asks the list to redraw. getCount
 * reports zero while no array is set.
 */
package com.velbenia.android.adapter.Tab2;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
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
    /**
     * Row data read by key in getView; may be null, which getCount treats as an empty list.
     */
    private JSONArray getArray;
    private DateTimeUtil dateTimeUtil;

    public CommentDetailAdapter(Activity mActivity, JSONArray toArray) {
        this.mActivity = mActivity;
        this.getArray = toArray;
    }

    @Override
    public int getCount() {
        return getArray == null ? 0 : getArray.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the JSON element.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the list passes one, so scrolled-off rows are recycled rather
        // than inflated again.
        ListViewHolder holder = ListViewHolder.get(mActivity,convertView,parent, R.layout.
            ac_display_shares_comment_item, position);
//        日志记录
        JSONObject intoJson = (JSONObject) getArray.getJSONObject(position);
        Log.e("devtag",intoJson.toJSONString());
//        获取控件
        CircleImageView headthumb = holder.getView(R.id.headthumb);
        TextView nameTxt=(TextView) holder.getView(R.id.name);
        TextView timeTxt=(TextView) holder.getView(R.id.time);
        TextView contentTxt=(TextView) holder.getView(R.id.content);

        // Falls back to the app logo when the avatar URL fails to load.
        Glide.with(mActivity).load(intoJson.getString("head_thumb")).crossFade().error(R.mipmap.logo).into(headthumb);
        // The raw datetime string is first converted by timet, then turned into a relative display
        // string.
        timeTxt.setText(DateTimeUtil.getFriendlytime(DateTimeUtil.timet(intoJson.getString("datetime"))));
        nameTxt.setText(intoJson.getString("nick_name"));
//        判断评论类型还是回复类型
        if (intoJson.getString("commentType").equals("回复")){
            SpannableString str = new SpannableString("回复"+intoJson.getString("reply_nick_name")+": "+intoJson.getString("detail"));
            int nameLength=intoJson.getString("reply_nick_name").length();
            // The colored range covers the two-character "回复", the name and ": ". For example, the
            // name "Ann" gives 3+4=7, so "回复Ann: " is colored and the detail keeps the default
            // color.
            str.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.mine_head)),0,nameLength+4,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentTxt.setText(str);
        }else {
            contentTxt.setText(intoJson.getString("detail"));
        }
        return holder.getConvertView();
    }

    public void updateData(JSONArray toArray) {
        this.getArray = toArray;
        // Makes the list call getCount and getView again against the new array.
        this.notifyDataSetChanged();
    }

}
