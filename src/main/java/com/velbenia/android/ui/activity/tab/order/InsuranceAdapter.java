/*
 * Builds one row per insurance showing its price or "不可投保", with a check mark drawn from
 * selectedMap, which maps each list index to whether that insurance is taken. A row finds its
 * index with indexOf on the list given to the constructor, so the map's keys follow that list's
 * order; a caller reads the picks back through getSelectedMap.
 */
package com.velbenia.android.ui.activity.tab.order;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velbenia.android.Bean.MultiorderDeatilsBean;
import com.velbenia.android.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The insurance of each cart entry, to be taken or not. Flag "0" means the entry cannot be
 * insured and its row cannot be picked; flag "2" starts picked. Picks are kept by position.
 */
public class InsuranceAdapter extends BaseQuickAdapter<MultiorderDeatilsBean.DetailsBean.InsurancesBean, BaseViewHolder> {

    private final List<MultiorderDeatilsBean.DetailsBean.InsurancesBean> insurances;
    private Map<Integer, Boolean> selectedMap = new HashMap<>();

    public InsuranceAdapter(List<MultiorderDeatilsBean.DetailsBean.InsurancesBean> insurances) {
        super(R.layout.item_row, insurances);
        this.insurances = insurances;
        // Example: flags "2", "1", "0" give {0=true, 1=false, 2=false}; row 2 then shows "不可投保"
        // and no check mark.
        for (int i = 0; i < insurances.size(); i++) {
            selectedMap.put(i, insurances.get(i).getInsurance_flag().equals("2"));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final MultiorderDeatilsBean.DetailsBean.InsurancesBean item) {
        final int position = insurances.indexOf(item);
        final boolean insurable = !item.getInsurance_flag().equals("0");
        helper.setText(R.id.row_name, "租赁保险");
        // "#0.00" always prints two decimals, so an amount of 12.5 shows as "¥ 12.50".
        helper.setText(R.id.row_info, insurable ? "¥ " + new DecimalFormat("#0.00").format(item.getInsurance_amount()) : "不可投保");
        helper.getView(R.id.row_image).setVisibility(View.GONE);
        ImageView check = helper.getView(R.id.row_check);
        // INVISIBLE rather than GONE keeps the check's space, so uninsurable rows stay aligned
        // with the others.
        check.setVisibility(insurable ? View.VISIBLE : View.INVISIBLE);
        check.setImageResource(selectedMap.get(position) ? R.mipmap.xuanzhong : R.mipmap.noxuanzhong);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (insurable) {
                    selectedMap.put(position, !selectedMap.get(position));
                    notifyDataSetChanged();
                }
            }
        });
    }

    public Map<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    /**
     * The new map must hold an entry for every row, since convert unboxes
     * selectedMap.get(position).
     */
    public void setSelectedMap(Map<Integer, Boolean> selectedMap) {
        this.selectedMap = selectedMap;
        notifyDataSetChanged();
    }
}
