/*
 * ListView adapter over one theme's JSON array of products. Each row shows the image, name, tag,
 * daily rent and comment count. Tapping the row container or the image opens the product details
 * screen with the type and product ids and a "remen" extra of "1". Tapping the comment count opens
 * the reviews screen, or shows a toast when the count is "0". Rows are recycled through a holder
 * stored in the view's tag.
 */
package com.velbenia.android.ui.fragment.tab;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.ui.activity.tab.MoreMouthDeatilsActivity;
import com.velbenia.android.ui.activity.tab.ProductDeatilsActivity;
import com.zhy.autolayout.AutoLinearLayout;

public class SeeAllListviewAdapter extends BaseAdapter {

private JSONArray data;

private Context context;

    /**
     * Keeps the array as given; getCount and getView read it on each call.
     */
    public SeeAllListviewAdapter(Context context, JSONArray products) {
        this.context=context;
        this.data=products;
        }

    @Override
    public int getCount() {
        return data.size();
        }

    @Override
    public Object getItem(int i) {
        return data.get(i);
        }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
        }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated and bound once; a recycled row returns its holder from the tag, so
        // view lookups are not repeated.
        if (view == null) {
            view = View.inflate(context, R.layout.item_seealllistview, null);

            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        JSONObject jsonObject = data.getJSONObject(i);
        // Values are final because the click listeners below capture them.
        final String productImage = jsonObject.getString("productImage");
        final String productName = jsonObject.getString("productName");
        final String productTag = jsonObject.getString("productTag");
        final String productRent = jsonObject.getString("productRent");
        final String appraiseCount=jsonObject.getString("appraiseCount");

        final String typeId = jsonObject.getString("typeId");
        final String productId = jsonObject.getString("productId");
        holder.hotname.setText(productName);
        // The comment count is shown followed by a label; the price wraps the rent in a prefix and
        // a per-day suffix, so a rent of "50" becomes "起租价￥50/天".
        holder.comment.setText(appraiseCount + "人评论");
        holder.hotcontent.setText(productTag);
        holder.price.setText("起租价￥" + productRent + "/天");
        Glide.with(context).load(productImage)
                .into(holder.productimag);
        // Listeners are replaced on every bind, so a recycled row opens the product at its current
        // position.
        holder.linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductDeatilsActivity.class);
                intent.putExtra("type_id", typeId);
                intent.putExtra("product_id", productId);
                intent.putExtra("remen","1");
                context.startActivity(intent);
            }
        });
        holder.productimag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductDeatilsActivity.class);
                intent.putExtra("type_id", typeId);
                intent.putExtra("product_id", productId);
                intent.putExtra("remen","1");
                context.startActivity(intent);
            }
        });
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An exact string comparison: only "0" shows the toast; any other count opens the
                // reviews with the same type and product ids.
                if (appraiseCount.equals("0")) {
                    Toast.makeText(MyApplication.getAppContext(), "亲，该商品还没有人评论哦！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, MoreMouthDeatilsActivity.class);
                    intent.putExtra("type_id", typeId);
                    intent.putExtra("product_id", productId);

                    context.startActivity(intent);
                }

            }
        });

        return view;
        }


    /**
     * Fields are package-private so the generated ViewBinder can fill them during ButterKnife.bind
     * in the constructor.
     */
    static class ViewHolder {
        @Bind(R.id.productimag)
        ImageView productimag;
        @Bind(R.id.hotname)
        TextView hotname;
        @Bind(R.id.hotcontent)
        TextView hotcontent;
        @Bind(R.id.price)
        TextView price;
        @Bind(R.id.comment)
        TextView comment;
        @Bind(R.id.linearlayout)
        AutoLinearLayout linearlayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
