/*
 * Shows a product's review details: a header holding a three-slice score ring and four radio
 * buttons sits above a pull-to-refresh list of reviews. On start, two POST requests run
 * independently. One fills the score fields and draws the ring through set; the other loads pages
 * of reviews into the list. Paging state lives in pagerId, where -1 means the first page: pulling
 * down resets it, and pulling up continues from the server's start value. Checking a radio button
 * runs chekId, which switches the highlighted slice and the score text and color, replays the
 * score layout animation and shakes the chosen button.
 */
package com.velbenia.android.ui.activity.tab;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab.MouthAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.entity.PieHelper;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.ptr.PtrUtil;
import com.velbenia.android.widget.CirclePercentView;

import java.util.ArrayList;

/**
 * 商品口碑详情
 */

public class MoreMouthDeatilsActivity extends BaseActivity {

    private CirclePercentView canvase;
    private PullToRefreshListView productMouthList;
    private ListView listView;
    private TextView totalScore, totalComment, totalScoreTitle;
    private RadioGroup mouthGroup;
    private RadioButton totalBtn, exteriorBtn, practicalBtn, describeBtn;
    /**
     * Ids and token sent with both requests, filled from the intent and preferences in initialize.
     */
    private String type_id = "", product_id = "", token = "";
    private View headView, footerView,view;
    private LinearLayout scoreLayout;
    private SharePreferenceUtil sp;
    private PtrUtil util;
    private ArrayList<PieHelper> pieHelperArrayList = new ArrayList<>();
    /**
     * Per-aspect scores from the score request; chekId shows first, second and third for the
     * exterior, practical and describe buttons respectively.
     */
    private float first_score, second_score, third_score;
    private String total = "";
    private String avg_score = "";
    /**
     * Review rows accumulated across pages; the same array is handed back to the adapter after
     * each appended page.
     */
    private JSONArray addArray;
    private MouthAdapter adapter;
    /**
     * Start value sent with the review request; -1 asks for the first page and tells the callback
     * to build a new adapter rather than append.
     */
    private int pagerId = -1;

    @Override
    public int getLayoutId() {
        return R.layout.ac_more_deatils;
    }

