/*
 * Shows a buyout settlement summary built entirely from intent extras. initView binds the views
 * and initData fills them with the product image, name, sku name, rental months, rent,
 * pre-authorised deposit and buyout amount. The buyout amount appears both as the buyout price and
 * as the total to pay. Only the back button is handled, and it closes the page.
 */
package com.velbenia.android.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.utils.transform.ImageTransform;

import java.io.IOException;

/**
 * 买断结算页
 */

public class BuyoutActivity extends BaseActivity {

    private ImageView productImage;
    private TextView productNameText;
    private TextView rentDateText;
    private TextView rentTimeText;
    private TextView payPriceText;
    private TextView depositText;
    private TextView buyPriceText;
    private TextView totalText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_buyou;
    }

    @Override
    public void initView() {
        productImage = (ImageView) findViewById(R.id.order_imge1);
        productNameText = (TextView) findViewById(R.id.order_product_name);
        rentDateText = (TextView) findViewById(R.id.order_exprise_date);
        rentTimeText = (TextView) findViewById(R.id.order_exprise_time);
        payPriceText = (TextView) findViewById(R.id.order_pay_price);
        depositText = (TextView) findViewById(R.id.order_contain_deposit);
        buyPriceText = (TextView) findViewById(R.id.maiduanprice);
        totalText = (TextView) findViewById(R.id.heji);

    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {
        // Every value is read as a string extra. A missing one is null, which Java string
        // concatenation prints as "null", so "¥" + null shows "¥null".
        String rentAmount = getIntent().getStringExtra("rentAmount");
        String depositAmount = getIntent().getStringExtra("depositAmount");
        String buyAmount = getIntent().getStringExtra("buyAmount");
        String allPayCycle = getIntent().getStringExtra("allPayCycle");
        String skuName = getIntent().getStringExtra("skuName");
        String productName = getIntent().getStringExtra("productName");
        String imageSrc = getIntent().getStringExtra("imageSrc");
        buyPriceText.setText("¥" + buyAmount);

        // The application context ties the load to the app's lifecycle rather than to this
        // activity's. CenterCrop runs first, then ImageTransform on the cropped image.
        Glide.with(MyApplication.getContext()).load(imageSrc).
                transform(new CenterCrop(MyApplication.getContext()),
                        new ImageTransform(MyApplication.getContext())).into(productImage);

        productNameText.setText(productName);
        // An allPayCycle of "12" reads "租赁时长：12个月", a rental length of 12 months.
        rentDateText.setText("租赁时长：" + allPayCycle + "个月");
        rentTimeText.setText(skuName);
        payPriceText.setText("租金：¥" + rentAmount);
        depositText.setText("预授押金：¥" + depositAmount);
        // The total is buyAmount as given, not a sum of rent and deposit. A buyAmount of "99"
        // shows "¥99" both here and in the buyout price.
        totalText.setText("合计支付：¥" + buyAmount);

    }

    @Override
    public void initStatusBar() {
        // On API 21 and up, content is drawn under a transparent status bar. Older versions keep
        // the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        // Only back is handled, and it closes the page.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }

    }
}
