/*
 * Shows the details of a booked visit: creation time, order number, and the express company, name
 * and phone fields. initViews binds the views with ButterKnife. initialize then either parses the
 * "json" extra or, when that extra is absent, posts the stored token and the order number to the
 * reservation check service. In the second case it shows the "details.reservation" object from the
 * reply. show reads both kinds of object with the same camelCase keys, so the server's reservation
 * has to use those keys.
 */
package com.velbenia.android.ui.activity.tab.order.service;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.utils.DateTimeUtil;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.io.IOException;

/**
 * 用户预约上门成功
 */

public class BespeakSentGoodsSuccessActivity extends BaseActivity {
    /**
     * These fields are filled by ButterKnife.bind in initViews, before initialize sets them.
     */
    @Bind(R.id.centertile)
    TextView centertile;
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.product_mouth_layout)
    RelativeLayout productMouthLayout;
    @Bind(R.id.times)
    TextView times;
    @Bind(R.id.orderNum)
    TextView orderNum;
    @Bind(R.id.companys)
    TextView companys;
    @Bind(R.id.peoples)
    TextView peoples;
    @Bind(R.id.phones)
    TextView phones;
    private DateTimeUtil dateTimeUtil;

    @Override
    public int getLayoutId() {
        return R.layout.ac_bespeak_sent_goods_success;
    }

    @Override
    public void initViews() {
        // Has to run before show, which writes into the bound fields.
        ButterKnife.bind(this);
    }

    @Override
    public void initialize(Bundle savedInstanceState) throws IOException {
        // Expects a "json" extra holding orderNumber, expressCompany, expressName, expressPhone
        // and a reservationCreateDatetime object with a "time" string. The other version's screens
        // pass only "orderNumber": its booking is then asked from the server.
        String respond = getIntent().getStringExtra("json");
        if (respond == null) {
            loadReservation(getIntent().getStringExtra("orderNumber"));
        } else {
            show(JSONObject.parseObject(respond));
        }
    }

    private void loadReservation(String orderNumber) {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", SharePreferenceUtil.getToken(mActivity));
        // The request uses the key order_number, while show reads orderNumber from the reply.
        parmsJson.put("order_number", orderNumber);
        new HttpServiceUtils().loadingDataPost(mActivity, "https://api.rental.example/iOS/1.0/order/reservation/check", parmsJson,
                new OnLoadDataListener() {
                    @Override
                    public void onLoadCallBack(boolean flag, String result) {
                        // When the request fails, this yields null and nothing is shown; onError
                        // below ignores errors too, so the views stay empty.
                        JSONObject reservation = flag ? JSONObject.parseObject(result).getJSONObject("details").getJSONObject("reservation") : null;
                        if (reservation != null) {
                            show(reservation);
                        }
                    }

                    @Override
                    public void onError(String error) {
                    }
                }, false);
    }

    private void show(JSONObject responJson) {
        JSONObject json = responJson.getJSONObject("reservationCreateDatetime");
        // The "time" string inside reservationCreateDatetime is passed through dateTimeUtil.timet
        // and then getStringDate2 before it is displayed.
        times.setText(dateTimeUtil.getStringDate2(dateTimeUtil.timet(json.getString("time"))));
        orderNum.setText(responJson.getString("orderNumber"));
        companys.setText(responJson.getString("expressCompany"));
        peoples.setText(responJson.getString("expressName"));
        phones.setText(responJson.getString("expressPhone"));
    }

    @Override
    public void initWindows() {
    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
