/*
 * Books an in-person return at a self-service point. initView works out from the Intent which
 * order number to check and which numbers to submit, asks the server for that order's return
 * points, and lists them with the first one preselected. The backto button requires a chosen point
 * and opens a confirm dialog over a FrameLayout overlay. Confirming posts the reservation for all
 * numbers and, on success, opens the booking-success screen and finishes. status is set to 0 when
 * the dialog opens and to 1 when a button closes it.
 */
package com.velbenia.android.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.velbenia.android.Bean.BackToBean;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.adapter.ComeHomeAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.ui.dialog.ActionDialog;
import com.velbenia.android.ui.activity.tab.order.service.BespeakSentGoodsSuccessActivity;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ComeHomeActivity extends BaseActivity implements ActionDialog.BackToDialogListener {

    private ListView comelistview;
    private String nums;
    private String[] numsArray;
    private String orderNumber;
    /**
     * The first entry of the comma-joined nums. It stands for the whole batch in the check request
     * and on the success screen.
     */
    private String firstNum;
    /**
     * Either the single order number or the comma-joined list, sent unchanged as orderNumbers when
     * saving.
     */
    private String allNums;
    /**
     * An overlay shown only while the confirm dialog is open. It is hidden by either button and by
     * cancelling.
     */
    private FrameLayout fragmet2;
    private ActionDialog dialog;
    private String token;

    private SharePreferenceUtil sputil;
    /**
     * The chosen point. It is null until the check reply arrives, then holds the first point or
     * the one the user tapped.
     */
    private String selfId;
    private String selfName;
    private String address;
    private int status;
    private String userName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_come_home;
    }

    @Override
    public void initView() {

        token = SharePreferenceUtil.getToken(ComeHomeActivity.this);
        String type = getIntent().getStringExtra("type");
        nums = getIntent().getStringExtra("nums");
        String orderNumberExtra = getIntent().getStringExtra("orderNumber");
        // nums is present only when a list was passed. Without it, firstNum stays null.
        if (nums != null) {
            numsArray = nums.split(",");
            firstNum = numsArray[0];
        }
        // Type "1" means a single order passed as orderNumber. Any other value uses nums: for
        // example, "A1,C3" gives orderNumber "A1" and allNums "A1,C3".
        if (type.equals("1")) {
            //  单品
            orderNumber = orderNumberExtra;
            allNums = orderNumberExtra;

        } else {
            //  多品
            orderNumber = firstNum;
            allNums = nums;

        }

        comelistview = (ListView) findViewById(R.id.comelistview);
        fragmet2 = (FrameLayout) findViewById(R.id.fragmet2);
        // Called only after orderNumber is set, because the request body reads it.
        checkBespeak();


        dialog = new ActionDialog(ComeHomeActivity.this,
                R.layout.dialog_backto,
                new int[]{R.id.backto_no, R.id.backto_ok},
                1);
        dialog.setListener(this);

        // Back or an outside tap cancels the dialog without a button click, so the overlay has to
        // be hidden here as well.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                fragmet2.setVisibility(View.GONE);

            }
        });


    }

    private void checkBespeak() {
        JSONObject params = new JSONObject();
        params.put("token", token);
        params.put("order_number", orderNumber);

        new HttpClient().request(mContext, "https://api.rentshop.example/iOS/1.5.1/order/reservation/check", params, new HttpCallback() {
            @Override
            public void onResponse(boolean success, String message) {
                if (success) {

                    Log.e("ORDER_BESPEAK_BACK", message);
                    JSONObject jsonObject = JSONObject.parseObject(message);
                    JSONObject details = jsonObject.getJSONObject("details");
                    // Each selfInfo entry becomes one BackToBean holding its address, id and name.
                    JSONArray self_info = details.getJSONArray("selfInfo");

                    final List<BackToBean> list = new ArrayList<>();

                    for (int i = 0; i < self_info.size(); i++) {
                        BackToBean backToBean = new BackToBean();
                        backToBean.setSelfAddress(self_info.getJSONObject(i).getString("selfAddress"));
                        backToBean.setSelfId(self_info.getJSONObject(i).getString("selfId"));
                        backToBean.setSelfName(self_info.getJSONObject(i).getString("selfName"));
                        list.add(backToBean);
                    }
                    final ComeHomeAdapter adapter = new ComeHomeAdapter(ComeHomeActivity.this, list);
                    comelistview.setAdapter(adapter);
                    // The first point is preselected only if none was chosen yet. An empty list
                    // leaves selfId null, so backto later shows the toast.
                    if (selfId == null && !list.isEmpty()) {
                        BackToBean backToBean = list.get(0);
                        address = backToBean.getSelfAddress();
                        selfId = backToBean.getSelfId();
                        selfName = backToBean.getSelfName();
                    }
                    comelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The adapter highlights the tapped row, and the same row's point
                            // replaces the stored address, id and name.
                            adapter.setSelectedPosition(position);
                            BackToBean backToBean = list.get(position);
                            address = backToBean.getSelfAddress();
                            selfId = backToBean.getSelfId();
                            selfName = backToBean.getSelfName();
                        }
                    });
                }
            }

            @Override
            public void onFailure(String message) {

            }
        }, false);

    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {

    }

    @Override
    public void setStatusBar() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.shape:
                HashMap<String, String> customField = new HashMap<>();

                // 1.创建自定义信息实例
                MQIntentBuilder metaDataInfo = new MQIntentBuilder(this);

                // 2.设置自定义信息
                metaDataInfo.setClientInfo(customField);
                String userName = SharePreferenceUtil.getUserName(MyApplication.getContext());
                Intent intent = metaDataInfo.setCustomizedId(userName).build();
                startActivity(intent);

                break;
            case R.id.backto:
                // Booking needs a point with a non-empty id; without one, only the toast is shown.
                if (selfId == null || selfId.equals("")) {
                    showToast("您还没有选择自还网点");
                    return;
                } else {
                    fragmet2.setVisibility(View.VISIBLE);
                    status = 0;
                    dialog.show();
                }

                break;

        }
    }

    @Override
    public void onDialogItemClick(ActionDialog actionDialog, View v) {
        switch (v.getId()) {
            case R.id.backto_no:
                dialog.dismiss();
                fragmet2.setVisibility(View.GONE);
                status = 1;

                break;
            case R.id.backto_ok:
                dialog.dismiss();
                fragmet2.setVisibility(View.GONE);
                status = 1;
                saveReservation();

                break;
        }
    }

    /**
     * Posts the reservation for allNums at the chosen point, sending date_time and phone as empty
     * strings. On success, only the first order number goes to BespeakSentGoodsSuccessActivity and
     * this screen finishes. On failure, nothing changes and the user can confirm again.
     */
    private void saveReservation() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("orderNumbers", allNums);
        parmsJson.put("name", selfName);
        parmsJson.put("date_time", "");
        parmsJson.put("phone", "");
        parmsJson.put("self_id", selfId);
        parmsJson.put("address", address);

        Log.e("parmsJson", "" + parmsJson);

        new HttpClient().request(mActivity,
                "https://api.rentshop.example/iOS/1.5.1/orderInfo/reservation/save",
                parmsJson,
                new HttpCallback() {
                    @Override
                    public void onResponse(boolean success, String message) {
                        if (success) {
                            Intent intent = new Intent(MyApplication.getContext(), BespeakSentGoodsSuccessActivity.class);
                            intent.putExtra("orderNumber", orderNumber);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                }, false);
    }

}
