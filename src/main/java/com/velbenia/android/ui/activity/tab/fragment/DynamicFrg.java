/*
 * Runs a share search and shows the results in a three-column grid. A sticky SearchMessageEvent
 * supplies the search string; requestData posts it, takes the details.shares array from the reply
 * and posts it back as a sticky SearchShareMessageEvent, which onShowDataEvent turns into a new
 * adapter. Both handlers depend on the EventBus registration made in onStart and dropped in
 * onDestroyView, and onShowDataEvent needs initView to have set mRecyclerView first.
 */
package com.velbenia.android.ui.activity.tab.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab.DynamicFrgAdapter;
import com.velbenia.android.base.BaseUIFragment;
import com.velbenia.android.event.SearchMessageEvent;
import com.velbenia.android.event.SearchShareMessageEvent;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.widget.DividerGridItemDecoration;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class DynamicFrg extends BaseUIFragment {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private DynamicFrgAdapter mAdapter;
    /**
     * Latest search string from SearchMessageEvent, read by requestData; empty until the first
     * event arrives.
     */
    private String respondStr = "";

    public static DynamicFrg newInstance() {

        Bundle args = new Bundle();
        DynamicFrg fragment = new DynamicFrg();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart can run more than once, so the check keeps the same subscriber from being
        // registered twice. Registering also delivers sticky events already posted, so an earlier
        // search still reaches onGetDataEvent.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fg_dynamic;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recy);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a grid layout manager
        mRecyclerView.setLayoutManager(new GridLayoutManager(__mActivity, 3, GridLayoutManager.VERTICAL, false));

        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(__mActivity));

    }

    @Subscribe(sticky = true)
    public void onGetDataEvent(SearchMessageEvent msg) {

        respondStr = msg.getMessage();

        // An empty search string sends no request, so the grid keeps whatever it last showed.
        if (!TextUtils.isEmpty(respondStr)) {
            requestData();
        }


    }

    @Subscribe(sticky = true)
    public void onShowDataEvent(SearchShareMessageEvent msg) {

        // Each result set gets a new adapter rather than an update, so the grid shows only the
        // latest search.
        mRecyclerView.setAdapter(new DynamicFrgAdapter(__mActivity, msg.getMessage()));

    }


    /**
     * Only the first page is ever asked for: start is fixed at -1 and size at 20.
     */
    private void requestData() {

        JSONObject parmsJson = new JSONObject();
        parmsJson.put("search_str", respondStr);
        parmsJson.put("size", "20");
        parmsJson.put("start", "-1");
        HttpRequestUtils httpServiceUtils = new HttpServiceUtils();
        httpServiceUtils.loadingDataPost(__mActivity, "https://api.shop.example/iOS/1.0/search/shares", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean isSuccess, String resultStr) {

                if (isSuccess) {
                    if (!TextUtils.isEmpty(resultStr)) {
                        JSONObject respondJson = JSONObject.parseObject(resultStr);
                        JSONObject resultJson = respondJson.getJSONObject("details");
                        JSONArray respondArray = resultJson.getJSONArray("shares");
                        // The result is routed through a sticky event instead of being applied
                        // here, so a fragment that registers again can redraw the last result
                        // without a new request.
                        EventBus.getDefault().postSticky(new SearchShareMessageEvent(respondArray));

                    }
                    Log.e("DynamicFrg", resultStr);
                } else {
                    // On failure the reply text itself becomes the toast message.
                    toast(resultStr);
                }
            }

            @Override
            public void onError(String error) {
                toast(error);
            }
        }, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the view stops events from reaching a destroyed mRecyclerView;
        // onStart registers again when the fragment restarts.
        EventBus.getDefault().unregister(this);
    }


}
