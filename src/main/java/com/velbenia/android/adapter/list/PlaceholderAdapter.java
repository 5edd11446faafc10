/*
 * The constructor seeds the data with one string, and convert writes each string into text_title
 * of item_text.
 */
package com.velbenia.android.adapter.list;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velbenia.android.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stands in the list until the first page arrives: a single "loading" row.
 */
public class PlaceholderAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PlaceholderAdapter(Context context) {
        // Collections.singletonList cannot be changed, so it is copied into an ArrayList that can
        // be, such as when rows are later added or removed.
        super(R.layout.item_text, new ArrayList<>(Collections.singletonList("加载中...")));
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.text_title, item);
    }
}
