/*
 * Shows a RecyclerView list of users from a JSON array, each with avatar, nickname and a follow
 * button, and lets the user follow, unfollow or open a profile. onBindViewHolder styles the button
 * from is_follow. On click it flips the look, writes the new is_follow back into the row JSON so
 * later binds match, and posts the change via sentFollow. Tapping elsewhere in the row starts
 * SelfHomeActivity with the user's uuid.
 */
package com.velbenia.android.adapter.Tab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.velbenia.android.R;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.activity.tab4.SelfHomeActivity;
import com.velbenia.android.utils.PromptDialogUtil;
import com.velbenia.android.utils.SharePreferenceUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserFrgAdapter extends RecyclerView.Adapter<UserFrgAdapter.ViewHolder>{

	private Context mContext;
	private JSONArray getArray;
	/**
	 * Shared by all rows, so it only reflects the row last bound or clicked; the click handler
	 * resets it from the button text before use.
	 */
	private boolean isFollow=false;
	private SharePreferenceUtil sp;
	private PromptDialogUtil dialogUtil;
	private String token="";
	
	public UserFrgAdapter(Context context, JSONArray toArray) {
		super();
		this.mContext = context;
		this.getArray=toArray;
		token = sp.getToken(mContext);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ad_user_frg, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

	@Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
		// Each call reparses the row with getArray.getJSONObject(position); a failed image load
		// shows the logo.
		Glide.with(mContext).load(getArray.getJSONObject(position).getString("head_thumb")).
		crossFade().error(R.mipmap.logo).into(holder.userImge);
		holder.userName.setText(getArray.getJSONObject(position).getString("nick_name"));
		// Only "N" gives the unfollowed style; any other value, such as "Y", gives the followed
		// style.
		if(getArray.getJSONObject(position).getString("is_follow").equals("N")){
			holder.userFollow.setBackgroundResource(R.drawable.bg_user_follow);
			holder.userFollow.setTextColor(mContext.getResources().getColor(R.color.tab_select));
			holder.userFollow.setText("关注");
			isFollow=false;
		}else{
			holder.userFollow.setBackgroundResource(R.drawable.bg_user_follow_sleected);
			holder.userFollow.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.userFollow.setText("已关注");
			isFollow=true;
		}
		holder.userFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 以当前行按钮的显示状态为准
				isFollow="已关注".contentEquals(holder.userFollow.getText());
				if(!isFollow){
					holder.userFollow.setBackgroundResource(R.drawable.bg_user_follow_sleected);
					holder.userFollow.setTextColor(mContext.getResources().getColor(R.color.white));
					holder.userFollow.setText("已关注");
					isFollow=true;
					// Writing back into the row before the request means a later rebind of this
					// position shows what was clicked, without waiting for the server.
					getArray.getJSONObject(position).put("is_follow", "Y");
					sentFollow(getArray.getJSONObject(position).getString("uuid"), "Y");
				}else{
					holder.userFollow.setBackgroundResource(R.drawable.bg_user_follow);
					holder.userFollow.setTextColor(mContext.getResources().getColor(R.color.tab_select));
					holder.userFollow.setText("关注");
					isFollow=false;
					getArray.getJSONObject(position).put("is_follow", "N");
					sentFollow(getArray.getJSONObject(position).getString("uuid"), "N");
				}
			}
		});
		
		holder.userLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The uuid and the fixed active_num value "appraises" are passed as extras to
				// SelfHomeActivity.
				Bundle bd=new Bundle();
				bd.putString("uuid",getArray.getJSONObject(position).getString("uuid"));
				bd.putString("active_num", "appraises");
				Intent intent = new Intent();
				intent.putExtras(bd);
				intent.setClass(mContext, SelfHomeActivity.class);
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return getArray==null?0:getArray.size();
	}
	
	
	/**
	 * Looks up the four row views once per inflated item so each bind reuses them.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		public CircleImageView userImge;
		public TextView userName;
		public TextView userFollow;
		public RelativeLayout userLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            userImge=(CircleImageView) itemView.findViewById(R.id.user_imge);
            userName=(TextView) itemView.findViewById(R.id.user_name);
            userFollow=(TextView) itemView.findViewById(R.id.user_follow);
            userLayout=(RelativeLayout) itemView.findViewById(R.id.user_layout);
        }
    }
	
	/**
	 * Posts token, uuid and the "Y"/"N" flag; on success reads result.flag, only logging for "0"
	 * and showing the follow dialog for any other value. Failures are only logged; the row's JSON
	 * and button keep the clicked state.
	 */
	private void sentFollow(String uuid,String follow){
		JSONObject parmsJson = new JSONObject();
		parmsJson.put("token", sp.getToken(mContext));
		parmsJson.put("uuid", uuid);
		parmsJson.put("follow",follow);
		HttpRequestUtils utils = new HttpServiceUtils();
		utils.loadingDataPost(mContext, "https://api.shop.example/iOS/1.0/user/follow", parmsJson, 
			new OnLoadDataListener() {

			@Override
			public void onLoadCallBack(boolean isSuccess, String result) {
				if(isSuccess){
					if(!TextUtils.isEmpty(result)){
						Log.e("sansan",result);
						JSONObject jsonObject = JSONObject.parseObject(result);
						JSONObject dataJson = jsonObject.getJSONObject("result");
						String flag = dataJson.getString("flag");
						if(TextUtils.equals(flag, "0")){
							Log.e("sansan", "取消成功");
						}else{
							dialogUtil.successDialog(mContext, "关注成功");
						}
					}
				}else{
					Log.e("result", result);
				}
			}
			@Override
			public void onError(String errorStr) {
				Log.e("errorStr", errorStr);
			}
		}, false);
	
	}
}
