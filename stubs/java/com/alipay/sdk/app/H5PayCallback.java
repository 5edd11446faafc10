/* Stand-in for Alipay's H5PayCallback (see PayTask): receives the result of an H5 pay URL PayTask took over. */
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
