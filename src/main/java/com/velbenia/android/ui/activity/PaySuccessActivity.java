/*
 * Confirms a finished payment by showing the paid amount from the intent's "payAmount" extra with
 * a yen sign prefix. Two buttons leave the screen, one opening the order list and the other the
 * main screen, and each closes this screen afterwards.
 */
package com.velbenia.android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.ui.MainActivity;
import com.velbenia.android.ui.activity.order.MineOrderActivity;

import java.io.IOException;

/**
 * 支付成功页面
 */
public class PaySuccessActivity extends BaseActivity {

    private String payAmount;
    private TextView priceView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_paysuccess;
    }

    @Override
    public void initView() {
        TextView mFahuo = (TextView) findViewById(R.id.fahuo);
        priceView = (TextView) findViewById(R.id.price);
        TextView mHome = (TextView) findViewById(R.id.shouye);
        TextView mDingdan = (TextView) findViewById(R.id.chakandingdan);


        // The amount is kept as a string and shown in initData; priceView is assigned above, so
        // initData must run after initView.
        payAmount = getIntent().getStringExtra("payAmount");

        mDingdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyApplication.getContext(), MineOrderActivity.class);
                // Position 0 is passed as the order list's starting position.
                intent.putExtra("position", 0);
                startActivity(intent);
                finish();
            }
        });

        mHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is finished after opening the main screen, so back does not return
                // to it.
                openActivity(MainActivity.class);
                finish();
            }
        });


    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {
        priceView.setText("¥"+payAmount);
    }

    @Override
    public void setStatusBar() {

        // From API 21 content is laid out under a transparent status bar; older versions keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
                    .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

}
