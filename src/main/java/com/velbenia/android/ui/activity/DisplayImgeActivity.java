/*
 * Image browser. initialize reads a start position and a JSON string from the launching intent,
 * turns the JSON's image_list_src field into a list of image paths, and shows them in a PagerViews
 * pager starting at that position. A text view shows "current/total" and updates on every page
 * change. The pager's lock state is saved in onSaveInstanceState and restored in initialize.
 * mHandler finishes the activity with a shrink animation when it receives message 1.
 */
package com.velbenia.android.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.adapter.display.DisplayFragmentAdapter;
import com.velbenia.android.adapter.display.DisplayImgeVpAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.model.ImageBrowsePresenter;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.ui.view.PagerViews;

import java.util.List;

public class DisplayImgeActivity extends BaseActivity {
    private PagerViews pager;
    private DisplayImgeVpAdapter imgeVpAdapter;
    private ImageBrowsePresenter presenter;
    /**
     * Start page from the intent; -1 when the "position" extra is missing.
     */
    private int index=-1;
    private int type=-1;
    private List<String> imgevies;
    private DisplayImgeVpAdapter adapter;
    private DataUtil util;
    private String shareId="";
    private TextView displayTxt;

    /**
     * Bundle key for the pager's lock flag.
     */
    private static final String ISLOCKED_ARG = "isLocked";

    private DisplayFragmentAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.ac_display_imge;
    }

    @Override
    public void initViews() {
        // Resize mode applies while this screen is open; onDestroy switches the window to pan
        // mode.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pager= (PagerViews) findViewById(R.id.display_pager);
        displayTxt= (TextView) findViewById(R.id.display_txt);
    }


    @Override
    public void initialize(Bundle savedInstanceState) {
        // Zero-based; for example, 2 opens the third image.
        index=getIntent().getIntExtra("position",-1);
        String respond=getIntent().getStringExtra("jsonStr");
        JSONObject respondJson = JSONObject.parseObject(respond);
        // The stringToList result backs both the adapter and the counter text.
        imgevies=util.stringToList(respondJson.getString("image_list_src"));
        imgeVpAdapter=new DisplayImgeVpAdapter(this,imgevies);
        pager.setAdapter(imgeVpAdapter);
        // Runs only after recreation; a fresh launch keeps the pager's default lock state.
        if(savedInstanceState!=null){
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG,false);
            pager.setLocked(isLocked);
        }
        pager.setCurrentItem(index);
        // The counter is one-based: index 2 of 5 images shows "3/5".
        String currentTxt=(index+1)+"/"+imgevies.size();
        displayTxt.setText(currentTxt);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Same one-based formula on each page change; for example, moving to position 0
                // shows "1/5".
                displayTxt.setText((position+1)+"/"+imgevies.size());
            }
            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }
    /**
     * Flips the lock only when isViewPagerActive reports a pager.
     */
    private void toggleViewPagerScrolling() {
        if (isViewPagerActive()) {
            pager.toggleLock();
        }
    }

    private boolean isViewPagerActive() {
        // True once initViews has assigned the pager.
        return pager != null && pager instanceof PagerViews;
    }
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The lock flag is stored only when a pager exists; otherwise the bundle has no entry and
        // the restore falls back to false.
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, ((PagerViews) pager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initWindows() {
    }
    /**
     * Only a message with what == 1 acts; it closes the screen, and other values are ignored.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                DisplayImgeActivity.this.finish();
                // Called right after finish so the exit plays photo_scale_center_small, with 0
                // meaning no enter animation for the screen underneath.
                overridePendingTransition(0,R.anim.photo_scale_center_small);
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the window in pan mode, undoing the resize mode set in initViews.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }


}
