/*
 * Confirms a return and shows where the item goes. initView reads the intent extras. A non-empty
 * "selfAddress" is split on commas into company, phone and address. Otherwise the separate
 * reservation name, reservation address and phone extras are shown. "selfName" fills the time text
 * in both cases. Clicks either close the page or open a customer-service chat tagged with the
 * stored user id.
 */
package com.velbenia.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.io.IOException;
import java.util.HashMap;

/**
 * 归还成功activity
 */

public class BackToSuccessActivity extends BaseActivity {

    private TextView companyText;
    private TextView phoneText;
    private TextView addressText;
    private TextView timeText;
    private String selfName, selfAddress;
    /**
     * Holds selfAddress split on commas, with positions 0, 1 and 2 as company, phone and address.
     * For example, "Depot,555123,North Rd" shows "Depot", "555123" and "North Rd".
     */
    private String[] addressParts;
    private SharePreferenceUtil userUserUtils;
    private String token;

    @Override
    public int getLayoutId() {
        return R.layout.activity_back_to_success;
    }

    @Override
    public void initView() {
        token = SharePreferenceUtil.getToken(this);
        timeText = (TextView) findViewById(R.id.times_txt);
        companyText = (TextView) findViewById(R.id.companys);
        phoneText = (TextView) findViewById(R.id.phones);
        addressText = (TextView) findViewById(R.id.address);

        selfName = getIntent().getStringExtra("selfName");
        selfAddress = getIntent().getStringExtra("selfAddress");
        String reservationName = getIntent().getStringExtra("reservationName");
        String reservationAddress = getIntent().getStringExtra("reservationAddress");
        String phone = getIntent().getStringExtra("phone");
        // Both null and "" fall through to the reservation extras.
        if (selfAddress != null && !selfAddress.equals("")) {
            // Indices 0 to 2 are read, so selfAddress must hold at least three comma-separated
            // parts. Anything after the third part is ignored.
            addressParts = selfAddress.split(",");
            companyText.setText(addressParts[0]);
            phoneText.setText(addressParts[1]);
            addressText.setText(addressParts[2]);

        }else {
            companyText.setText(reservationName);
            addressText.setText(reservationAddress);
            phoneText.setText(phone);

        }
        // selfName goes into the time view whichever address source was used.
        timeText.setText(selfName);

    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {

    }

    @Override
    public void initStatusBar() {

    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.shape:
                // The chat opens with empty client info, and the user is identified only by the
                // stored uid set as the customized id.
                HashMap<String, String> map = new HashMap<>();
                Intent intent = new MQIntentBuilder(BackToSuccessActivity.this)
                        .setClientInfo(map)
                        .setCustomizedId(SharePreferenceUtil.getUid(MyApplication.getContext()))
                        .build();
                startActivity(intent);
                break;
            // Cancelling the booking here only closes the page, the same as back.
            case R.id.cancle_bespeak:
                finish();
                break;
        }
    }
}
