/*
 * Wraps a whole share grid as a single list row. That row hosts a NestGridView filled by a
 * MineShareAdapter over the current array. updateData swaps the array and redraws, and getView
 * then builds a new inner adapter over it.
 */
package com.velbenia.android.adapter.Tab4;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;
import com.velbenia.android.R;
import com.velbenia.android.utils.ListViewHolder;
import com.velbenia.android.widget.NestGridView;

public class SelfHomeSharesAdapter extends BaseAdapter {
    private JSONArray getArray;
    private Activity mActivity;

    public SelfHomeSharesAdapter(Activity mActivity, JSONArray toArray) {
        this.mActivity = mActivity;
        this.getArray = toArray;
    }

    @Override
    public int getCount() {
        // Always one row, even when the array is null or empty; the inner grid then shows no
        // cells.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updateData(JSONArray toArray) {
        this.getArray = toArray;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(mActivity, convertView, parent, R.layout.ad_dynamic_frg, position);
        NestGridView mine_grd = holder.getView(R.id.mine_grd);
        // A new inner adapter is created on every bind, so the grid always reflects the latest
        // array held here.
        MineShareAdapter adapter = new MineShareAdapter(mActivity, getArray);
        mine_grd.setAdapter(adapter);
        return holder.getConvertView();
    }
}
