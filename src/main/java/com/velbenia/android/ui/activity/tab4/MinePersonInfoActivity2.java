/*
 * Shows a personal home page: a header above a three-tab pager, inside a scrollable layout with
 * pull-to-refresh. ButterKnife fills the annotated fields in onCreate. initViews builds one
 * SimpleCardFragment and one TabEntity per title, attaches MyPagerAdapter to the pager and gives
 * the tab data to the tab bar. initialize sets up the pull-to-refresh frame and links pager and
 * tab bar so each follows the other. mTitles, mIconSelectIds and mIconUnselectIds are read by the
 * same index, and the adapter reads mFragments and mTitles by the same position.
 */
package com.velbenia.android.ui.activity.tab4;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.velbenia.android.widget.ScrollableLayout;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.entity.TabEntity;
import com.velbenia.android.ui.fragment.tab.SimpleCardFragment;
import com.velbenia.android.utils.ViewFindUtils;
import com.velbenia.android.utils.scroll.ScrollAbleFragment;
import com.velbenia.android.widget.NoScrollViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 个人主页
 */
public class MinePersonInfoActivity2 extends BaseActivity {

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
    @Bind(R.id.head_layout)
    RelativeLayout headLayout;
    /**
     * Window decor view, kept so ViewFindUtils can search the whole window for the pager and tab
     * bar.
     */
    private View mDecorView;
    @Bind(R.id.tl_2)
    CommonTabLayout tl2;
    @Bind(R.id.vp_2)
    NoScrollViewPager vp2;


    /**
     * Drives the tab count. The icon arrays are indexed by title position in initViews, so a title
     * without matching icons would fail with an out-of-bounds index.
     */
    private String[] mTitles = {"动态", "收藏", "口碑"};
    private int[] mIconUnselectIds = {
            R.mipmap.self_home_shares, R.mipmap.self_home_collects,
            R.mipmap.self_home_appraises};
    private int[] mIconSelectIds = {
            R.mipmap.self_home_shares_active , R.mipmap.self_home_collects_active,
            R.mipmap.self_home_appraises_active};
    /**
     * Filled in title order, so pager position i shows mFragments[i] under mTitles[i].
     */
    private ArrayList<ScrollAbleFragment> mFragments = new ArrayList<>();
    /**
     * Tab entries in title order, so tab index and pager position always refer to the same page.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    @Bind(R.id.scrollableLayout)
    ScrollableLayout scrollableLayout;
    @Bind(R.id.pfl_root)
    PtrClassicFrameLayout pflRoot;

    @Override
    public int getLayoutId() {
        // This layout must contain every id used by an @Bind field, because each binding is a
        // required lookup.
        return R.layout.ac_mineperson_info2;
    }

    @Override
    public void initViews() {

        // Creates one fragment per title before the adapter is set, so getCount sees all three
        // pages at once.
        for (String title : mTitles) {
            mFragments.add(SimpleCardFragment.getInstance(title, ""));
        }
        // Loops by index because the title and its two icon ids sit at the same position in three
        // separate arrays.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }


        mDecorView = getWindow().getDecorView();
        // Replaces the bound reference with the view found under the same id in the decor view.
        vp2 = ViewFindUtils.find(mDecorView, R.id.vp_2);
        // Only three pages exist, so no page is ever more than two away from another. A limit of 3
        // therefore keeps all of them alive and swiping never rebuilds a page.
        vp2.setOffscreenPageLimit(3);
        vp2.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tl2 = ViewFindUtils.find(mDecorView, R.id.tl_2);
        // Gets the list built above, so tab 0, 1 and 2 line up with pager pages 0, 1 and 2.
        tl2.setTabData(mTabEntities);

    }

    @Override
    public void initialize(Bundle savedInstanceState) throws IOException {

        scrollableLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int y, int maxY) {
            }
        });
        // pull to refresh
        pflRoot.setEnabledNextPtrAtOnce(true);
        pflRoot.setLastUpdateTimeRelateObject(this);
        pflRoot.setPtrHandler((PtrHandler) this);
        pflRoot.setKeepHeaderWhenRefresh(true);

        // Pager and tabs are synced both ways: a swipe moves the tab indicator, and a tab tap
        // switches the pager.
        vp2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the tab indicator to whichever page the swipe settled on.
                tl2.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tl2.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Switching the pager here fires onPageSelected, which sets the tab to the
                // position it already shows.
                vp2.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Opens on the first tab.
        vp2.setCurrentItem(0);

    }

    /**
     * Serves the fragments already built in mFragments instead of creating new ones. A
     * FragmentPagerAdapter keeps each fragment in the manager once it has been added.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Count comes from mFragments while titles come from mTitles, so both lists must keep
            // the same length.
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

    @Override
    public void initWindows() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds after the base class's onCreate has run. Every view looked up here must already be
        // in the activity's content view.
        ButterKnife.bind(this);
    }
}
