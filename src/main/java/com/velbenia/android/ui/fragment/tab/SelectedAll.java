/*
 * Shows themes in a two-column grid. initView installs a GridLayoutManager with two spans and
 * calls loadThemes. On success, Gson maps the response into SelecteAllBean, and its details list
 * feeds a ThemeAdapter. An unsuccessful result or a failure leaves the grid without an adapter.
 * Clicks on the back view finish the screen.
 */
package com.velbenia.android.ui.fragment.tab;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.velbenia.android.Bean.SelecteAllBean;
import com.velbenia.android.R;
import com.velbenia.android.adapter.ThemeAdapter;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.base.BaseActivity;

import java.io.IOException;
import java.util.List;

public class SelectedAll extends BaseActivity {
    private RecyclerView recyclerView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_selected_all;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Two spans per row: 5 themes fill 3 rows, with one item in the last.
        GridLayoutManager layoutManager = new GridLayoutManager(SelectedAll.this, 2);
        recyclerView.setLayoutManager(layoutManager);
        loadThemes();
    }

    private void loadThemes() {
        JSONObject params = new JSONObject();
        HttpClient client = new HttpClient();

        client.request(this, "https://api.rental.example/iOS/1.5.1/themes", params, new HttpCallback() {
            @Override
            public void onResult(boolean isSuccess, String data) {
                // Logs the raw response at error level before the success check.
                Log.e("SELECTED", data);
                // An unsuccessful result stops here, before any parsing.
                if (!isSuccess) {
                    return;
                }
                Gson gson = new Gson();
                // Gson maps the JSON fields onto SelecteAllBean; the adapter is built from its
                // details list.
                SelecteAllBean selecteAllBean = gson.fromJson(data, SelecteAllBean.class);

                List<SelecteAllBean.DetailsBean> details = selecteAllBean.getDetails();

                ThemeAdapter themeAdapter = new ThemeAdapter(SelectedAll.this, details);

                recyclerView.setAdapter(themeAdapter);

            }

            // Failures are ignored; the grid stays empty.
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
        // The base class's handling runs first, then the back view closes the screen.
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }
}
