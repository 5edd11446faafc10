/*
 * Shows the outcome of a WeChat payment. initialize reads the order details passed by the
 * launching intent and hands that intent to the WeChat API, which calls back onResp; onNewIntent
 * does the same for intents delivered to an existing instance. An errCode of 0 records success and
 * fills the result views, -2 sends the user back to StayPayActivity, and any other code only shows
 * a toast. The OK button later branches on the recorded result.
 */
package com.velbenia.android.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.ui.activity.tab.order.StayPayActivity;
import com.velbenia.android.ui.activity.tab.order.SubscribeActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 此处为微信回调当前类，微信处理后返回信息等结果
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private String productNameStr = "";
	private String order_number = "";
	/**
	 * Stays -1 until onResp reports success; the OK button treats every value but 0 as unpaid.
	 */
	private int resultCode = -1;
	private double resultMoneys;
	private TextView productName;
	private TextView orderNum;
	private TextView resultPay;
	private TextView depositPrice;
	private LinearLayout layout;
	private double advancePrice;
	private IWXAPI api;

	@Override
    public int getLayoutId() {
        return R.layout.pay_result;
    }

    @Override
    public void initViews() {
        productName = (TextView) findViewById(R.id.product_name);
        orderNum = (TextView) findViewById(R.id.order_num);
        resultPay = (TextView) findViewById(R.id.result_pay);
        depositPrice = (TextView) findViewById(R.id.deposit_price);
        layout = (LinearLayout) findViewById(R.id.layout);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // Missing extras leave the amounts at 0.0 and the strings null.
        advancePrice = getIntent().getDoubleExtra("advancePrice", 0.0);
        resultMoneys = getIntent().getDoubleExtra("resultMoney", 0.0);
		productNameStr = getIntent().getStringExtra("productNameStr");
		order_number = getIntent().getStringExtra("order_number");

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void initWindows() {
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return this one rather than the
        // intent that started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Shows the raw error code for every response before branching.
		toast(""+resp.errCode);
		if (resp.errCode == 0) {
			resultCode = 0;
			layout.setVisibility(View.VISIBLE);
			productName.setText(productNameStr);
			orderNum.setText(order_number);
			resultPay.setText("￥" + resultMoneys);
			depositPrice.setText("￥" + advancePrice);
		} else if (resp.errCode == -2) {
			toast("支付失败");
			Bundle bd = new Bundle();
			bd.putInt("order_state", 2);
			bd.putString("order_number", order_number);
			goActivity(StayPayActivity.class, bd);
			finish();
		}
	}

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.pick_ok_btn:
                // On success, goes to SubscribeActivity with order_state 2 and keeps this screen
                // open; otherwise, reopens the unpaid order without an order_state extra and
                // closes this screen.
                if (resultCode == 0) {
					Bundle bd = new Bundle();
					bd.putString("order_number", order_number);
					bd.putInt("order_state", 2);
					goActivity(SubscribeActivity.class, bd);
                } else {
					Bundle bd = new Bundle();
					bd.putString("order_number", order_number);
					Intent intent = new Intent();
					intent.putExtras(bd);
					intent.setClass(mActivity, StayPayActivity.class);
					mActivity.startActivity(intent);
					finish();
                }
                break;
            default:
                break;
        }
    }
}
