/*
 * Runs a JSON POST through an OkHttp-based NetWorkCall and delivers the result to an
 * OnLoadDataListener on the main thread. loadingDataPost checks connectivity, stores the listener
 * in a shared field, and starts the call; the OnRequestCallBack turns each outcome into a Handler
 * message with code 1, 2 or 3. The main-thread Handler reads the shared listener only when it
 * handles the message, so a second request on the same instance sends pending results of the first
 * to the newer listener.
 */
package com.velbenia.android.http.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.OnRequestCallBack;
import com.velbenia.android.http.fatory.OKNetWorkFactory;
import com.velbenia.android.http.product.NetWorkCall;
import com.velbenia.android.utils.NetWorkUtil;
import com.velbenia.android.utils.PromptDialogUtil;

/**
 * 模拟网络请求接口的业务实现类
 */
public class HttpServiceUtils implements HttpRequestUtils {

    private PromptDialogUtil dialogUtil;
    /**
     * Written on every request and read later on the main thread; volatile so the Handler sees the
     * latest value.
     */
    volatile OnLoadDataListener mOnLoadDataListener;
    NetWorkCall networkCall;
    JSONObject isSuccess;





    /**
     * 请求回调到主线程
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Code 1: a reply that was delivered but had a null or empty body.
            if (msg.what == 1) {
                  mOnLoadDataListener.onLoadCallBack(false,"没有数据!");
            }   else if (msg.what == 2) {

                String result = msg.obj.toString();
                try {
                    JSONObject obj = JSONObject.parseObject(result);
                    // Replies must carry a head object whose message equals success; a missing
                    // head or message throws here and ends in onError.
                    isSuccess =obj.getJSONObject("head");

                    if (isSuccess.getString("message").equals("success")) {
                        mOnLoadDataListener.onLoadCallBack(true,obj.toString());
                    } else {
                        String reason = isSuccess.getString("message");
                        mOnLoadDataListener.onLoadCallBack(false,reason);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mOnLoadDataListener.onError( "请求数据失败!");
                }
            }   else if (msg.what == 3) {
                // Code 3: failure text from the network call, passed on unchanged.
                String errorStr = msg.obj.toString();
                mOnLoadDataListener.onError(errorStr);
            }
        }
    };

    @Override
    public void loadingDataPost(Context mContext, String url, final JSONObject Params, final OnLoadDataListener onLoadDataListener,boolean isShow) {
        mOnLoadDataListener = onLoadDataListener;
        if (!NetWorkUtil.isNetConnected(mContext)) {      // NetWorkUtil 是自己封装的网络请求是否打开
            onLoadDataListener.onLoadCallBack(false,"网络没有连接，请检查网络设置!");
            dialogUtil.WarningDialog(mContext, "请检查网络设置");
        } else    {
            networkCall = new OKNetWorkFactory().createNetWorkCall();
            networkCall.executePost(mContext, url, Params, new OnRequestCallBack() {
                @Override
                public void onResponse(boolean isState,String responseStr) {
                    // Replies with isState false post nothing, so the listener gets no callback
                    // for them.
                    if (mOnLoadDataListener != null && isState) {
                        if (responseStr != null && !responseStr.equals("")) {
                            mHandler.obtainMessage(2, responseStr).sendToTarget();
                        } else {
                            mHandler.sendEmptyMessage(1);
                        }
                    }

                }

                @Override
                public void onError(String errorStr) {
                    if (mOnLoadDataListener != null) {
                        mHandler.obtainMessage(3, errorStr).sendToTarget();
                    }
                }
            },isShow);
        }
    }


}
