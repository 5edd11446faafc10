/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk; the served SDK has moved to
 * com.tencent.mm.opensdk). WeChat is not installed: sendReq answers false and no answer comes back, so nothing
 * is paid. A test may set "installed" and the answer handleIntent delivers; nothing in the app calls the setters.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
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
}
