/*
 * Shows a paged image carousel with one indicator dot per image and a timed auto-advance. sentData
 * pads the URL list with a copy of the last image in front and of the first at the end, builds the
 * dots and the adapter, and starts the timer. The Handler then advances currentPosition every
 * INTERVAL_TIME ms. When a padded copy is selected, MyOnPageListener jumps without animation to
 * the real page it repeats, so the loop seems endless. Touching the pager pauses the timer until
 * the finger lifts, and clicks are reported through ImageCycleViewListener with indexes among the
 * real images.
 */
package com.velbenia.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velbenia.android.R;
import com.velbenia.android.base.Globals;

import java.util.List;

/**
 * 图片轮播控件
 */
public class LooperView extends LinearLayout {
    /**
     * 轮播图片URL
     */
    private List<String> imgUrlsList;

    private ViewPager looperPager;
    private boolean isCycle = false;
    /**
     * Index into the padded list, where 1 is the first real image because index 0 holds the copy
     * of the last one; the Handler increments it and the page listener overwrites it.
     */
    private int currentPosition = 1;
    private LinearLayout indicatorsGroup;
    private Context mContext;
    private ImageView imageView;
    /**
     * One dot per real image, so its length is the padded list size minus 2; onPageSelected
     * updates them by index.
     */
    private ImageView[] indicators;
    private LpPagerAdapter lpPagerAdapter;
    private float mScale;

    public LooperView(Context context) {
        super(context);
        mContext = context;
        initLooper();
    }

