/*
 * Shows a list of insurance products, passed in the launching intent under "baoxian", as two
 * ViewPagers: one page per product with its image and name, and one page per product with its list
 * of coverage lines. initViews has to run before initData, because it finds the views and reads
 * the list that initData's adapters and listeners use. Each pager's page-change listener moves the
 * other pager to the same position, so the two stay in step. Both listeners also swap the arrow
 * images to mark the first or last page. The arrows page only the product pager, and the data
 * pager follows through the listeners.
 */
package com.velbenia.android.ui.activity.tab.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velbenia.android.Bean.InsuranceBean;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InsuranceActivity1 extends BaseActivity {




    /**
     * Both adapters index this list by page position, so page i in either pager is product i; it
     * is null when the intent carries no "baoxian" extra.
     */
    private ArrayList<InsuranceBean> insurances;
    private ViewPager dataPager;
    private ViewPager productPager;
    private ImageView leftArrow;
    private ImageView rightArrow;

    @Override
    public int getLayoutId() {
        return R.layout.activity_insurance1;
    }

    @Override
    public void initViews() {
        dataPager = (ViewPager) findViewById(R.id.shuju);
        productPager = (ViewPager) findViewById(R.id.shangpin);
        leftArrow = (ImageView) findViewById(R.id.zuo);
        rightArrow = (ImageView) findViewById(R.id.you);
        insurances = (ArrayList<InsuranceBean>) getIntent().
                getSerializableExtra("baoxian");

    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {
        // Adapters are attached only when the list arrived; without it both pagers stay empty.
        if (null != insurances){
            productPager.setAdapter(new ProductImagePagerAdapter());
            dataPager.setAdapter(new RangeListPagerAdapter());
        }

        dataPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moving the other pager fires that pager's listener, which calls back here with
                // the same position; that second call targets the page already shown, so the
                // back-and-forth stops after one round.
                productPager.setCurrentItem(position);
                // With 5 products, position 0 gives the "now" left image and "seleter" right
                // image, position 4 gives "seleter" left and "now" right, and positions 1 to 3
                // give "seleter" on both. A single product gets "now" on both.
                if (position==0){
                    leftArrow.setImageResource(R.mipmap.baozhuangzuonow);
                }else {
                    leftArrow.setImageResource(R.mipmap.baozhuangzuoseleter);
                }
                if (position==insurances.size()-1){
                    rightArrow.setImageResource(R.mipmap.baozhuangyounow);
                }else {
                    rightArrow.setImageResource(R.mipmap.baozhuangyouseleter);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }



        });
        productPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                dataPager.setCurrentItem(position);
                if (position==0){
                    leftArrow.setImageResource(R.mipmap.baozhuangzuonow);
                }else {
                    leftArrow.setImageResource(R.mipmap.baozhuangzuoseleter);
                }
                if (position==insurances.size()-1){
                    rightArrow.setImageResource(R.mipmap.baozhuangyounow);
                }else {
                    rightArrow.setImageResource(R.mipmap.baozhuangyouseleter);
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }


        });
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 is View.FOCUS_BACKWARD, which arrowScroll treats as one page to the left; the
                // data pager follows through the listener above.
                productPager.arrowScroll(1);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 is View.FOCUS_FORWARD, one page to the right.
                productPager.arrowScroll(2);
            }
        });


    }

    @Override
    public void initListeners() {

    }

    @Override
    public void responseOnclick(View view) {
        super.responseOnclick(view);
        switch (view.getId()) {
            // The R.id.yes button just closes the screen.
            case R.id.yes:
                InsuranceActivity1.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Each page is inflated fresh: Glide loads the product's image URL into the picture, and the
     * name goes under it.
     */
    class ProductImagePagerAdapter extends PagerAdapter {


        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View imagView = View.inflate(MyApplication.getContext(), R.layout.item_baoxian1, null);
            ImageView pic = (ImageView) imagView.findViewById(R.id.imag);
            TextView name = (TextView) imagView.findViewById(R.id.name);
            InsuranceBean bean = insurances.get(position);
            String imageSrc = bean.getImageSrc();
            Glide.with(MyApplication.getContext())
                    .load(imageSrc)
                    .into(pic);
            name.setText(bean.getProductName());
            // The view is added to the container and returned as the page key, because
            // isViewFromObject compares by identity and destroyItem casts the key back to a View
            // to remove it.
            container.addView(imagView);
            return imagView;
        }

        @Override
        public int getCount() {
            return insurances.size();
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

    /**
     * Each page holds a vertical RecyclerView that lists the product's insurance-range strings,
     * one row per string.
     */
    class RangeListPagerAdapter extends PagerAdapter {


        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View rangeView = View.inflate(MyApplication.getContext(), R.layout.item_baoxian2, null);
            RecyclerView recyc = (RecyclerView) rangeView.findViewById(R.id.recyc);
            InsuranceBean bean = insurances.get(position);
            List<String> insuranceRange = bean.getInsuranceRange();
            recyc.setLayoutManager(new LinearLayoutManager(MyApplication.getContext()));
            InsuranceRangeAdapter adapter = new InsuranceRangeAdapter(insuranceRange);
            recyc.setAdapter(adapter);
            container.addView(rangeView);
            return rangeView;
        }

        @Override
        public int getCount() {
            return insurances.size();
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
    /**
     * Puts one range string into the text of each item_baoxian3 row.
     */
    class InsuranceRangeAdapter extends BaseQuickAdapter<String,BaseViewHolder> {


        public InsuranceRangeAdapter(@Nullable List<String> data) {
            super(R.layout.item_baoxian3, data);

        }


        @Override
        protected void convert(BaseViewHolder helper, String item) {
            TextView neirong = helper.getView(R.id.neirong);
            neirong.setText(item);

        }
    }

}
