/*
 * Shows a payment result taken from Intent extras. initViews looks up the five views by id, and
 * initialize copies the product name, order number, paid amount and deposit into them, so
 * initViews must run before initialize. The confirm button opens SubscribeActivity for the same
 * order with state 2.
 */
package com.velbenia.android.ui.activity.tab.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;

/**
 * 支付结果界面
 */
public class PayResultActivity extends BaseActivity {

    private TextView productName,orderNum,resultPay,depositPrice;
    private ImageView paySuccessImge;
    private String productNameStr="";
    private String order_number="";
    private double resultMoneys,advancePrice;

    @Override
    public int getLayoutId() {
        return R.layout.ac_wx_pay_entry;
    }

    @Override
    public void initViews() {
        productName=(TextView)findViewById(R.id.product_name);
        orderNum=(TextView)findViewById(R.id.order_num);
        resultPay=(TextView)findViewById(R.id.result_pay);
        depositPrice=(TextView)findViewById(R.id.deposit_price);
        paySuccessImge=(ImageView)findViewById(R.id.pay_success_imge);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // Missing amount extras default to 0.0 and display as "￥0.0". Amounts are shown as plain
        // double text, so 199.5 shows "￥199.5".
        advancePrice=getIntent().getDoubleExtra("advancePrice",0.0);
        resultMoneys=getIntent().getDoubleExtra("resultMoney",0.0);
        productNameStr=getIntent().getStringExtra("productNameStr");
        order_number=getIntent().getStringExtra("order_number");
        productName.setText(productNameStr);
        orderNum.setText(order_number);
        resultPay.setText("￥"+resultMoneys);
        depositPrice.setText("￥"+advancePrice);

    }


    @Override
    public void initWindows() {

    }

    @Override
    public void responseOnclick(View view) {
        super.responseOnclick(view);
            switch (view.getId()){


                case R.id.back:
                    finish();

                    break;
                case R.id.pick_ok_btn:
                    Bundle bd=new Bundle();
                    // The bundle uses the same "order_number" and "order_state" keys that
                    // OverTimeOrderActivty reads, passing this screen's order number with a fixed
                    // state of 2.
                    bd.putString("order_number", order_number);
                    bd.putInt("order_state", 2);
                    goActivity(SubscribeActivity.class,bd);
                    break;
            }
    }
}
