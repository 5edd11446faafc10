/*
 * Runs a web-based verification flow. It signs the login token, time and client type with an MD5
 * digest, loads the signed page in a WebView, and waits for the page to navigate to an address
 * containing zhimaScore. That navigation is stopped, and its certNo and certName query values are
 * posted to the faceInit endpoint, whose reply supplies a URL and a bizNO. The bizNO is saved to
 * preferences, and the URL is opened through the alipays scheme when an app handles it; otherwise
 * a download page is offered. The activity closes itself when an AuthFinishedEvent arrives.
 * initData uses the token, timestamp, sign and webView that initView sets, so initView must run
 * first.
 */
package com.velbenia.android.ui.fragment.tab4;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.ui.activity.AuthFinishedEvent;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.SharePreferenceUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class ZmxyWebViewActivity extends BaseActivity {

    private WebView webView;
    private String authUrl;
    private String token;
    private String sign;
    private long timestamp;
    private String clientType;
    private FrameLayout loadingLayout;
    private String authNo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_zmxy_web_view;
    }
    /**
     * Hashes the text's default-charset bytes and renders each digest byte as two lowercase hex
     * digits. For example, byte -1 becomes 255 and then ff, and byte 10 becomes 0a. If MD5 is
     * unavailable it returns an empty string.
     */
    public static String md5(String strSrc) {
        MessageDigest md;
        byte[] bt = strSrc.getBytes();
        StringBuffer buffer = new StringBuffer("");
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(bt);
            bt = md.digest(); // to byte[]
            // 把数组每一字节(一个字节占八位)换成16进制连成md5字符串
            int digital;
            for (int offset = 0; offset < bt.length; offset++) {
                digital = bt[offset];
                if (digital < 0) {
                    digital += 256;
                }
                if (digital < 16) {
                    buffer.append("0");
                }
                buffer.append(Integer.toHexString(digital));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    @Override
    public void initView() {
        token = SharePreferenceUtil.getToken(this);
        // One timestamp is reused for both the signature and the URL, so the two values stay
        // consistent with each other.
        timestamp = System.currentTimeMillis();
        clientType = "android";
        // The fields are joined with no separators; for example, token abc at time 1000 gives
        // client_type=androidtimestamp=1000token=abc.
        sign = md5("client_type="+ clientType +"timestamp=" + timestamp + "token=" + token);
        webView = (WebView) findViewById(R.id.webview);
        loadingLayout = (FrameLayout) findViewById(R.id.ringlayout);

        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, HTTP content inside an HTTPS page is blocked.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {
        // Appends the token, timestamp, client type and sign from initView as query parameters.
        authUrl = "https://pages.sample-web.example/self/zhima.html" + "?token=" + token + "&timestamp=" + timestamp + "&client_type=" + clientType +"&sign="+ sign ;
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // The loading ring is swapped for the WebView once a page finishes loading.
                loadingLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            // Older WebView versions call this string overload; the WebResourceRequest overload
            // below covers API 24 and later, and both apply the same rule.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the zhimaScore address.
                // getQueryParameter gives null for a value that is absent from the query.
                if(url.contains("zhimaScore")){
                    Uri uri = Uri.parse(url);
                    String certNo = uri.getQueryParameter("certNo");
                    String certName = uri.getQueryParameter("certName");
                    submitZmxyAuth(certNo,certName);
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                if(String.valueOf(uri).contains("zhimaScore")) {
                    String certNo = uri.getQueryParameter("certNo");
                    String certName = uri.getQueryParameter("certName");
                    submitZmxyAuth(certNo, certName);
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(authUrl);
    }
    /**
     * Sends the two certificate values with the login token. On success it stores bizNO and opens
     * the returned URL; otherwise it shows a toast only when the server message equals the fixed
     * text.
     */
    private void submitZmxyAuth(String certNo, String certName) {
        JSONObject params = new JSONObject();
        params.put("token",token);
        params.put("certName",certName);
        params.put("certNo",certNo);
        new HttpClient().request(this, "https://121.api.sample-shop.example/iOS/1.5.1/auth/faceInit", params, new HttpCallback() {
            @Override
            public void onResult(boolean success, String body) {
                Log.e("ZMXY",body);
                if(success){
                    JSONObject details = JSONObject.parseObject(body).getJSONObject("details");
                    String alipayAuthUrl = details.getString("url");
                    String bizNo = details.getString("bizNO");
                    SharePreferenceUtil.setBizNo(ZmxyWebViewActivity.this,bizNo);
                    openAlipayAuth(alipayAuthUrl);
                }else if(HttpClient.getMessage(body).equals("该用户已认证！")){
                    CustomToast.showToast(ZmxyWebViewActivity.this.activity,"该用户已认证");
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        },false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and this check prevents a second
        // registration, which EventBus does not allow.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart, so a destroyed instance stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initListener() {

    }
    @Subscribe
    public void onAuthEvent(AuthFinishedEvent event){
        finish();
    }
    private void openAlipayAuth(String alipayAuthUrl) {
        if(isAlipayInstalled()){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The returned URL is URL-encoded so it survives as a single query value inside the
            // alipays link.
            intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(alipayAuthUrl)));
            startActivity(intent);
        }else{
            // When no app handles the scheme, the dialog either opens a download page in the
            // browser or is dismissed.
            new AlertDialog.Builder(this)
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://m.alipay.com"));
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("算了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }
    private boolean isAlipayInstalled() {
        PackageManager pm = getPackageManager();
        Intent test = new Intent(Intent.ACTION_VIEW);
        test.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = pm.queryIntentActivities(test,PackageManager.GET_RESOLVED_FILTER);
        if(list != null && list.size() >0 ){
            return true;
        }else {
            return false;
        }
    }
}
