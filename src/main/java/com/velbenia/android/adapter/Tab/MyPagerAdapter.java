/*
 * Supplies a view pager with one fragment page per object in a JSON array, and takes each page
 * title from that object's type_name. Page 0 gets a FragmentContent built from an empty bundle.
 * Every later page gets a GenernalFragmentContent whose bundle carries that object's type_id under
 * the key currentPosition. The page count follows the array size and is zero when no array was
 * given.
 */
package com.velbenia.android.adapter.Tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.ui.fragment.tab.FragmentContent;
import com.velbenia.android.ui.fragment.tab.GenernalFragmentContent;

public class MyPagerAdapter  extends FragmentPagerAdapter {

    /**
     * Holds the object last read by getPageTitle; getItem reads the array directly instead of this
     * field.
     */
    private JSONObject json;
    private JSONArray getArray;

    public MyPagerAdapter(FragmentManager fm ,JSONArray toArray) {
        super(fm);
        this.getArray=toArray;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        Log.e("position",""+position);
        json = getArray.getJSONObject(position);
        return  json.getString("type_name");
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
        Fragment instance;
        Bundle b = new Bundle();
        if (position==0){
            instance=FragmentContent.getInstance(b);
        }else {
            // Example: at position 3 with type_id 12, the bundle carries currentPosition = 12, not
            // 3.
            int currentPosition = getArray.getJSONObject(position).getIntValue("type_id");
            b.putInt("currentPosition",currentPosition);
            instance= GenernalFragmentContent.newInstance(b);
        }
        return instance;
    }
}
