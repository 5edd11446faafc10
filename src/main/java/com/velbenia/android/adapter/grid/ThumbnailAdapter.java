/*
 * convert loads each DetailsBean's image_src with Glide into item_imge (logo on failure). It makes
 * the whole row open DisplaySharesActivity with the item's share_id under "shareId", the same key
 * that DynamicFrgAdapter's cells and HotListAdapter's rows use.
 */
package com.velbenia.android.adapter.grid;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velbenia.android.Bean.ThumbnailBean;
import com.velbenia.android.R;
import com.velbenia.android.ui.activity.tab.DisplaySharesActivity;

import java.util.List;

/**
 * The pictures of the shares with one tag, as a grid; a tap opens the share.
 */
public class ThumbnailAdapter extends BaseQuickAdapter<ThumbnailBean.DetailsBean, BaseViewHolder> {

    private final Context context;

    public ThumbnailAdapter(Context context, List<ThumbnailBean.DetailsBean> shares) {
        // Uses the same cell layout as DynamicFrgAdapter, so both grids look alike.
        super(R.layout.ad_share_imge, shares);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ThumbnailBean.DetailsBean item) {
        Glide.with(context).load(item.getImage_src()).crossFade().error(R.mipmap.logo).into((ImageView) helper.getView(R.id.item_imge));
        // Set on every bind, so a recycled row always opens the share it now shows.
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
