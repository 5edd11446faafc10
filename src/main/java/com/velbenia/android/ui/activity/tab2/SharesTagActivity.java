/*
 * Shows the shares found for one tag in a pull-to-refresh grid, with the tag from the "tag" extra
 * shown as the header title and sent as the search label. initialize loads the first page and
 * wires pull-down and pull-up to requestData. Paging follows the pageId cursor: "-1" loads the
 * first page into a new MineShareAdapter, and later pages are appended to addArray and pushed to
 * the adapter. The server's more flag decides whether pull-up requests another page.
 */
package com.velbenia.android.ui.activity.tab2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab4.MineShareAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.utils.SharePreferenceUtil;

public class SharesTagActivity extends BaseActivity {

    private PullToRefreshGridView mList;
    private MineShareAdapter adapter;
    /**
     * Paging cursor sent as "start"; "-1" means the first page, otherwise it holds the start value
     * returned with the last page.
     */
    private String pageId = "-1";
    private String tagStr = "";
    private TextView title;
    /**
     * Set from the server's more flag; when false, pull-up only ends the refresh indicator after a
     * short delay.
     */
    private Boolean more = true;
    private Activity mActivity;
    private String token;
    /**
     * Holds every loaded page so the adapter is always updated with the full list.
     */
    private JSONArray addArray;
    private SharePreferenceUtil sp;


    @Override
    public int getLayoutId() {
        return R.layout.ac_display_shares_tag;
    }


    @Override
    public void initViews() {
        mActivity = this;
        mList = (PullToRefreshGridView) findViewById(R.id.list);
        title = (TextView) findViewById(R.id.header_title);

        token = sp.getToken(mActivity);
        tagStr = getIntent().getStringExtra("tag");
        title.setText(tagStr);
        // A null token opens the login screen without finishing this activity, so initialize still
        // runs afterwards.
        if (token == null) {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            startActivity(intent);
        }
    }


    @Override
    public void initialize(Bundle savedInstanceState) {
        requestData();
        mList.setMode(PullToRefreshBase.Mode.BOTH);
        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down restarts at the first page, so the next response replaces the grid's
                // adapter.
                pageId = "-1";
                more = true;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (more) {
                    requestData();
                } else {
                    // With no more pages, the indicator is stopped after 500 ms and a no-new-data
                    // toast is shown, with no request.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mList.onRefreshComplete();
                            Toast.makeText(mActivity, "暂无最新数据", Toast.LENGTH_SHORT).show();
                        }
                    }, 500);
                }

            }
        });
    }

    @Override
    public void responseOnclick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

        }
        super.responseOnclick(view);
    }


    @Override
    public void initWindows() {

    }

    /**
     * Searches shares by label, 20 at a time, starting at pageId.
     */
    private void requestData() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("label", tagStr);
        parmsJson.put("size", "20");
        parmsJson.put("start", pageId);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.host.example/iOS/1.0/label/search", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                mList.onRefreshComplete();
                if (flag) {
                    if (!TextUtils.isEmpty(result)) {
                        Log.e("HOME_LIST", result);
                        // Only a successful, non-empty response reaches this point.
                        JSONObject parmsJson = JSONObject.parseObject(result);
                        JSONObject pagerJson = parmsJson.getJSONObject("result");
                        JSONArray toArray = parmsJson.getJSONArray("details");
                        if (pageId.equals("-1")) {
                            // An empty first page hides the grid and leaves the cursor and the
                            // more flag unchanged.
                            if (toArray.size() == 0) {
                                mList.setVisibility(View.GONE);
                                return;
                            } else {
                                // First page: the cursor moves to the returned start value and a
                                // new adapter replaces any earlier one.
                                pageId = pagerJson.getString("start");
                                addArray = toArray;
                                adapter = new MineShareAdapter(mActivity, toArray);
                                mList.setAdapter(adapter);
                            }
                        } else {
                            pageId = pagerJson.getString("start");
                            // Later pages are appended, and the adapter receives the whole
                            // accumulated array.
                            addArray.addAll(toArray);
                            Log.e("addArray", "" + addArray);
                            adapter.updateData(addArray);
                        }

                        //判断是否有更多数据
                        if (pagerJson.getBoolean("more") == false) {
                            more = false;
                        } else {
                            more = true;
                        }

                    }
                } else {
                    // A failed call is only logged, while onError below shows a toast.
                    Log.i("error", result);
                }


            }

            @Override
            public void onError(String errorStr) {
                mList.onRefreshComplete();
                toast(errorStr);
            }
        }, false);
    }

}
