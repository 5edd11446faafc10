/*
 * Lets the user pick one usable coupon for a rental amount passed in by the caller, and returns
 * that coupon as the activity result. initViews reads the amount and the stored token, and opens
 * LoginActivity when there is no token. initialize loads the first page, then wires pull-down to
 * reload from page zero and pull-up to fetch the next page. requestData posts the token, page
 * number and amount. For the first page it builds the adapter; for later pages it appends to
 * addArray. In both cases it updates pageId and more from the server's reply. Tapping an item
 * returns that coupon's JSON as the "json" extra with RESULT_OK.
 */
package com.velbenia.android.ui.activity.tab.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab4.CouponAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.listener.OnItemPositionClickListener;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.io.IOException;

/**
 * 选择优惠券
 */

public class UserCouponActivity extends BaseActivity {
    private Activity mActivity;
    private PullToRefreshListView mList;
    private CouponAdapter adapter;
    private SharePreferenceUtil sp;
    /**
     * Read in initViews and null when the user is not logged in; onResume treats null as the
     * signal to read it again.
     */
    private String token;
    /**
     * Holds every loaded coupon. It is the same array given to the adapter for the first page, and
     * item clicks index into it, so positions line up with the list rows.
     */
    private JSONArray addArray;
    private TextView none;
    private String amount = "";

    /**
     * Sent as pageNum. "0" marks a first-page load, and after each reply it holds the server's
     * returned pageNum, which the next pull-up sends as is.
     */
    private String pageId = "0";
    /**
     * Set to false once the server reports "more" as "N"; from then on a pull-up only ends the
     * refresh and shows a notice.
     */
    private Boolean more = true;
    private int eCode = -1;

    @Override
    public int getLayoutId() {
        return R.layout.ac_user_coupon;
    }

    @Override
    public void initViews() {
        amount = getIntent().getStringExtra("amount");
        mActivity = this;
        mList = (PullToRefreshListView) findViewById(R.id.self_coupon_list);
        none = (TextView) findViewById(R.id.none);
        token = sp.getToken(mActivity);
        if (token == null) {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries only when the earlier read found no token, as after coming back from
        // LoginActivity, and then restarts from the first page.
        if (token == null) {
            token = sp.getToken(mActivity);
            if (token != null) {
                pageId = "0";
                more = true;
                requestData();
            }
        }
    }

    @Override
    public void initialize(Bundle savedInstanceState) throws IOException {
        eCode = getIntent().getIntExtra("code", -1);
        requestData();
        // mList is assigned in initViews, so initViews must have run before this point.
        mList.setMode(PullToRefreshBase.Mode.BOTH);
        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageId = "0";
                more = true;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (more) {
                    requestData();
                } else {
                    // Ends the refresh after 500 ms and tells the user there is no newer data; no
                    // request is sent.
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
    public void initWindows() {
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

    /**
     * 请求优惠卷
     */
    private void requestData() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("pageSize", "10");
        parmsJson.put("pageNum", pageId);
        parmsJson.put("rentAmount", amount);
        final HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.rental.example/iOS/1.0/user/usable/coupons", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                if (flag) {
                    if (!TextUtils.isEmpty(result)) {
                        Log.e("sanUserFrg", result);
                        mList.onRefreshComplete();
                        JSONObject respondJson = JSONObject.parseObject(result);
                        JSONObject pageJson = respondJson.getJSONObject("result");
                        final JSONArray toArray = respondJson.getJSONArray("details");
                        // On the first page, an empty list shows the "none" view in place of the
                        // list and returns before any adapter or click listener is set.
                        if (pageId.equals("0")) {
                            if (toArray.size() == 0) {
                                none.setVisibility(View.VISIBLE);
                                mList.setVisibility(View.GONE);
                                return;
                            }
                            // Example: a first reply with pageNum "1" and more "Y" sets pageId to
                            // "1" and more to true, so the next pull-up requests pageNum "1" and
                            // its items are appended.
                            pageId = pageJson.getString("pageNum");
                            addArray = toArray;
                            adapter = new CouponAdapter(mActivity, toArray);
                            mList.setAdapter(adapter);
                        } else {
                            pageId = pageJson.getString("pageNum");
                            // Appends to the shared array and passes it back to the adapter, so
                            // rows from earlier pages stay in place.
                            addArray.addAll(toArray);
                            Log.e("addArray", "" + addArray);
                            adapter.updateData(addArray);
                        }
                        if (pageJson.getString("more").equals("N")) {
                            more = false;
                        } else {
                            more = true;
                        }
                        // Set again after every successful page, so clicks always read from the
                        // current addArray.
                        adapter.setOnItemClickListener(new OnItemPositionClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                Intent intent = new Intent();
                                // The chosen coupon goes back to the caller as a JSON string under
                                // "json".
                                intent.putExtra("json", addArray.getJSONObject(position).toString());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }
                } else {
                    // When the request does not succeed, the refresh is ended and a load-failure
                    // toast is shown.
                    Log.e("result", result);
                    mList.onRefreshComplete();
                    Toast.makeText(mActivity, "加载失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(String errorStr) {
                Log.e("errorStr", errorStr);
                mList.onRefreshComplete();
                Toast.makeText(mActivity, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

}
