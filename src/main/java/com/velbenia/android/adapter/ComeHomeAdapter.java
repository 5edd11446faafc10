/*
 * Turns a list of BackToBean entries into ListView rows, each showing a name, an address and a
 * check icon that marks the one selected row. getView reuses recycled row views through a
 * ViewHolder stored in the view's tag. setSelectedPosition changes the single selected index and
 * asks the list to redraw, which is how the check icon moves from row to row.
 */
package com.velbenia.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velbenia.android.Bean.BackToBean;
import com.velbenia.android.R;

import java.util.List;

public class ComeHomeAdapter extends BaseAdapter {

    private Context context;
    private List<BackToBean> beans;

    public ComeHomeAdapter(Context context, List<BackToBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    /**
     * Index of the checked row; it starts at 0, so the first row shows as selected until
     * setSelectedPosition is called.
     */
    private int selectedPosition;

    @Override
    public int getCount() {
        return beans != null ? beans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return beans != null ? beans.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_comehome, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The icon is set on every bind because a recycled row may still show the icon of the
        // position it held before.
        if (selectedPosition == position) {
            viewHolder.chebox.setImageResource(R.mipmap.pick_slected_time3);
        } else {
            viewHolder.chebox.setImageResource(R.mipmap.pick_unslected_time3);
        }

        // With a null list, getCount returns 0, so the list never asks getView for a row and this
        // lookup is not reached.
        BackToBean bean = beans.get(position);
        viewHolder.selfAddress.setText(bean.getSelfAddress());
        viewHolder.selfName.setText(bean.getSelfName());
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.self_name)
        TextView selfName;
        @Bind(R.id.self_address)
        TextView selfAddress;
        @Bind(R.id.chebox)
        ImageView chebox;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * notifyDataSetChanged makes the list rebind its visible rows, so both the old and the new
     * selected rows redraw their icons.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

}