    public LooperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initLooper();
    }

    private void initLooper() {
        mScale = getContext().getResources().getDisplayMetrics().density;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.looper_view, this);
        looperPager = (ViewPager) view.findViewById(R.id.looper_pager);
        indicatorsGroup = (LinearLayout) view.findViewById(R.id.indicators_group);
        // ACTION_DOWN cancels pending flips and ACTION_UP restarts a full interval, so the pager
        // does not flip under the finger; returning false leaves the swipe itself to the
        // ViewPager.
        looperPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stopxecuteRoll();
                        break;
                    case MotionEvent.ACTION_UP:
                        startxecuteRoll();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }


    /**
     * 传入要显示的图片url
     *
     * @param imgUrlsList 图片url列表
     * @param isCycle     是否循环播放
     */
    public void sentData(List<String> imgUrlsList, boolean isCycle) {
        // Keeps the caller's list and pads it in place, so the caller sees it grow by two; for
        // example [A, B, C] becomes [C, A, B, C, A]. The list must hold at least one URL, since
        // get on an empty list throws.
        this.imgUrlsList = imgUrlsList;
        this.isCycle = isCycle;
        String firstImgUrls = imgUrlsList.get(imgUrlsList.size() - 1);
        String lastImUrls = imgUrlsList.get(0);
        imgUrlsList.add(lastImUrls);
        imgUrlsList.add(0, firstImgUrls);
        if (this.imgUrlsList != null) {
            indicatorsGroup.removeAllViews();
        }
        // Dots count only real images, 5 - 2 = 3 for the padded example, and the first one starts
        // selected to match the first real page.
        indicators = new ImageView[this.imgUrlsList.size() - 2];
        for (int i = 0; i < this.imgUrlsList.size() - 2; i++) {
            imageView = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(3, 0, 3, 0);
            imageView.setLayoutParams(params);
            indicators[i] = imageView;
            if (i == 0) {
                indicators[i].setImageResource(R.drawable.shape_bg_indicator_point_select);
            } else {
                indicators[i].setImageResource(R.drawable.shape_bg_indicator_point_nomal);
            }
            indicatorsGroup.addView(imageView);
        }
        lpPagerAdapter = new LpPagerAdapter(mContext);
        looperPager.setAdapter(lpPagerAdapter);
        // Keeps up to three pages on each side of the current one alive instead of destroying
        // them.
        looperPager.setOffscreenPageLimit(3);
        looperPager.addOnPageChangeListener(new MyOnPageListener());
        // Starts on currentPosition, which is 1 for a fresh view: the first real image rather than
        // its copy at 0.
        looperPager.setCurrentItem(currentPosition);
        startxecuteRoll();
    }

    /**
     * Clears anything pending before posting message 1, so the next automatic flip comes a full
     * INTERVAL_TIME after this call and no second flip stays queued.
     */
    public void startxecuteRoll() {
        stopxecuteRoll();
        mHandler.sendEmptyMessage(1);
    }

    public void pushxecuteRoll() {
        mHandler.removeMessages(1);
        mHandler.removeMessages(0);
        mHandler.removeMessages(0,INTERVAL_TIME);
    }

    public void stopxecuteRoll() {
        mHandler.removeMessages(1);
        mHandler.removeMessages(0);
        mHandler.removeMessages(0,INTERVAL_TIME);
    }
    public void refreshData(){
        if (lpPagerAdapter!= null) {
            lpPagerAdapter.notifyDataSetChanged();
        }
    }

    private final int INTERVAL_TIME = 5000;
    // what == 0: 翻到下一页; 其他: 重新计时
    Handler mHandler = new Handler() {
        // Each flip sends message 1, so every flip re-arms the next one; a flip that arrives
        // before sentData has set the list returns without re-arming.
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                currentPosition++;
                if (imgUrlsList != null) {
                    // Wraps to 0 once the index passes the last padded entry, e.g. reaching 5 with
                    // a 5-entry list.
                    if (currentPosition >= imgUrlsList.size()) {
                        currentPosition = 0;
                    }
                    looperPager.setCurrentItem(currentPosition);
                    sendEmptyMessage(1);
                }
            } else {
                removeMessages(0);
                sendEmptyMessageDelayed(0, INTERVAL_TIME);
            }
        }
    };

    class LpPagerAdapter extends PagerAdapter {
        private Context context;

        public LpPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Counts the padded list, copies included, and reads it each time, so refreshData
            // shows later changes made to that same list.
            return imgUrlsList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each page loads the URL at its padded position, so positions 0 and size - 1 show the
            // same images as the last and first real pages.
            final String imgurl = imgUrlsList.get(position);
            ImageLoader.getInstance().displayImage(imgurl, imageView, Globals.picOptions);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Shift by one to drop the leading copy, so the first real page reports 0; the
                        // copies report the image they repeat (the last one, the first one).
                        int eIndex =position -1;
                        // With 5 entries, position 0 reports 5 - 3 = 2 (C) and position 4 reports
                        // 0 (A).
                        if (position ==0){
                            eIndex = imgUrlsList.size() -3;
                        } else if (position == imgUrlsList.size() - 1) {
                            eIndex = 0;
                        }
                        listener.onImageClick(eIndex, imgurl);
                    }
                }
            });
            container.addView(imageView);
            // The view itself is the page key, which isViewFromObject and destroyItem rely on.
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    class MyOnPageListener implements ViewPager.OnPageChangeListener {
        private int index;
        private boolean isScrolling = false;// 标识ViewPager正在翻页过程中

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Maps a copy to the real page it repeats: with 5 entries, position 0 maps to 3 (C)
            // and position 4 to 1 (A); real positions map to themselves.
            index = position;
            if (position == 0) {
                index = imgUrlsList.size() - 2;
            } else if (position == imgUrlsList.size() - 1) {
                index = 1;
            }
            for (int i = 0; i < imgUrlsList.size() - 2; i++) {
                // Dot i belongs to padded position i + 1, since the leading copy has no dot.
                if (i == index - 1) {
                    indicators[i].setImageResource(R.drawable.shape_bg_indicator_point_select);
                } else {
                    indicators[i].setImageResource(R.drawable.shape_bg_indicator_point_nomal);
                }
            }
            // Records the copy's position for now; the silent jump below fires onPageSelected
            // again with the real index, which then overwrites it.
            currentPosition = position;

            // Only a copy gives position != index; the jump waits until scrolling settles so the
            // slide animation is not cut off.
            if (position != index) {
                isScrolling = true;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && isScrolling) {
                isScrolling = false;
                looperPager.setCurrentItem(index, false);// 无动画跳转到对应的真实页
            }
        }

    }

    private ImageCycleViewListener listener;

    public void setImageCycleListener(ImageCycleViewListener listener) {
        this.listener = listener;
    }

    public interface ImageCycleViewListener {
        void onImageClick(int posision, String imgUrl);
    }


}
