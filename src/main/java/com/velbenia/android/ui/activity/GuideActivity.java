/*
 * Builds a guide pager from the image ids in imges. Each image becomes one full-size ImageView
 * page, and when there is more than one image a row of indicator dots is added. The page listener
 * keeps the dots and the enter button in step: on the last page the button shows and the dots
 * hide, and elsewhere the reverse. The dot matching the current page gets the selected drawable.
 * Tapping the button records the guide flag through sp, opens MainActivity and finishes this
 * screen.
 */
package com.velbenia.android.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velbenia.android.R;
import com.velbenia.android.adapter.guide.VpPagerAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.ui.MainActivity;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager pager;
    private VpPagerAdapter pagerAdapter;
    private ImageButton btnGuide;
    /**
     * With a single entry, the loop hides the dot row and shows the button from the start.
     */
    private int[] imges={R.mipmap.guide3};
    private List<View> mDaList;
    private LinearLayout guideContainerPoint;
    private SharePreferenceUtil sp;

    @Override
    public int getLayoutId() {
        return R.layout.ac_guide;
    }
    @Override
    public void initViews() {
        guideContainerPoint= (LinearLayout) findViewById(R.id.guide_container_point);
        pager= (ViewPager) findViewById(R.id.gudie_pager);
        btnGuide= (ImageButton) findViewById(R.id.btn_guide);
        btnGuide.setOnClickListener(this);
    }
    @Override
    public void initialize(Bundle savedInstanceState) {
        mDaList=new ArrayList<>();
        // Each pass builds one page and one dot view. The dot is added to the row only in the
        // multi-image branch.
        for(int i=0;i<imges.length;i++){
            ImageView imageView=new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // FILL_PARENT in both directions makes each page fill the pager.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
            imageView.setLayoutParams(params);
            imageView.setImageResource(imges[i]);
            mDaList.add(imageView);
            ImageView ImageChek=new ImageView(this);
            ImageChek.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LinearLayout.LayoutParams imgeChekParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // 10-pixel margins on the left and right space the dots apart.
            imgeChekParams.setMargins(10, 0, 10, 0);
            ImageChek.setLayoutParams(imgeChekParams);
            // This depends only on the array length, so the same branch runs on every pass. With
            // one image, no dot is ever added.
            if(imges.length==1){
                guideContainerPoint.setVisibility(View.GONE);
                btnGuide.setVisibility(View.VISIBLE);
            }else{
                // The first dot starts selected because the pager opens on page 0.
                if(i==0){
                    ImageChek.setImageResource(R.drawable.shape_bg_indicator_point_select);
                }else{
                    ImageChek.setImageResource(R.drawable.shape_bg_indicator_point_nomal);
                }
                guideContainerPoint.addView(ImageChek);
            }
        }
        // onPageSelected does not fire for the initial page, so the starting dot and button state
        // come from the loop above.
        pager.addOnPageChangeListener(new MyOnPageChangeListener());

        pagerAdapter=new VpPagerAdapter(this,mDaList);
        pager.setAdapter(pagerAdapter);
    }

    /**
     * Keeps the button, the dot row and the selected dot in step with the current page.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The visibility checks make each switch happen once when crossing to or from the last
            // page. For example, with 3 pages, selecting page 2 shows the button, and selecting
            // page 1 afterwards hides it again.
            if(position == mDaList.size()-1 && btnGuide.getVisibility() == View.GONE){
                btnGuide.setVisibility(View.VISIBLE);
                guideContainerPoint.setVisibility(View.GONE);
            }else if(position != mDaList.size()-1 && btnGuide.getVisibility() == View.VISIBLE){
                btnGuide.setVisibility(View.GONE);
                guideContainerPoint.setVisibility(View.VISIBLE);
            }
            // Child index equals page index because the dots were added in page order. With one
            // image the row has no children and this loop does nothing.
            for (int i = 0; i < guideContainerPoint.getChildCount(); i++) {
                ImageView view= (ImageView) guideContainerPoint.getChildAt(i);
                if(position==i){
                    view.setImageResource(R.drawable.shape_bg_indicator_point_select);
                }else{
                    view.setImageResource(R.drawable.shape_bg_indicator_point_nomal);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void initWindows() {
            // Applied as a full-screen window flag, which hides the status bar on this screen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_guide:
                // The flag is written before navigating away. The finish call below removes the
                // guide from the back stack, so pressing back from MainActivity does not return
                // here.
                sp.setGuideFlag(GuideActivity.this);
                goActivity(MainActivity.class);
                finish();
                break;


        }
    }
}
