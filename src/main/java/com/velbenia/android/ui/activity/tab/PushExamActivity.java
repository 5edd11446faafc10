/*
 * Confirmation screen shown after a review is submitted. It displays the product name and image
 * passed in the intent. The confirm button opens product detail with product_id and type_id when
 * type is 0, otherwise the order list, and then closes this screen.
 */
package com.velbenia.android.ui.activity.tab;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.ui.activity.order.MineOrderActivity;
import com.velbenia.android.widget.ScaleImageView;

/**
 * 发布成功跳转
 */

public class PushExamActivity extends BaseActivity {

    private TextView examName;

    private ScaleImageView examImge;

    private String productImagUrl = "", productName = "", product_id = "", type_id = "";

    /**
     * Copied from the intent; 0 sends the confirm button to product detail, any other value to the
     * order list.
     */
    private int type = 0;

    @Override
    public int getLayoutId() {
        return R.layout.ac_push_exam;
    }

    @Override
    public void initViews() {
        examName = (TextView) findViewById(R.id.exam_name);
        examImge = (ScaleImageView) findViewById(R.id.exam_imge);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
        product_id = getIntent().getStringExtra("product_id");
        type_id = getIntent().getStringExtra("type_id");
        productImagUrl = getIntent().getStringExtra("productImagUrl");
        productName = getIntent().getStringExtra("productName");
        examName.setText(productName);
        Glide.with(mActivity).load(productImagUrl).crossFade().centerCrop().error(R.mipmap.logo).into(examImge);
    }

    @Override
    public void initWindows() {

    }

    @Override
    public void responseOnclick(View v) {
        Bundle bd = new Bundle();
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.exam_ok_btn:
                if(type == 0) {
                    bd.putString("product_id", product_id);
                    bd.putString("type_id", type_id);
                    goActivity(ProductDeatilsActivity.class, bd);
                } else {
                    goActivity(MineOrderActivity.class);
                }
                // Closes this screen after either destination is opened.
                finish();
                break;
        }
    }
}
