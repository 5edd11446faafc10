/*
 * Confirmation screen shown after a delay payment. initData copies the order number, state, image,
 * product name and delay time from the intent. When the OK button is pressed, those values go to
 * TrackLogisticsActivity and this screen closes.
 */
package com.velbenia.android.ui.activity.tab.order.service;

import android.os.Bundle;
import android.view.View;

import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.ui.activity.tab.order.TrackLogisticsActivity;

import java.io.IOException;

public class DelayPaySuccessActivity extends BaseActivity {


    private String orderNumber;
    private String orderState;
    private String imageSrc;
    private String productName;
    private int delayTime;

    @Override
    public int getLayoutId() {
        return R.layout.ac_delay_pay_success1;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {
        orderNumber = getIntent().getStringExtra("orderNumber");
        orderState = getIntent().getStringExtra("orderState");
        imageSrc = getIntent().getStringExtra("imageSrc");
        productName = getIntent().getStringExtra("productName");
        // "time" is read as an int and becomes 0 when absent.
        delayTime = getIntent().getIntExtra("time", 0);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void responseOnclick(View view) {
        switch (view.getId()) {
            case R.id.delay_ok_btn:
                Bundle bundle = new Bundle();
                bundle.putString("orderNumber", orderNumber);
                bundle.putString("orderState", orderState);
                bundle.putString("imageSrc", imageSrc);
                bundle.putString("productName", productName);
                // The time is forwarded as a string, so 3 becomes "3"; the receiver has to read it
                // with getString, not getInt.
                bundle.putString("time", String.valueOf(delayTime));
                startActivity(TrackLogisticsActivity.class, bundle);
                finish();
                break;
        }
        // The base click handling runs after the switch, for every click.
        super.responseOnclick(view);

    }
}
