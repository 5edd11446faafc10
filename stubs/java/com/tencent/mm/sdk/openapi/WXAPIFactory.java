/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk; the served SDK has moved to
 * com.tencent.mm.opensdk). WeChat is not installed: sendReq answers false and no answer comes back, so nothing
 * is paid. A test may set "installed" and the answer handleIntent delivers; nothing in the app calls the setters.
 * With both set and the answer a success (errCode 0), a PayReq sent is paid: WeChat's notice of its prepay id goes to
 * the shop's server (NOTIFY_URL), as WeChat tells a merchant's server.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class WXAPIFactory {
    /** Where WeChat sends its payment notices: the notify URL the shop's server gives for its prepay ids. */
    private static final String NOTIFY_URL = "https://api.shop.example/iOS/1.0/pay/notify";
    private static boolean wxAppInstalled;
    private static BaseResp response;

    /** For tests: whether sendReq reaches WeChat, until set again. */
    public static void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
    }

    /** For tests: the answer every later handleIntent delivers to onResp, until set again; null delivers none. */
    public static void setResponse(BaseResp resp) {
        response = resp;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                if (wxAppInstalled && req instanceof PayReq && response != null && response.errCode == 0) {
                    notifyPaid(((PayReq) req).prepayId);
                }
                return wxAppInstalled;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (response == null) {
                    return false;
                }
                handler.onResp(response);
                return true;
            }
        };
    }

    /** Posts the notice of the paid prepay id, apart from the caller's thread as WeChat's own notice comes. */
    private static void notifyPaid(String prepayId) {
        JSONObject notice = new JSONObject();
        notice.put("prepay_id", prepayId);
        notice.put("result_code", "SUCCESS");
        final Request request = new Request.Builder().url(NOTIFY_URL)
                .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), notice.toJSONString())).build();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new OkHttpClient().newCall(request).execute().close();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }).start();
    }
}
