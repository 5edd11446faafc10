package com.velbenia.android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.ui.activity.tab.order.service.DelaySentGoodsActivity;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.DateUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * @:tip 详情页面
 */
public class XuZuDetailsActivity extends BaseActivity {

    private ImageView imageView;

    private TextView nameText;

    private TextView numText;

    private TextView rentPriceText;
    //续租时间
    private TextView renewDayText;
    //续租的日期
    private TextView renewTimeText;
    //续租费用
    private TextView renewPriceText;
    //继续续租
    private TextView continueButton;
    //联系客服
    private TextView serviceButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_xu_zu_details;
    }

    @Override
    public void initView() {
        imageView = (ImageView) findViewById(R.id.imagview);
        nameText = (TextView) findViewById(R.id.name);
        numText = (TextView) findViewById(R.id.num);
        rentPriceText = (TextView) findViewById(R.id.riprice);
        renewDayText = (TextView) findViewById(R.id.xuzuday);
        renewTimeText = (TextView) findViewById(R.id.xuzutime);
        renewPriceText = (TextView) findViewById(R.id.xuzuprice);
        continueButton = (TextView) findViewById(R.id.jixuxuzu);
        serviceButton = (TextView) findViewById(R.id.kefu);
    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {
        String imageView = getIntent().getStringExtra("imageSrc");
        String nullName = getIntent().getStringExtra("productName");
        String quantity = getIntent().getStringExtra("rentTotal");
        String rentPrice = getIntent().getStringExtra("productRent");
        String reletDay = getIntent().getStringExtra("reletDay");
        String beginDate = getIntent().getStringExtra("beginDate");
        String endDate = getIntent().getStringExtra("endDate");
        final String nums = getIntent().getStringExtra("nums");
        Glide.with(MyApplication.getContext()).load(imageView).placeholder(R.drawable.loading).into(this.imageView);
        nameText.setText(nullName);
        numText.setText("共计产品：" + quantity + "件");
        rentPriceText.setText("¥" + rentPrice + "/天");
        renewDayText.setText(reletDay + "天");
        //判断续租时间的天数
        int flage = Integer.parseInt(reletDay);
        if (flage == 1) {
            renewTimeText.setText(DateUtils.formatDate(DateUtils.toDate(endDate)));
        } else {
            long historyTime = (flage - 1) * (Long.parseLong("86400000"));
            long reletTime = Long.parseLong(endDate) - historyTime;
            renewTimeText.setText(DateUtils.formatDate(DateUtils.toDate(reletTime + "")) + "-" + DateUtils.formatDate(DateUtils.toDate(endDate)));
        }
        //传进来是字符串，转换为Integer类型
        Integer reletdayInt = flage;
        //转换为数字
        Integer quantityInt = Integer.parseInt(quantity);
        //转换为双精度
        double rentPriceDouble = Double.parseDouble(rentPrice);
        renewPriceText.setText("¥" + new DecimalFormat("#0.00").format(reletdayInt * rentPriceDouble * quantityInt));
        //继续续租

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyApplication.getContext(), DelaySentGoodsActivity.class);
                intent.putExtra("nums", nums);
                MyApplication.getContext().startActivity(intent);
                finish();
            }
        });

        //联系客服
        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> stringStringMap = new HashMap<String, String>();
                Intent a = new MQIntentBuilder(MyApplication.getContext()).setClientInfo(stringStringMap).setCustomizedId(SharePreferenceUtil.getUid(MyApplication.getContext())).build();

                startActivity(a);
            }
        });
    }

    @Override
    public void initStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void responseOnclick(View view) {
        super.responseOnclick(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
