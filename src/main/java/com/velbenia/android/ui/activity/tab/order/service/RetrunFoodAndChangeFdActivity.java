/*
 * Screen for filing a return or exchange request on an order. The user picks one of two preset
 * reasons, fills two text fields and may attach up to 9 photos. On submit, the photos are uploaded
 * to Qiniu one at a time using an upload token fetched when the screen opens. The collected image
 * URLs are then posted with the reason texts to the after-sale endpoint. Selected images live in
 * the shared static list Bimp.tempSelectBitmap4, which the grid adapter reads directly and which
 * is cleared on back and after a successful submit.
 */
package com.velbenia.android.ui.activity.tab.order.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.entity.ReasonImge2;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.dialog.ShowLoadingDialog;
import com.velbenia.android.ui.view.piketime.utils.TextUtil;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.DrawbleUtil;
import com.velbenia.android.utils.ListViewHolder;
import com.velbenia.android.utils.PromptDialogUtil;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.photo.Bimp;
import com.velbenia.android.widget.NestGridView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONObject;

public class RetrunFoodAndChangeFdActivity extends BaseActivity {
    private TextView retrunTitle;
    private String retrunTileStr = "退换产品原因*";
    private EditText retrunEditReson;
    private EditText retrunEditReson2;
    private NestGridView retrunGrd;
    //QiNiu图片上传
    private String upToken = "";
    /**
     * User session token, sent both with the upload-token request and with the final after-sale
     * submission.
     */
    private String token = "";
    private String image_src = "";
    private UploadManager uploadManager;
    /**
     * Public URLs of the uploaded images, in upload order; sentCommitData joins them into the
     * "image" field.
     */
    private List<String> imgeList;
    private ShowLoadingDialog loadingDialog;
    /**
     * Text of the chosen preset reason; it stays empty until one of the two reason views is
     * tapped, and submit is refused while it is empty.
     */
    private String resasonStr = "";
    private String resasoneDitStr = "";
    private String resasoneDitStr2 = "";

    private String orderNumber = "";
    private TextView reasonContent;
    private TextView reasonContent2;

    private DataUtil dataUtil;
    private DrawbleUtil drawbleUtil;
    private PromptDialogUtil dialogUtill;
    private SharePreferenceUtil sp;

    @Override
    public int getLayoutId() {
        return R.layout.ac_retrun_food_change_fd;
    }

    @Override
    public void initViews() {
        retrunTitle = (TextView) findViewById(R.id.retrun_title);
        reasonContent = (TextView) findViewById(R.id.reason_content);
        reasonContent2 = (TextView) findViewById(R.id.reason_content2);
        retrunEditReson = (EditText) findViewById(R.id.retrun_edit_reson);
        retrunEditReson2 = (EditText) findViewById(R.id.retrun_edit_reson2);
        retrunGrd = (NestGridView) findViewById(R.id.retrun_grd);
        //相册选择
        choosePhotos = (ImageView) findViewById(R.id.choose_photos);
        choosePhotosTitle = (TextView) findViewById(R.id.choose_photos_title);
    }

