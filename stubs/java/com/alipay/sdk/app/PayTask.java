/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk:alipaysdk-android; the served aar is replaced by this stand-in).
 * No Alipay is installed, so every payment answers unpaid: status 6001 (user cancelled), and no H5 pay URL is
 * taken over. A test may set another result with setResult / setH5PayReturnUrl; nothing in the app calls them.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";
    private static String result = "";
    private static String memo = "用户取消";
    private static String h5PayReturnUrl;

    public PayTask(Activity activity) {
    }

    /** For tests: the result every later payment reports, until set again. */
    public static void setResult(String resultStatus, String result, String memo) {
        PayTask.resultStatus = resultStatus;
        PayTask.result = result;
        PayTask.memo = memo;
    }

    /** For tests: non-null makes Alipay H5 pay URLs taken over and reported with this return URL; null (the default) leaves them to the page. */
    public static void setH5PayReturnUrl(String returnUrl) {
        h5PayReturnUrl = returnUrl;
    }

    /** Answers in Alipay's result-string form. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("resultStatus", resultStatus);
        map.put("result", result);
        map.put("memo", memo);
        return map;
    }

    /** The order info of an Alipay H5 pay URL (here the URL itself), or null for any other URL. */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        return isAlipayPayUrl(url) ? url : null;
    }

    /** Takes over an Alipay H5 pay URL and reports its result; false when the URL is left to the page. */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        if (!isAlipayPayUrl(url)) {
            return false;
        }
        callback.onPayResult(new H5PayResultModel(resultStatus, h5PayReturnUrl));
        return true;
    }

    private static boolean isAlipayPayUrl(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return h5PayReturnUrl != null && host != null && host.endsWith("alipay.com");
    }
}
