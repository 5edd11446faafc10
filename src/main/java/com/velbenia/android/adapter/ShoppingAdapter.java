package com.velbenia.android.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velbenia.android.Bean.ShoppingBean;
import com.velbenia.android.R;
import com.velbenia.android.utils.DateFormatUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cart. Each entry shows its first product, its rental dates and its rent, with a pick mark.
 * Picks are kept by position, 1 for picked and 0 for not. While buying, only entries whose rental
 * has not begun yet can be picked; while editing, every entry can. After every change the number
 * of picks and their total rent are posted as a SelectionEvent.
 */
public class ShoppingAdapter extends BaseQuickAdapter<ShoppingBean.DetailsBean.ListBean, BaseViewHolder> {

    private final Activity activity;
    private final List<ShoppingBean.DetailsBean.ListBean> entries;
    private final Map<Integer, Integer> selectedMap;
    private boolean editing;

    /**
     * selectedMap carries the picks of an earlier load, or is null for none.
     */
    public ShoppingAdapter(Activity activity, List<ShoppingBean.DetailsBean.ListBean> entries, Map<Integer, Integer> selectedMap) {
        super(R.layout.item_row, entries);
        this.activity = activity;
        this.entries = entries;
        this.selectedMap = selectedMap == null ? new HashMap<Integer, Integer>() : selectedMap;
        for (int i = 0; i < entries.size(); i++) {
            if (!this.selectedMap.containsKey(i)) {
                this.selectedMap.put(i, 0);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ShoppingBean.DetailsBean.ListBean item) {
        final int position = entries.indexOf(item);
        ShoppingBean.DetailsBean.ListBean.ProductsBean first = item.getProducts().get(0);
        helper.setText(R.id.row_name, item.getProducts().size() == 1 ? first.getProductName()
                : first.getProductName() + " 等" + item.getProducts().size() + "件");
        helper.setText(R.id.row_info, DateFormatUtils.getDateTime(Long.parseLong(item.getBeginDate()), "MM月dd日") + "～"
                + DateFormatUtils.getDateTime(Long.parseLong(item.getEndDate()), "MM月dd日") + "  ¥" + item.getRentAmount());
        Glide.with(activity).load(first.getImageSrc()).error(R.mipmap.logo).into((ImageView) helper.getView(R.id.row_image));
        ImageView check = helper.getView(R.id.row_check);
        check.setVisibility(View.VISIBLE);
        check.setImageResource(selectedMap.get(position) == 1 ? R.mipmap.xuanzhong : R.mipmap.noxuanzhong);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectable(position)) {
                    selectedMap.put(position, 1 - selectedMap.get(position));
                    changed();
                }
            }
        });
    }

    private boolean selectable(int position) {
        return editing || System.currentTimeMillis() < Long.parseLong(entries.get(position).getBeginDate());
    }

    /**
     * 1 picks every entry that can be picked now, 0 drops every pick.
     */
    public void setSelectAll(int all) {
        for (int i = 0; i < entries.size(); i++) {
            selectedMap.put(i, all == 1 && selectable(i) ? 1 : 0);
        }
        changed();
    }

    public void clearSelection() {
        setSelectAll(0);
    }

    /**
     * 1 edits the cart, 0 buys; the same mode as setEditing.
     */
    public void setEditState(int state) {
        setEditing(state == 1);
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        notifyDataSetChanged();
    }

    public Map<Integer, Integer> getSelectedMap() {
        return selectedMap;
    }

    /**
     * The list ids of the picked entries, in cart order.
     */
    public ArrayList<String> getSelectedIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            if (selectedMap.get(i) == 1) {
                ids.add(String.valueOf(entries.get(i).getListId()));
            }
        }
        return ids;
    }

    /**
     * Redraws the entry at position after its booking changed.
     */
    public void updateItem(int position, String bookingId) {
        notifyItemChanged(position);
    }

    /**
     * Takes the entry at position out of the cart; the picks of the entries after it move up
     * with them.
     */
    public void removeItem(int position, String bookingId) {
        entries.remove(position);
        for (int i = position; i < entries.size(); i++) {
            selectedMap.put(i, selectedMap.get(i + 1));
        }
        selectedMap.remove(entries.size());
        changed();
    }

    private void changed() {
        notifyDataSetChanged();
        int count = 0;
        double total = 0;
        for (int i = 0; i < entries.size(); i++) {
            if (selectedMap.get(i) == 1) {
                count++;
                total += Double.parseDouble(String.valueOf(entries.get(i).getRentAmount()));
            }
        }
        EventBus.getDefault().post(new SelectionEvent(count, total));
    }
}
