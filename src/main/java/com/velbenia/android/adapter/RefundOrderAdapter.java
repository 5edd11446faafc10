/*
 * Lists the products of a refunded order, one row each with its name and picture; the row's info
 * line is not set here.
 */
package com.velbenia.android.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velbenia.android.Bean.AllRefundDeyailsBean;
import com.velbenia.android.R;

import java.util.List;

/**
 * The products of a refunded order: image and name.
 */
public class RefundOrderAdapter extends BaseQuickAdapter<AllRefundDeyailsBean.DetailsBean.OrderListBean, BaseViewHolder> {

    public RefundOrderAdapter(List<AllRefundDeyailsBean.DetailsBean.OrderListBean> orders) {
        super(R.layout.item_row, orders);
    }

    @Override
    protected void convert(BaseViewHolder helper, AllRefundDeyailsBean.DetailsBean.OrderListBean item) {
        helper.setText(R.id.row_name, item.getProductName());
        // Glide uses the row's context, and the logo stands in when the picture fails to load.
        Glide.with(helper.itemView.getContext()).load(item.getImageSrc()).error(R.mipmap.logo).into((ImageView) helper.getView(R.id.row_image));
    }
}
