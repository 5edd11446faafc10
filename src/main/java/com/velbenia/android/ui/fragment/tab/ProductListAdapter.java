/*
 * Lets a RecyclerView draw rows through the getView and getCount of the ProductFrgAdapter it
 * wraps, so both lists share one row layout and one JSONArray.
 */
package com.velbenia.android.ui.fragment.tab;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.velbenia.android.adapter.Tab.ProductFrgAdapter;

/**
 * The searched products in a RecyclerView, with the same rows as the product search list
 * (ProductFrgAdapter), which makes and fills each row.
 */
public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ProductFrgAdapter rows;

    public ProductListAdapter(Context context, JSONArray products) {
        rows = new ProductFrgAdapter(context, products);
    }

    public void setData(JSONArray products) {
        rows.updateData(products);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row view comes from asking the wrapped adapter for position 0 with nothing to reuse;
        // onBindViewHolder then refills it for its real position by passing it back as the view to
        // reuse. The empty subclass is needed because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(rows.getView(0, null, parent)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        rows.getView(position, holder.itemView, null);
    }

    @Override
    public int getItemCount() {
        return rows.getCount();
    }
}
