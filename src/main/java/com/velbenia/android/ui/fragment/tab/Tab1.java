/*
 * Home tab screen: onCreateView inflates a search entry, a tab strip and a pager, but the pager is
 * filled only when the lazy base calls onLazyInitView. That call posts the saved token to
 * Globals.NAV_LIST. On success, the reply's "details" array becomes a MyPagerAdapter and the tab
 * strip is tied to the pager. On failure, the reply text or the error is toasted.
 */
package com.velbenia.android.ui.fragment.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab.MyPagerAdapter;
import com.velbenia.android.base.BaseLazyMainFragment;
import com.velbenia.android.base.Globals;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.activity.tab.SearchResultActivity;
import com.velbenia.android.utils.SharePreferenceUtil;

/**
 * Home tab: the search entry over a pager of product types (productTypes); the first page is the
 * banner and product feed, the others one category each.
 */
public class Tab1 extends BaseLazyMainFragment {
    /**
     * Set in onCreateView and read later inside the network callback, so the view must exist
     * before the reply arrives.
     */
    private TabLayout tabs;
    private ViewPager pager;

    public static Tab1 newInstance() {
        return new Tab1();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wechat_fragment_tab_first, container, false);
        tabs = (TabLayout) view.findViewById(R.id.home_tabs);
        pager = (ViewPager) view.findViewById(R.id.home_pager);
        view.findViewById(R.id.home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(SearchResultActivity.class);
            }
        });
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", SharePreferenceUtil.getToken(_mActivity));
        HttpRequestUtils utils = new HttpServiceUtils();
        // The listener runs once per request: onLoadCallBack when a reply came back (flag tells
        // success), onError when the request itself failed.
        utils.loadingDataPost(_mActivity, Globals.NAV_LIST, parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                if (flag) {
                    // The adapter goes on the pager before setupWithViewPager, because the tab
                    // strip builds its tabs from the pager's current adapter; in the other order
                    // it would find no pages.
                    pager.setAdapter(new MyPagerAdapter(getChildFragmentManager(),
                            JSONObject.parseObject(result).getJSONArray("details")));
                    tabs.setupWithViewPager(pager);
                } else {
                    // When flag is false, result is not parsed as JSON but shown as is, as a
                    // message.
                    toast(result);
                }
            }

            @Override
            public void onError(String errorStr) {
                toast(errorStr);
            }
        }, false);
    }
}
