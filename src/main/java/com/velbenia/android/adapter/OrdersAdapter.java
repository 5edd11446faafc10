/*
 * Fills one row per product of an order with the product name, the chosen option next to its
 * state, and the product picture, loaded through Glide tied to the hosting activity.
 */
package com.velbenia.android.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velbenia.android.Bean.OrderProductBean1;
import com.velbenia.android.R;

import java.util.List;

/**
 * The products of one order: image, name, and the chosen option with the product's state.
 */
public class OrdersAdapter extends BaseQuickAdapter<OrderProductBean1.DetailsBean.OrdersBean, BaseViewHolder> {

    private final Activity activity;

    public OrdersAdapter(Activity activity, List<OrderProductBean1.DetailsBean.OrdersBean> orders) {
        super(R.layout.item_row, orders);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderProductBean1.DetailsBean.OrdersBean item) {
        helper.setText(R.id.row_name, item.getProductName());
        // Option and state share one line, separated by two spaces, e.g. option A and state B show
        // as "A  B".
        helper.setText(R.id.row_info, item.getSkuName() + "  " + item.getOrderState());
        // Glide is bound to the activity so loads follow its lifecycle; the logo is shown when a
        // load fails.
        Glide.with(activity).load(item.getImageSrc()).error(R.mipmap.logo).into((ImageView) helper.getView(R.id.row_image));
    }
}
