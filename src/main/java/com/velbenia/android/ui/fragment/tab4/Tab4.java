/*
 * Shows the user's profile tab: an avatar and name header, order, review, collection and coupon
 * counts, share, follow and follower tallies, and rows that open the related screens.
 * onLazyInitView reads the stored uid and token, then requestData and requestData2 fetch two
 * profile documents one after the other and merge them into one JSONObject. That object goes out
 * as a sticky ShowMessageEvent, and onShowDataEvent renders it. A null ShowMineEvent resets the
 * screen to its logged-out form, and a non-null one saves the login and reloads. Every click first
 * checks for a stored token.
 */
package com.velbenia.android.ui.fragment.tab4;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseLazyMainFragment;
import com.velbenia.android.event.ShowMessageEvent;
import com.velbenia.android.event.ShowMineEvent;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.ui.activity.order.MineOrderActivity;
import com.velbenia.android.ui.activity.tab4.AddressActivity;
import com.velbenia.android.ui.activity.tab4.DataEditActivity;
import com.velbenia.android.ui.activity.tab4.HelpActivity;
import com.velbenia.android.ui.activity.tab4.MinePersonInfoActivity;
import com.velbenia.android.ui.activity.tab4.SetupActivity;
import com.velbenia.android.ui.activity.tab4.WalletCouponActivity;
import com.velbenia.android.ui.dialog.ConfirmDialogPup;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.nologin.NoLoginUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 我的界面
 */
public class Tab4 extends BaseLazyMainFragment implements View.OnClickListener {

    private RelativeLayout mineOrderLayout;
    private RelativeLayout mineMouthLayout;
    private RelativeLayout mineCollectLayout;
    private RelativeLayout mineCouponLayout;
    private RelativeLayout mineAddressLayout;
    private RelativeLayout mineHelperLayout;
    private RelativeLayout mineSetupLayout;
    private RelativeLayout mineHeaderLayout;

    private LinearLayout shares;
    private LinearLayout follow;
    private LinearLayout follower;


    private LinearLayout tab4_dynamic_list;

    private TextView orderCount;
    private TextView mouthCount;
    private TextView collectCount;
    private TextView couponCount;

    private TextView mineName;
    private TextView mineDescribe;

    private TextView dyCount;
    private TextView flCount;
    private TextView fluserCount;

    private ImageView mineEditAccess;

    private TextView mineLoginOut;

    private CircleImageView mineImage;

    private SharePreferenceUtil sp;
    /**
     * Both start empty. requestData sends nothing while userId is empty, so a request needs a
     * stored or event-supplied uid.
     */
    private String userId = "";
    private String token = "";

    private NoLoginUtils noLoginUtils;

    /**
     * Holds the last value sent as the "type" extra to MinePersonInfoActivity. onClick sets it to
     * 0, 1 or 2 right before each such launch.
     */
    private int type = 0;

    /**
     * The argument Bundle is empty; the fragment takes all its data from preferences and events.
     */
    public static Tab4 newInstance() {
        Bundle args = new Bundle();
        Tab4 fragment = new Tab4();
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible again, so this check keeps the same
        // subscriber from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.wechat_fragment_tab_four, container, false);

        initView(view);
        return view;
    }

    private void initView(View v) {
        shares = (LinearLayout) v.findViewById(R.id.mine_home_shares);
        follow = (LinearLayout) v.findViewById(R.id.mine_home_follow);
        follower = (LinearLayout) v.findViewById(R.id.mine_home_follower);
        tab4_dynamic_list = (LinearLayout) v.findViewById(R.id.tab4_dynamic_list);

        mineOrderLayout = (RelativeLayout) v.findViewById(R.id.mine_order_layout);
        mineMouthLayout = (RelativeLayout) v.findViewById(R.id.mine_mouth_layout);
        mineCollectLayout = (RelativeLayout) v.findViewById(R.id.mine_collect_layout);
        mineCouponLayout = (RelativeLayout) v.findViewById(R.id.mine_coupon_layout);
        mineAddressLayout = (RelativeLayout) v.findViewById(R.id.mine_address_layout);
        mineHelperLayout = (RelativeLayout) v.findViewById(R.id.mine_helper_layout);
        mineSetupLayout = (RelativeLayout) v.findViewById(R.id.mine_setup_layout);
        mineHeaderLayout = (RelativeLayout) v.findViewById(R.id.mine_header_layout);

        orderCount = (TextView) v.findViewById(R.id.order_count);
        mouthCount = (TextView) v.findViewById(R.id.mouth_count);
        collectCount = (TextView) v.findViewById(R.id.collect_count);
        couponCount = (TextView) v.findViewById(R.id.coupon_count);

        mineName = (TextView) v.findViewById(R.id.mine_name);
        mineDescribe = (TextView) v.findViewById(R.id.mine_describe);

        //动态 关注 粉丝
        dyCount = (TextView) v.findViewById(R.id.query_dy_count);
        flCount = (TextView) v.findViewById(R.id.query_fl_count);
        fluserCount = (TextView) v.findViewById(R.id.query_fluser_count);

        mineLoginOut = (TextView) v.findViewById(R.id.mine_loginout);

        mineImage = (CircleImageView) v.findViewById(R.id.mine_image);
        mineEditAccess = (ImageView) v.findViewById(R.id.mine_edit_access);

        // Must run after every findViewById above, since initEvent dereferences those fields to
        // attach listeners.
        initEvent();
    }

