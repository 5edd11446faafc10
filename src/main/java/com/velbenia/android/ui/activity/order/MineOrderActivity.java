/*
 * Shows the user's orders as swipeable pages: a ViewPager filled by a MyPagerAdapter built from
 * dataUtil's order-state data, with a PagerSlidingTabStrip bound to it as the tab row. initViews
 * looks up the pager and tab strip, and onResume then builds a fresh adapter every time the
 * activity comes to the foreground, which recreates the pages and returns to the first tab. While
 * started, the activity is registered on the default EventBus. A CancleMessageEvent with a
 * non-empty message runs the same rebuild, and onDestroy unregisters.
 */
package com.velbenia.android.ui.activity.order;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gxz.PagerSlidingTabStrip;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab4.MyPagerAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.event.CancleMessageEvent;
import com.velbenia.android.presenter.CreditAuthHelper;
import com.velbenia.android.utils.DataUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class MineOrderActivity extends BaseActivity{
    private static final String TAG = CreditAuthHelper.class.getSimpleName();

    private ViewPager pager;
    private ImageView tabImge;
    private RelativeLayout layout;

    private PagerSlidingTabStrip tabs;
    private MyPagerAdapter myPagerAdapter;
    private DataUtil dataUtil;


    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the activity returns to view, so the check keeps a second
        // register call from being made while the first is still active.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps up to five pages on each side of the current one alive, so switching tabs does not
        // tear down and recreate their fragments.
        pager.setOffscreenPageLimit(5);
        // A new adapter is built on every resume, so each page's fragment is created again and
        // reloads its list from the first page.
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), dataUtil.getMineOrderState()));
        tabs.setViewPager(pager);
        pager.setCurrentItem(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_mine_order;
    }

    @Override
    public void initViews() {
        pager = (ViewPager) findViewById(R.id.order_pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.order_tab);

    }

    @Override
    public void initialize(Bundle savedInstanceState) {

    }

    @Override
    public void initWindows() {

    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Subscribe//订阅事件方法，也就是类似Android的callback方法
    public void onGetDataEvent(CancleMessageEvent msg) {
        // An empty message is ignored; any other text rebuilds the pages through the same steps as
        // a resume.
        if (!TextUtils.equals(msg.getMessage(), "")) {
           onResume();
        }
    }
    /**
     * A second subscriber for the same event type, which receives every CancleMessageEvent but
     * does nothing with it.
     */
    @Subscribe//订阅事件方法，也就是类似Android的callback方法
    public void onShowDataEvent(CancleMessageEvent msg) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
