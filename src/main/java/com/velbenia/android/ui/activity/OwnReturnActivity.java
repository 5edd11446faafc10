/*
 * Lets the user enter a courier tracking number for goods they send back on their own and submits
 * it for one or more orders. initView reads the comma-separated order numbers and return address
 * from the intent and shows the address. responseOnclick checks the input and a five-second
 * resubmit window before submitExpress posts the tracking number. On a successful response it
 * opens the booking success screen for the first order and closes.
 */
package com.velbenia.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.ui.activity.tab.order.service.BespeakSentGoodsSuccessActivity;
import com.velbenia.android.ui.view.piketime.utils.TextUtil;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.io.IOException;

public class OwnReturnActivity extends BaseActivity {


    private EditText expressInput;//快递单号
    private TextView outName,outAddress,outPhone;
    private String token;
    private SharePreferenceUtil userHelper;
    private String orderNumbers;
    private String address;
    private String source;
    private String sign;
    private String extra;
    private String remark;
    private String expressNumber;//快递单号
    private String firstOrderNumber; //取多个订单中的第一个订单
    /**
     * Time of the last accepted submit; 0 lets the first tap through.
     */
    private long lastSubmitTime = 0;
    /**
     * Milliseconds that must pass between accepted submits.
     */
    public static final int DOUBLE_CLICK_INTERVAL = 5000;

    @Override
    public int getLayoutId() {
        return R.layout.activity_own_return;
    }

    @Override
    public void initView() {
        token = SharePreferenceUtil.getToken(this);

        orderNumbers = getIntent().getStringExtra("nums");
        // Only the first of several comma-separated order numbers goes to the success screen; for
        // "A1,B2" that is "A1", and a value with no comma is used whole.
        if (orderNumbers.contains(",")){
            firstOrderNumber = orderNumbers.split(",")[0];
        }else {
            firstOrderNumber = orderNumbers;
        }

        address = getIntent().getStringExtra("address");
        // The address must split into at least three comma-separated parts: name, phone and
        // address, in that order.
        String[] addr = address.split(",");

        expressInput = (EditText) findViewById(R.id.return_edit);
        outName = (TextView) findViewById(R.id.out_name);
        outAddress = (TextView) findViewById(R.id.out_address);
        outPhone = (TextView) findViewById(R.id.out_phone);

        outName.setText(addr[0]);
        outAddress.setText(addr[2]);
        outPhone.setText(addr[1]);

    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {

    }

    @Override
    public void setStatusBar() {

    }

    @Override
    public void responseOnclick(View view) {
        super.responseOnclick(view);
        if(view.getId() == R.id.return_ok){
            expressNumber = expressInput.getText().toString().trim();
            if (TextUtil.isEmpty(expressNumber)) {
                showToast("请填写运单号");
            } else {
                long currentTime = System.currentTimeMillis();
                // Only accepted submits move the window. For example, a submit at 0 ms followed by
                // a tap at 3000 ms gets the duplicate warning, and a tap at 6000 ms is sent.
                if ((currentTime - lastSubmitTime) > DOUBLE_CLICK_INTERVAL) {
                    lastSubmitTime = currentTime;
                    submitExpress();
                } else {
                    showToast("请不要重复提交");
                }

            }
        }
        if(view.getId() == R.id.back){
            finish();
        }
    }
    /**
     * The full comma-separated order list is sent with the tracking number, not only the first
     * order.
     */
    private void submitExpress() {
        JSONObject params = new JSONObject();
        params.put("token",token);
        params.put("orderNumbers",orderNumbers);
        params.put("expressNumber",expressNumber);

        new HttpClient().request(OwnReturnActivity.this,"https://api.rental.example/iOS/1.5.1/orderInfo/reservation/express",params,new HttpCallback() {
            @Override
            public void onFailure(String e) {
            }

            @Override
            public void onResponse(boolean status, String response) {
                Log.e("OwnReturnActivity",response);
                // Only a true status leads on to the success screen and closes this one; otherwise
                // the user stays here.
                if(status){
                    showToast("提交成功");

                    Intent intent = new Intent(MyApplication.getContext(), BespeakSentGoodsSuccessActivity.class);
                    intent.putExtra("orderNumber",firstOrderNumber);
                    startActivity(intent);

                    finish();

                }
            }
        },false);
    }
}
