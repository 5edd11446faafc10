/*
 * Shows another user's public profile, looked up by the "uuid" intent extra. initialize posts one
 * request when that extra is non-empty. The callback fills the avatar, nickname, a summary line
 * and three counters from the reply's details object. When the request reports failure, the
 * returned text or error string is shown as a toast.
 */
package com.velbenia.android.ui.activity.tab;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 查看个人信息
 */

public class QueryInfoActivity extends BaseActivity {

    private CircleImageView queryUserImge;

    private TextView queryUserName, queryUserDescribe, dyCount, flCount, fluserCount;

    private String toId = "";

    @Override
    public int getLayoutId() {
        return R.layout.ac_query_info;
    }

    @Override
    public void initViews() {
        queryUserImge = (CircleImageView) findViewById(R.id.query_me_imge);
        queryUserName = (TextView) findViewById(R.id.query_me_name);
        queryUserDescribe = (TextView) findViewById(R.id.query_me_describe);
        dyCount = (TextView) findViewById(R.id.query_dy_count);
        flCount = (TextView) findViewById(R.id.query_fl_count);
        fluserCount = (TextView) findViewById(R.id.query_fluser_count);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        toId = getIntent().getStringExtra("uuid");
        // A null or empty uuid sends no request, so the views keep their layout defaults.
        if (!TextUtils.isEmpty(toId)) {
            requestData();
        }
    }

    @Override
    public void initWindows() {

    }

    private void requestData() {
        JSONObject parmsJson = new JSONObject();
        // The token is sent empty; the profile is looked up by uuid alone.
        parmsJson.put("token", "");
        parmsJson.put("uuid", toId);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(this, "https://api.shop.example/iOS/1.0/user/header", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                if (flag) {
                    Log.e("QueryInfoActivity", result);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = JSONObject.parseObject(result).getJSONObject("details");
                        Glide.with((Context) mContext).load(json.getString("head_thumb")).crossFade().error(R.mipmap.logo).into(queryUserImge);
                        queryUserName.setText(json.getString("nick_name"));
                        // The summary line combines praise_count and appraise_count into one
                        // sentence.
                        queryUserDescribe.setText("获得" + json.getString("praise_count") + "点赞,发布了" + json.getString("appraise_count") + "口碑");
                        // share_count, follow_count and follower_count fill the three counters in
                        // that order.
                        dyCount.setText(json.getString("share_count"));
                        flCount.setText(json.getString("follow_count"));
                        fluserCount.setText(json.getString("follower_count"));
                    }
                } else {
                    // When flag is false, the text handed back in result is shown as a toast.
                    toast(result);
                }
            }

            @Override
            public void onError(String errorStr) {
                toast(errorStr);
            }
        }, false);
    }

    @Override
    public void responseOnclick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
        // The back case is handled first, then the base class still receives every click.
        super.responseOnclick(v);
    }
}
