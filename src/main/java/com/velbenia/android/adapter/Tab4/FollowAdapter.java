/*
 * Shows a list of users, each row with an avatar, a nickname and a follow button whose label and
 * colours come from the row's "is_follow" value. Tapping the avatar or the name opens that user's
 * home screen, keyed by the row's "uuid". Tapping the button follows at once, or, when the user is
 * already followed, asks for confirmation in a bottom popup before unfollowing. Either way the
 * button is restyled at once, the row's JSON object is changed in place so a later redraw shows
 * the same state, and sentFollow posts the change to the server.
 */
package com.velbenia.android.adapter.Tab4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.velbenia.android.R;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.activity.tab4.SelfHomeActivity;
import com.velbenia.android.ui.pop.FollowBottomPopup;
import com.velbenia.android.utils.ListViewHolder;
import com.velbenia.android.utils.PromptDialogUtil;
import com.velbenia.android.utils.SharePreferenceUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class FollowAdapter extends BaseAdapter {

    private Activity mActivity;
    private JSONArray getArray;
    private String token;
    private SharePreferenceUtil sp;
    private PromptDialogUtil dialogUtil;
    private FollowBottomPopup bottomPopup;
    /**
     * Keyed by list position, holding the last choice made there ("Y" or "N"); getView only logs
     * it, and the button's look is always taken from the row JSON.
     */
    private Map<Integer, String> isFollow;
    private Map<Integer,Boolean> isChange;

    public FollowAdapter(Activity mActivity, JSONArray toArray) {
        this.mActivity = mActivity;
        this.getArray = toArray;
        // The token is read once, so every request from this adapter uses the token that was
        // stored when it was created.
        token = SharePreferenceUtil.getToken(mActivity);
        isFollow=new HashMap<>();//是否被关注
        isChange=new HashMap<>();//弹款是否选择
    }

    public int getCount() {
        // A null array gives an empty list rather than an error.
        return getArray == null ? 0 : getArray.size();
    }

    /**
     * Returns the position itself, not the row's JSON; row data has to be read from the array.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public void updateData(JSONArray toArray) {
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Row views can be recycled, so every bind below sets the text, colours and listeners
        // again instead of trusting the previous state.
        ListViewHolder holder = ListViewHolder.get(mActivity, convertView, parent, R.layout.ad_user_frg, position);
        final JSONObject intoJson = getArray.getJSONObject(position);
        Log.e("sansan",intoJson.toJSONString());
        CircleImageView user_imge = holder.getView(R.id.user_imge);
        final TextView user_name = holder.getView(R.id.user_name);
        final TextView userFollow = holder.getView(R.id.user_follow);
        Glide.with(mActivity).load(intoJson.getString("head_thumb")).crossFade().error(R.mipmap.logo).into(user_imge);
        user_name.setText(intoJson.getString("nick_name"));
        Log.e("sansan","isfollow"+isFollow.get(position));
        // Only the exact value "N" counts as not followed; "Y" or any other value shows the
        // followed style. A missing key makes equals throw a NullPointerException.
        if (intoJson.getString("is_follow").equals("N")) {
            userFollow.setBackgroundColor(Color.WHITE);
            userFollow.setText("关注");
            userFollow.setTextColor(mActivity.getResources().getColor(R.color.tab_select));
            // setBackgroundResource replaces the white colour set just above, so the drawable is
            // the background that ends up visible.
            userFollow.setBackgroundResource(R.drawable.bg_user_follow);

        } else {
            userFollow.setBackgroundColor(mActivity.getResources().getColor(R.color.tab_select));
            userFollow.setText("已关注");
            userFollow.setTextColor(Color.WHITE);
        }
        // The avatar and the name open SelfHomeActivity with the same extras: "active_num" set to
        // "shares" and the row's uuid.
        user_imge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bd=new Bundle();
                bd.putString("active_num","shares");
                bd.putString("uuid",intoJson.getString("uuid"));
                Intent intent=new Intent();
                intent.putExtras(bd);
                intent.setClass(mActivity, SelfHomeActivity.class);
                mActivity.startActivity(intent);
            }
        });
        user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bd=new Bundle();
                bd.putString("active_num","shares");
                bd.putString("uuid",intoJson.getString("uuid"));
                Intent intent=new Intent();
                intent.putExtras(bd);
                intent.setClass(mActivity, SelfHomeActivity.class);
                mActivity.startActivity(intent);
            }
        });
        userFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice depends on the button's current label, not on the JSON, so a second
                // tap in the same row sees the result of the first.
                String text = userFollow.getText().toString();
                if (text.equals("已关注")) {

                    // Only type 0 from the popup unfollows; any other type leaves the button, the
                    // JSON and the server unchanged.
                    bottomPopup = new FollowBottomPopup(mActivity, "确认不再关注此探友");
                    bottomPopup.showPopupWindow();
                    bottomPopup.setOnPositiveClickListener(new FollowBottomPopup.onSlectdOnClickListener() {
                        @Override
                        public void onSlectdOnClick(int type) {
                            if (type == 0) {

                                userFollow.setBackgroundColor(Color.WHITE);
                                userFollow.setText("关注");
                                userFollow.setTextColor(mActivity.getResources().getColor(R.color.tab_select));
                                userFollow.setBackgroundResource(R.drawable.bg_user_follow);
                                // The view is updated before the request is sent and is not
                                // reverted if the request fails. Writing "is_follow" back into the
                                // row keeps the new state when the row is redrawn.
                                isFollow.put(position,"N");
                                sentFollow(intoJson.getString("uuid"),"N");
                                intoJson.put("is_follow","N");
                            }
                        }
                    });

                } else {
                    // Following needs no confirmation: the view, the map, the request and the JSON
                    // are all updated in one tap.
                    userFollow.setBackgroundColor(mActivity.getResources().getColor(R.color.tab_select));
                    userFollow.setText("已关注");
                    userFollow.setTextColor(Color.WHITE);
                    isFollow.put(position,"Y");
                    sentFollow(intoJson.getString("uuid"),"Y");
                    intoJson.put("is_follow","Y");
                }
            }
        });
        return holder.getConvertView();
    }

    //关注
    private void sentFollow(String uuid, String follow) {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("uuid", uuid);
        parmsJson.put("follow", follow);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.app.example/iOS/1.0/user/follow", parmsJson, new OnLoadDataListener() {

            @Override
            public void onLoadCallBack(boolean success, String result) {
                if (success) {
                    if (!TextUtils.isEmpty(result)) {
                        Log.e("sansan", result);
                        // Assumes the body is a JSON object containing a "result" object; if that
                        // object is missing, reading "flag" throws.
                        JSONObject getjson = JSONObject.parseObject(result);
                        JSONObject object = getjson.getJSONObject("result");
                        String flag = object.getString("flag");
                        if (TextUtils.equals(flag, "0")) {
                            //取消成功
                            Log.e("sansan", "取消成功");
                        } else {
                            //关注成功
                            dialogUtil.successDialog(mActivity, "关注成功");
                        }
                    }

                } else {
                    Log.e("result", result);
                }

            }

            @Override
            public void onError(String errorStr) {
                Log.e("errorStr", errorStr);
            }
        },false);
    }
}
