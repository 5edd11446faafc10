/*
 * Binds each rule of a category into a text row, with the title in the title view and the full
 * rule text in the info view; the rows have no click handling.
 */
package com.velbenia.android.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velbenia.android.Bean.CommonProductBean;
import com.velbenia.android.R;

import java.util.List;

/**
 * The rules of one category, each with its title and text.
 */
public class RuleListAdapter extends BaseQuickAdapter<CommonProductBean.DetailsBean.RuleListBean, BaseViewHolder> {

    public RuleListAdapter(List<CommonProductBean.DetailsBean.RuleListBean> rules) {
        super(R.layout.item_text, rules);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonProductBean.DetailsBean.RuleListBean item) {
        helper.setText(R.id.text_title, item.getRuleTitle());
        helper.setText(R.id.text_info, item.getRuleDetails());
    }
}