    private void initEvent() {
        mineOrderLayout.setOnClickListener(this);
        mineMouthLayout.setOnClickListener(this);
        mineCollectLayout.setOnClickListener(this);
        mineCouponLayout.setOnClickListener(this);
        mineAddressLayout.setOnClickListener(this);
        mineHelperLayout.setOnClickListener(this);
        mineSetupLayout.setOnClickListener(this);
        mineHeaderLayout.setOnClickListener(this);
        mineEditAccess.setOnClickListener(this);
        mineLoginOut.setOnClickListener(this);

        shares.setOnClickListener(this);
        follow.setOnClickListener(this);
        follower.setOnClickListener(this);
    }

    /**
     * A request starts only when the stored token is non-empty, and requestData also needs a
     * non-empty uid, so both values must be stored for the profile to load here.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        //查询个人信息
        userId = SharePreferenceUtil.getUid(_mActivity);
        token = SharePreferenceUtil.getToken(_mActivity);

        if (!TextUtils.isEmpty(SharePreferenceUtil.getToken(_mActivity)))
            requestData();
    }

    /**
     * A null message means logout. It is turned into a sticky ShowMessageEvent(null), which
     * onShowDataEvent renders as the logged-out screen. Otherwise the login JSON is saved whole as
     * a string, and its uuid and token replace the fields before reloading. For example,
     * {"uuid":"u1","token":"t1"} sets userId to u1 and token to t1 and then calls requestData.
     */
    @Subscribe
    public void onGetDataEvent(ShowMineEvent event) {
        if (event.getMessage() == null) {
            EventBus.getDefault().postSticky(new ShowMessageEvent(null));
        } else {
            sp.saveLoginInfo(_mActivity, event.getMessage().toString());
            userId = event.getMessage().getString("uuid");
            token = event.getMessage().getString("token");
            requestData();
        }
    }

