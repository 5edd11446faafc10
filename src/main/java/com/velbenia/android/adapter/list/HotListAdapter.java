/*
 * convert fills each item_cell row from a DetailsBean: nick_name goes into cell_name, detail into
 * cell_info, and image_src is loaded into cell_image with the logo shown on failure. A row click
 * starts DisplaySharesActivity with share_id under "shareId". It shares the item_cell layout with
 * ThemeAdapter but fills it from other fields.
 */
package com.velbenia.android.adapter.list;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velbenia.android.Bean.HotListBean;
import com.velbenia.android.R;
import com.velbenia.android.ui.activity.tab.DisplaySharesActivity;

import java.util.List;

/**
 * The shares with one tag, as a list: picture, author and text; a tap opens the share.
 */
public class HotListAdapter extends BaseQuickAdapter<HotListBean.DetailsBean, BaseViewHolder> {

    private final Context context;

    public HotListAdapter(Context context, List<HotListBean.DetailsBean> shares) {
        super(R.layout.item_cell, shares);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final HotListBean.DetailsBean item) {
        helper.setText(R.id.cell_name, item.getNick_name());
        helper.setText(R.id.cell_info, item.getDetail());
        Glide.with(context).load(item.getImage_src()).crossFade().error(R.mipmap.logo).into((ImageView) helper.getView(R.id.cell_image));
        // A new listener on each bind captures the final item, so reused rows open the right
        // share.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DisplaySharesActivity.class);
                intent.putExtra("shareId", item.getShare_id());
                context.startActivity(intent);
            }
        });
    }
}