    @Override
    public void initViews() {
        productMouthList = (PullToRefreshListView) findViewById(R.id.product_mouth_list);
        headView = getLayoutInflater().inflate(R.layout.ac_more_deatils_head, null);
        footerView = getLayoutInflater().inflate(R.layout.ptr_foot_view2, null);
        totalScore = (TextView) headView.findViewById(R.id.total_score);
        totalComment = (TextView) headView.findViewById(R.id.total_comment);
        totalScoreTitle = (TextView) headView.findViewById(R.id.total_score_title);
        canvase = (CirclePercentView) headView.findViewById(R.id.canvase);
        mouthGroup = (RadioGroup) headView.findViewById(R.id.mouth_group);
        totalBtn = (RadioButton) headView.findViewById(R.id.total_btn);
        exteriorBtn = (RadioButton) headView.findViewById(R.id.exterior_btn);
        practicalBtn = (RadioButton) headView.findViewById(R.id.practical_btn);
        describeBtn = (RadioButton) headView.findViewById(R.id.describe_btn);
        scoreLayout = (LinearLayout) headView.findViewById(R.id.score_layout);
        // Checked before the change listener is attached, so this initial selection does not run
        // chekId.
        mouthGroup.check(R.id.total_btn);
        listView = productMouthList.getRefreshableView();
        // The header with the ring and buttons scrolls with the list as its first row.
        listView.addHeaderView(headView);
        util.setPTRText(productMouthList,2);
        mouthGroup.setOnCheckedChangeListener(new onCheckedChangelisteners());



        productMouthList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to -1 makes the callback rebuild the adapter from the first page
                // instead of appending.
                pagerId =-1;
                requestData2();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the current pagerId, which the last non-empty response set to the server's
                // returned start.
                requestData2();
            }
        });

    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // Both requests are started at once and may finish in either order; each callback updates
        // only its own views.
        token = sp.getToken(mActivity);
        type_id = getIntent().getStringExtra("type_id");
        product_id = getIntent().getStringExtra("product_id");

        requestData();
        requestData2();
    }

    @Override
    public void initWindows() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void requestData() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("product_id", product_id);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(this, "https://api.mall.example/iOS/1.0/product/{id}/appraises/data", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                if (flag) {
                    if (!TextUtils.isEmpty(result)) {
                        Log.e("ASSESS_CHART_LIST", result);
                        // Expects details.score to hold first_score, second_score, third_score,
                        // avg_score and total; the ring is drawn only after all five are stored.
                        JSONObject DataJson = JSONObject.parseObject(result).getJSONObject("details").getJSONObject("score");
                        first_score = DataJson.getFloat("first_score");
                        second_score = DataJson.getFloat("second_score");
                        third_score = DataJson.getFloat("third_score");
                        avg_score = DataJson.getString("avg_score");
                        total = DataJson.getString("total");
                        set(canvase);
                    }
                } else {
                    // When the flag is false, the result string itself is shown as the message.
                    toast(result);
                }
            }

            @Override
            public void onError(String errorStr) {
                toast(errorStr);
            }
        }, false);
    }


    private void requestData2() {

        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("type_id", type_id);
        parmsJson.put("product_id", product_id);
        parmsJson.put("size", "10");
        parmsJson.put("start", pagerId);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(this, "https://api.mall.example/iOS/1.0/product/{1}/appraises", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                // Stops the pull indicator before parsing, so it ends whether the page is empty,
                // appended or rejected.
                productMouthList.onRefreshComplete();
                if (flag) {
                    if (!TextUtils.isEmpty(result)) {
                        Log.e("ASSESS_LIST", result);
                        JSONObject respondJson = JSONObject.parseObject(result);
                        JSONArray respondArray = respondJson.getJSONArray("details");
                        JSONObject resultJson = respondJson.getJSONObject("result");
                        // An empty page ends paging: the refresh text switches to mode 1, and the
                        // footer is removed before being added so that repeated empty pulls leave
                        // only one footer.
                        if (respondArray.size() == 0) {
                            util.setPTRText(productMouthList,1);
                            listView.removeFooterView(footerView);
                            listView.addFooterView(footerView);
                        } else {
                            // First page: a fresh adapter replaces the list contents. If the
                            // server reports more as 0, pagerId stays -1; otherwise it takes the
                            // returned start, e.g. start 10 means the next pull-up asks from 10.
                            if (pagerId == -1) {
                                if(resultJson.getIntValue("more") == 0){
                                    pagerId = -1;
                                    util.setPTRText(productMouthList,1);
                                }else{
                                    pagerId = resultJson.getIntValue("start");
                                }
                                addArray = respondArray;
                                adapter = new MouthAdapter(MoreMouthDeatilsActivity.this, respondArray);
                                productMouthList.setAdapter(adapter);

                            } else {
                                // Later page: store the next start, append the rows to the kept
                                // array and refresh the adapter with it.
                                pagerId = resultJson.getIntValue("start");
                                addArray.addAll(respondArray);
                                adapter.updateData(addArray);
                            }

                        }

                    }
                } else {
                    CustomToast.showToast(MoreMouthDeatilsActivity.this, result);
                }
            }

            @Override
            public void onError(String errorStr) {
                productMouthList.onRefreshComplete();
                toast(errorStr);
            }
        }, false);


    }

    // 为饼图赋值
    private void set(CirclePercentView pieView) {

        // 饼图数据

        totalScore.setText(avg_score);
        totalComment.setText(total + "条评价");
        totalScoreTitle.setText("综合评价");
        ArrayList<PieHelper> li = new ArrayList<PieHelper>();
        // Fixed slice weights 34 + 33 + 33 = 100 split the ring into thirds whatever the scores
        // are; the scores themselves go to selectedPie.
        pieHelperArrayList.add(new PieHelper(34));
        pieHelperArrayList.add(new PieHelper(33));
        pieHelperArrayList.add(new PieHelper(33));
        pieView.setData(pieHelperArrayList);
        // 初始化显示详情为整体
        pieView.selectedPie(-1, first_score, second_score, third_score);
        totalScore.setTextColor(getResources().getColor(R.color.defaultFornt2));
        totalScoreTitle.setTextColor(getResources().getColor(R.color.defaultFornt2));
        totalScore.setText("" + avg_score);
        totalComment.setText(total + "条评价");
        totalScoreTitle.setText("综合评价");
        // Plays the score layout animation once the header text is filled.
        load();

    }

    /**
     * view keeps the last button chosen, so an id outside the four cases leaves the header
     * unchanged but still replays the animation and shakes that previous button.
     */
    private void chekId(int chekId) {
        switch (chekId) {
            case R.id.total_btn:
                view = totalBtn;
                // Index -1 shows the overall state and 0 to 2 pick the exterior, practical and
                // describe slices; all three scores are passed every time.
                canvase.selectedPie(-1, first_score, second_score, third_score);
                totalScore.setTextColor(getResources().getColor(R.color.defaultFornt2));
                totalScoreTitle.setTextColor(getResources().getColor(R.color.defaultFornt2));
                totalScore.setText("" + avg_score);
                totalComment.setText(total + "条评价");
                totalScoreTitle.setText("综合评价");
                break;
            case R.id.exterior_btn:
                view = exteriorBtn;

                totalScore.setTextColor(getResources().getColor(R.color.blue));
                totalScoreTitle.setTextColor(getResources().getColor(R.color.blue));
                totalScore.setText("" + first_score);
                totalComment.setText(total + "条评价");
                totalScoreTitle.setText("外观评价");
                canvase.selectedPie(0, first_score, second_score, third_score);
                break;
            case R.id.practical_btn:
                view = practicalBtn;
                totalScore.setTextColor(getResources().getColor(R.color.red));
                totalScoreTitle.setTextColor(getResources().getColor(R.color.red));
                totalScore.setText("" + second_score);
                totalComment.setText(total + "条评价");
                totalScoreTitle.setText("实用性评价");
                canvase.selectedPie(1, first_score, second_score, third_score);
                break;
            case R.id.describe_btn :
                view = describeBtn;
                totalScore.setTextColor(getResources().getColor(R.color.yellow));
                totalScoreTitle.setTextColor(getResources().getColor(R.color.yellow));
                totalScore.setText("" + third_score);
                totalComment.setText(total + "条评价");
                totalScoreTitle.setText("描述评价");
                canvase.selectedPie(2, first_score, second_score, third_score);
                break;

            default:
                break;
        }
        load();
        shakeAnimation(view);
    }

    /**
     * The int it receives is the id of the newly checked button, which chekId switches on.
     */
    class onCheckedChangelisteners implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int position) {
            chekId(position);
        }
    }

    private void load() {
        //加载动画
        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.mouth_in_animation);
        // The delay is a fraction of the animation's duration between successive children, and
        // random order shuffles which child of scoreLayout starts first.
        LayoutAnimationController lac = new LayoutAnimationController(mAnimation);
        //设置显示的动画起始时间为0.5s
        lac.setDelay(0.5f);
        //设置按照随机的顺序显示动画
        lac.setOrder(LayoutAnimationController.ORDER_RANDOM);
        lac.setDelay((float) 0.5);
        scoreLayout.setLayoutAnimation(lac);
    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Opens the publishing screen with the same product and type ids this screen was
            // started with.
            case R.id.push_mouth:
                Bundle bd = new Bundle();
                bd.putString("product_id",product_id);
                bd.putString("type_id",type_id);
                goActivity(PublishMouthActivity.class,bd);
                break;
        }
    }

    /**
     * 抖动动画
     *
     * @param mView
     */
    private void shakeAnimation(View mView) {
        // Moves 5 px left and back: each run lasts 100 ms, and 3 repeats in reverse mode give four
        // runs (left, back, left, back) of about 400 ms that end at rest.
        TranslateAnimation mshakeAnim = new TranslateAnimation(0, -5, 0, 0);
        mshakeAnim.setInterpolator(new OvershootInterpolator());
        mshakeAnim.setDuration(100);
        mshakeAnim.setRepeatCount(3);
        mshakeAnim.setRepeatMode(Animation.REVERSE);
        mView.startAnimation(mshakeAnim);
    }

}
