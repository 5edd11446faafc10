/*
 * Shows the orders that can be picked for renewal or return and keeps the picks in selectMap,
 * keyed by list position and set to false for every row at construction. A tap or setAllSelected
 * changes the map, then changed() redraws all rows and posts that same map on EventBus;
 * getSelectedPositions reads it back. Positions are fixed at construction, so the order list has
 * to keep its size while this adapter uses it.
 */
package com.velbenia.android.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velbenia.android.Bean.ChooseRenewBean;
import com.velbenia.android.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The orders to pick for renewal or return. A tap on a row picks or unpicks it; after every
 * change the whole pick map (one entry per row, by position) is posted as a SelectChangedEvent.
 */
public class RenewAdapter extends BaseQuickAdapter<ChooseRenewBean.DetailsBean.OrdersBean, BaseViewHolder> {

    private final List<ChooseRenewBean.DetailsBean.OrdersBean> orders;
    /**
     * Filled for every position in the constructor, so a get with a valid position returns a
     * Boolean and never null, which the unboxing in convert and onClick relies on.
     */
    private final Map<Integer, Boolean> selectMap = new HashMap<>();

    public RenewAdapter(List<ChooseRenewBean.DetailsBean.OrdersBean> orders) {
        super(R.layout.item_row, orders);
        this.orders = orders;
        for (int i = 0; i < orders.size(); i++) {
            selectMap.put(i, false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final ChooseRenewBean.DetailsBean.OrdersBean item) {
        // The row's position is found by searching the list for this item; if an item occurs
        // twice, both rows map to its first position.
        final int position = orders.indexOf(item);
        helper.setText(R.id.row_name, item.getProductName());
        helper.setText(R.id.row_info, "订单编号：" + item.getOrderNumber());
        Glide.with(helper.itemView.getContext()).load(item.getImageSrc()).error(R.mipmap.logo).into((ImageView) helper.getView(R.id.row_image));
        ImageView check = helper.getView(R.id.row_check);
        check.setVisibility(View.VISIBLE);
        // Picked rows show the xuzuxuanzhong icon, unpicked rows xuzunoxuanzhong.
        check.setImageResource(selectMap.get(position) ? R.mipmap.xuzuxuanzhong : R.mipmap.xuzunoxuanzhong);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the pick, e.g. false becomes true, then redraws and reports.
                selectMap.put(position, !selectMap.get(position));
                changed();
            }
        });
    }

    /**
     * Sets every row to the same value, e.g. false clears all picks, and reports once after the
     * loop.
     */
    public void setAllSelected(boolean selected) {
        for (int i = 0; i < orders.size(); i++) {
            selectMap.put(i, selected);
        }
        changed();
    }

    /**
     * The picked positions in ascending order.
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < orders.size(); i++) {
            if (selectMap.get(i)) {
                positions.add(i);
            }
        }
        return positions;
    }

    /**
     * The event carries the live map rather than a copy, so a subscriber also sees later changes.
     */
    private void changed() {
        notifyDataSetChanged();
        EventBus.getDefault().post(new SelectChangedEvent(selectMap));
    }
}
