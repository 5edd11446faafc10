package com.velbenia.android.http.client;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.net.RequestCallback;
import com.velbenia.android.utils.Encryption;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * HTTP client of the 1.5.1 screens: posts params as a JSON body with the key and version headers,
 * as OKNetworkCall does, and answers on the main thread. Success is judged as in HttpServiceUtils
 * (head.message equals "success"); the result methods get the whole response body either way, and
 * a screen reads head.message from it (getMessage). A failed request or an unreadable body goes to
 * the error methods. request and post are the same call.
 */
public class HttpClient {
    private static final String VERSION = "1.5.1";

    public void request(Context context, String url, JSONObject params, HttpCallback callback, boolean isShow) {
        post(context, url, params, callback, isShow);
    }

    public void post(Context context, String url, JSONObject params, final HttpCallback callback, boolean isShow) {
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("key", Encryption.EncoderByMd5("YOUR_API_KEY"))
                .addHeader("version", VERSION)
                .content(params.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        fail(callback, "请求服务器失败!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        boolean success;
                        try {
                            success = getMessage(response).equals("success");
                        } catch (Exception e) {
                            fail(callback, "请求数据失败!");
                            return;
                        }
                        callback.onResult(success, response);
                        callback.onResponse(success, response);
                    }
                });
    }

    public void request(Context context, String url, JSONObject params, RequestCallback callback, boolean isShow) {
        post(context, url, params, callback, isShow);
    }

    public void post(Context context, String url, JSONObject params, final RequestCallback callback, boolean isShow) {
        post(context, url, params, new HttpCallback() {
            @Override
            public void onResult(boolean success, String body) {
                callback.onResult(success, body);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        }, isShow);
    }

    /** head.message of a response body, the text a screen shows when success is false. */
    public static String getMessage(String body) {
        return JSONObject.parseObject(body).getJSONObject("head").getString("message");
    }

    private static void fail(HttpCallback callback, String error) {
        callback.onFailure(error);
        callback.onError(error);
        callback.onLog(error);
    }
}
