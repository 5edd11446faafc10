/*
 * Shows a list of strings as ListView rows, one text view per row. The constructor puts a fixed
 * label at the head of the list it is given, getView fills new or recycled rows through a
 * ViewHolder kept in the view's tag, and clearItems empties the backing list.
 */
package com.velbenia.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velbenia.android.R;

import java.util.ArrayList;

public class SelfAdapter extends BaseAdapter {
    private ArrayList<String> items;
    private Context context;

    public SelfAdapter(ArrayList<String> items, Context context) {
        this.items = items;
        this.context = context;
        // This inserts into the caller's own list, so the caller also sees the extra first entry,
        // and a list of n strings shows n+1 rows; a null list fails here.
        this.items.add(0,"顺丰到付");
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_self, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
            // Scaling runs only when a row is first inflated, and recycled rows keep the sizes
            // they already have.
            com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String content = items.get(position);
        viewHolder.tvSelf.setText(content);

        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.tv_self)
        TextView tvSelf;
        @Bind(R.id.self_layout)
        LinearLayout selfLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Clears the same list the constructor received, including the fixed first entry; no redraw is
     * requested here.
     */
    public void clearItems() {
        items.clear();
    }
}
