/*
 * Shows the signed-in user's comment notifications as a paged pull-to-refresh list. initialize
 * checks for a stored token and opens login if it is empty; otherwise it fires the first request
 * and sets pull-down to restart from the first page and pull-up to load the next. requestData
 * posts the token, a page size of 10 and the paging cursor, and its callback either builds a new
 * adapter for a first page or appends to the accumulated rows. The shared field pagerId is the
 * link between calls: "-1" means first page, anything else is the "start" value from the last
 * response.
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
import com.velbenia.android.adapter.Tab3.CommentAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.ptr.PtrUtil;

import java.io.IOException;

/**
 * Name: 查看评论
 */
public class LookComentsActivity extends BaseActivity{
    private PullToRefreshListView ptrList;
    private ListView listView;
    private PtrUtil ptrUtil;
    private View footerView;
    /**
     * Paging cursor sent as "createDate"; "-1" selects the first page, otherwise it holds the
     * "start" value returned by the previous response.
     */
    private String pagerId = "-1";
    private String token = "";
    private SharePreferenceUtil sp;
    /**
     * Rows gathered across pages; after a first page it is the same array the adapter was built
     * from, and later pages are appended to it.
     */
    private JSONArray addArray;
    private CommentAdapter commentAdapter;
    @Override
    public int getLayoutId() {
        return R.layout.ac_look_comments;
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
    public void initialize(Bundle savedInstanceState) throws IOException {
        // With no token nothing can be loaded, so the screen opens login and finishes; the return
        // keeps the request and listener setup from running.
        token = sp.getToken(mActivity);
        if (token.isEmpty()) {
            goActivity(LoginActivity.class);
            finish();
            return;
        }
        requestData();
        listView = ptrList.getRefreshableView();
        // The load callback switches this label to mode 1 when the server reports no more rows and
        // back to 0 when more exist.
        ptrUtil.setPTRText(ptrList, 0);
        ptrList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the cursor makes the callback take its first-page branch, replacing
                // the list instead of appending.
                pagerId = "-1";
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The cursor keeps the value set by the last response, so this asks for the rows
                // after it.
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
        httpRequestUtils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/notify/comment", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean succeed, String data) {
                // Runs before any result check so the pull indicator stops on every completed
                // request.
                ptrList.onRefreshComplete();
                if (succeed) {
                    Log.e("MSG_PARISE_LIST", data);
                    if(!TextUtils.isEmpty(data)){
                        JSONObject respondJSon = JSONObject.parseObject(data);
                        JSONArray details=respondJSon.getJSONArray("details");
                        JSONObject result0=respondJSon.getJSONObject("result");
                        // A cursor of "-1" means this response answers a first-page request.
                        // Example: more=1 and start=X set pagerId to X, so the next pull-up
                        // appends the following page.
                        if (pagerId.equals("-1")) {
                            if (result0.getIntValue("more") == 0) {
                                // With no further rows the cursor stays "-1", so a later pull-up
                                // fetches the first page again and replaces the list.
                                pagerId = "-1";
                                ptrUtil.setPTRText(ptrList, 1);
                            } else {
                                ptrUtil.setPTRText(ptrList, 0);
                                pagerId = result0.getString("start");
                            }
                            addArray = details;
                            commentAdapter = new CommentAdapter(mActivity, details);
                            ptrList.setAdapter(commentAdapter);
                        } else {
                            // For later pages the cursor only advances while the server reports
                            // more rows; otherwise it is left unchanged.
                            if (result0.getIntValue("more") == 0) {
                                ptrUtil.setPTRText(ptrList, 1);
                            } else {
                                pagerId = result0.getString("start");
                            }
                            // Because addArray is the adapter's own array, appending and passing
                            // it to updateData grows the visible list.
                            addArray.addAll(details);
                            commentAdapter.updateData(addArray);
                        }
                    }


                }
            }

            @Override
            public void onError(String errorData) {
                ptrList.onRefreshComplete();
                // Failures are only logged; rows and cursor are kept, so the next pull repeats the
                // same request.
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
