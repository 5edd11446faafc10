/*
 * Menu of after-sale options for one order. Each option opens its own screen with the order number
 * from the "orderNumber" extra in a Bundle, and back closes the menu.
 */
package com.velbenia.android.ui.activity.tab.order.service;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;

import java.io.IOException;

/**
 * 客户服务
 */

public class CustomerServiceActivity extends BaseActivity {

    private boolean isPressed = false;
    private TextView txt;
    private TextView txt2;
    private String orderNumber = "";

    @Override
    public int getLayoutId() {
        return R.layout.ac_customer_service;
    }

    @Override
    public void initViews() {
        txt = (TextView) findViewById(R.id.txt);
        txt2 = (TextView) findViewById(R.id.txt2);
    }

    @Override
    public void initialize(Bundle savedInstanceState) throws IOException {
        // Null when the extra is missing, and that null is passed on to each option screen.
        orderNumber = getIntent().getStringExtra("orderNumber");
    }

    @Override
    public void initWindows() {
    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        // The bundle is built before the switch, so all three option screens get the same
        // "orderNumber"; for back it is built but never used.
        Bundle bd = new Bundle();
        bd.putString("orderNumber", orderNumber);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // These three cases open ReturnFoodAndMoneyActivity, RetrunFoodAndChangeFdActivity and
            // DelaySentGoodsActivity, and this screen stays open underneath.
            case R.id.return_food_money_txt:
                goActivity(ReturnFoodAndMoneyActivity.class, bd);
                break;
            case R.id.return_food_layout:
                goActivity(RetrunFoodAndChangeFdActivity.class, bd);
                break;
            case R.id.delay_txt:
                goActivity(DelaySentGoodsActivity.class, bd);
                break;
        }
    }


}
