/*
 * Supplies product rows to a list widget: an image loaded with Glide, a name, a weekly-rent price
 * and a button that opens the product detail screen. getView inflates a row only when there is no
 * recycled view, and keeps its ViewHolder in the view's tag. Each ViewHolder fills its fields
 * through ButterKnife.bind, which runs the matching ViewBinder.
 */
package com.velbenia.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velbenia.android.Bean.CommendBean;
import com.velbenia.android.R;
import com.velbenia.android.ui.activity.tab.ProductDeatilsActivity;

import java.util.List;

public class VideoTiYanAdapter extends BaseAdapter {
    private Context context;
    private List<CommendBean.DetailsBean.ProductsBean> products;

    public VideoTiYanAdapter(Context context, List<CommendBean.DetailsBean.ProductsBean> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the adapter can be built before any data arrives.
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the list throw from List.get. Only a null list returns null.
        return products != null ? products.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its holder stored in the tag. A recycled row reads the holder
        // back and skips the view lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tiyan, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        final CommendBean.DetailsBean.ProductsBean product = products.get(position);
        // The placeholder shows until the image loads. A recycled ImageView is given the current
        // row's request.
        Glide.with(context)
                .load(product.getImage_src()).placeholder(R.drawable.glide_load)
                .into(holder.productIma);
        holder.productName.setText(product.getProductName());
        // For example, a weekRent of 30 gives the text "周租¥ 30/天".
        holder.productPrice.setText("周租¥ " + product.getWeekRent() + "/天");
        // The listener is replaced on every call, so a recycled row opens the product it now
        // shows, not the one it showed before.
        holder.productTiyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, ProductDeatilsActivity.class);
                it.putExtra("type_id", product.getType_id());
                it.putExtra("product_id", product.getProductId());
                // type_id and product_id identify the product. start and end are always sent as 0.
                it.putExtra("start", 0);
                it.putExtra("end", 0);
                context.startActivity(it);
            }
        });
        return convertView;
    }

    /**
     * The fields are package-private so the ViewBinder in this package can assign and clear them.
     */
    static class ViewHolder {
        @Bind(R.id.product_ima)
        ImageView productIma;
        @Bind(R.id.product_name)
        TextView productName;
        @Bind(R.id.product_price)
        TextView productPrice;
        @Bind(R.id.product_tiyan)
        TextView productTiyan;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
