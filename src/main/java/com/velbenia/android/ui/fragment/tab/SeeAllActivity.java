/*
 * Screen listing hot themes from a single request. initView sets up a linear XRecyclerView with
 * pull refresh and load-more both off, then calls loadHotList. On success the response's "details"
 * array becomes the data of a SeeAllAcapter. A failed request leaves the list without an adapter.
 * Clicks on the back view finish the screen.
 */
package com.velbenia.android.ui.fragment.tab;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.velbenia.android.R;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.base.BaseActivity;

import java.io.IOException;

public class SeeAllActivity extends BaseActivity {
    private XRecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_see_all;
    }

    @Override
    public void initView() {
        recyclerView = (XRecyclerView) this.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both features are off, so the view shows no refresh header or load-more footer, and the
        // list is exactly what the one request returns.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        loadHotList();

    }

    private void loadHotList() {
        JSONObject params = new JSONObject();
        HttpClient client = new HttpClient();

        // Sends an empty parameter object; the response handling happens in the callback below.
        client.request(this, "https://api.rental.example/iOS/1.5.1/products/hotList", params, new HttpCallback() {
            @Override
            public void onResult(boolean isSuccess, String data) {
                // Logs the raw response at error level whether or not the request succeeded.
                Log.e("HOT_MORE", data);
                if (isSuccess) {
                    // The adapter is created and attached only here, so the list appears only
                    // after a successful parse of the "details" array.
                    JSONObject jb = JSONObject.parseObject(data);
                    JSONArray details = jb.getJSONArray("details");

                    SeeAllAcapter seeAllAcapter = new SeeAllAcapter(SeeAllActivity.this, details);

                    recyclerView.setAdapter(seeAllAcapter);

                }
            }

            // Failures are ignored; the list stays empty.
            @Override
            public void onFailure(String data) {

            }
        }, false);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initExtras(Bundle savedInstanceState) throws IOException {


    }

    @Override
    public void responseOnclick(View v) {
        // The base class's handling runs first, then the back view closes this screen.
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }



}
