/*
 * Takes photos of both sides of an ID card, uploads them and submits their URLs for verification.
 * initView stores the token, requests an upload token, and wires the two capture buttons to
 * CameraActivity, each with request code 0 and a contentType of IDCardFront or IDCardBack.
 * onActivityResult previews the captured temp file on the matching side and uploads it under a
 * time-based key; an upload status of 200 stores the resulting URL in frontCardUrl or backCardUrl.
 * submitIdCard refuses to send until both URLs are set, then posts them with checkFlag "Y" and
 * closes the page on success. compressBitmap and bitmapToPngBytes convert bitmaps on their own,
 * without touching the activity's state.
 */
package com.velbenia.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.file.TempFileUtils;
import com.velbenia.android.ui.dialog.ShowLoadingDialog;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ShenFenZhengActivity extends BaseActivity {


    private ImageView renpaiqian;
    private ImageView renpaihou;
    private ImageView guopaiqian;
    private ImageView guopaihou;

    private TextView tijiao;
    private ShowLoadingDialog progressDialog;
    private ImageView renpaizhao, guopaizhao;
    private String token;
    /**
     * A single upload manager is used for both card sides.
     */
    private UploadManager uploadManager = new UploadManager();
    /**
     * Each URL stays null until that side's upload returns status 200; submitIdCard checks both
     * before sending.
     */
    private String frontCardUrl;
    private String backCardUrl;
    /**
     * Set by the fetchUploadToken callback and passed to every upload; it holds whatever value it
     * has when the upload starts.
     */
    private String uploadToken;
    private Bitmap photoBitmap;


    @Override
    public int getLayoutId() {
        return R.layout.activity_shenfenzheng;
    }

    @Override
    public void initView() {
        token = SharePreferenceUtil.getToken(MyApplication.getAppContext());
        //获取上传凭证
        fetchUploadToken();
        renpaiqian = (ImageView) findViewById(R.id.renpaiqian);
        renpaizhao = (ImageView) findViewById(R.id.renpaizhao);
        renpaihou = (ImageView) findViewById(R.id.renpaihou);
        guopaiqian = (ImageView) findViewById(R.id.guopaiqian);
        guopaizhao = (ImageView) findViewById(R.id.guopaizhao);
        guopaihou = (ImageView) findViewById(R.id.guopaihou);
        tijiao = (TextView) findViewById(R.id.tijiao);
        progressDialog = new ShowLoadingDialog(activity);
        renpaizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons pass the same temp file path. onActivityResult reads the photo back
                // from that path and tells the sides apart by the contentType extra it expects in
                // the result.
                Intent intent = new Intent(ShenFenZhengActivity.this, CameraActivity.class);
                intent.putExtra("outputFilePath",
                        TempFileUtils.getTempFile(getApplication() ).getAbsolutePath());
                intent.putExtra("contentType",
                        "IDCardFront");
                startActivityForResult(intent, 0);
            }
        });

        guopaizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShenFenZhengActivity.this, CameraActivity.class);
                intent.putExtra("outputFilePath",
                        TempFileUtils.getTempFile(getApplication() ).getAbsolutePath());
                intent.putExtra("contentType",
                        "IDCardBack");
                startActivityForResult(intent, 0);
            }
        });

        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitIdCard();
            }
        });
    }

    /**
     * Stops with a toast unless both sides have uploaded. Otherwise it shows the loading dialog
     * and posts the token, both URLs and checkFlag "Y". The dialog is hidden on every outcome.
     * Success shows a toast and finishes; a non-success result shows head.message from the body; a
     * transport failure shows the error string.
     */
    private void submitIdCard() {
        if (frontCardUrl==null||backCardUrl==null){
            showToast("请上传身份证照片");
            return;
        }
        progressDialog.showorhideDialog(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", token);
        jsonObject.put("cardFrontUrl", frontCardUrl);
        jsonObject.put("cardBackUrl", backCardUrl);
        jsonObject.put("checkFlag", "Y");
        new HttpClient().post(MyApplication.getAppContext(), "https://api.rental.example/iOS/1.5.1/auth/ocridcard", jsonObject, new HttpCallback() {
            @Override
            public void onResult(boolean isSuccess, String json) {
                LogUtils.log("USER_OCRIDCARD", json);
                progressDialog.showorhideDialog(false);
                if (isSuccess){
                    showToast("认证成功");
                    finish();
                }else {
                    // A non-success body is expected to carry a "head" object with a "message"
                    // text.
                    JSONObject apiJsonObject = JSONObject.parseObject(json);
                    JSONObject objectJsonObject = apiJsonObject.getJSONObject("head");
                    String message = objectJsonObject.getString("message");
                    CustomToast.showToast(context, message);
                }
            }

            @Override
            public void onFailure(String error) {
                progressDialog.showorhideDialog(false);
                showToast(error);
            }
        },false);
    }


    /**
     * Stores the response's "details" string as uploadToken only when the call succeeds and the
     * body is non-empty; a failure is only logged, leaving uploadToken unchanged.
     */
    private void fetchUploadToken() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", token);
        new HttpClient().post(context, "https://api.rental.example/iOS/1.5.1/user/upload", jsonObject, new HttpCallback() {
            @Override
            public void onResult(boolean isSuccess, String json) {
                if (isSuccess){
                    Log.e("GET_QN_TOKEN", "upload token received");
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject object = JSONObject.parseObject(json);
                        uploadToken = object.getString("details");
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                Log.e("GET_QN_TOKEN", error);

            }
        },false);
    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {

    }

    @Override
    public void setStatusBarStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both capture buttons use request code 0. A cancelled capture or a null result Intent is
        // ignored.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            long time=System.currentTimeMillis();
            // The key uses the current millisecond time, so a capture at time 12345 uploads as
            // "shares/12345" and its URL is the resource base followed by that key.
            final String key="shares/"+time;
            final String contentType = data.getStringExtra("contentType");
            String filePath = TempFileUtils.getTempFile(getApplicationContext()).getAbsolutePath();
            final File file = new File(filePath);
            //设置预览图并上传图片
            if (!TextUtils.isEmpty(contentType)) {
                if ("IDCardFront".equals(contentType)) {
                    // Disk and memory caching are skipped because both sides reuse the same temp
                    // file path, so a cached load could show the earlier photo.
                    Glide.with(MyApplication.getAppContext())
                            .load(file)
                            .diskCacheStrategy(DiskCacheStrategy.NONE )
                            .skipMemoryCache( true )
                            .into(renpaihou);
                    // The placeholder and the capture button are hidden while the upload runs; the
                    // failure branch shows them again so the user can retake the photo.
                    renpaiqian.setVisibility(View.GONE);
                    renpaizhao.setVisibility(View.GONE);
                    uploadManager.put(file, key, uploadToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                            // The URL is set only when info.statusCode equals 200. Any other value keeps
                            // the earlier URL, which is null if no upload of this side has
                            // succeeded yet.
                            if(info.statusCode==200){
                                frontCardUrl ="https://resource.rental.example/"+key;
                            } else {
                                renpaiqian.setVisibility(View.VISIBLE);
                                renpaizhao.setVisibility(View.VISIBLE);
                                showToast("上传服务器失败");
                            }
                        }
                    },null);
                } else if ("IDCardBack".equals(contentType)) {
                    Glide.with(MyApplication.getAppContext())
                            .load(file)
                            .diskCacheStrategy(DiskCacheStrategy.NONE )
                            .skipMemoryCache( true )
                            .into(guopaihou);
                    guopaiqian.setVisibility(View.GONE);
                    guopaizhao.setVisibility(View.GONE);
                    uploadManager.put(file, key, uploadToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                            if(info.statusCode==200){
                                backCardUrl ="https://resource.rental.example/"+key;
                            } else {
                                // As with the front side, a non-200 status keeps the previous
                                // backCardUrl and only restores the capture controls and shows a
                                // toast.
                                guopaiqian.setVisibility(View.VISIBLE);
                                guopaizhao.setVisibility(View.VISIBLE);
                                showToast("上传服务器失败");
                            }
                        }
                    },null);
                }
            }
        }
    }

    @Override
    public void responseOnclick(View view) {
        super.responseOnclick(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
        }
    }

    /**
     * Encodes the image as JPEG at quality 100 and re-encodes at quality 50 when the result is
     * over 1024 KB. It then reads only the dimensions and picks a scale b: width/1080 for
     * landscape wider than 1080, height/750 for portrait taller than 750, and 1 otherwise,
     * including square images. b is truncated into inSampleSize; for example, 3000x2000 gives b =
     * 2.78 and a sample size of 2. The encoded bytes are decoded again as RGB_565.
     */
    public Bitmap compressBitmap (Bitmap img) {
        // 原始图片bytes
        int oriByteNum = 0;
        ByteArrayOutputStream oriBaos = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.JPEG, 100, oriBaos);
        byte[] oriBytes = oriBaos.toByteArray();
        oriByteNum = oriBytes.length;
        // 缩小比例
        float b = 1;
        // Integer division means recompression starts only at 1,049,600 bytes (1025 × 1024), since
        // 1,048,576 bytes gives exactly 1024.
        if (oriByteNum / 1024 > 1024) {
            oriBaos.reset();//重置oriBaos
            img.compress(Bitmap.CompressFormat.JPEG, 50, oriBaos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(oriBaos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 当设置为true时，不获取图片,只获取图片宽高
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this decode only fills outWidth and outHeight and returns
        // no pixels.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int imgWidth = newOpts.outWidth;
        int imgHeight = newOpts.outHeight;
        float maxWidth = 1080f;
        float maxHeight = 750f;
        //当图片宽度大于高度，宽大于maxWidth
        //当图片高度大于宽度 高大于maxHeight
        if (imgWidth > imgHeight && imgWidth > maxWidth) {
            b = newOpts.outWidth / maxWidth;
        } else if (imgWidth < imgHeight && imgHeight > maxHeight) {
            b = newOpts.outHeight / maxHeight;
        }
        // Keeps the sample size at least 1 if the scale ever comes out zero or negative.
        if (b <= 0) b = 1;
        newOpts.inSampleSize = (int) b;
        // 设置RGB_565模式
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        // A fresh stream is needed because the bounds decode has already read the first one.
        isBm = new ByteArrayInputStream(oriBaos.toByteArray());
        // 此时压缩返回的是除以newOpts.inSampleSize后的bitmap
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return bitmap;
    }

    /**
     * 将图片转为PNG格式的byte数组
     *
     * @param compressImg 压缩图
     */
    public byte[] bitmapToPngBytes (Bitmap compressImg) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        compressImg.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
}
