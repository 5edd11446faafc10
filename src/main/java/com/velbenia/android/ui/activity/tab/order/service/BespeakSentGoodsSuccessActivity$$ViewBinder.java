/*
 * Connects views in BespeakSentGoodsSuccessActivity's layout to its eight @Bind fields. bind looks
 * up each id in source through the finder, casts the view to the field's type and stores it on
 * target; unbind sets the same eight fields back to null.
 */
package com.velbenia.android.ui.activity.tab.order.service;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velbenia.android.R;

public class BespeakSentGoodsSuccessActivity$$ViewBinder<T extends BespeakSentGoodsSuccessActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is not present in
        // the bound layout, so each id here has to exist there.
        view = finder.findRequiredView(source, R.id.centertile, "field 'centertile'");
        target.centertile = finder.castView(view, R.id.centertile, "field 'centertile'");
        view = finder.findRequiredView(source, R.id.back, "field 'back'");
        target.back = finder.castView(view, R.id.back, "field 'back'");
        view = finder.findRequiredView(source, R.id.product_mouth_layout, "field 'productMouthLayout'");
        target.productMouthLayout = finder.castView(view, R.id.product_mouth_layout, "field 'productMouthLayout'");
        view = finder.findRequiredView(source, R.id.times, "field 'times'");
        target.times = finder.castView(view, R.id.times, "field 'times'");
        view = finder.findRequiredView(source, R.id.orderNum, "field 'orderNum'");
        target.orderNum = finder.castView(view, R.id.orderNum, "field 'orderNum'");
        view = finder.findRequiredView(source, R.id.companys, "field 'companys'");
        target.companys = finder.castView(view, R.id.companys, "field 'companys'");
        view = finder.findRequiredView(source, R.id.peoples, "field 'peoples'");
        target.peoples = finder.castView(view, R.id.peoples, "field 'peoples'");
        view = finder.findRequiredView(source, R.id.phones, "field 'phones'");
        target.phones = finder.castView(view, R.id.phones, "field 'phones'");
    }

    /**
     * Drops the view references, so the target no longer holds them after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.centertile = null;
        target.back = null;
        target.productMouthLayout = null;
        target.times = null;
        target.orderNum = null;
        target.companys = null;
        target.peoples = null;
        target.phones = null;
    }
}
