/*
 * Provides three fixed search result tabs: index 1 is a DynamicFrg, index 2 a UserFrg, and 0 or
 * any other index a ProductFrg, each made fresh by its newInstance.
 */
package com.velbenia.android.adapter.Tab;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velbenia.android.ui.activity.tab.fragment.DynamicFrg;
import com.velbenia.android.ui.activity.tab.fragment.ProductFrg;
import com.velbenia.android.ui.activity.tab.fragment.UserFrg;

public class SearchResultTabFrgmentAdapter extends FragmentPagerAdapter {

    private Activity mActivity;

    public SearchResultTabFrgmentAdapter(Activity mActivity, FragmentManager fm) {
        super(fm);
        this.mActivity = mActivity;
    }

    /**
     * Tab titles; their order must match the index mapping in getItem, and their length sets
     * getCount.
     */
    private String[] mTab = {"产品","动态","用户"};

    @Override
    public Fragment getItem(int i) {
        return i == 1 ? DynamicFrg.newInstance() : (i == 2 ? UserFrg.newInstance() : ProductFrg.newInstance());
    }

    @Override
    public int getCount() {
        return mTab.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTab[position];
    }
}
