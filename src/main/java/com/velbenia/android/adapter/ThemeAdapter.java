/*
 * BaseQuickAdapter calls convert for each bound DetailsBean with a holder for item_cell. convert
 * writes the title and subtitle, loads the image with Glide into cell_image (deault_deatils3 on
 * failure), and makes the whole row open SpecialDetailsActivity with the item's id under the "id"
 * extra. The list passed to super is the adapter's data.
 */
package com.velbenia.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velbenia.android.Bean.SelecteAllBean;
import com.velbenia.android.R;
import com.velbenia.android.ui.fragment.tab.SpecialDetailsActivity;

import java.util.List;

/**
 * The theme grid: image, title and subtitle; a tap opens the theme with its id.
 */
public class ThemeAdapter extends BaseQuickAdapter<SelecteAllBean.DetailsBean, BaseViewHolder> {

    private final Activity activity;

    public ThemeAdapter(Activity activity, List<SelecteAllBean.DetailsBean> themes) {
        super(R.layout.item_cell, themes);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SelecteAllBean.DetailsBean item) {
        helper.setText(R.id.cell_name, item.getTitle());
        helper.setText(R.id.cell_info, item.getSubtitle());
        Glide.with(activity).load(item.getImage()).error(R.mipmap.deault_deatils3).into((ImageView) helper.getView(R.id.cell_image));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SpecialDetailsActivity.class);
                intent.putExtra("id", item.getId());
                activity.startActivity(intent);
            }
        });
    }
}
