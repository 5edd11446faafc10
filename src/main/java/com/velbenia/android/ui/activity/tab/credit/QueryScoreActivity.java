/*
 * Fetches the user's credit score and shows it as a rotating pointer, a number and an evaluation
 * date. onCreate fills the annotated view fields through ButterKnife. initialize reads the token
 * and calls requestData, which posts the token with empty certificate fields to the score
 * endpoint. On success the score sets a rotation angle for the points image, ScrollNumbers is
 * given the score view and value, and lastDate is formatted into time.
 */
package com.velbenia.android.ui.activity.tab.credit;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.DateTimeUtil;
import com.velbenia.android.utils.ScrollNumbers;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.io.IOException;

/**
 * 功能:查询信用分页
 */
public class QueryScoreActivity extends BaseActivity {


    /**
     * These fields are filled by ButterKnife.bind in onCreate. They must not be private, because
     * the binder in this package assigns them directly.
     */
    @Bind(R.id.centertile)
    TextView centertile;
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.product_mouth_layout)
    RelativeLayout productMouthLayout;
    @Bind(R.id.point)
    ImageView points;
    @Bind(R.id.score)
    TextView score;
    @Bind(R.id.time)
    TextView time;
    private SharePreferenceUtil sp;
    private String token = "";
    private RotateAnimation rotate;
    /**
     * Holds the pointer angle in degrees, worked out from the latest score.
     */
    private float rotatValue = 0;
    private DataUtil dataUtil;
    private ScrollNumbers numbers;
    private DateTimeUtil util;

    @Override
    public int getLayoutId() {


        return R.layout.ac_query_score;
    }

    @Override
    public void initViews() {


    }

    @Override
    public void initialize(Bundle savedInstanceState) throws IOException {
        token = sp.getToken(mActivity);
        requestData();
    }

    /***
     * 功能:请求网络
     */
    private void requestData() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        // The certificate number, name and params go out empty, unlike AuthoSuccessActiviy, which
        // fills them from its Intent.
        parmsJson.put("certNo", "");
        parmsJson.put("certName", "");
        parmsJson.put("params", "");
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.shop-service.example/iOS/1.0/pay/zmxy/score", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                Log.e("GET_CREDIT_SCORE", result);
                if (flag) {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = JSONObject.parseObject(result).getJSONObject("details");
                        // Scores up to 650 use a 125-degree range over 650, and higher scores use
                        // a 250-degree range over 950; both results are shifted back by 20
                        // degrees. The ratio passes through NumberFormatFloat with 2 first. For
                        // example, 650 gives a ratio of 1, so 125 - 20 = 105 degrees, and 950
                        // gives 250 - 20 = 230.
                        if (json.getFloatValue("score") <= 650) {
                            rotatValue = dataUtil.NumberFormatFloat((json.getFloat("score") / 650), 2) * 125 - 20;
                        } else {
                            rotatValue = dataUtil.NumberFormatFloat((json.getFloat("score") / 950), 2) * 250 - 20;
                        }
                        // Rotates from 0 to rotatValue around the image's own centre, at half its
                        // width and half its height.
                        rotate = new RotateAnimation(0, rotatValue, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        // fillAfter keeps the pointer at its final angle when the 3000 ms
                        // animation ends, so it does not snap back to 0.
                        rotate.setFillAfter(true);
                        rotate.setDuration(3000);//动画执行的时间
                        points.startAnimation(rotate);//动画开始
                        numbers.startAnim(score, json.getFloat("score"), 1500);
                        // lastDate is converted by util.timet and then formatted by getStringDate2
                        // before it is shown after the label.
                        time.setText("评估时间:\t" + util.getStringDate2(util.timet(json.getString("lastDate"))));
                    }
                } else {
                    toast(result);
                }
            }

            @Override
            public void onError(String errorStr) {
                // Errors are only logged, and nothing is shown to the user.
                Log.e("PRAISE_LIST", errorStr);
            }
        }, false);
    }

    @Override
    public void initWindows() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Bind fields of this class through its ViewBinder.
        ButterKnife.bind(this);
    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back://返回键
                finish();
                break;
        }
    }
}
