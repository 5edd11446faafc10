/*
 * Contract for a JSON POST whose outcome reaches an OnLoadDataListener; isShow is passed on to the
 * network call.
 */
package com.velbenia.android.http.model;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.http.OnLoadDataListener;

/**
 * 网络请求接口
 */
public interface HttpRequestUtils {

    void loadingDataPost(Context mContext, String url, JSONObject Params, OnLoadDataListener onLoadDataListener,boolean isShow);

}
