/*
 * Runs a paged product search and shows the results in a pull-to-refresh list. A sticky
 * SearchMessageEvent or a pull-down resets pagerId to -1 and requests the first page of 10; a
 * pull-up requests the page at the stored pagerId. Each reply's products go into adddArray, which
 * a first page replaces and later pages extend, and the array is posted as a sticky
 * SearchShowMessge to onShowDataEvent. The state field, set by whether the reply was a first page,
 * tells onShowDataEvent whether to build a new adapter or update the existing one.
 */
package com.velbenia.android.ui.activity.tab.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab.ProductFrgAdapter;
import com.velbenia.android.base.BaseUIFragment;
import com.velbenia.android.event.SearchMessageEvent;
import com.velbenia.android.event.SearchShowMessge;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.utils.ptr.PtrUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class ProductFrg extends BaseUIFragment {

    private PullToRefreshListView productList;
    private ProductFrgAdapter adapter;
    /**
     * Products gathered across the pages of the current search.
     */
    private JSONArray adddArray;
    private String respondStr = "";
    /**
     * Paging cursor sent as start: -1 asks for the first page, otherwise it holds the start value
     * from the last reply.
     */
    private int pagerId = -1;
    private ListView listView;
    private View footerView;
    private PtrUtil util;
    private JSONArray respondArrays;
    /**
     * 0 after a first-page reply, 1 after a later page.
     */
    private int state = 0;
    private ProductFrgAdapter mAdapter;
    private TextView text;

    public static ProductFrg newInstance() {

        Bundle args = new Bundle();
        ProductFrg fragment = new ProductFrg();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fg_product;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.ptr_foot_view, null);
        productList = (PullToRefreshListView) view.findViewById(R.id.ptr_list);
        text = (TextView) view.findViewById(R.id.text);
        listView = productList.getRefreshableView();
        util.setPTRText(productList, 0);
        productList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts paging from the first page.
                pagerId = -1;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps pagerId, continuing from the cursor of the last reply.
                requestData();
            }
        });

    }

    @Subscribe(sticky = true)
    public void onGetDataEvent(SearchMessageEvent msg) {

        Log.e("ProductFrg", "onGetDataEvent");
        respondStr = msg.getMessage();
        // A new search string always restarts from the first page, and is sent even when empty.
        pagerId = -1;
        requestData();
    }

    @Subscribe(sticky = true)
    public void onShowDataEvent(SearchShowMessge msg) {

        Log.e("ProductFrg", "onShowDataEvent");
        respondArrays = msg.getMessage();
        // With no adapter yet, a new one is built even for a later page, since updateData needs an
        // existing adapter.
        if (state == 0 || adapter == null) {
            adapter = new ProductFrgAdapter(__mActivity, respondArrays);
            productList.setAdapter(adapter);
        } else {
            adapter.updateData(respondArrays);
        }

    }

    private void requestData() {

        JSONObject parmsJson = new JSONObject();
        parmsJson.put("search_str", respondStr);
        parmsJson.put("size", "10");
        parmsJson.put("start", pagerId);
        HttpRequestUtils httpServiceUtils = new HttpServiceUtils();
        httpServiceUtils.loadingDataPost(__mActivity, "https://api.shop.example/iOS/1.0/search/products", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean isSuccess, String resultStr) {
                // Ends the refresh indicator before anything else, so it stops on success and
                // failure alike.
                productList.onRefreshComplete();
                if (isSuccess) {
                    if (!TextUtils.isEmpty(resultStr)) {
                        Log.e("ProductFrg", resultStr);
                        JSONObject respondJson = JSONObject.parseObject(resultStr);
                        JSONObject resultJson = respondJson.getJSONObject("details");
                        JSONArray respondArray = resultJson.getJSONArray("products");
                        JSONObject result = respondJson.getJSONObject("result");
                        // Example: the first request sends start -1; a reply with more 1 and start
                        // 10 sets pagerId to 10 and state to 0 and replaces the list, then the
                        // next pull-up sends start 10 and its products are appended.
                        if (pagerId == -1) {
                            state = 0;
                            // With no more results on the first page, pagerId stays -1 and the
                            // pull text is switched to mode 1.
                            if (result.getIntValue("more") == 0) {
                                pagerId = -1;
                                util.setPTRText(productList, 1);
                            } else {
                                pagerId = result.getIntValue("start");
                            }
                            adddArray = respondArray;
                            EventBus.getDefault().postSticky(new SearchShowMessge(adddArray));
                        } else {
                            state = 1;
                            if (result.getIntValue("more") == 0) {
                                util.setPTRText(productList, 1);
                            } else {
                                pagerId = result.getIntValue("start");
                            }

                            // Appends in place, so the posted event carries every page received so
                            // far.
                            adddArray.addAll(respondArray);

                            EventBus.getDefault().postSticky(new SearchShowMessge(adddArray));
                        }

                    }

                } else {
                    toast(resultStr);
                }
            }

            @Override
            public void onError(String error) {
                // Errors also end the refresh indicator before the toast.
                productList.onRefreshComplete();
                toast(error);
            }
        }, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the view stops events from touching the destroyed list; onStart
        // registers again later.
        EventBus.getDefault().unregister(this);
    }


}
