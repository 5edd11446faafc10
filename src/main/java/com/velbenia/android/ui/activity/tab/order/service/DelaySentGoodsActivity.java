/*
 * Screen where a customer asks to delay shipment of an order: one of five reason options is
 * picked, a required explanation is typed, and the request is posted as JSON to the after-sale
 * service endpoint. The order number and token are read in initialize before any click can submit.
 * responseOnclick keeps the picked reason in resasonStr and, on commit, reads the explanation into
 * resasonEditStr. sentCommitData then builds the request from these fields and shows a dialog only
 * when the response head's message equals "success".
 */
package com.velbenia.android.ui.activity.tab.order.service;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.view.piketime.utils.TextUtil;
import com.velbenia.android.utils.DrawbleUtil;
import com.velbenia.android.utils.PromptDialogUtil;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.io.IOException;
import java.util.LinkedHashMap;

/*******************
 * 客服中心-延期发货
 ******************/
public class DelaySentGoodsActivity extends BaseActivity {
    private SharePreferenceUtil sp;
    private TextView retrunTitle;
    /**
     * Five characters long with the star at index 4, which initialize colours through a span over
     * [4, 5).
     */
    private String titleStr = "延期天数*";
    private TextView reasonContent, reasonContent5, reasonContent4, reasonContent3, reasonContent2;
    /**
     * Trimmed text of the last tapped reason option; it stays "" if no option is tapped, because
     * the commit branch checks only the explanation.
     */
    private String resasonStr = "";
    /**
     * Filled from the explanation box only when commit is pressed, just before sentCommitData
     * reads it.
     */
    private String resasonEditStr = "";
    private DrawbleUtil drawbleUtil;
    private EditText retrunEditReson;
    private String token = "";
    /**
     * Both values are set once in initialize and sent with every submission from this screen.
     */
    private String orderNumber = "";
    private PromptDialogUtil dialogUtill;

    @Override
    public int getLayoutId() {
        // The layout must contain every view id looked up in initViews and handled in
        // responseOnclick.
        return R.layout.ac_delay_sent_goods;
    }

    @Override
    public void initViews() {
        retrunTitle = (TextView) findViewById(R.id.retrun_title);
        reasonContent = (TextView) findViewById(R.id.reason_content);
        reasonContent2 = (TextView) findViewById(R.id.reason_content2);
        reasonContent3 = (TextView) findViewById(R.id.reason_content3);
        reasonContent4 = (TextView) findViewById(R.id.reason_content4);
        reasonContent5 = (TextView) findViewById(R.id.reason_content5);
        retrunEditReson = (EditText) findViewById(R.id.retrun_edit_reson);   // 延期说明
    }

    @Override
    public void initWindows() {

    }

