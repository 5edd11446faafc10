/*
 * Abstract product of the factory: one asynchronous JSON POST that reports back through an
 * OnRequestCallBack.
 */
package com.velbenia.android.http.product;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.http.OnRequestCallBack;

/**
 * 封装网络请求   定义抽象产品
 */
public abstract class NetWorkCall {


    public abstract void executePost(Context context, String url, JSONObject requestBodyJson, OnRequestCallBack onRequestCallBack,boolean isShow);
}
