/*
 * Shows a grid of review image URLs, hiding the image view for an empty string and otherwise
 * loading the URL with Glide, with the logo shown on error. Tapping a cell reports its index to
 * the listener through onItemClick2 with an empty label and extra.
 */
package com.velbenia.android.adapter.Tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velbenia.android.R;
import com.velbenia.android.listener.OnItemClickListener;
import com.velbenia.android.utils.ListViewHolder;

import java.util.List;

public class MouthImgesAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> getList;
    private OnItemClickListener mClickListener;
    public MouthImgesAdapter(Context mContext, List<String> list) {
        this.mContext = mContext;
        this.getList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }
    @Override
    public int getCount() {
        return getList == null ? 0 : getList.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ListViewHolder holder = ListViewHolder.get(mContext, view, viewGroup, R.layout.ad_discuss_imges, position);
        // An empty URL hides the image view, so a blank entry in the list leaves a cell with no
        // image.
        if (getList.get(position).isEmpty()){
            holder.getView(R.id.discuss_imge).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.discuss_imge).setVisibility(View.VISIBLE);
            Glide.with(mContext).load(getList.get(position)).error(R.mipmap.logo).into((ImageView) holder.getView(R.id.discuss_imge));
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnItemClickListener must be called before any cell is tapped, because the
                // listener is invoked without a null check.
                mClickListener.onItemClick2(position,"","");
            }
        });
        return holder.getConvertView();
    }
}
