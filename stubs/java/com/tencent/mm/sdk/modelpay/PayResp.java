/* Stand-in for the old WeChat SDK's PayResp (com.tencent.mm.sdk): the answer to a PayReq, as tests hand it to WXAPIFactory.setResponse. */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
