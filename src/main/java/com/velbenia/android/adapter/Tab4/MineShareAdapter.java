/*
 * Fills a grid with share images, each cell loaded from its "image_src". Tapping a cell opens
 * DisplaySharesActivity with that cell's "share_id" passed as "shareId". updateData swaps in a new
 * array and redraws, and SelfHomeSharesAdapter uses this adapter as its inner grid.
 */
package com.velbenia.android.adapter.Tab4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.velbenia.android.R;
import com.velbenia.android.ui.activity.tab.DisplaySharesActivity;
import com.velbenia.android.utils.ListViewHolder;
import com.velbenia.android.widget.ScaleImageView;

public class MineShareAdapter extends BaseAdapter {
    private JSONArray getArray;
    private Context mContext;

    public MineShareAdapter(Context mContext, JSONArray toArray) {
        this.mContext = mContext;
        this.getArray = toArray;
    }

    @Override
    public int getCount() {
        return getArray == null ? 0 : getArray.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers get no data through getItem or getItemId; rows are read directly from the array
        // by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void updateData(JSONArray toArray) {
        // Replaces the reference rather than merging, so a null array simply empties the grid.
        this.getArray = toArray;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, parent, R.layout.ad_share_imge, position);
        final JSONObject intoJson = getArray.getJSONObject(position);
        ScaleImageView item_imge = holder.getView(R.id.item_imge);
        // Glide fades the image in and shows the app logo if the load fails.
        Glide.with(mContext).load(intoJson.getString("image_src")).crossFade().error(R.mipmap.logo).into(item_imge);
        item_imge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bd = new Bundle();
                bd.putString("shareId", intoJson.getString("share_id"));
                Intent intent = new Intent();
                intent.setClass(mContext, DisplaySharesActivity.class);
                intent.putExtras(bd);
                mContext.startActivity(intent);
            }
        });

        return holder.getConvertView();
    }
}
