/*
 * Sends the JSON POST with OkHttpUtils, adding key and version headers, and forwards each outcome
 * to the OnRequestCallBack.
 */
package com.velbenia.android.http.product;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.http.OnRequestCallBack;
import com.velbenia.android.utils.Encryption;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 创建网络请求的接口的实现厂
 */
public class OKNetworkCall extends NetWorkCall {

    private Context mContext;
    private boolean isShow=false;
    private String controlVersion = "1.0";

    @Override
    public void executePost(Context mContext, String url, JSONObject Params, final OnRequestCallBack onRequestCallBack,boolean isShow) {
        this.mContext = mContext;
        this.isShow=isShow;
        // The body is Params serialized to JSON text, so Params must not be null; the key header
        // is Encryption.EncoderByMd5 applied to the API key.
        OkHttpUtils

                .postString()
                .url(url)
                .addHeader("key", Encryption.EncoderByMd5("YOUR_API_KEY"))
                .addHeader("version", controlVersion)
                .content(Params.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The exception is dropped; callers only ever see this fixed failure text.
                        onRequestCallBack.onError("请求服务器失败!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("onResponse",""+response);
                        // Every delivered body is reported with isState true, including an empty
                        // one, which HttpServiceUtils maps to code 1.
                        onRequestCallBack.onResponse(true,response);
                    }
                });
    }




}
