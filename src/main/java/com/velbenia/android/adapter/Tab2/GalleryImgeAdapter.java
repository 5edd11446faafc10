/*
 * Lists filter previews for a single image: every row shows the same bitmap in a GPUImageView,
 * with the filter built from that row's FilterEffectEvent type and labelled with the event's
 * title. Tapping a preview reports the row index through the OnItemPositionClickListener given to
 * setOnItemClickListener.
 */
package com.velbenia.android.adapter.Tab2;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbenia.android.R;
import com.velbenia.android.event.FilterEffectEvent;
import com.velbenia.android.listener.OnItemPositionClickListener;
import com.velbenia.android.utils.ListViewHolder;
import com.velbenia.android.utils.infiter.GPUImageFilterTools;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class GalleryImgeAdapter  extends BaseAdapter {

    private Context mContext;
    private OnItemPositionClickListener onClickItemListener;
    private List<FilterEffectEvent>getFilters;
    private Bitmap getSkeletonizeImge;

    public GalleryImgeAdapter(Context context, List<FilterEffectEvent> toFilters, Bitmap toSkeletonizeImge) {
        mContext = context;
        this.getFilters = toFilters;
        // The one bitmap is shared by every row, so the previews differ only by filter.
        this.getSkeletonizeImge = toSkeletonizeImge;
        Log.e("getSkeletonizeImge",""+getSkeletonizeImge);
    }

    public void setOnItemClickListener(OnItemPositionClickListener listener) {
        onClickItemListener = listener;
    }
    public interface OnClickItemListener {
        public void onItemClick(View v, int position, String antistop);

    }

    @Override
    public int getCount() {
        // A null filter list shows no rows.
        if (getFilters == null) {
            return 0;
        }
        Log.e("size", "" + getFilters.size());
        return getFilters.size();

    }

    @Override
    public Object getItem(int i) {
        return getFilters.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, viewGroup, R.layout.ad_gallery_imge, i);
        FilterEffectEvent effect = (FilterEffectEvent) getItem(i);
        FilterEffectEvent effectEvent =getFilters.get(i);
        GPUImageView skeletonizeImge = holder.getView(R.id.skeletonizeimge);
        TextView typeName = holder.getView(R.id.type_name);
        // Image and filter are set on every bind, because a recycled view may still hold another
        // row's filter; a new filter object is created each time.
        skeletonizeImge.setImage(getSkeletonizeImge);
        typeName.setText(effect.getTitle());

        GPUImageFilter filter= GPUImageFilterTools.createFilterForType(mContext,effectEvent.getType());
        skeletonizeImge.setFilter(filter);
        //设置点击事件
        skeletonizeImge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without a listener, the tap does nothing.
                if (onClickItemListener != null) {
                    onClickItemListener.onItemClick(i);
                }

            }
        });

        return holder.getConvertView();
    }
}
