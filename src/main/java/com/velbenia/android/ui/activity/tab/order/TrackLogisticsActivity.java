/*
 * Shows the logistics trace of one order. initialize reads the order number, state, image, product
 * name and day count that SubscribeActivity puts in its bundle, and fills the header from them.
 * requestData then posts the token, state and number, and binds the returned details array to the
 * list. A loading dialog is shown for the request and hidden in both the success and error
 * callbacks.
 */
package com.velbenia.android.ui.activity.tab.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab4.TrackLogisticsAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.dialog.ShowLoadingDialog;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.glide.GlideImgManager;
import com.velbenia.android.widget.NestListView;
import com.velbenia.android.widget.ScaleImageView;

import java.io.IOException;

public class TrackLogisticsActivity extends BaseActivity {
    private SharePreferenceUtil sp;
    /**
     * All four arrive as strings; orderState and time are numbers that SubscribeActivity converts
     * before sending.
     */
    private String orderNumber = "", orderState = "", token = "", time = "";
    private String imageSrc = "";
    private String productName = "";
    private ScaleImageView trackImge;
    private TextView trackName, trackTime, trackOrdernum;
    private NestListView lvTrace;
    private TrackLogisticsAdapter logisticsAdapter;
    private ShowLoadingDialog loadingDialog;


    @Override
    public int getLayoutId() {
        return R.layout.ac_track_logistics;
    }

    @Override
    public void initViews() {
        lvTrace = (NestListView) findViewById(R.id.lvTrace);
        trackName = (TextView) findViewById(R.id.track_name);
        trackTime = (TextView) findViewById(R.id.track_time);
        trackOrdernum = (TextView) findViewById(R.id.track_ordernum);
        trackImge = (ScaleImageView) findViewById(R.id.track_imge);
    }

    @Override
    public void initWindows() {

    }

    @Override
    public void initialize(Bundle state) throws IOException {
        // The dialog must exist before requestData runs, because requestData shows it first.
        loadingDialog = new ShowLoadingDialog(mActivity);

        token = sp.getToken(mActivity);
        orderNumber = getIntent().getStringExtra("orderNumber");
        orderState = getIntent().getStringExtra("orderState");
        imageSrc = getIntent().getStringExtra("imageSrc");
        time = getIntent().getStringExtra("time");
        productName = getIntent().getStringExtra("productName");
        trackName.setText(productName);
        // time is the day-count string, so 30 shows as 体验时长:, two tabs and 30天.
        trackTime.setText("体验时长:" + "\t\t" + time + "天");
        trackOrdernum.setText("订单编号:" + "\t\t" + orderNumber);
        GlideImgManager.glideLoader(mActivity, imageSrc, R.mipmap.deault_deatils3, R.mipmap.deault_deatils3, trackImge);
        requestData();
    }

    private void requestData() {
        loadingDialog.showorhideDialog(true);
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        // orderState is sent as a string here, under camel-case keys, unlike the numeric
        // snake-case state in the order details request.
        parmsJson.put("orderState", orderState);
        parmsJson.put("orderNumber", orderNumber);
        Log.e("parmsJson", "orderState=" + orderState + ", orderNumber=" + orderNumber);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/express/list/others", parmsJson, new OnLoadDataListener() {

            @Override
            public void onLoadCallBack(boolean flag, String data) {
                // Hiding the dialog before checking flag keeps it from staying up after a failed
                // reply; onError hides it as well.
                loadingDialog.showorhideDialog(false);
                if (flag) {
                    Log.e("ORDER_LOGISTICS", data);
                    if (!TextUtils.isEmpty(data)) {
                        // Each successful, non-empty reply builds a new adapter over the details
                        // array and replaces any earlier one. An empty reply leaves the list as it
                        // was.
                        JSONArray array = JSONObject.parseObject(data).getJSONArray("details");
                        logisticsAdapter = new TrackLogisticsAdapter(mActivity, array);
                        lvTrace.setAdapter(logisticsAdapter);
                    }
                } else {
                    Log.e("ORDER_LOGISTICS", data);
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.showorhideDialog(false);
                Log.e("ORDER_LOGISTICS", error);
            }
        }, false);
    }

    @Override
    public void responseOnclick(View view) {
        super.responseOnclick(view);
        switch (view.getId()) {
            // Back closes only this screen, returning to the order details that launched it.
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

}
