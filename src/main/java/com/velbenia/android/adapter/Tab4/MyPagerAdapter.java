/*
 * Makes one tab page for each element of the array: its title comes from "tag_name", and its page
 * is a FragmentOrderList whose bundle carries "type" taken from "tag_type".
 */
package com.velbenia.android.adapter.Tab4;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.ui.activity.order.frgment.FragmentOrderList;

public class MyPagerAdapter extends FragmentPagerAdapter {

    private JSONArray getArray;
    private JSONObject json;

    public MyPagerAdapter(FragmentManager fm,JSONArray getArray) {
        super(fm);
        this.getArray=getArray;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The field is overwritten on every call, so it holds whichever tab was titled last.
        json = getArray.getJSONObject(position);
        return json.getString("tag_name");
    }

    @Override
    public int getCount() {
        return getArray==null?0:getArray.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, so
        // changing the array later does not rebuild pages already created.
        JSONObject parmsJson = getArray.getJSONObject(position);
        Bundle bd=new Bundle();
        // fastjson's getIntValue returns 0 when "tag_type" is absent.
        bd.putInt("type",parmsJson.getIntValue("tag_type"));
        return FragmentOrderList.newInstance(bd);
    }
}
