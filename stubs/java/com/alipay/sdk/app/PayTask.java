/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk:alipaysdk-android; the served aar is replaced by this stand-in).
 * No Alipay is installed, so every payment answers unpaid: status 6001 (user cancelled), and no H5 pay URL is
 * taken over. A test may set another result with setResult / setH5PayReturnUrl; nothing in the app calls them.
 * A payment answered 9000 (paid) is told to the shop's server as Alipay's notice does: the trade of the order string
 * (out_trade_no) posted to its notify_url.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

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
        notifyPaid(orderInfo);
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        notifyPaid(orderInfo);
        Map<String, String> map = new HashMap<String, String>();
        map.put("resultStatus", resultStatus);
        map.put("result", result);
        map.put("memo", memo);
        return map;
    }

    /** Posts the notice of a paid trade (out_trade_no of either order string form) to the order string's notify_url. */
    private static void notifyPaid(String orderInfo) {
        Matcher url = Pattern.compile("notify_url=\"?([^\"&]+)").matcher(orderInfo);
        Matcher trade = Pattern.compile("out_trade_no\"?[=:]\"?([^\"&]+)").matcher(orderInfo);
        if (!resultStatus.equals("9000") || !url.find() || !trade.find()) {
            return;
        }
        JSONObject notice = new JSONObject();
        notice.put("out_trade_no", trade.group(1));
        notice.put("trade_status", "TRADE_SUCCESS");
        Request request = new Request.Builder().url(url.group(1))
                .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), notice.toJSONString())).build();
        try {
            new OkHttpClient().newCall(request).execute().close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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
