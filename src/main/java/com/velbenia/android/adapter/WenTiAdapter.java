/*
 * Lists questions from a fastjson JSONArray as rows. Each row shows its title and has an intro
 * that one tap on the row shows or hides. Rows reuse recycled views through a ViewHolder kept in
 * the tag. The toggle takes its new state from the intro's current visibility.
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

import com.alibaba.fastjson.JSONArray;
import com.velbenia.android.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class WenTiAdapter extends BaseAdapter {
    private Context context;

    private JSONArray questions;

    public WenTiAdapter(Context context, JSONArray questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        // questions must not be null, because there is no guard here or in getItem.
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_wenti, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each element must be a JSON object. Its questionTitle and questionContent keys supply
        // the two texts.
        holder.title.setText(questions.getJSONObject(position).getString("questionTitle"));
        holder.intro.setText(questions.getJSONObject(position).getString("questionContent"));
        // A tap flips the intro: VISIBLE becomes GONE, and anything else becomes VISIBLE.
        // Visibility is not reset in getView, so a recycled row keeps the state it last had.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value comes from the visibility each time. For example, a visible intro
                // gives 2, takes the else branch, and is hidden with expandState set to 1.
                expandState = holder.intro.getVisibility() == View.VISIBLE ? 2 : 1;
                if (expandState == 1) {
                    holder.intro.setVisibility(View.VISIBLE);
                    expandState = 2;
                } else {
                    holder.intro.setVisibility(View.GONE);
                    expandState = 1;
                }
            }
        });


        return convertView;
    }

    /**
     * This field is shared by all rows and starts at 0. It is overwritten from the visibility on
     * each click, so it never carries state between taps.
     */
    private int expandState = 0;

    /**
     * The fields are package-private so WenTiAdapter$ViewHolder$$ViewBinder can assign them.
     */
    static class ViewHolder {
        @Bind(R.id.title)
        TextView title;
        @Bind(R.id.open)
        ImageView open;
        @Bind(R.id.layout)
        AutoRelativeLayout layout;
        @Bind(R.id.intro)
        TextView intro;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
