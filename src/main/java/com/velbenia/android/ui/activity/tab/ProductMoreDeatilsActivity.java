/*
 * Shows a web page under a title, taking both from the launching intent's "url" and "title"
 * extras. File access and JavaScript are turned on before the page loads.
 */
package com.velbenia.android.ui.activity.tab;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;

/**
 * 产品详情更多
 */
public class ProductMoreDeatilsActivity extends BaseActivity {
    private WebView productDeatilsWebview;
    private String title = "";
    private TextView centerTile;
    @Override
    public int getLayoutId() {
        return R.layout.ac_mouth;
    }

    @Override
    public void initViews() {
        productDeatilsWebview = (WebView) findViewById(R.id.product_deatils_webview);
        centerTile = (TextView) findViewById(R.id.centertile);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        String urls = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        centerTile.setText(title);
        productDeatilsWebview.getSettings().setAllowFileAccess(true); //设置WebView是否允许访问文件 ( file:// )
        productDeatilsWebview.getSettings().setJavaScriptEnabled(true);
        productDeatilsWebview.loadUrl(urls);


    } 

    @Override
    public void initWindows() {

    }

    /**
     * Runs the base click handling first; only the back view id is handled here, and it closes the
     * screen.
     */
    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
