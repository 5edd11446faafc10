/*
 * Shows the refund details of one rental order. initView binds the views and then calls
 * requestData, which posts the user token and the orderNumber extra to the refund-detail endpoint.
 * The success callback fills the views from the details object of the response. A failed status or
 * a network error is only logged, and the views stay as laid out.
 */
package com.velbenia.android.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.utils.DateUtils;
import com.velbenia.android.utils.LogUtils;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.transform.ImageTransform;

import java.io.IOException;

public class RefundDetailsActivity extends BaseActivity{
    private String userToken;
    private String orderNumber;
    /**
     * aaaa shows the refund amount. type and jine are alternate rows whose visibility is switched
     * by the refund state.
     */
    private TextView name,num,time,zhuangtai,yajin,koukuan,aaaa;
    private ImageView image;
    private RelativeLayout type,jine;
    @Override
    public int getLayoutId() {
        return R.layout.activity_refund_details;
    }

    @Override
    public void initView() {
        name= (TextView) findViewById(R.id.name);
        num= (TextView) findViewById(R.id.num);
        time= (TextView) findViewById(R.id.time);
        zhuangtai= (TextView) findViewById(R.id.zhuangtai);
        yajin= (TextView) findViewById(R.id.yajin);
        koukuan= (TextView) findViewById(R.id.koukuan);
        aaaa= (TextView) findViewById(R.id.aaaa);
        image= (ImageView) findViewById(R.id.imagview);
        type= (RelativeLayout) findViewById(R.id.type);
        jine= (RelativeLayout) findViewById(R.id.jine);
        // Called after every findViewById, so the callback never writes to an unbound view.
        requestData();

    }

    private void requestData() {
        // orderNumber is read from the intent and the token from preferences at request time.
        orderNumber = getIntent().getStringExtra("orderNumber");
        userToken = SharePreferenceUtil.getToken(MyApplication.getContext());
        JSONObject parmJson = new JSONObject();
        parmJson.put("token",userToken);
        parmJson.put("orderNumber",orderNumber);
        HttpClient httpClient = new HttpClient();
        httpClient.post(activity, "https://121.api.rental.example/iOS/1.5.1/orderInfo/refund/detail", parmJson, new HttpCallback() {
            @Override
            public void onResult(boolean OK, String response) {
                LogUtils.log("ORDERINFO_REFUND_DETAIL",response);
                if (OK){
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    JSONObject details = jsonObject.getJSONObject("details");

                    String beginDate = details.getString("beginDate");
                    String depositAmount = details.getString("depositAmount");
                    String endDate = details.getString("endDate");
                    String imageSrc = details.getString("imageSrc");
                    String productName = details.getString("productName");
                    String refundState = details.getString("refundState");
                    String rentTotal = details.getString("rentTotal");
                    String deductAmount = details.getString("deductAmount");
                    String refundAmount = details.getString("refundAmount");
                    String rentType = details.getString("rentType");
                    String skuName = details.getString("skuName");

                    // The image is center-cropped and then passed through ImageTransform, with a
                    // loading placeholder shown until it arrives.
                    Glide.with(MyApplication.getContext()).load(imageSrc).transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(MyApplication.getContext()),
                            new ImageTransform(MyApplication.getContext())).placeholder(R.drawable.loading).into(image);
                    // Long rentals ("长租") show skuName with its comma-separated parts joined by
                    // single spaces, so "a,b,c" becomes "a b c". Other rentals show the formatted
                    // begin and end dates joined by a hyphen.
                    if(rentType.equals("长租")){
                        StringBuilder xqzq = new StringBuilder();
                        String[] split = skuName.split(",");
                        for(int i =0;i<split.length;i++){
                            String xqzq1 = split[i];
                            if(i==split.length-1){
                                xqzq.append(xqzq1);
                            }else{
                                xqzq.append(xqzq1+" ");
                            }
                        }
                        time.setText("租赁日期："+xqzq);
                    }else{
                        time.setText("租赁日期："+ DateUtils.formatDate(DateUtils.parseDate(beginDate))+
                                "-"+DateUtils.formatDate(DateUtils.parseDate(endDate)));
                    }

                    name.setText(productName);
                    num.setText("x"+rentTotal);
                    // Only the state "待核算" counts as pending, with an orange label, the type row
                    // shown and the amount row hidden. Every other state is shown as "已完成", with
                    // the jine row visible and the refund amount filled in.
                    if(refundState.equals("待核算")){
                        zhuangtai.setText("待核算");
                        zhuangtai.setTextColor(Color.parseColor("#F5A623"));
                        type.setVisibility(View.VISIBLE);
                        jine.setVisibility(View.GONE);
                    }else{
                        zhuangtai.setText("已完成");
                        zhuangtai.setTextColor(Color.parseColor("#323232"));
                        type.setVisibility(View.GONE);
                        jine.setVisibility(View.VISIBLE);
                        aaaa.setText("¥"+refundAmount);
                    }
                    // The deposit and the deduction are shown in both states, prefixed with ¥.
                    yajin.setText("¥"+depositAmount);
                    koukuan.setText("¥"+deductAmount);


                }
            }

            @Override
            public void onError(String exception) {
                LogUtils.log("ORDERINFO_REFUND_DETAIL",exception);
            }
        },false);
    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {

    }

    @Override
    public void setStatusBar() {
        // On API 21 and later the layout extends under a transparent status bar; older versions
        // keep the default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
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
            default:
                break;
        }
    }
}