    @Override
    public void initialize(Bundle savedInstanceState) throws IOException {
        // Order identifier passed in by the launching screen; it is sent unchanged as
        // "orderNumber" on submit.
        orderNumber = getIntent().getStringExtra("orderNumber");
        loadingDialog = new ShowLoadingDialog(mActivity);
        uploadManager = new UploadManager();
        imgeList = new ArrayList<>();
        token = sp.getToken(mActivity);
        SpannableString span = new SpannableString(retrunTileStr);
        // Colours only index 6, the trailing "*" of the title, in the tab_select colour to mark
        // the reason as required.
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tab_select)), 6, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        retrunTitle.setText(span);
        //获取七牛上传凭证
        requestToken();
    }

    @Override
    public void initWindows() {

    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back:
                // Clears the shared static image list so stale selections are not shown the next
                // time this screen or another user of the list opens.
                Bimp.tempSelectBitmap4.clear();
                finish();
                break;
            case R.id.reason_content:
                // The two reasons act as a radio pair: the tapped one gets the selected icon, the
                // other gets the unselected one, and the last tap decides resasonStr.
                drawbleUtil.setDrawable(reasonContent, mActivity.getResources().getDrawable(R.mipmap.pick_slected_time3), 2);
                drawbleUtil.setDrawable(reasonContent2, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                resasonStr = reasonContent.getText().toString().trim();
                break;
            case R.id.reason_content2:
                drawbleUtil.setDrawable(reasonContent, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent2, mActivity.getResources().getDrawable(R.mipmap.pick_slected_time3), 2);
                resasonStr = reasonContent2.getText().toString().trim();
                break;
            case R.id.commit_txt:
                resasoneDitStr = retrunEditReson.getText().toString().trim();
                resasoneDitStr2 = retrunEditReson2.getText().toString().trim();
                // Checks run in this order: supplement text, then explanation text, then preset
                // reason. The first failure shows a toast and returns before the loading dialog
                // opens.
                if (TextUtil.isEmpty(resasoneDitStr)) {
                    toast("亲,请填写退换产品补充原因");
                    return;
                }
                    if (TextUtil.isEmpty(resasoneDitStr2)) {
                    toast("亲,请填写退换产品原因");
                    return;
                }
                if (TextUtil.isEmpty(resasonStr)) {
                    toast("亲,请选择您的退换产品原因");
                    return;
                }
                //开启Loading加载
                loadingDialog.showorhideDialog(true);
                upLoader();
                break;
            case R.id.choose_photos:
                // Opens the picker, then swaps the placeholder for the grid. A new adapter is
                // created each time this view is tapped.
                goToAblum();
                choosePhotos.setVisibility(View.GONE);
                choosePhotosTitle.setVisibility(View.GONE);
                retrunGrd.setVisibility(View.VISIBLE);
                adapter = new RetrunFoodAndChangeFdAdapter(mActivity);
                retrunGrd.setAdapter(adapter);
                // Any grid cell, whether an image or the add cell, reopens the picker rather than
                // previewing the image.
                retrunGrd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        goToAblum();
                    }
                });
                break;
            default:
                break;
        }
    }

    private RetrunFoodAndChangeFdAdapter adapter;
    private static final int REQUEST_IMAGE = 2;
    //选择照片或者拍照
    private ImageView choosePhotos;
    private TextView choosePhotosTitle;
    private ArrayList<String> mSelectPath;
    private int selectedMode = MultiImageSelectorActivity.MODE_MULTI;

    /**
     * Created on the main thread, so messages sent from the worker thread in loading run here on
     * the UI thread. what == 1 refreshes the grid.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Returns at once and does its work on a new thread. For example, with Bimp.max at 2 and 5
     * images, it raises max to 3, 4 and 5, posting one refresh each, then posts a final refresh,
     * for 4 messages in all.
     */
    public void loading() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Steps Bimp.max up one at a time to the list size, posting a refresh for each
                // step and a final one once it has reached the size.
                while (true) {
                    if (Bimp.max >= Bimp.tempSelectBitmap4.size()) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        break;
                    } else {
                        Bimp.max += 1;
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();
    }

    /**
     * Launches the multi-image picker with the camera option and a per-pick cap of 9. The chosen
     * paths come back in onActivityResult under REQUEST_IMAGE.
     */
    private void goToAblum() {
        Intent intent = new Intent(mActivity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 9);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, selectedMode);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results are ignored and leave the list unchanged.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            StringBuilder sb = new StringBuilder();
            for (String p : mSelectPath) {
                sb.append(p);
                sb.append("\n");
            }

            // Stops once the shared list holds 9 images, whatever the picker returned. For
            // example, with 7 already held and 5 picked, only the first 2 are added. A path whose
            // decode throws IOException is skipped.
            for (int i = 0; i < mSelectPath.size() && Bimp.tempSelectBitmap4.size() < 9; i++) {
                try {
                    ReasonImge2 reasonImge = new ReasonImge2();
                    reasonImge.setBitmap(Bimp.revitionImageSize(mSelectPath.get(i)));
                    Bimp.tempSelectBitmap4.add(reasonImge);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // adapter already exists here, because the picker is only launched from the
            // choose_photos branch or from the grid it sets up.
            adapter.update();
        }
    }

    /**
     * Index of the image currently being uploaded. It advances only after a successful upload and
     * is never reset, so a submit after a failed upload resumes from the failed image, and
     * imgeList keeps the earlier URLs.
     */
    int num = 0;

    /**
     * Uploads one image per call and chains the next call from the completion callback, so uploads
     * run strictly one after another. With no images it closes the dialog and submits straight
     * away.
     */
    private void upLoader() {
        if (Bimp.tempSelectBitmap4.isEmpty()) {
            loadingDialog.showorhideDialog(false);
            sentCommitData();
            return;
        }

        // Object key is the RetrunGoods/ prefix plus the current time in milliseconds, taken fresh
        // for each image.
        String key = "RetrunGoods/" + System.currentTimeMillis();
        Bitmap mBitmap = Bimp.tempSelectBitmap4.get(num).getBitmap();
        // The bitmap is first downscaled by compress, and Bitmap2Bytes then re-encodes it as PNG,
        // so the uploaded bytes are PNG.
        Bitmap bitmap2 = compress(mBitmap);
        uploadManager.put(Bitmap2Bytes(bitmap2), key, upToken,

                new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo rinfo, JSONObject response) {

                        // Only HTTP status 200 counts as success. The public URL is the fixed host
                        // plus the key returned by the callback.
                        if (rinfo.statusCode == 200) {
                            Log.e("String", key);
                            image_src = "http://src.shop.example/" + key;
                            imgeList.add(image_src);
                            // Example with 3 images: num 0 succeeds, so num becomes 1, the toast
                            // shows 1 and image 1 uploads. It succeeds, num becomes 2 and image 2
                            // uploads. Now num + 1 == 3, so the toast shows 3 and the request is
                            // submitted.
                            if ((num + 1) == Bimp.tempSelectBitmap4.size()) {
                                toast("第" + Bimp.tempSelectBitmap4.size() + "张上传成功");
                                //关闭Loading加载
                                loadingDialog.showorhideDialog(false);
                                //提交售后申请
                                sentCommitData();
                            } else {
                                num++;
                                toast("第" + num + "张上传成功");
                                upLoader();
                            }
                        } else {
                            // A failed upload ends the chain and closes the dialog without
                            // submitting. Images already uploaded remain in imgeList.
                            toast("上传服务器失败");
                            loadingDialog.showorhideDialog(false);
                        }
                    }
                }, null);
    }

    /**
     * Grid adapter that reads Bimp.tempSelectBitmap4 directly, showing the images followed by one
     * add cell.
     */
    class RetrunFoodAndChangeFdAdapter extends BaseAdapter {
        private Context mContext;

        public RetrunFoodAndChangeFdAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // An extra add cell is shown until the list is full. For example, 4 images give 5
            // cells, while 9 images give 9 cells and no add cell.
            return (Bimp.tempSelectBitmap4.size() == 9) ? 9 : Bimp.tempSelectBitmap4.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void update() {
            loading();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parnt) {
            ListViewHolder holder = ListViewHolder.get(mContext, convertView, parnt,
                    R.layout.ad_filter_sent, position);

            ImageView imageView = holder.getView(R.id.dis_imge);
            // The cell just past the last image is the add cell, drawn with the add icon.
            if (position == Bimp.tempSelectBitmap4.size()) {
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.discover_add3));
                if (position == 9) {
                    imageView.setVisibility(View.GONE);
                }
            } else {
                imageView.setImageBitmap(Bimp.tempSelectBitmap4.get(position).getBitmap());
            }
            return holder.getConvertView();
        }
    }

    /**
     * Encodes as JPEG at quality 100 and re-encodes at 50 if the result exceeds 1 MB, for example
     * 1,500,000 bytes / 1024 = 1464 KB. It then reads only the bounds, picks an integer sample
     * size toward 1080x1920 and decodes again.
     */
    public Bitmap compress(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            // 这里压缩50%，把压缩后的数据存放到baos中
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设为true，只读取尺寸
        newOpts.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, this call fills only outWidth and outHeight, and the
        // returned bitmap is not used.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 目标尺寸按 1080 * 1920 计算
        float hh = 1920f;
        float ww = 1080f;
        int be = 1;
        // Only a landscape width over 1080 or a portrait height over 1920 triggers scaling. For
        // example, 4000x3000 gives be = (int)(4000 / 1080) = 3. Square images never match either
        // branch and keep be = 1.
        if (w > h && w > ww) {
            // 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            // 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        // A fresh stream is needed because the bounds-only decode already consumed the previous
        // one.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return bitmap;
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect on the output.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    //-----------------QiNiu上传---------------------------------------------------------

    private void requestToken() {
        // Posts the session token. On success, the upload token is read from the "details" field
        // of the response. Errors are only logged and leave upToken unchanged.
        com.alibaba.fastjson.JSONObject parmsJson = new com.alibaba.fastjson.JSONObject();
        parmsJson.put("token", token);

        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/user/upload", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                if (flag) {
                    Log.e("GET_QN_TOKEN", "upload token response received");
                    if (!TextUtils.isEmpty(result)) {
                        com.alibaba.fastjson.JSONObject respondJson = com.alibaba.fastjson.JSONObject.parseObject(result);
                        upToken = respondJson.getString("details");
                    }
                }
            }

            @Override
            public void onError(String errorStr) {
                Log.e("GET_QN_TOKEN", errorStr);
            }
        }, false);
    }
    //-----------------发送产品数据------------------------------------

    private void sentCommitData() {
        // Field mapping: reason is the preset choice, supplement is the first edit box, explain is
        // the second, and image is the joined upload URLs.
        com.alibaba.fastjson.JSONObject parmsJson = new com.alibaba.fastjson.JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("orderNumber", orderNumber);
        parmsJson.put("type", "退换产品");
        parmsJson.put("reason", resasonStr);
        parmsJson.put("supplement", resasoneDitStr);
        parmsJson.put("explain", resasoneDitStr2);
        parmsJson.put("image", dataUtil.listToString2(imgeList));

        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/aftersale/service", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                if (flag) {
                    com.alibaba.fastjson.JSONObject commitPh = com.alibaba.fastjson.JSONObject.parseObject(result);
                    String message = commitPh.getJSONObject("head").getString("message");
                    // Only a head.message of "success" shows the pending dialog, clears the shared
                    // images and closes the screen. Any other outcome is only logged, and the
                    // screen stays open with its inputs.
                    if (message.equals("success")) {

                        dialogUtill.successDialog(mActivity, " 您的申请在审核中.....");
                        Bimp.tempSelectBitmap4.clear();
                        finish();
                    }
                    Log.e("CUSTOMER_SERVICE", "" + result);
                } else {
                    Log.e("CUSTOMER_SERVICE", "" + result);
                }
            }

            @Override
            public void onError(String errorStr) {
                Log.e("CUSTOMER_SERVICE", "" + errorStr);
            }
        }, false);
    }

}
