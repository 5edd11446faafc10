/*
 * Binds each JSON object of a JSONArray to a RecyclerView cell. onCreateViewHolder inflates
 * ad_share_imge, and the ViewHolder keeps that layout's ScaleImageView. onBindViewHolder loads the
 * object's "image_src" into it with Glide. It also wires a click that starts DisplaySharesActivity
 * with the object's "share_id" under the "shareId" extra. The array is held by reference, so after
 * changing it the caller must call one of the adapter's notify methods before the grid shows the
 * change.
 */
package com.velbenia.android.adapter.Tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.velbenia.android.R;
import com.velbenia.android.ui.activity.tab.DisplaySharesActivity;
import com.velbenia.android.widget.ScaleImageView;

/**
 * Grid of the shares a search found: each cell shows the share's image, and a tap opens the share.
 */
public class DynamicFrgAdapter extends RecyclerView.Adapter<DynamicFrgAdapter.ViewHolder> {
    private Activity mActivity;
    /**
     * Read by position. A null array counts as zero items in getItemCount, so onBindViewHolder,
     * which does not check for null, is only reached when items exist.
     */
    private JSONArray getArray;

    public DynamicFrgAdapter(Activity activity, JSONArray toArray) {
        this.mActivity = activity;
        this.getArray = toArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.ad_share_imge, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so that the listener made on this bind captures this row's object; a recycled
        // holder gets a new listener on its next bind, which replaces the old one.
        final JSONObject intoJson = getArray.getJSONObject(position);
        // When the load fails, Glide shows the logo mipmap in the cell instead.
        Glide.with(mActivity).load(intoJson.getString("image_src")).crossFade().error(R.mipmap.logo).into(holder.shareImge);
        holder.shareImge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bd = new Bundle();
                bd.putString("shareId", intoJson.getString("share_id"));
                Intent intent = new Intent(mActivity, DisplaySharesActivity.class);
                intent.putExtras(bd);
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty grid rather than an exception.
        return getArray == null ? 0 : getArray.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ScaleImageView shareImge;

        ViewHolder(View itemView) {
            super(itemView);
            shareImge = (ScaleImageView) itemView.findViewById(R.id.item_imge);
        }
    }
}
