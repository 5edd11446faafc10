package com.velbenia.android.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velbenia.android.Bean.MultiorderDeatilsBean;
import com.velbenia.android.R;

import java.util.List;

/**
 * The cart entries being ordered. An entry of type 0 holds one product and shows its name; an
 * entry of type 1 holds several and shows the first name with the count, e.g. "相机 等3件".
 */
public class OrderListAdapter extends BaseQuickAdapter<MultiorderDeatilsBean.DetailsBean.ListsBean, BaseViewHolder> {

    private final Activity activity;

    public OrderListAdapter(Activity activity, List<MultiorderDeatilsBean.DetailsBean.ListsBean> lists) {
        super(R.layout.item_row, lists);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiorderDeatilsBean.DetailsBean.ListsBean item) {
        List<MultiorderDeatilsBean.DetailsBean.ListsBean.ProductsBean> products = item.getProducts();
        MultiorderDeatilsBean.DetailsBean.ListsBean.ProductsBean first = products.get(0);
        if (item.getType() == 0) {
            helper.setText(R.id.row_name, first.getProductName());
        } else {
            helper.setText(R.id.row_name, first.getProductName() + " 等" + products.size() + "件");
        }
        helper.setText(R.id.row_info, "租期：" + first.getRentDay() + "天");
        Glide.with(activity).load(first.getImageSrc()).error(R.mipmap.logo).into((ImageView) helper.getView(R.id.row_image));
    }
}
