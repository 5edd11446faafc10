/*
 * Fills the long-rent product grid, one cell per product with name, rent and picture, and makes
 * each cell open ProductDeatilsActivity. The detail screen gets the type_id and product_id extras.
 * The cell listener is set again on every bind, so it always matches the item the cell shows.
 */
package com.velbenia.android.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velbenia.android.Bean.LongRentBean;
import com.velbenia.android.R;
import com.velbenia.android.ui.activity.tab.ProductDeatilsActivity;

import java.util.List;

/**
 * The long-rent products: image, name and rent; a tap opens the product.
 */
public class ProductAdapter extends BaseQuickAdapter<LongRentBean.DetailsBean.ProductsBean, BaseViewHolder> {

    public ProductAdapter(List<LongRentBean.DetailsBean.ProductsBean> products) {
        super(R.layout.item_cell, products);
    }

    @Override
    protected void convert(BaseViewHolder helper, final LongRentBean.DetailsBean.ProductsBean item) {
        helper.setText(R.id.cell_name, item.getName());
        helper.setText(R.id.cell_info, "¥" + item.getRent());
        // A failed load shows the deault_deatils3 placeholder rather than the logo that the row
        // adapters use.
        Glide.with(helper.itemView.getContext()).load(item.getImage_src()).error(R.mipmap.deault_deatils3)
                .into((ImageView) helper.getView(R.id.cell_image));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ProductDeatilsActivity.class);
                // Both extras are put on every tap; the receiving screen has to read these exact
                // keys.
                intent.putExtra("type_id", item.getType_id());
                intent.putExtra("product_id", item.getProduct_id());
                v.getContext().startActivity(intent);
            }
        });
    }
}
