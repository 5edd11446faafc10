/*
 * Binds each rule category into a text row showing its name and makes the whole row open
 * CommonProblemActivity for that category. That screen receives the category only through the
 * ruleType extra.
 */
package com.velbenia.android.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velbenia.android.Bean.MoreCommonBean;
import com.velbenia.android.R;
import com.velbenia.android.ui.activity.CommonProblemActivity;

import java.util.List;

/**
 * The rule categories; a tap opens the rules of that category.
 */
public class CommonMoreAdapter extends BaseQuickAdapter<MoreCommonBean.DetailsBean.TypesBean, BaseViewHolder> {

    public CommonMoreAdapter(List<MoreCommonBean.DetailsBean.TypesBean> types) {
        super(R.layout.item_text, types);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MoreCommonBean.DetailsBean.TypesBean item) {
        helper.setText(R.id.text_title, item.getTypeName());
        // A new listener is made on each bind and captures this item, so a recycled row opens the
        // category it currently shows.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), CommonProblemActivity.class);
                intent.putExtra("ruleType", item.getRuleType());
                v.getContext().startActivity(intent);
            }
        });
    }
}
