/*
 * Photo picker entry point. As soon as it initializes, it starts MultiImageSelectorActivity for a
 * result, with the camera option on, up to 9 images and select mode 1. The number of returned
 * paths decides the next screen: none closes this one, one goes to GalleryImgeActivity for
 * filtering, and more go to GalleryNotImageActivity. In each of these cases this screen then
 * finishes.
 */
package com.velbenia.android.ui.activity.infiter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**相册选择界面**/
public class ResultSlectedActivity extends BaseActivity {
    final String TAG = getClass().getSimpleName();
    /**
     * Passed to the selector as select_count_mode.
     */
    int selectedMode = 1;
    private static final int REQUEST_IMAGE = 2;
    private ArrayList<String> mSelectPath;
    private int type=-1;

    @Override
    public int getLayoutId() {
        return R.layout.ac_result_slected;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initialize(Bundle savedInstanceState) throws IOException {

        Intent intent = new Intent(mActivity, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", true);
        // max select image amount
        intent.putExtra("max_select_count", 9);
        // select mode
        intent.putExtra("select_count_mode", selectedMode);
        // REQUEST_IMAGE ties the reply back to this launch in onActivityResult.
        startActivityForResult(intent, REQUEST_IMAGE);


    }

    @Override
    public void initWindows() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes are ignored and leave this screen open.
        if (requestCode == REQUEST_IMAGE) {

            // A cancel or any other non-OK result just closes this screen.
            if (resultCode == RESULT_OK) {
                mSelectPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                for (String p : mSelectPath) {
                    sb.append(p);
                    sb.append("\n");
                }
                Log.e("mSelectPath", "" + mSelectPath);
                Bundle bd = new Bundle();
                // Both non-empty branches pass the full list under "list"; a single image goes to
                // the filter screen, which reads only the first path.
                if (mSelectPath.size() == 0) {
                    finish();
                } else if (mSelectPath.size() == 1) {
                    bd.putStringArrayList("list", mSelectPath);
                    goActivity(GalleryImgeActivity.class, bd);
                    finish();
                } else if (mSelectPath.size() > 1) {
                    bd.putStringArrayList("list", mSelectPath);
                    goActivity(GalleryNotImageActivity.class, bd);
                    finish();
                }

            } else {
                finish();
            }
        }

    }

}
