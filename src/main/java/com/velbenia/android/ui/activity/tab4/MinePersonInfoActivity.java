/*
 * Shows a user's profile page: a header filled from a network request, with three tabbed fragment
 * pages beneath it. initViews drives the setup. It reads the target user id and starting tab from
 * the intent, falling back to the logged-in user's id, and starts the header request. It then
 * builds fragments and tab entries from parallel title and icon arrays and connects the tab strip
 * to the pager. Two listeners keep tab strip and pager on the same index, and a scroll listener
 * shifts the header by half the scroll offset.
 */
package com.velbenia.android.ui.activity.tab4;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.nineoldandroids.view.ViewHelper;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.entity.TabEntity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.fragment.tab.SimpleCardFragment;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.ViewFindUtils;
import com.velbenia.android.utils.scroll.ScrollAbleFragment;
import com.velbenia.android.widget.NoScrollViewPager;
import com.velbenia.android.widget.ScrollableLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class MinePersonInfoActivity extends BaseActivity {

    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.query_me_follow)
    ImageView queryMeFollow;
    @Bind(R.id.query_me_letter)
    ImageView queryMeLetter;
    @Bind(R.id.product_mouth_layout)
    RelativeLayout productMouthLayout;
    @Bind(R.id.query_me_imge)
    CircleImageView queryMeImge;
    @Bind(R.id.query_me_name)
    TextView queryMeName;
    @Bind(R.id.query_me_describe)
    TextView queryMeDescribe;
    @Bind(R.id.query_dy_count)
    TextView queryDyCount;
    @Bind(R.id.query_fl_count)
    TextView queryFlCount;
    @Bind(R.id.self_home_follow)
    LinearLayout selfHomeFollow;
    @Bind(R.id.query_fluser_count)
    TextView queryFluserCount;
    @Bind(R.id.self_home_follower)
    LinearLayout selfHomeFollower;
    @Bind(R.id.tl_2)
    CommonTabLayout tl2;
    @Bind(R.id.vp_2)
    NoScrollViewPager vp2;
    @Bind(R.id.scrollableLayout)
    ScrollableLayout scrollableLayout;
    @Bind(R.id.head_layout)
    RelativeLayout headLayout;
    private View mDecorView;
    private ViewPager mViewPager;
    private float maxScrollHeight;
    private float avatarTop;
    private float hearderMaxHeight;
    private float titleMaxScrollHeight;
    private CommonTabLayout mTabLayout_2;
    private SharePreferenceUtil sp;
    /**
     * Titles, unselected icons and selected icons are parallel arrays read by the same index when
     * tab entries are built, so all three must keep the same length and order.
     */
    private String[] mTitles = {"动态", "收藏", "口碑"};
    private int[] mIconUnselectIds = {
            R.mipmap.self_home_shares, R.mipmap.self_home_collects,
            R.mipmap.self_home_appraises};
    private int[] mIconSelectIds = {
            R.mipmap.self_home_shares_active, R.mipmap.self_home_collects_active,
            R.mipmap.self_home_appraises_active};
    /**
     * Filled once in initViews, with one fragment per title in title order; the pager adapter
     * serves these instances instead of creating new ones.
     */
    private ArrayList<ScrollAbleFragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private Random mRandom = new Random();
    private int mType = 0;
    private String toUserId = "";//个人主页（自己／他人）user ID
    private String ifFollow = "N";
    private String token = "";

    @Override
    public int getLayoutId() {
        return R.layout.ac_mineperson_info;
    }

    @Override
    public void initViews() {
        // Binding must come before anything touches the annotated fields, including the scroll
        // listener set on scrollableLayout and the header views the request callback fills.
        ButterKnife.bind(this);
        mType = getIntent().getIntExtra("type", 0);
        toUserId = getIntent().getStringExtra("uuid");
        // token and toUserId are settled before requestData, because the request body is built
        // from their values at call time.
        token = sp.getToken(mActivity);
        if (TextUtils.isEmpty(toUserId)){
            toUserId = sp.getUid(mActivity);
        }
        requestData();
        for (String title : mTitles) {
            // Every fragment gets the same toUserId as the header request, so all pages belong to
            // the profile being shown.
            mFragments.add(SimpleCardFragment.getInstance(title, toUserId));
        }
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mDecorView = getWindow().getDecorView();
        mViewPager = ViewFindUtils.find(mDecorView, R.id.vp_2);
        // A limit of 3 covers every other page from any position among the three, so no fragment
        // is destroyed and rebuilt while switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mTabLayout_2 = ViewFindUtils.find(mDecorView, R.id.tl_2);
        mTabLayout_2.setTabData(mTabEntities);
        // Tab taps move the pager; with the page-change listener below, the two widgets follow
        // each other in both directions.
        mTabLayout_2.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        scrollableLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                Log.e("偏移量", currentY + "-" + maxY);
                // Translates the header by half the scroll offset: currentY 200 moves it 100
                // pixels down.
                ViewHelper.setTranslationY(headLayout, (float) (currentY * 0.5));

            }
        });


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout_2.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Runs after the page-change listener is registered, so a non-zero starting page also
        // moves the tab highlight through onPageSelected.
        mViewPager.setCurrentItem(mType);


    }

    @Override
    public void initialize(Bundle savedInstanceState) throws IOException {
    }

    @Override
    public void initWindows() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    //请求个人主页头部信息
    private void requestData() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("uuid", toUserId);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.app.example/iOS/1.0/user/header", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean state, String response) {
                // A successful, non-empty response is read from its "details" object into the
                // header views, while an empty body leaves the header unchanged. A failed state
                // toasts the response text.
                if (state) {
                    Log.e("sansan", response);
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject json = JSONObject.parseObject(response).getJSONObject("details");
                        Glide.with((Context) mContext).load(json.getString("head_thumb")).crossFade().error(R.mipmap.me_user).into(queryMeImge);
                        queryMeName.setText(json.getString("nick_name"));
                        // Joins praise_count and appraise_count into one sentence, e.g. 12 and 3
                        // appear in that order inside the fixed text.
                        queryMeDescribe.setText("获得" + json.getString("praise_count") + "点赞," + "发布了" + json.getString("appraise_count") + "口碑");
                        queryDyCount.setText(json.getString("share_count"));
                        queryFlCount.setText(json.getString("follow_count"));
                        queryFluserCount.setText(json.getString("follower_count"));
                        ifFollow = json.getString("is_follow");
                        // An is_myself value of "Y" hides queryMeFollow and queryMeLetter; any
                        // other value leaves both visible.
                        if (json.getString("is_myself").equals("Y")) {
                            queryMeFollow.setVisibility(View.GONE);
                            queryMeLetter.setVisibility(View.GONE);
                        }
                        // Only "Y" swaps the follow icon; any other value leaves the image as it
                        // was.
                        if (ifFollow.equals("Y")) {
                            queryMeFollow.setImageResource(R.mipmap.follow3_active);
                        }
                    }
                } else {
                    toast(response);
                }
            }

            @Override
            public void onError(String exceptionMessage) {
                toast(exceptionMessage);
            }
        }, false);
    }


    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        // Only the back id is handled here, by finishing the activity; other clicks get just the
        // base-class handling called above.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }


    /**
     * Returns the prebuilt fragments from mFragments by position, and page titles from mTitles at
     * the same index, so the two lists must stay aligned.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
