/*
 * Adapter for a list of tag strings, each shown as "#tag#", with at most one tag drawn as
 * selected. selectedPosition is an int field, so it starts at 0 and the first tag shows as
 * selected until setSelectedPosition is called. Passing -1 draws every tag unselected.
 * setSelectedPosition stores the index and calls notifyDataSetChanged, so the list redraws with
 * the new highlight.
 */
package com.velbenia.android.ui.activity.tab2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velbenia.android.R;

import java.util.List;

public class TagApadter extends BaseAdapter {

    private Context context;
    private List<String> tags;
    private int selectedPosition;

    public TagApadter(Context context, List<String> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        // A null tag list counts as empty, so the list asks for no rows.
        return tags != null ? tags.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return tags != null ? tags.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated and get a holder stored in their tag; recycled rows reuse that
        // holder instead of searching the view again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.itme_tag, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every branch sets both background and color, so a recycled row never keeps the previous
        // row's style. The selected tag gets white text on text_selecter_bg, and the others get
        // grey #808080 on text_bg.
        if (selectedPosition == -1) {
            holder.tagText.setBackgroundResource(R.drawable.text_bg);
            holder.tagText.setTextColor(Color.parseColor("#808080"));
        } else {
            if (selectedPosition == position) {
                holder.tagText.setBackgroundResource(R.drawable.text_selecter_bg);
                holder.tagText.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.tagText.setBackgroundResource(R.drawable.text_bg);
                holder.tagText.setTextColor(Color.parseColor("#808080"));
            }
        }
        String tag = tags.get(position);
        // For example, "travel" is shown as "#travel#".
        holder.tagText.setText("#"+tag+"#");
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.tag_text)
        TextView tagText;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
