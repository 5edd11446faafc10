/*
 * Shows products from a JSON array as list rows with an image, name, daily rent price, star score
 * and description. Tapping a row's top area opens the product detail screen and passes it the
 * product's type_id and product_id as string extras. updateData swaps in a new array and redraws
 * the list, and getCount treats a null array as empty.
 */
package com.velbenia.android.adapter.Tab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.velbenia.android.R;
import com.velbenia.android.ui.activity.tab.ProductDeatilsActivity;
import com.velbenia.android.utils.ListViewHolder;
import com.velbenia.android.widget.ScaleImageView;
import com.velbenia.android.widget.StarBar;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

public class ProductFrgAdapter extends BaseAdapter {

    private Context mContext;
    private JSONArray getArray;

    public ProductFrgAdapter(Context context, JSONArray getArray) {
        this.mContext=context;
        this.getArray=getArray;
    }

    @Override
    public int getCount() {
        return getArray==null?0:getArray.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Replaces the array reference rather than appending to it, so to show more rows the array
     * passed in must contain all of them.
     */
    public void updateData(JSONArray getArray) {
        this.getArray=getArray;
        notifyDataSetChanged();
    }

    /**
     * Rows are recycled through ListViewHolder, so each text, image and the click listener is set
     * again on every bind to overwrite values left by the previous product.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ListViewHolder holder = ListViewHolder.get(mContext,
                convertView,
                viewGroup,
                R.layout.ad_product_frg,
                position);
        final JSONObject parmsJson = getArray.getJSONObject(position);
        Glide.with(mContext)
                .load(parmsJson.getString("image_src"))
                .error(R.mipmap.logo)
                .into((ScaleImageView) holder.getView(R.id.item_content_imge));

        TextView name = holder.getView(R.id.item_content_name);
        TextView price = holder.getView(R.id.item_content_price);
        TextView score = holder.getView(R.id.item_content_score);
        JustifiedTextView intro = holder.getView(R.id.item_content_intro);
        LinearLayout topLayout = holder.getView(R.id.item_top_layout);

        StarBar scoreBar = holder.getView(R.id.score_bar);
        // avg_score is read twice: as a float to fill the star bar and as a string for the score
        // label.
        scoreBar.setStarMark(parmsJson.getFloat("avg_score"));
        name.setText(parmsJson.getString("name"));
        // Example: a rent of 30 shows as the currency sign, then 30, then a per-day suffix.
        price.setText("￥" + parmsJson.getString("rent") + "/天");
        score.setText(parmsJson.getString("avg_score") + "分");
        intro.setText(parmsJson.getString("description"));

        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is read again from getArray at click time instead of reusing parmsJson,
                // so after updateData the click opens whichever object now sits at this position.
                JSONObject tojson = getArray.getJSONObject(position);
                String type_id = tojson.getString("type_id");
                String product_id = tojson.getString("product_id");
                Log.e("position",""+position);
                Bundle bd = new Bundle();
                bd.putString("type_id", type_id);
                bd.putString("product_id", product_id);
                Intent intent = new Intent();
                intent.putExtras(bd);
                intent.setClass(mContext, ProductDeatilsActivity.class);
                mContext.startActivity(intent);
            }
        });
        return holder.getConvertView();
    }
}
