/*
 * Filter step for a single chosen photo. It decodes the first path passed in the "list" extra and
 * shows it in a GPUImageView. It also lists the local filters from EffectService in a horizontal
 * list, where tapping an item applies the matching GPUImage filter. The next button captures what
 * the view renders and saves it under a timestamp name on a background AsyncTask. It then adds a
 * resized copy to Bimp.tempSelectBitmap and moves on to FilterSentActivity.
 */
package com.velbenia.android.ui.activity.infiter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab2.GalleryImgeAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.base.EffectService;
import com.velbenia.android.entity.ImageItem;
import com.velbenia.android.event.FilterEffectEvent;
import com.velbenia.android.listener.OnItemPositionClickListener;
import com.velbenia.android.ui.activity.tab2.FilterSentActivity;
import com.velbenia.android.utils.DateTimeUtil;
import com.velbenia.android.utils.FileUtil;
import com.velbenia.android.utils.ImageUtil;
import com.velbenia.android.utils.StringUtils;
import com.velbenia.android.utils.infiter.GPUImageFilterTools;
import com.velbenia.android.utils.photo.Bimp;

import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**选择自拍后台处理界面**/
public class GalleryImgeActivity extends BaseActivity {
    private HListView mRecyclerView;
    private GalleryImgeAdapter mAdapter;
    private List<String> mList;
    private GPUImageView mGPUImageView;
    private int index;
    private GPUImageFilter mFilter;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private ArrayList<String> mSelectPath;

    private DateTimeUtil dateTimeUtil;

    /**
     * Unfiltered source bitmap, drawn instead of the rendered image when capture is interrupted.
     */
    private Bitmap untreatedImge;
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_IMAGE = 2;

    @Override
    public int getLayoutId() {
        return R.layout.ac_gallery_imge;
    }

    @Override
    public void initViews() {
        mGPUImageView = (GPUImageView) findViewById(R.id.gpuimage);
        mRecyclerView = (HListView) findViewById(R.id.recyview);


    }

    @Override
    public void initialize(Bundle savedInstanceState) {

        // Expects at least one path in "list"; only the first entry is used, and
        // ResultSlectedActivity sends a single-path list to this screen.
        mSelectPath = getIntent().getStringArrayListExtra("list");
        Log.e("mSelectPath", "" + mSelectPath);

        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and that null is
        // then handed to the adapter and the view.
        Bitmap bitmap = BitmapFactory.decodeFile(mSelectPath.get(0));
        Log.e("mSelectPath", "" + bitmap);
        // The same bitmap goes to the filter list adapter before the view shows it.
        initData(bitmap);
        untreatedImge = bitmap;
        mGPUImageView.setImage(bitmap);

    }

    @Override
    public void initWindows() {
    }

    private void initData(final Bitmap bm) {
        final List<FilterEffectEvent> filters = EffectService.getInst().getLocalFilters();

        mAdapter = new GalleryImgeAdapter(mContext, filters,bm);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemPositionClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the same filters list the adapter was built from, so item n
                // maps to filters.get(n), and its type picks the filter built by
                // GPUImageFilterTools.
                FilterEffectEvent filterEffectEvent=filters.get(position);
                GPUImageFilter filter = GPUImageFilterTools.createFilterForType(mContext, filterEffectEvent.getType());
                // Each tap replaces the previous filter rather than stacking them.
                mGPUImageView.setFilter(filter);
            }
        });


    }

    private void savePicture() {
        // The output is sized to the view, not to the source bitmap; a 1080 by 1440 view gives a
        // 1080 by 1440 image whatever the photo's size.
        final Bitmap capturedBitmap = Bitmap.createBitmap(mGPUImageView.getWidth(), mGPUImageView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas gpuimageCanvas = new Canvas(capturedBitmap);
        RectF rect = new RectF(0, 0, mGPUImageView.getWidth(), mGPUImageView.getHeight());
        try {
            // capture() returns the currently rendered, filtered frame; drawBitmap with a null
            // source rect scales all of it into rect.
            gpuimageCanvas.drawBitmap(mGPUImageView.capture(), null, rect, null);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // If capture is interrupted, the unfiltered original is drawn instead, so a picture is
            // still saved, without the filter.
            gpuimageCanvas.drawBitmap(untreatedImge, null, rect, null);
        }

        // Saving runs off the main thread, and the resulting path comes back in onPostExecute.
        new SavePicToFileTask().execute(capturedBitmap);
    }

    @Override
    public void responseOnclick(View v) {
        // This screen's own buttons are handled first, then the base handler runs.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next_btn:
                savePicture();
                break;
        }
        super.responseOnclick(v);
    }

    private class SavePicToFileTask extends AsyncTask<Bitmap, Void, String> {
        Bitmap b;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Bitmap... params) {

            String end = null;
            try {
                b = params[0];
                // The name is 14 digits from year through second, so two saves within the same
                // second get the same name.
                String picName = DateTimeUtil.dtFormat(new Date(), "yyyyMMddHHmmss");
                Log.e("picName", "" + picName);
                // If anything here throws, end stays null, which onPostExecute treats as failure.
                end = ImageUtil.saveToFile(FileUtil.getInst().getPhotoSavedPath() + "/" + picName, false, b);
                Log.e("fileName", "" + end);
            } catch (Exception e) {
                e.printStackTrace();
                toast("图片处理错误，请退出相机并重试");
            }
            return end;
        }

        @Override
        protected void onPostExecute(String fileName) {
            super.onPostExecute(fileName);
            // A null or empty path leaves the user on this screen with nothing added.
            if (!StringUtils.isEmpty(fileName)) {
                try {
                    ImageItem takePhoto = new ImageItem();
                    // A resized copy from Bimp.revitionImageSize is stored, not the full capture;
                    // if loading fails, the next screen still opens without the new item.
                    takePhoto.setBitmap(Bimp.revitionImageSize(fileName));
                    Bimp.tempSelectBitmap.add(takePhoto);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Bundle bd = new Bundle();
                bd.putInt("type", 0);
                // Opens FilterSentActivity with type 0 in the bundle and finishes, so Back skips
                // this screen.
                goActivity(FilterSentActivity.class, bd);
                finish();

            }
        }
    }
}