    /**
     * Renders either the logged-out placeholders or the merged profile. Visibility of the logout
     * row doubles as the logged-in flag that onClick reads.
     */
    @Subscribe
    public void onShowDataEvent(ShowMessageEvent event) {
        if (event.getMessage() == null) {
            mineName.setText("注册/登陆");
            mineDescribe.setText("登录探物分享你的科技生活,探寻科技魅力,体验最新产品");
            Glide.with(_mActivity)
                    .load(R.mipmap.me_user)
                    .into(mineImage);
            // Clearing stored data here means the next onClick finds no token and sends the user
            // to login.
            sp.cleanData(_mActivity);
            orderCount.setText("0");
            collectCount.setText("0");
            couponCount.setText("0");
            mouthCount.setText("0");
            // These three views are hidden only in the logged-out branch and shown again only in
            // the logged-in branch below.
            mineLoginOut.setVisibility(View.GONE);
            tab4_dynamic_list.setVisibility(View.GONE);
            mineEditAccess.setVisibility(View.GONE);
        } else {
            JSONObject json = event.getMessage();
            // If head_thumb is missing or fails to load, error() falls back to the same default
            // avatar used when logged out.
            Glide.with(_mActivity)
                    .load(json.getString("head_thumb"))
                    .crossFade()
                    .error(R.mipmap.me_user)
                    .into(mineImage);
            mineName.setText(json.getString("nick_name"));
            // Built from two merged fields: praise_count "5" and appraise_count "3" give
            // "获得5点赞,发布了3口碑". A missing key gives a null from fastjson's getString, which
            // concatenation prints as "null".
            mineDescribe.setText("获得" + json.getString("praise_count") + "点赞,发布了" + json.getString("appraise_count") + "口碑");

            dyCount.setText(json.getString("share_count"));
            flCount.setText(json.getString("follow_count"));
            fluserCount.setText(json.getString("follower_count"));

            mouthCount.setText(json.getString("appraise_count"));
            orderCount.setText(json.getString("order_count"));
            collectCount.setText(json.getString("collect_count"));
            couponCount.setText(json.getString("coupon_count"));


            mineLoginOut.setVisibility(View.VISIBLE);
            tab4_dynamic_list.setVisibility(View.VISIBLE);
            mineEditAccess.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First half of a two-step load, sending token and uuid. It starts the second request only
     * from its success callback.
     */
    private void requestData() {
        if (!TextUtils.isEmpty(userId)) {
            // Final so the anonymous callback can capture it; it accumulates fields from both
            // responses before anything is posted.
            final JSONObject jsonAll = new JSONObject();
            JSONObject parmsJson = new JSONObject();
            parmsJson.put("token", token);
            parmsJson.put("uuid", userId);
            HttpRequestUtils utils = new HttpServiceUtils();
            utils.loadingDataPost(_mActivity, "https://api.shopapp.example/iOS/1.0/user/header", parmsJson, new OnLoadDataListener() {

                @Override
                public void onLoadCallBack(boolean flag, String result) {
                    if (flag) {
                        Log.e("ME_HOME_INFO", result);
                        if (!TextUtils.isEmpty(result)) {
                            // Expects a "details" object in the response and copies its top-level
                            // keys into the accumulator.
                            JSONObject json = JSONObject.parseObject(result).getJSONObject("details");
                            jsonAll.putAll(json);
                            // The second request is chained here, so it never runs if this one
                            // fails or returns an empty body, and then no ShowMessageEvent is
                            // posted.
                            requestData2(jsonAll);
                        }
                    } else {
                        Log.e("ME_HOME_INFO", result);
                    }
                }

                @Override
                public void onError(String errorStr) {
                    Log.e("ME_HOME_INFO", errorStr);
                }
            }, false);
        }
    }

    /**
     * Sends only the token. It adds this response's "details" to the fields already gathered by
     * requestData.
     */
    private void requestData2(final JSONObject jsonall) {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(_mActivity, "https://api.shopapp.example/iOS/1.0/user", parmsJson, new OnLoadDataListener() {

            @Override
            public void onLoadCallBack(boolean flag, String result) {
                if (flag) {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = JSONObject.parseObject(result).getJSONObject("details");
                        // putAll overwrites duplicate keys, so a field such as nick_name in both
                        // responses keeps this second response's value.
                        jsonall.putAll(json);
                        // Sticky posting keeps the last profile available to a subscriber that
                        // registers later, for example after onStart runs again.
                        EventBus.getDefault().postSticky(new ShowMessageEvent(jsonall));
                    }
                }
            }

            @Override
            public void onError(String errorStr) {
                Log.e("ME_HOME_INFO_SELF", errorStr);
            }
        }, false);
    }

    @Override
    public void onClick(View v) {
        // Re-read on every click because logout or other screens may have changed the stored token
        // since the last load.
        token = SharePreferenceUtil.getToken(_mActivity);
        if (TextUtils.isEmpty(token)) {
            // With no token, every clickable view leads to the login redirect instead of its own
            // screen.
            noLoginUtils.cleanInfoAndToLogin(_mActivity);
        } else {
            Bundle bd = new Bundle();
            switch (v.getId()) {
                case R.id.mine_header_layout:
                    // The header opens login only while the logged-out layout is showing, even
                    // though a token exists at this point.
                    if(mineLoginOut.getVisibility() == View.GONE) {
                        goActivity(LoginActivity.class);
                    }
                    break;
                case R.id.mine_edit_access:
                    goActivity(DataEditActivity.class);
                    break;
                case R.id.mine_home_shares:
                    // shares, follow and follower pass type 0, 1 and 2. The review row below
                    // reuses 2 and the collect row reuses 1, so each opens MinePersonInfoActivity
                    // with the same extras as the follower or follow row.
                    type = 0;
                    bd.putInt("type", type);
                    bd.putString("uuid", userId);
                    goActivity(MinePersonInfoActivity.class, bd);
                    break;
                case R.id.mine_home_follow:
                    type = 1;
                    bd.putInt("type", type);
                    bd.putString("uuid", userId);
                    goActivity(MinePersonInfoActivity.class, bd);
                    break;
                case R.id.mine_home_follower:
                    type = 2;
                    bd.putInt("type", type);
                    bd.putString("uuid", userId);
                    goActivity(MinePersonInfoActivity.class, bd);
                    break;
                case R.id.mine_order_layout:
                    goActivity(MineOrderActivity.class);
                    break;
                case R.id.mine_mouth_layout:
                    type = 2;
                    bd.putInt("type", type);
                    bd.putString("uuid", userId);
                    goActivity(MinePersonInfoActivity.class, bd);
                    break;
                case R.id.mine_collect_layout:
                    type = 1;
                    bd.putInt("type", type);
                    bd.putString("uuid", userId);
                    goActivity(MinePersonInfoActivity.class, bd);
                    break;
                case R.id.mine_coupon_layout:
                    goActivity(WalletCouponActivity.class);
                    break;
                case R.id.mine_address_layout:
                    goActivity(AddressActivity.class);
                    break;
                case R.id.mine_helper_layout:
                    goActivity(HelpActivity.class);
                    break;
                case R.id.mine_setup_layout:
                    goActivity(SetupActivity.class);
                    break;
                case R.id.mine_loginout:
                    //退出登录
                    if(mineLoginOut.getVisibility() == View.VISIBLE) {
                        ConfirmDialogPup pop = new ConfirmDialogPup(_mActivity);
                        pop.showDialog("确定退出登录吗?", "取消", "确认");
                        pop.setOnPositiveClickListener(new ConfirmDialogPup.OnPositiveClickListener() {
                            @Override
                            public void onPositiveClick() {
                                EventBus.getDefault().postSticky(new ShowMineEvent(null));
                            }

                            @Override
                            public void onCancleClick() {
                            }
                        });
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so no event reaches handlers that touch this fragment's views
        // once they are torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
