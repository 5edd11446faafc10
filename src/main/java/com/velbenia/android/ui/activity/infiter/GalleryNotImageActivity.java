/*
 * Takes the image paths passed under "list", shows them as a cropped grid, and on next turns each
 * into a bitmap appended to Bimp.tempSelectBitmap, then opens FilterSentActivity with type 0 and
 * closes. The grid adapter and the click handler both read mSelectPath, so initialize sets it
 * before either can run.
 */
package com.velbenia.android.ui.activity.infiter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.entity.ImageItem;
import com.velbenia.android.ui.activity.tab2.FilterSentActivity;
import com.velbenia.android.utils.photo.Bimp;
import com.velbenia.android.utils.photo.PublicWay;

import java.io.IOException;
import java.util.List;

/** Several chosen photos, shown without the filter step; next hands them all to the publish screen. */
public class GalleryNotImageActivity extends BaseActivity {
    private List<String> mSelectPath;

    @Override
    public int getLayoutId() {
        return R.layout.ac_gallery_not_imge;
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        mSelectPath = getIntent().getStringArrayListExtra("list");
        ((GridView) findViewById(R.id.imge_grid)).setAdapter(new ArrayAdapter<String>(this, 0, mSelectPath) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The adapter's layout resource 0 is never inflated, because getView builds or
                // reuses a plain ImageView itself; each call resets the scale, the 240-pixel
                // height and the image, so a reused cell shows its new path.
                ImageView imageView = convertView == null ? new ImageView(mActivity) : (ImageView) convertView;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                Glide.with(mActivity).load(getItem(position)).into(imageView);
                return imageView;
            }
        });
    }

    @Override
    public void responseOnclick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next_btn:
                for (String path : mSelectPath) {
                    // Photos already in Bimp.tempSelectBitmap count toward PublicWay.num: with 8
                    // held and a limit of 9, only the first path is added, then the loop stops and
                    // the screen still moves on.
                    if (Bimp.tempSelectBitmap.size() >= PublicWay.num) {
                        toast("超出可选图片张数");
                        break;
                    }
                    try {
                        ImageItem item = new ImageItem();
                        item.setBitmap(Bimp.revitionImageSize(path));
                        Bimp.tempSelectBitmap.add(item);
                    } catch (IOException e) {
                        // A path that fails to decode is skipped with a toast, and the loop goes
                        // on to the next one.
                        toast("图片处理错误，请退出相机并重试");
                    }
                }
                Bundle bd = new Bundle();
                bd.putInt("type", 0);
                goActivity(FilterSentActivity.class, bd);
                finish();
                break;
        }
        super.responseOnclick(v);
    }
}