    @Override
    public void initialize(Bundle savedInstanceState) throws IOException {
        // getStringExtra returns null when the caller did not put an "orderNumber" extra, and that
        // null would then be sent as the order number.
        orderNumber = getIntent().getStringExtra("orderNumber");
        token = sp.getToken(mActivity);
        // 标题中的 "*" 使用高亮颜色
        SpannableString mSpanableString = new SpannableString(titleStr);
        // For "延期天数*" the characters sit at indexes 0 to 4, so start 4 and end 5 colour just the
        // trailing star.
        mSpanableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tab_select)),
                4, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        retrunTitle.setText(mSpanableString);
    }

    @Override
    public void responseOnclick(View v) {
        // The base class handles the click first; the switch below adds this screen's own ids.
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The five reason cases act as a single-choice group: each gives its own view the
            // selected drawable, gives the other four the unselected one, and stores its text as
            // the reason. Tapping option 3 and then option 5 leaves only option 5 marked, with
            // resasonStr set to option 5's text.
            case R.id.reason_content:
                drawbleUtil.setDrawable(reasonContent,
                        mActivity.getResources().getDrawable(R.mipmap.pick_slected_time3), 2);
                drawbleUtil.setDrawable(reasonContent5,
                        mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent4,
                        mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent3,
                        mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent2,
                        mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                // The option's trimmed label is what is sent as "reason", so a label change in the
                // layout changes the request.
                resasonStr = reasonContent.getText().toString().trim();
                break;
            case R.id.reason_content2:
                drawbleUtil.setDrawable(reasonContent5,
                        mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent2,
                        mActivity.getResources().getDrawable(R.mipmap.pick_slected_time3), 2);
                drawbleUtil.setDrawable(reasonContent4,
                        mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent3,
                        mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent,
                        mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                resasonStr = reasonContent2.getText().toString().trim();
                break;
            case R.id.reason_content3:
                drawbleUtil.setDrawable(reasonContent5,
                        mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent4,
                        mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent3,
                        mActivity.getResources().getDrawable(R.mipmap.pick_slected_time3), 2);
                drawbleUtil.setDrawable(reasonContent2,
                        mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent,
                        mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                resasonStr = reasonContent3.getText().toString().trim();
                break;
            case R.id.reason_content4:
                drawbleUtil.setDrawable(reasonContent5,
                        mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent3,
                        mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent2,
                        mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent4,
                        mActivity.getResources().getDrawable(R.mipmap.pick_slected_time3), 2);
                drawbleUtil.setDrawable(reasonContent,
                        mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                resasonStr = reasonContent4.getText().toString().trim();
                break;
            case R.id.reason_content5:
                drawbleUtil.setDrawable(reasonContent3,
                        mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent2,
                        mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent,
                        mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent4,
                        mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent5,
                        mActivity.getResources().getDrawable(R.mipmap.pick_slected_time3), 2);
                resasonStr = reasonContent5.getText().toString().trim();
                break;
            // Submission is blocked only when the explanation is empty after trimming; whitespace
            // alone counts as empty.
            case R.id.commit_txt: // 提交
                resasonEditStr = retrunEditReson.getText().toString().trim();
                if (TextUtil.isEmpty(resasonEditStr)){
                    toast("亲,请填写您的延期说明");
                }else {
                    sentCommitData();
                }
                break;
        }
    }

    /*
     * 提交申请数据
     */
    private void sentCommitData() {
        // Keys and values here form the request body; "type" is a fixed string, so this screen
        // only ever files one kind of request.
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token",token);
        parmsJson.put("orderNumber",orderNumber);
        parmsJson.put("type","延期寄回");
        parmsJson.put("reason",resasonStr);
        // Supplement and image are sent as empty strings because this screen collects neither.
        parmsJson.put("supplement","");
        parmsJson.put("explain",resasonEditStr);
        parmsJson.put("image","");

        // The copied map makes a separate object, so removing the token for the log leaves
        // parmsJson, which is still posted, unchanged.
        JSONObject logJson = new JSONObject(new LinkedHashMap<String, Object>(parmsJson));
        logJson.remove("token");
        Log.e("sentCommitData",""+logJson);

        HttpRequestUtils httpRequestUtils = new HttpServiceUtils();
        // The listener is called back with the outcome; nothing after this call waits for it, so
        // the screen stays open until the user leaves.
        httpRequestUtils.loadingDataPost(mActivity, "https://api.shopservice.example/iOS/1.0/aftersale/service", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean isSuccess, String data) {
                if (isSuccess){
                    // A response body without a "head" object or "message" field would make the
                    // lines below throw, since neither is checked for null.
                    JSONObject jsonObject = JSONObject.parseObject(data) ;
                    JSONObject jsonObject1 = jsonObject.getJSONObject("head");
                    String messageResult = jsonObject1.getString("message");
                        // Any message other than "success" shows nothing to the user and is only
                        // logged on the next line.
                        if (messageResult.equals("success")){
                            dialogUtill.successDialog(mActivity," 您的申请在审核中.....");
                        }
                    Log.e("CUSTOMER_SERVICE",""+data);
                }else {
                    // On a reported failure the raw data is logged and the user gets no prompt.
                    Log.e("CUSTOMER_SERVICE",""+data);
                }
            }
            @Override
            public void onError(String error) {
                // Request errors are only logged, so pressing commit again sends a new, separate
                // request.
                Log.e("CUSTOMER_SERVICE",""+error);
            }
        },false);
    }
}
