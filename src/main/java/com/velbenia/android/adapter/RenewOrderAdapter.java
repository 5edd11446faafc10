/*
 * Shows the orders a renewal has just covered, one row each with the product name, the order
 * number after the 订单编号 label and the product picture; the rows have no click handling.
 */
package com.velbenia.android.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velbenia.android.Bean.XuZuSuccressBean;
import com.velbenia.android.R;

import java.util.List;

/**
 * The renewed orders: image, product name and order number.
 */
public class RenewOrderAdapter extends BaseQuickAdapter<XuZuSuccressBean.DetailsBean.OrdersBean, BaseViewHolder> {

    public RenewOrderAdapter(List<XuZuSuccressBean.DetailsBean.OrdersBean> orders) {
        super(R.layout.item_row, orders);
    }

    @Override
    protected void convert(BaseViewHolder helper, XuZuSuccressBean.DetailsBean.OrdersBean item) {
        helper.setText(R.id.row_name, item.getProductName());
        helper.setText(R.id.row_info, "订单编号：" + item.getOrderNumber());
        // The picture is loaded with the row's context; the logo stands in when it cannot be
        // loaded.
        Glide.with(helper.itemView.getContext()).load(item.getImageSrc()).error(R.mipmap.logo).into((ImageView) helper.getView(R.id.row_image));
    }
}
