/* Stand-in for the old WeChat SDK's BaseResp (com.tencent.mm.sdk): WeChat's answer; errCode 0 is success, -2 cancelled. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
