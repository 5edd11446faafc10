/*
 * Shows a user's home page, made of a header with counts and three content tabs, and lets the
 * viewer follow or unfollow that user. initViews finds the views and picks the starting radio
 * button from the "active_num" extra. It takes the target user from the "uuid" extra, or uses the
 * stored own id and hides the follow and message buttons. initialize requests the header data and
 * checks the starting button, and that check runs onCheckedChanged to add or show the matching
 * fragment. ifFollow is set from the header response and changed by sentFollow, and token and toId
 * are shared by both requests and the fragments.
 */
package com.velbenia.android.ui.activity.tab4;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.ui.fragment.tab4.SelfHomeAppraises;
import com.velbenia.android.ui.fragment.tab4.SelfHomeCollects;
import com.velbenia.android.ui.fragment.tab4.SelfHomeShare;
import com.velbenia.android.utils.PromptDialogUtil;
import com.velbenia.android.utils.SharePreferenceUtil;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 个人中心
 */
public class SelfHomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Radio button checked first in initialize, chosen from the "active_num" extra.
     */
    private RadioButton rb_acitve; //激活状态
    /**
     * Each tab fragment is created on the first selection of its tab, and is only hidden or shown
     * after that.
     */
    private SelfHomeShare fgShare;
    private SelfHomeCollects fgCollects;
    private SelfHomeAppraises fgAppraise;
    /**
     * Framework FragmentManager used for every tab transaction in onCheckedChanged.
     */
    private FragmentManager fManager;
    private FrameLayout FL;
    private RadioGroup rg;
    private TextView queryUserName;
    private CircleImageView queryUserImge;
    private TextView queryUserDescribe ;
    private TextView dyCount,fluserCount;
    private TextView flCount;
    private Activity mActivity;
    /**
     * User whose page is shown. It is sent as "uuid" in both requests and passed to the fragments
     * and to the follow and follower screens.
     */
    private String toId ="";
    private SharePreferenceUtil sp;
    private String token = "";
    /**
     * "appraises" or "collects" selects that tab, and any other value selects the shares tab.
     */
    private String active_num; //启动方式
    private LinearLayout follow;
    private LinearLayout follower;
    /**
     * Set from "is_follow" in the header response and after each follow request. sentFollow asks
     * for the opposite of this value.
     */
    private String ifFollow = "N"; //是否关注过此人？ N：否  Y：是
    private PromptDialogUtil dialogUtil;
    private ImageView query_follow; //关注
    private ImageView query_letter;  //私信

    @Override
    public int getLayoutId() {
        return R.layout.self_home;
    }

    @Override
    public void initViews() {
        queryUserImge = (CircleImageView) findViewById(R.id.query_me_imge);
        queryUserName = (TextView) findViewById(R.id.query_me_name);
        queryUserDescribe =  (TextView) findViewById(R.id.query_me_describe);
        dyCount =  (TextView) findViewById(R.id.query_dy_count);
        flCount =  (TextView) findViewById(R.id.query_fl_count);
        fluserCount =  (TextView) findViewById(R.id.query_fluser_count);
        FL = (FrameLayout) findViewById(R.id.self_home_content);
        follow = (LinearLayout) findViewById(R.id.self_home_follow);
        follower = (LinearLayout) findViewById(R.id.self_home_follower);

        query_follow = (ImageView) findViewById(R.id.query_me_follow);
        query_letter = (ImageView) findViewById(R.id.query_me_letter);
        // Kept as the context for the request calls and the dialogs in their callbacks.
        mActivity = this;
        fManager = getFragmentManager();
        rg = (RadioGroup) findViewById(R.id.self_home_rg);
        Intent intent = getIntent ();
        Bundle bd = intent.getExtras ();
        active_num = bd.getString ("active_num");
        // Example: "collects" checks the collects button, while "shares" or any unknown value
        // falls through to the shares button.
        if (active_num.equals ("appraises")) {
            rb_acitve = (RadioButton) findViewById (R.id.self_home_btn_appraises);
        }  else if (active_num.equals ("collects")) {
            rb_acitve = (RadioButton) findViewById (R.id.self_home_btn_collects);
        } else {
            rb_acitve = (RadioButton) findViewById (R.id.self_home_btn_shares);
        }
        // A "uuid" extra means another user's page. Without one the page is the viewer's own, and
        // following or messaging oneself is hidden.
        if (bd.getString ("uuid") != null) {
            toId = bd.getString ("uuid");
        } else  {
            toId = sp.getUid (mActivity);
            query_follow.setVisibility (View.GONE);
            query_letter.setVisibility (View.GONE);
        }
        token = sp.getToken (mActivity);
        // Without a token or target id, the login screen is opened.
        if (token == null || toId == null){
            goActivity (LoginActivity.class);
        }

    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // Starts the header request; the header fills in later in the callback.
        requestData ();
        // The listener must be set before the check below, or checking the button would show no
        // fragment on start.
        rg.setOnCheckedChangeListener (this);
        rb_acitve.setChecked (true);
        follow.setOnClickListener (new View.OnClickListener () { //关注
            @Override
            public void onClick(View v) {
                // Passes the shown user's id, so the follow list belongs to that user and not to
                // the viewer.
                Bundle bd = new Bundle ();
                bd.putString ("uuid", toId);
                goActivity (FollowActivity.class, bd);

            }
        });
        follower.setOnClickListener (new View.OnClickListener () { //粉丝
            @Override
            public void onClick(View v) {
                Bundle bd = new Bundle ();
                bd.putString ("uuid", toId);
                goActivity (FollowerActivity.class, bd);
            }
        });
    }

    @Override
    public void initWindows() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One transaction hides every existing fragment, then adds or shows the chosen one, and is
        // committed once, so only the chosen tab is visible. Example: first tap on collects
        // creates and adds fgCollects and hides fgShare. Going back to shares shows fgShare again
        // with its old state.
        FragmentTransaction fTransaction = fManager.beginTransaction ();
        hideAllFragment (fTransaction);
        switch (checkedId) {
            case R.id.self_home_btn_shares:
                if (fgShare == null) {
                    fgShare = new SelfHomeShare ("shares", token, toId);
                    fTransaction.add (R.id.self_home_content, fgShare);
                } else {
                    fTransaction.show (fgShare);
                }
                break;
            case R.id.self_home_btn_collects:
                if (fgCollects == null) {
                    fgCollects = new SelfHomeCollects ("collects", token, toId);
                    fTransaction.add (R.id.self_home_content, fgCollects);
                } else {
                    fTransaction.show (fgCollects);
                }
                break;
            case R.id.self_home_btn_appraises:
                if (fgAppraise == null) {
                    fgAppraise = new SelfHomeAppraises ("appraises", token, toId);
                    fTransaction.add (R.id.self_home_content, fgAppraise);
                } else {
                    fTransaction.show (fgAppraise);
                }
                break;
        }
        fTransaction.commit ();
    }

    /**
     * Skips fragments still null, because those were never added to the manager.
     */
    private void hideAllFragment(FragmentTransaction fragmentTransaction) {
        if (fgShare != null) {
            fragmentTransaction.hide (fgShare);
        }
        if (fgCollects != null) {
            fragmentTransaction.hide (fgCollects);
        }
        if (fgAppraise != null) {
            fragmentTransaction.hide (fgAppraise);
        }
    }

    /**
     * Posts token and uuid. On success with a non-empty body, it reads the "details" object and
     * fills the header from it. A failure flag or an error only shows a toast.
     */
    private void requestData() {
        JSONObject parmsJson = new JSONObject ();
        parmsJson.put ("token", token);
        parmsJson.put ("uuid", toId);

        HttpRequestUtils utils = new HttpServiceUtils ();
        utils.loadingDataPost (mActivity, "https://api.app.example/iOS/1.0/user/header", parmsJson, new OnLoadDataListener () {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                if (flag) {
                    Log.e ("sansan", result);
                    if (!TextUtils.isEmpty (result)) {
                        JSONObject json = JSONObject.parseObject (result).getJSONObject ("details");
                        // Glide loads "head_thumb" with a cross-fade and shows the me_user image
                        // if loading fails.
                        Glide.with ((Context) mContext).load (json.getString ("head_thumb")).crossFade ().error (R.mipmap.me_user).into (queryUserImge);
                        queryUserName.setText (json.getString ("nick_name"));
                        // Example: praise_count 12 and appraise_count 3 give "获得12点赞,发布了3口碑".
                        queryUserDescribe.setText ("获得"+json.getString ("praise_count")+"点赞,发布了"+json.getString ("appraise_count")+"口碑");
                        dyCount.setText (json.getString ("share_count"));
                        flCount.setText (json.getString ("follow_count"));
                        fluserCount.setText (json.getString ("follower_count"));
                        ifFollow = json.getString ("is_follow");
                        // The server can mark the page as the viewer's own even when a "uuid"
                        // extra was given. The buttons are hidden then as well.
                        if (json.getString ("is_myself").equals ("Y")) {
                            query_follow.setVisibility (View.GONE);
                            query_letter.setVisibility (View.GONE);
                        }
                        // Only the followed case changes the icon; otherwise the layout's default
                        // icon stays.
                        if (ifFollow.equals ("Y")) {
                            query_follow.setImageResource (R.mipmap.follow3_active);
                        }
                    }
                } else {
                    toast (result);
                }
            }

            @Override
            public void onError(String errorStr) {
                toast (errorStr);
            }
        }, false);
    }

    @Override
    public void responseOnclick(View v) {
        // Back closes the page, the follow button toggles following, and the message button only
        // shows a toast. Every click is then passed on to the base class.
        switch (v.getId ()){
            case R.id.back:
                finish ();
                break;
            case R.id.query_me_follow:
                sentFollow ();
                break;
            case R.id.query_me_letter:
                toast ("私信");
                break;
        }
        super.responseOnclick (v);
    }

    /**
     * 关注或取消关注
     */
    private void sentFollow() {
        // Asks for the opposite of ifFollow: "Y" sends follow "N" (unfollow), "N" sends "Y". The
        // new state is then taken from the server's "result.flag", not from what was asked. "0"
        // means not following, and any other value, null included, means following. A failed
        // request is only logged, and the state and icon stay as they were.
        JSONObject parmsJson = new JSONObject ();
        parmsJson.put ("token", token);
        parmsJson.put ("uuid", toId);         //动态发布人id
        parmsJson.put ("follow", ifFollow.equals ("Y") ? "N" : "Y"); //N取消关注,Y为关注
        HttpRequestUtils utils = new HttpServiceUtils ();
        utils.loadingDataPost (mActivity, "https://api.app.example/iOS/1.0/user/follow", parmsJson, new OnLoadDataListener () {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                if (flag) {
                    if (!TextUtils.isEmpty (result)) {
                        Log.e ("sansan", result);
                        String flag1 = JSONObject.parseObject (result).getJSONObject ("result").getString ("flag");
                        if (TextUtils.equals (flag1, "0")) {
                            ifFollow = "N";
                            dialogUtil.successDialog (mActivity, "已取消关注");
                            query_follow.setImageResource (R.mipmap.follow3);
                        } else {
                            ifFollow = "Y";
                            dialogUtil.successDialog (mActivity, "关注成功");
                            query_follow.setImageResource (R.mipmap.follow3_active);
                        }
                    }
                } else {
                    Log.e ("result", result);
                }
            }

            @Override
            public void onError(String errorStr) {
                Log.e ("errorStr", errorStr);
            }
        }, false);
    }
}
