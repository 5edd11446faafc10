/*
 * Collects a refund request for the order passed in as "orderNumber". The user picks one of five
 * reason rows and must type an explanation before submitting. In responseOnclick the five rows
 * behave as a single-choice group: a click gives the tapped row the selected icon and the other
 * rows the unselected icon, and stores the tapped row's trimmed text as the reason. Submitting
 * posts the token, order number, reason and explanation, along with a fixed request type and empty
 * supplement and image fields. When the head message is "success", a dialog is shown and the
 * screen closes shortly after; other replies and errors are only logged.
 */
package com.velbenia.android.ui.activity.tab.order.service;

import android.os.Bundle;
import android.os.Handler;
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
import com.velbenia.android.utils.photo.Bimp;

import java.io.IOException;

/**
 * 申请退款
 */

public class ApplyRetrunMoneyActivity extends BaseActivity {

    private PromptDialogUtil dialogUtill;
    private SharePreferenceUtil sp;
    /**
     * Label text for the reason section; initialize colours only its trailing asterisk.
     */
    private String titles = "申请退款原因*";
    private TextView reasonTxt;
    private DrawbleUtil drawbleUtil;
    private TextView reasonContent;
    private TextView reasonContent2;
    private TextView reasonContent3;
    private TextView reasonContent4;
    private TextView reasonContent5;
    /**
     * Text of the last tapped reason row. It stays empty if no row was tapped, and in that case an
     * empty reason is sent.
     */
    private String resasonStr = "";
    private EditText reasonDitConet;
    /**
     * The explanation typed by the user, read only when submit is tapped.
     */
    private String resasoneDitStr = "";
    private String token = "";
    /**
     * Taken from the "orderNumber" extra in initialize and sent with the request.
     */
    private String orderNumber = "";

    @Override
    public int getLayoutId() {
        return R.layout.ac_apply_retrun_money;
    }

    @Override
    public void initViews() {
        reasonTxt = (TextView) findViewById(R.id.reason_txt);
        reasonContent = (TextView) findViewById(R.id.reason_content);
        reasonContent2 = (TextView) findViewById(R.id.reason_content2);
        reasonContent3 = (TextView) findViewById(R.id.reason_content3);
        reasonContent4 = (TextView) findViewById(R.id.reason_content4);
        reasonContent5 = (TextView) findViewById(R.id.reason_content5);
        reasonDitConet = (EditText) findViewById(R.id.reason_dit_conet);
    }

    @Override
    public void initialize(Bundle savedInstanceState) throws IOException {
        orderNumber = getIntent().getStringExtra("orderNumber");
        // The token read here is the one sent when the request is submitted.
        token = sp.getToken(mActivity);
        SpannableString span = new SpannableString(titles);
        // The span runs from index 6 up to 7, which is the seventh and last character of the
        // seven-character title, so only the asterisk takes the tab_select colour.
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tab_select)), 6, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        reasonTxt.setText(span);

    }

    @Override
    public void initWindows() {
    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back:
                // Empties the static Bimp.tempSelectBitmap3 collection on leaving; because the
                // Bimp class holds it, its contents would otherwise remain after this screen
                // closes.
                Bimp.tempSelectBitmap3.clear();
                finish();
                break;
            // Every reason case sets the same icon pair: pick_slected_time3 on the tapped row and
            // pick_unslected_time3 on the other four, so exactly one row looks selected. The order
            // of the five calls has no effect.
            case R.id.reason_content:
                drawbleUtil.setDrawable(reasonContent, mActivity.getResources().getDrawable(R.mipmap.pick_slected_time3), 2);
                drawbleUtil.setDrawable(reasonContent5, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent4, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent3, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent2, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                // The trimmed row text becomes the reason sent on submit, and tapping another row
                // replaces it.
                resasonStr = reasonContent.getText().toString().trim();
                break;
            case R.id.reason_content2:
                drawbleUtil.setDrawable(reasonContent5, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent2, mActivity.getResources().getDrawable(R.mipmap.pick_slected_time3), 2);
                drawbleUtil.setDrawable(reasonContent4, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent3, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                // Same pattern as the first row, with reasonContent2 as the selected one.
                resasonStr = reasonContent2.getText().toString().trim();
                break;
            case R.id.reason_content3:
                drawbleUtil.setDrawable(reasonContent5, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent4, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent3, mActivity.getResources().getDrawable(R.mipmap.pick_slected_time3), 2);
                drawbleUtil.setDrawable(reasonContent2, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                // Same pattern, with reasonContent3 as the selected one.
                resasonStr = reasonContent3.getText().toString().trim();
                break;
            case R.id.reason_content4:
                drawbleUtil.setDrawable(reasonContent5, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent3, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent2, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent4, mActivity.getResources().getDrawable(R.mipmap.pick_slected_time3), 2);
                drawbleUtil.setDrawable(reasonContent, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                // Same pattern, with reasonContent4 as the selected one.
                resasonStr = reasonContent4.getText().toString().trim();
                break;
            case R.id.reason_content5:
                drawbleUtil.setDrawable(reasonContent3, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent2, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent4, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent5, mActivity.getResources().getDrawable(R.mipmap.pick_slected_time3), 2);
                // Same pattern, with reasonContent5 as the selected one; like the other rows it
                // overwrites any reason chosen before.
                resasonStr = reasonContent5.getText().toString().trim();
                break;
            case R.id.retrun_commit:
                resasoneDitStr = reasonDitConet.getText().toString().trim();
                // Only the explanation is checked. An empty one shows a prompt and nothing is
                // sent, while a missing reason does not block the submit.
                if (TextUtil.isEmpty(resasoneDitStr)) {
                    toast("亲,请填写您的退款说明");
                } else {
                    sentCommitData();
                }
                break;
        }
    }

    /**
     * 提交退款申请
     */
    private void sentCommitData() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("orderNumber", orderNumber);
        // The type is fixed, so every request from this screen carries the same type value;
        // supplement and image are always sent empty.
        parmsJson.put("type", "退货退款");
        parmsJson.put("reason", resasonStr);
        parmsJson.put("supplement", "");
        parmsJson.put("explain", resasoneDitStr);
        parmsJson.put("image", "");
        final HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.rental.example/iOS/1.0/aftersale/service", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                if (flag) {
                    JSONObject respondJson = JSONObject.parseObject(result);
                    JSONObject res = respondJson.getJSONObject("head");
                    String resStr = res.getString("message");
                    // Success is decided only by head.message equalling "success"; any other
                    // message skips the dialog and reaches the log line.
                    if (resStr.equals("success")) {
                        dialogUtill.successDialog(mActivity, " 您的申请在审核中.....");
                        // Closing is delayed by 1200 ms, so the success dialog is visible for that
                        // time before the activity finishes.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 1200);
                    }
                    Log.e("CUSTOMER_SERVICE", "" + result);
                } else {
                    // A failed request is only logged; the user stays on the screen and sees no
                    // message.
                    Log.e("CUSTOMER_SERVICE", "" + result);
                }
            }

            @Override
            public void onError(String errorStr) {
                // Errors are only logged as well, with no message to the user.
                Log.e("CUSTOMER_SERVICE", "" + errorStr);
            }
        }, false);

    }

}
