/*
 * Binds each string, unchanged, into the title view of the text row layout; the rows have no click
 * handling.
 */
package com.velbenia.android.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velbenia.android.R;

import java.util.List;

/**
 * One line of text per string, in list order.
 */
public class StringListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public StringListAdapter(List<String> lines) {
        super(R.layout.item_text, lines);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.text_title, item);
    }
}
