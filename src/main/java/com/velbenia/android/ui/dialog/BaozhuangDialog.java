/*
 * Inflates dialog_baozhuang into a dialog, fills its list from the packages given, and shows it
 * from the constructor, so setTitle and setOnConfirmListener act on a dialog already on screen.
 * The listener is read only when OK is pressed, so setting it after construction still takes
 * effect.
 */
package com.velbenia.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velbenia.android.Bean.BaozhuangBean;
import com.velbenia.android.R;

import java.util.List;

/**
 * The packing lists of an order with several products: one row per product with its image, name
 * and packing list, and an OK button. It shows as soon as it is made.
 */
public class BaozhuangDialog implements View.OnClickListener {

    private final Dialog dialog;
    private final TextView titleText;
    private OnConfirmListener onConfirmListener;

    public BaozhuangDialog(final Activity context, List<BaozhuangBean> packages) {
        dialog = new Dialog(context, R.style.FullHeightDialog);
        // Being cancelable, the back key closes the dialog without calling onConfirm; only the OK
        // button reaches onClick.
        dialog.setCancelable(true);
        View view = View.inflate(context, R.layout.dialog_baozhuang, null);
        titleText = (TextView) view.findViewById(R.id.baozhuang_title);
        view.findViewById(R.id.baozhuang_ok).setOnClickListener(this);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.baozhuang_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new BaseQuickAdapter<BaozhuangBean, BaseViewHolder>(R.layout.item_row, packages) {
            @Override
            protected void convert(BaseViewHolder helper, BaozhuangBean item) {
                helper.setText(R.id.row_name, item.getName());
                helper.setText(R.id.row_info, item.getProductList());
                // A product whose image fails to load shows the logo instead.
                Glide.with(context).load(item.getImageSrc()).error(R.mipmap.logo).into((ImageView) helper.getView(R.id.row_image));
            }
        });
        // MATCH_PARENT width and WRAP_CONTENT height let the content fill the window's width and
        // grow with the number of rows.
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * The OK button tells the listener, if one is set, and closes the dialog.
     */
    @Override
    public void onClick(View v) {
        if (onConfirmListener != null) {
            onConfirmListener.onConfirm();
        }
        // The dialog closes whether or not a listener is set, after any listener has run.
        dialog.dismiss();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
