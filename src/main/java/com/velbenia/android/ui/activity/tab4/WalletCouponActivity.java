/*
 * Shows the user's coupons as a paged list loaded from the server with the stored token. initViews
 * binds the list and the placeholder and reads the token, opening the login screen when none is
 * stored. initialize loads the first page and wires pull-down to reload from page "0" and pull-up
 * to fetch the next page while the server reports more. requestData shares pageId, more, addArray
 * and adapter with the refresh listeners: the first page replaces the list, and later pages are
 * appended.
 */
package com.velbenia.android.ui.activity.tab4;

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
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.utils.SharePreferenceUtil;

public class WalletCouponActivity extends BaseActivity {

    private Activity mActivity;
    private PullToRefreshListView mList;
    /**
     * Page cursor sent as pageNum; "0" marks the first page and is replaced by the server's
     * result.pageNum after each loaded page.
     */
    private String pageId="0";
    /**
     * Whether the server reported more pages; pull-up sends a request only while this is true.
     */
    private Boolean more=true;
    private TextView none;
    private String token;
    private CouponAdapter adapter;
    /**
     * All coupons loaded so far; later pages are appended here and passed back to the adapter.
     */
    private JSONArray addArray;
    private SharePreferenceUtil sp;

    @Override
    public int getLayoutId() {
        return R.layout.self_wallet_coupon;
    }

    @Override
    public void initViews() {
        mActivity = this;
        mList=(PullToRefreshListView)findViewById(R.id.self_coupon_list);
        none=(TextView)findViewById(R.id.none);
        token=sp.getToken(mActivity);
        if(token==null){
            Intent intent = new Intent(
                    mActivity,
                    LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void initWindows() {
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        requestData();
        mList.setMode(PullToRefreshBase.Mode.BOTH);
        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down goes back to page "0", so the next response replaces the list instead
                // of being appended.
                pageId="0";
                more=true;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(more) {
                    requestData();
                }else {
                    // With no more pages no request is sent; after 500 ms the indicator is stopped
                    // and a "no new data" toast is shown.
                    new Handler().postDelayed(new Runnable() {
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
    public void responseOnclick(View v) {
        // The base click handling runs before the back button check.
        super.responseOnclick(v);
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    private void requestData() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token",token);
        parmsJson.put("pageSize","20");
        // Example: the first call sends pageNum=0 with pageSize=20; if result.pageNum comes back
        // as "1", the next pull-up sends pageNum=1 and its rows are appended.
        parmsJson.put("pageNum",pageId);
        Log.e("parmsJson", parmsJson.toJSONString());
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/user/coupon/list", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean status, String result) {
                if(status) {
                    if (!TextUtils.isEmpty(result)) {
                        Log.e("sanUserFrg",result);
                        mList.onRefreshComplete();
                        JSONObject respondJson = JSONObject.parseObject(result);
                        // result holds the paging state (pageNum, more), and details holds the
                        // coupon rows.
                        JSONObject pageJson=respondJson.getJSONObject("result");
                        JSONArray toArray=respondJson.getJSONArray("details");

                        // An empty first page shows the placeholder, hides the list and returns
                        // before pageId or more change.
                        if(pageId.equals("0")){
                            if(toArray.size()==0){
                                none.setVisibility(View.VISIBLE);
                                mList.setVisibility(View.GONE);
                                return;
                            }
                            // The first page sets the cursor from the server and creates a new
                            // adapter over the rows.
                            pageId=pageJson.getString("pageNum");
                            addArray=toArray;
                            adapter=new CouponAdapter(mActivity,toArray);
                            mList.setAdapter(adapter);
                        }else{
                            // Later pages advance the cursor, are appended to the accumulated
                            // array, and refresh the existing adapter.
                            pageId=pageJson.getString("pageNum");
                            addArray.addAll(toArray);
                            Log.e("addArray",""+addArray);
                            adapter.updateData(addArray);
                        }
                        // Only the string "N" stops paging; any other value, such as "Y", keeps
                        // pull-up fetching.
                        if (pageJson.getString("more").equals("N"))
                            more=false;
                        else more=true;
                    }
                }else{
                    // Failures and errors are logged and shown as a toast.
                    Log.e("result",result);
                    mList.onRefreshComplete();
                    toast(result);
                }
            }

            public void onError(String er) {
                Log.e("errorStr",er);
                mList.onRefreshComplete();
                toast(er);
            }
        },false);
    }
}
