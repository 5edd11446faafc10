/*
 * Supplies the pages of a two-tab pager: page count and titles come from mTab, index 0 builds
 * FirstPagerFragment, and any other index builds OtherPagerFragment with that index.
 */
package com.velbenia.android.adapter.Tab2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.velbenia.android.ui.fragment.tab2.FirstPagerFragment;
import com.velbenia.android.ui.fragment.tab2.OtherPagerFragment;

public class MultiPagerFragmentAdapter extends FragmentPagerAdapter {
    private String[] mTab = {"动态", "视频"};
    public MultiPagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        Log.e("index", i + "");
        // FragmentPagerAdapter calls this only when the manager has no fragment for the page yet,
        // so each call returns a new instance.
        return (i == 0 ? FirstPagerFragment.newInstance() : OtherPagerFragment.newInstance(i));
    }

   @Override
    public int getCount() {
        // Adding a title to mTab adds a page, which OtherPagerFragment serves.
        return mTab.length;
    }

    public CharSequence getPageTitle(int i) {
        return mTab[i];
    }
}
