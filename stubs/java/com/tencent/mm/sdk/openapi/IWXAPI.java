/* Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk); WXAPIFactory makes it. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    /** False when WeChat is not installed, the request then goes nowhere. */
    boolean sendReq(BaseReq req);

    /** Hands WeChat's answer carried by the intent to the handler; false when there is none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
