/*
 * Shows a logistics tracking timeline with one row per entry, giving its accept time and status
 * details. The row at position 0 is styled as the newest step: no line above or below it, black
 * text, a highlighted dot and a tinted background. Every other row shows both connecting lines and
 * the plain dot.
 */
package com.velbenia.android.adapter.Tab4;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.utils.DateTimeUtil;
import com.velbenia.android.utils.ListViewHolder;

/**
 * 物流追踪
 */

public class TrackLogisticsAdapter extends BaseAdapter {

    private JSONArray getArray;
    private Context mContext;
    private DateTimeUtil timeUtil;
    /**
     * Because getViewTypeCount returns 2, ListView recycles views separately by type, so a view
     * styled as the top row is never reused for a normal row.
     */
    private static final int TYPE_TOP = 0;
    private static final int TYPE_NORMAL = 1;

    public TrackLogisticsAdapter(Context mContext, JSONArray getArray) {
        this.mContext = mContext;
        this.getArray = getArray;
    }

    @Override
    public int getCount() {
        return getArray == null ? 0 : getArray.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int id) {
        // Example: position 0 gives TYPE_TOP, and positions 1, 2 and onward give TYPE_NORMAL.
        return id == 0 ? TYPE_TOP : TYPE_NORMAL;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parntGroup) {
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, parntGroup, R.layout.ad_tracklogistics, postion);
        TextView tvAcceptTime = holder.getView(R.id.tvAcceptTime);
        TextView tvAcceptStation = holder.getView(R.id.tvAcceptStation);
        TextView tvTopLine = holder.getView(R.id.tvTopLine);
        ImageView tvDot = holder.getView(R.id.tvDot);
        RelativeLayout rlCenter = holder.getView(R.id.rlCenter);
        TextView underLine = holder.getView(R.id.under_line);
        TextView view = holder.getView(R.id.vertical_line);
        JSONObject json = getArray.getJSONObject(postion);
        // "expressAcceptTime" is converted by timet and then formatted by getStringDate4 before it
        // is shown.
        tvAcceptTime.setText(timeUtil.getStringDate4(timeUtil.timet(json.getString("expressAcceptTime"))));
        tvAcceptStation.setText(json.getString("orderStateDetails"));
        if (getItemViewType(postion) == TYPE_TOP) {
            underLine.setVisibility(View.GONE);
            tvTopLine.setVisibility(View.INVISIBLE);
            tvAcceptStation.setTextColor(mContext.getResources().getColor(R.color.black));
            tvDot.setImageResource(R.mipmap.track_slected3);
            rlCenter.setBackgroundColor(mContext.getResources().getColor(R.color.defaultFornt3));

        } else {
            underLine.setVisibility(View.VISIBLE);
            tvTopLine.setVisibility(View.VISIBLE);
            tvDot.setImageResource(R.mipmap.track_unslected3);
        }
        return holder.getConvertView();
    }
}
