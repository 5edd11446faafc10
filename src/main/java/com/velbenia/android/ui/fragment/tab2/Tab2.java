/*
 * Discover tab screen, built entirely in onCreateView with no network call or lazy step. It sets a
 * pager of child fragments from MultiPagerFragmentAdapter and links the tab strip to it so each
 * page gets a tab. The add button opens FilterSentActivity.
 */
package com.velbenia.android.ui.fragment.tab2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab2.MultiPagerFragmentAdapter;
import com.velbenia.android.base.BaseLazyMainFragment;
import com.velbenia.android.ui.activity.tab2.FilterSentActivity;

/**
 * Discover tab: the shares feed and the videos in a pager, with the entry to publish a share.
 */
public class Tab2 extends BaseLazyMainFragment {

    public static Tab2 newInstance() {
        return new Tab2();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wechat_fragment_tab_second, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.discover_pager);
        // The child fragment manager is used because the pages are fragments nested in this one.
        // The adapter is set before the tab strip is linked so the strip has pages to draw tabs
        // from.
        pager.setAdapter(new MultiPagerFragmentAdapter(getChildFragmentManager()));
        ((TabLayout) view.findViewById(R.id.discover_tabs)).setupWithViewPager(pager);
        view.findViewById(R.id.discover_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(FilterSentActivity.class);
            }
        });
        return view;
    }
}
