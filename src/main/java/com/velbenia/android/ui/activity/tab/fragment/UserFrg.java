/*
 * Runs a user search and lists the results vertically. A sticky SearchMessageEvent gives the
 * search string; requestData posts it asking for the first 20 users from start -1, takes
 * details.users from the reply and posts it as a sticky SearchUserMessageEvent, which
 * onShowDataEvent shows through a new adapter. Events arrive only between the registration in
 * onStart and the unregistration in onDestroyView.
 */
package com.velbenia.android.ui.activity.tab.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab.UserFrgAdapter;
import com.velbenia.android.base.BaseUIFragment;
import com.velbenia.android.event.SearchMessageEvent;
import com.velbenia.android.event.SearchUserMessageEvent;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class UserFrg extends BaseUIFragment {

    private RecyclerView mRecyclerView;
    private UserFrgAdapter mAdapter;
    /**
     * Last search string received, read by requestData.
     */
    private String respondStr = "";

    public static UserFrg newInstance() {

        Bundle args = new Bundle();
        UserFrg fragment = new UserFrg();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The check keeps repeated onStart calls from registering twice; registering also delivers
        // any sticky search already posted.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fg_user;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recy);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(__mActivity));

    }

    @Subscribe(sticky = true)
    public void onGetDataEvent(SearchMessageEvent msg) {

        Log.e("UserFrg", "onGetDataEvent");
        respondStr = msg.getMessage();
        // The request is sent even when the search string is empty.
        requestData();
    }

    @Subscribe(sticky = true)
    public void onShowDataEvent(SearchUserMessageEvent msg) {

        // Each result set replaces the adapter, so the list shows only the latest search.
        mRecyclerView.setAdapter(new UserFrgAdapter(__mActivity, msg.getMessage()));

    }

    private void requestData() {

        JSONObject parmsJson = new JSONObject();
        parmsJson.put("search_str", respondStr);
        parmsJson.put("size", "20");
        // Paging is fixed at the first page: start -1, size 20.
        parmsJson.put("start", "-1");
        HttpRequestUtils httpServiceUtils = new HttpServiceUtils();
        httpServiceUtils.loadingDataPost(__mActivity, "https://api.shop.example/iOS/1.0/search/users", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean isSuccess, String resultStr) {
                if (isSuccess) {
                    if (!TextUtils.isEmpty(resultStr)) {
                        Log.e("UserFrg", resultStr);
                        JSONObject respondJson = JSONObject.parseObject(resultStr);
                        JSONObject resultJson = respondJson.getJSONObject("details");
                        JSONArray respondArray = resultJson.getJSONArray("users");
                        // Routed through a sticky event so a fragment that registers again can
                        // redraw the last result.
                        EventBus.getDefault().postSticky(new SearchUserMessageEvent(respondArray));
                    }
                } else {
                    // On failure the reply text is shown as the toast.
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
        // Unregistering with the view stops events from reaching a destroyed mRecyclerView.
        EventBus.getDefault().unregister(this);
    }


}
