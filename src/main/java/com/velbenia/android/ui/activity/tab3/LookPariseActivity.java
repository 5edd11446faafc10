/*
 * Shows the signed-in user's praise notifications as a paged pull-to-refresh list. initialize
 * requires a stored token, opening login otherwise, then requests the first page and sets
 * pull-down to restart from page one and pull-up to load more. requestData posts the token, a page
 * size of 10 and the cursor pagerId; its callback builds a fresh adapter when the cursor is "-1"
 * and appends to addArray otherwise. pagerId carries the server's "start" value from one response
 * to the next request.
 */
package com.velbenia.android.ui.activity.tab3;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab3.ParisAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.ptr.PtrUtil;

/**
 * Name: 查看点赞
 */
public class LookPariseActivity extends BaseActivity{
    private PullToRefreshListView ptrList;
    private ListView listView;
    private PtrUtil ptrUtil;
    private View footerView;
    /**
     * Cursor sent as "createDate": "-1" for the first page, otherwise the "start" value from the
     * last response.
     */
    private String pagerId = "-1";
    private String token = "";
    private SharePreferenceUtil sp;
    /**
     * Accumulated rows; on a first page it is the array handed to the adapter, so later appends
     * show up after updateData.
     */
    private JSONArray addArray;
    private ParisAdapter parisAdapter;
    @Override
    public int getLayoutId() {
        return R.layout.ac_look_parise;
    }

    @Override
    public void initViews() {
        ptrList = (PullToRefreshListView) findViewById(R.id.ptr_list);
        footerView = getLayoutInflater().inflate(R.layout.ptr_foot_view2, null);
    }

    @Override
    public void initWindows() {

    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        token = sp.getToken(mActivity);
        // An empty token means no session, so login is opened and this screen finishes before any
        // request is sent.
        if (token.isEmpty()) {
            goActivity(LoginActivity.class);
            finish();
            return;
        }
        requestData();
        listView = ptrList.getRefreshableView();
        // Mode 0 is the label the callback sets while more rows exist; it switches to 1 when the
        // server reports none.
        ptrUtil.setPTRText(ptrList, 0);
        ptrList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Setting "-1" before requesting sends the callback into the first-page branch,
                // which replaces the list.
                pagerId = "-1";
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reuses the cursor left by the previous response to request the next rows.
                requestData();
            }
        });

    }

    private void requestData() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("size", "10");
        parmsJson.put("createDate", pagerId);
        HttpRequestUtils httpRequestUtils = new HttpServiceUtils();
        httpRequestUtils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/notify/praise", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean succeed, String data) {
                // Stops the pull indicator first, whether or not the request succeeded.
                ptrList.onRefreshComplete();
                if (succeed) {
                    Log.e("MSG_PARISE_LIST", data);
                    if(!TextUtils.isEmpty(data)){
                        JSONObject respondJSon = JSONObject.parseObject(data);
                        JSONArray details=respondJSon.getJSONArray("details");
                        JSONObject result0=respondJSon.getJSONObject("result");
                        // First-page response: "more" decides whether the cursor advances to
                        // "start" and which label mode is shown, then a new adapter replaces the
                        // list.
                        if (pagerId.equals("-1")) {
                            if (result0.getIntValue("more") == 0) {
                                pagerId = "-1";
                                ptrUtil.setPTRText(ptrList, 1);
                            } else {
                                ptrUtil.setPTRText(ptrList, 0);
                                pagerId = result0.getString("start");
                            }
                            addArray = details;
                            parisAdapter = new ParisAdapter(mActivity, details);
                            ptrList.setAdapter(parisAdapter);
                        } else {
                            // For later pages the cursor always takes "start", whatever "more"
                            // reports, and the pull label is not changed.
                            pagerId = result0.getString("start");
                            addArray.addAll(details);
                            parisAdapter.updateData(addArray);
                        }
                    }


                }
            }

            @Override
            public void onError(String errorData) {
                ptrList.onRefreshComplete();
                // On failure only a log entry is written; rows and cursor stay as they were.
                Log.e("MSG_PARISE_LIST", errorData);
            }
        }, false);
    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

}
