/*
 * Shows each part supplied with a product as a row with its name, its price after a yuan sign and
 * its picture, falling back to the logo when the picture cannot be loaded.
 */
package com.velbenia.android.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velbenia.android.Bean.LongRentShuXingBean;
import com.velbenia.android.R;

import java.util.List;

/**
 * The parts that come with a product: image, name and price.
 */
public class PartsAdapter extends BaseQuickAdapter<LongRentShuXingBean.DetailsBean.PartsBean, BaseViewHolder> {

    public PartsAdapter(List<LongRentShuXingBean.DetailsBean.PartsBean> parts) {
        super(R.layout.item_row, parts);
    }

    @Override
    protected void convert(BaseViewHolder helper, LongRentShuXingBean.DetailsBean.PartsBean item) {
        helper.setText(R.id.row_name, item.getName());
        // The price is appended as is, e.g. 25.5 shows as ¥25.5, with no rounding or formatting.
        helper.setText(R.id.row_info, "¥" + item.getPrice());
        // Glide takes the row's own context, so the constructor needs no activity.
        Glide.with(helper.itemView.getContext()).load(item.getImage()).error(R.mipmap.logo).into((ImageView) helper.getView(R.id.row_image));
    }
}
