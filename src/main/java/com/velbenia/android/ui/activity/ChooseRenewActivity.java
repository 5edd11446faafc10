package com.velbenia.android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.velbenia.android.Bean.ChooseRenewBean;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.adapter.SelectChangedEvent;
import com.velbenia.android.adapter.RenewAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.ui.dialog.MyAlertDialog;
import com.velbenia.android.ui.event.ActivityFinishEvent;
import com.velbenia.android.ui.activity.tab.order.service.DelaySentGoodsActivity;
import com.velbenia.android.ui.activity.tab.order.service.GoodsRetrunActivity;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.LogUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the orders under one order number so the user can pick several to renew or return. The
 * picked order numbers go on to the next screen as one comma-joined string.
 */
public class ChooseRenewActivity extends BaseActivity {

    private LinearLayout quanxuan;
    private TextView xuzu,deatils_center_title,yixuan;
    private RecyclerView recycl;
    private RenewAdapter renewAdapter;
    ImageView icon;
    private boolean isSelect = false;
    private String mOrderNo;
    private String mAddress;
    private List<ChooseRenewBean.DetailsBean.OrdersBean> orderList;

    private int mType;
    private String mToken;
    private int count;
    List<Integer> selectedPositonList;
    private View footView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_renew;
    }

    @Override
    public void initView() {
        recycl = (RecyclerView) findViewById(R.id.recycl);
        xuzu = (TextView) findViewById(R.id.xuzu);
        yixuan = (TextView) findViewById(R.id.yixuan);
        deatils_center_title = (TextView) findViewById(R.id.deatils_center_title);
        icon = (ImageView) findViewById(R.id.icon);
        quanxuan = (LinearLayout) findViewById(R.id.quanxuan);
        recycl.setLayoutManager(new LinearLayoutManager(MyApplication.getContext()));

        footView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.space_layout, null);


    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {

        String title = getIntent().getStringExtra("title");
        mOrderNo = getIntent().getStringExtra("orderNo");
        mAddress = getIntent().getStringExtra("address");
        deatils_center_title.setText(title);

        isSelect = false;

        // The title extra decides the mode. "产品寄回" gives type 1 and the button text "寄回"; any
        // other title gives type 2 and "续租". The button handler below branches on that same text,
        // so these strings must stay in step.
        if (title.equals("产品寄回")) {
            //  当为寄回的时候，我们的type--1
            xuzu.setText("寄回");
            mType = 1;

        } else {
            //  当为续租的时候，我们的type--2
            xuzu.setText("续租");
            mType = 2;

        }


        // mType must be set before this call, because it is sent as the "type" parameter.
        getChooseRenew();
        // The adapter is null until the list has loaded, so a tap before that only flips the icon
        // and the flag. onSelectionChanged also resets both, which keeps them matching the rows.
        quanxuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelect) {
                    icon.setImageResource(R.mipmap.xuzunoxuanzhong);
                    isSelect = false;
                    if (renewAdapter != null) {
                        renewAdapter.setAllSelected(false);
                    }
                } else {
                    icon.setImageResource(R.mipmap.xuzuxuanzhong);
                    isSelect = true;
                    if (renewAdapter != null) {
                        renewAdapter.setAllSelected(true);
                    }
                }
            }
        });

        xuzu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches build the same string. For example, picked positions [0, 2] over
                // orders A, B, C give "A,C", with no trailing comma.
                if (xuzu.getText().toString().trim().equals("续租")) {
                    if (renewAdapter != null) {
                        List<Integer> selectedPosition = renewAdapter.getSelectedPositions();
                        if (selectedPosition.size() == 0) {
                            showToast("亲，您还没有选择需要续租的商品");
                        } else {
                            String nums = "";
                            for (int i = 0; i < selectedPosition.size(); i++) {
                                Integer position = selectedPosition.get(i);
                                // Picked positions index orderList directly. This works because
                                // the adapter is built from this same list.
                                String orderNumber = orderList.get(position).getOrderNumber();
                                if (i == selectedPosition.size() - 1) {
                                    nums += orderNumber;
                                } else {
                                    nums += orderNumber + ",";
                                }
                            }
                            Intent intent = new Intent(MyApplication.getContext(), DelaySentGoodsActivity.class);
                            intent.putExtra("nums", nums + "");
                            startActivity(intent);
                        }
                    }
                } else if (xuzu.getText().toString().trim().equals("寄回")) {
                    if (renewAdapter != null) {
                        List<Integer> selectedPosition = renewAdapter.getSelectedPositions();
                        if (selectedPosition.size() == 0) {
                            showToast("亲，您还没有选择需要寄回的商品");
                        } else {
                            String nums = "";
                            for (int i = 0; i < selectedPosition.size(); i++) {
                                Integer position = selectedPosition.get(i);
                                String orderNumber = orderList.get(position).getOrderNumber();
                                if (i == selectedPosition.size() - 1) {
                                    nums += orderNumber;
                                } else {
                                    nums += orderNumber + ",";
                                }

                            }
                            showReturnDialog(nums);
                        }
                    }
                }
            }
        });


    }

    /**
     * Requests the orders for mOrderNo. The token is read again on every call.
     */
    private void getChooseRenew() {
        mToken = SharePreferenceUtil.getToken(MyApplication.getContext());
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", mToken);
        parmsJson.put("orderNo", mOrderNo);
        parmsJson.put("type", mType + "");

        new HttpClient().request(mActivity,
                "https://api.rentshop.example/iOS/1.5.1/orderInfo/reservation/list",
                parmsJson, new HttpCallback() {
                    @Override
                    public void onResponse(final boolean success, final String message) {
                        LogUtils.log("ORDERINFO_RESERVATION_LIST", message);
                        // The adapter is replaced only on success. Otherwise the buttons keep
                        // seeing the earlier adapter, or null.
                        if (success) {

                            Gson gson = new Gson();
                            ChooseRenewBean ordersBeanList = gson.fromJson(message, ChooseRenewBean.class);
                            ChooseRenewBean.DetailsBean details = ordersBeanList.getDetails();
                            orderList = details.getOrders();


                            renewAdapter = new RenewAdapter(orderList);
                            // The footer was inflated once in initView and sits after the order
                            // rows.
                            renewAdapter.addFooterView(footView);
                            recycl.setAdapter(renewAdapter);


                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        LogUtils.log("ORDERINFO_RESERVATION_LIST", message);
                    }
                }, false);
    }

    /**
     * On API 21 and up, the layout is drawn under a transparent status bar. Older versions keep
     * the default bar.
     */
    @Override
    public void setStatusBar() {
        // 首先判断版本是否不低于21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 高版本的状态栏沉浸式效果
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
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
                MQIntentBuilder metaDataInfo = new MQIntentBuilder(ChooseRenewActivity.this);

                // 2.设置自定义信息
                metaDataInfo.setClientInfo(customField);
                String userName = SharePreferenceUtil.getUserName(MyApplication.getContext());
                Intent intent = metaDataInfo.setCustomizedId(userName).build();
                startActivity(intent);
                break;
        }
    }

    /**
     * onStart runs each time the screen comes back, so registration is guarded against repeats.
     * Unregistering happens only in onDestroy.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 反注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * Recounts from the whole map on every event. It reads keys 0 to size-1, so the map is
     * expected to hold one entry per row position.
     */
    @Subscribe
    public void onSelectionChanged(SelectChangedEvent event) {
        count = 0;
        selectedPositonList = new ArrayList<>();

        Map<Integer, Boolean> mSelectMap = event.getSelectMap();
        for (int i = 0; i < mSelectMap.size(); i++) {
            if (mSelectMap.get(i)) {
                //  说明第i项被选中
                count++;
                selectedPositonList.add(i);
            }
        }
        Log.e("66666", count + "");
        yixuan.setText("已选：" + count);

        // Select-all is checked only when every row is picked: 3 of 3 checks it, 2 of 3 clears it.
        // An empty map counts as all picked, since 0 equals 0.
        if (count == mSelectMap.size()) {
            isSelect = true;
            icon.setImageResource(R.mipmap.xuzuxuanzhong);
        } else {
            isSelect = false;
            icon.setImageResource(R.mipmap.xuzunoxuanzhong);
        }

    }

    /**
     * Lets a later screen close this one through the event bus.
     */
    @Subscribe
    public void onFinishEvent(ActivityFinishEvent event) {
        finish();
    }

    //  选择寄回方式

    private void showReturnDialog(final String nums) {

        new MyAlertDialog(mActivity)
                .bulider().setCancleale(true).setCanceleOnTouchOusude(true)
                .setTitle("请选择产品寄回方式")
                .addDialogItem("在线预约顺丰", MyAlertDialog.setDialogColor.Blue, new MyAlertDialog.onItemOnDialogClickListener() {
                    @Override
                    public void onitemClick(int which) {
                        //  在线预约顺丰
                        Intent intent = new Intent(MyApplication.getContext(), GoodsRetrunActivity.class);
                        intent.putExtra("nums", "" + nums);
                        startActivity(intent);
                        finish();
                    }
                })
                .addDialogItem("自己联系顺丰", MyAlertDialog.setDialogColor.Blue, new MyAlertDialog.onItemOnDialogClickListener() {
                    @Override
                    public void onitemClick(int which) {
                        //  自己联系顺丰
                        Intent intent = new Intent(MyApplication.getContext(), OwnReturnActivity.class);
                        intent.putExtra("nums", "" + nums);
                        intent.putExtra("address", mAddress);
                        startActivity(intent);
                        finish();
                    }
                })

                .addDialogItem("上门自还", MyAlertDialog.setDialogColor.Blue, new MyAlertDialog.onItemOnDialogClickListener() {
                    @Override
                    public void onitemClick(int which) {
                        //  上门自还
                        Intent intent = new Intent(MyApplication.getContext(), ComeHomeActivity.class);
                        intent.putExtra("nums", "" + nums);
                        intent.putExtra("type", "2");
                        startActivity(intent);
                        finish();
                    }
                }).show();

    }


}
