/*
 * Lets the user score a product on three star bars, write a text review, attach up to nine
 * pictures and submit it all. On start it reads the product and type extras, shows a one-time tip,
 * loads the product's image and name for the header, and fetches an upload token. Picked pictures
 * are kept in the shared Bimp.tempSelectBitmap2 list. On send, each picture is compressed and
 * uploaded in turn through the Qiniu UploadManager, and each completion callback starts the next
 * one using the num index. After the last upload, the collected URLs are posted with the review;
 * with no pictures, the review is posted directly. A successful post opens PushExamActivity after
 * a short delay.
 */
package com.velbenia.android.ui.activity.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.entity.MouthImage;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.dialog.EffectiveDialog;
import com.velbenia.android.ui.dialog.PushDialog;
import com.velbenia.android.ui.dialog.ShowLoadingDialog;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.ListViewHolder;
import com.velbenia.android.utils.PromptDialogUtil;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.photo.Bimp;
import com.velbenia.android.widget.NestGridView;
import com.velbenia.android.widget.ScaleImageView;
import com.velbenia.android.widget.StarBar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 发布口碑
 */

public class PublishMouthActivity extends BaseActivity {

    /**
     * Built only when the add-picture view is tapped; the picker is launched from this grid, so
     * onActivityResult and the handler only reach it after that tap.
     */
    private publishAdapter adapter;

    private EditText intro;

    private TextView addImge, pushName;

    private ScaleImageView pushImge;

    private NestGridView mouthGrd;

    private PromptDialogUtil dialogUtil;

    private UploadManager uploadManager;

    private DataUtil dataUtil;

    /**
     * Public URLs of the pictures uploaded during the current send, in upload order; cleared at
     * the start of every send.
     */
    private List<String> imgeList;

    private ShowLoadingDialog loadingDialog;

    private SharePreferenceUtil sp;

    /**
     * Feed depictScore, surfaceScore and practicabilityScore respectively; each bar is set to
     * whole-number marks.
     */
    private StarBar scoreBar, scoreBar2, scoreBar3;

    /**
     * 选择完图片后返回图片集合
     */
    private ArrayList<String> mSelectPath;

    /**
     * Passed to the picker as select_count_mode.
     */
    private int selectedMode = 1;

    /**
     * Request code matched in onActivityResult to recognise the picker's reply.
     */
    private static final int REQUEST_IMAGE = 2;

    /**
     * Stay 0 unless the user touches the matching bar; they are sent as first_Score, second_Score
     * and third_Score.
     */
    private float practicabilityScore, surfaceScore, depictScore;

    /**
     * 0 posts to the product appraise endpoint and makes PushExamActivity return to product
     * detail; any other value uses the order endpoint and returns to the order list.
     */
    private int type = 0;

    /**
     * upToken is filled asynchronously by requestToken and stays empty until that reply arrives;
     * token is read from preferences in requestData.
     */
    private String product_id = "", token = "", type_id = "", upToken = "",
            image_src = "", detailStr = "", productImagUrl = "",
            productName = "", urlStr = "";

    private int sentType = 0;

    @Override
    public int getLayoutId() {
        return R.layout.ac_publish_mouth;
    }

    @Override
    public void initViews() {
        scoreBar = (StarBar) findViewById(R.id.score_bar);
        scoreBar2 = (StarBar) findViewById(R.id.score_bar2);
        scoreBar3 = (StarBar) findViewById(R.id.score_bar3);
        addImge = (TextView) findViewById(R.id.add_imge);
        mouthGrd = (NestGridView) findViewById(R.id.mouth_grd);
        pushImge = (ScaleImageView) findViewById(R.id.push_imge);
        pushName = (TextView) findViewById(R.id.push_name);
        intro = (EditText) findViewById(R.id.intro);
        // Runs after every findViewById above, because it configures the three bars found there.
        initEvents();
    }

    public void initEvents() {
        // The isClickable flag turns on touch rating; the listener stores the latest mark into its
        // score field.
        scoreBar.isClickable = true;
        scoreBar.setIntegerMark(true);
        scoreBar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                depictScore = mark;
            }
        });
        scoreBar2.isClickable = true;
        scoreBar2.setIntegerMark(true);
        scoreBar2.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                surfaceScore = mark;
            }
        });
        scoreBar3.isClickable = true;
        scoreBar3.setIntegerMark(true);
        scoreBar3.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                practicabilityScore = mark;
            }
        });
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        loadingDialog = new ShowLoadingDialog(mActivity);
        uploadManager = new UploadManager();
        imgeList = new ArrayList<String>();
        // Falls back to 0, the product-review path, when the extra is absent.
        type = getIntent().getIntExtra("type", 0);
        product_id = getIntent().getStringExtra("product_id");
        type_id = getIntent().getStringExtra("type_id");
        initDialog();
        // requestData must run before requestToken: its first line stores the saved login token,
        // which requestToken sends.
        requestData();
        requestToken();
    }

    private void initDialog() {
        // The tip appears on every visit until the user confirms it once; the confirm click
        // records that in preferences.
        if (!sp.getIsShowDialog(mActivity)) {
            PushDialog pushDialog = new PushDialog(mActivity);
            pushDialog.showDialog("温馨提示");
            pushDialog.setOnPositiveClickListener(new PushDialog.OnPositiveClickListener() {
                @Override
                public void onPositiveClick() {
                    sp.setIsShowDialog(mActivity);
                }
            });
        }
    }

    private void requestData() {
        token = sp.getToken(mActivity);
        JSONObject parmsjson = new JSONObject();
        parmsjson.put("token", token);
        parmsjson.put("product_id", product_id);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/order/info", parmsjson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                if (flag) {
                    Log.e("ORDER_DEATILS", result);
                    if (!TextUtils.isEmpty(result)) {
                        // The header data sits under details.product in the reply; the image URL
                        // and name are also kept to forward to PushExamActivity.
                        JSONObject json = JSONObject.parseObject(result).getJSONObject("details").getJSONObject("product");
                        productImagUrl = json.getString("image_src");
                        productName = json.getString("productName");
                        Glide.with((Activity) mActivity)
                                .load(productImagUrl)
                                .crossFade()
                                .centerCrop()
                                .error(R.mipmap.logo)
                                .into(pushImge);
                        pushName.setText(productName);
                    }
                }
            }

            @Override
            public void onError(String errorStr) {

            }
        }, false);
    }

    private void requestToken() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        HttpRequestUtils utils = new HttpServiceUtils();
        // The reply's details field holds the token that uploadManager.put needs for every
        // picture.
        utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/user/upload", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                if (flag) {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject respondJson = JSONObject.parseObject(result);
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

    @Override
    public void initWindows() {

    }

    @Override
    public void responseOnclick(View view) {
        super.responseOnclick(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_pop:
                EffectiveDialog dialog = new EffectiveDialog(mActivity);
                dialog.showDialog("什么是有效口碑？");
                dialog.setOnPositiveClickListener(new EffectiveDialog.OnPositiveClickListener() {

                    @Override
                    public void onPositiveClick() {

                    }
                });
                break;
            case R.id.add_imge:
                // Swaps the text button for the picture grid and builds the adapter over the
                // shared picture list.
                addImge.setVisibility(View.GONE);
                mouthGrd.setVisibility(View.VISIBLE);
                adapter = new publishAdapter(mActivity);
                mouthGrd.setAdapter(adapter);
                // Every cell opens the picker, the thumbnails as well as the add cell.
                mouthGrd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // 打开选择,本次允许选择的数量
                        Intent intent = new Intent(mActivity, MultiImageSelectorActivity.class);
                        intent.putExtra("show_camera", true);
                        // Up to 9 in total; new picks are appended to what is already held, not
                        // replaced, so only the remaining room is offered.
                        intent.putExtra("max_select_count", 9 - Bimp.tempSelectBitmap2.size());
                        intent.putExtra("select_count_mode", selectedMode);
                        startActivityForResult(intent, REQUEST_IMAGE);
                    }
                });
                break;
            case R.id.push_sent:
                loadingDialog.showorhideDialog(true);
                // Resetting the index and URL list makes each send, including a retry, start at
                // the first picture without URLs from an earlier attempt.
                num = 0;
                imgeList.clear();
                upLoader();
                break;
        }
    }

    //上传图片方法
    private void upLoader() {
        // No pictures means the review is posted at once with an empty image string.
        if (Bimp.tempSelectBitmap2.size() == 0) {
            sentMouthInfo("");
        } else {
            // The object key is "product/" followed by the current time in milliseconds.
            String key = "product/" + System.currentTimeMillis();
            // num picks the picture for this step; it is downscaled by compress and then turned
            // into PNG bytes for the upload.
            Bitmap mBitmap = Bimp.tempSelectBitmap2.get(num).getBitmap();
            Bitmap bitmap2 = compress(mBitmap);
            uploadManager.put(Bitmap2Bytes(bitmap2), key, upToken, new UpCompletionHandler() {
                @Override
                public void complete(String k, ResponseInfo responseInfo, org.json.JSONObject response) {
                    // On 200 the returned key is appended to the image host to form the public
                    // URL. With 3 pictures: at num 0 and num 1, num+1 is below 3, so num is raised
                    // and the next upload starts. At num 2, 3 equals the size, so the chain ends
                    // and the review is posted.
                    if (responseInfo.statusCode == 200) {
                        Log.e("String", k);
                        image_src = "http://img.shop.example/" + k;
                        imgeList.add(image_src);
                        if ((num + 1) == Bimp.tempSelectBitmap2.size()) {
                            toast("第" + Bimp.tempSelectBitmap2.size() + "张上传成功");
                            loadingDialog.showorhideDialog(false);
                            sentMouthInfo(dataUtil.listToString2(imgeList));
                        } else {
                            num++;
                            toast("第" + num + "张上传成功");
                            upLoader();
                        }
                    } else {
                        loadingDialog.showorhideDialog(false);
                        toast("上传服务器失败");
                    }
                }
            }, null);
        }
    }

    private void sentMouthInfo(String imgeUrls) {
        // type chooses between the product and the order appraise endpoint.
        if (type == 0) {
            urlStr = "https://api.shop.example/iOS/1.0/product/appraise/save";
        } else {
            urlStr = "https://api.shop.example/iOS/1.0/order/appraise/save";
        }
        detailStr = intro.getText().toString().trim();
        // The trimmed text is checked only here, after any uploads, so an empty review stops the
        // send with a prompt.
        if (TextUtils.isEmpty(detailStr)) {
            loadingDialog.showorhideDialog(false);
            toast("亲,请输入您对产品的评价");
        } else {
            // Shown again because the last upload step hid it before calling here.
            loadingDialog.showorhideDialog(true);
            JSONObject parmsjson = new JSONObject();
            parmsjson.put("token", token);
            parmsjson.put("detail", detailStr);
            parmsjson.put("image_list_src", imgeUrls);
            parmsjson.put("product_id", product_id);
            parmsjson.put("first_Score", depictScore);
            parmsjson.put("second_Score", surfaceScore);
            parmsjson.put("third_Score", practicabilityScore);
            HttpRequestUtils utils = new HttpServiceUtils();
            utils.loadingDataPost(mActivity, urlStr, parmsjson, new OnLoadDataListener() {
                @Override
                public void onLoadCallBack(boolean flag, String result) {
                    loadingDialog.showorhideDialog(false);
                    if (flag) {
                        Log.e("SENT_MOUTH_LIST", result);
                        if (!TextUtils.isEmpty(result)) {
                            // Any non-empty reply is treated as success.
                            dialogUtil.successDialog(mActivity, "您的口碑成功提交,请耐心等待审核......");

                            // The 1.2-second delay leaves the success dialog visible, then
                            // forwards the product details and type to PushExamActivity and
                            // finishes this screen.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Bundle bd = new Bundle();
                                    bd.putString("product_id", product_id);
                                    bd.putString("type_id", type_id);
                                    bd.putInt("type", type);
                                    bd.putString("productImagUrl", productImagUrl);
                                    bd.putString("productName", productName);
                                    goActivity(PushExamActivity.class, bd);
                                    finish();
                                }
                            }, 1200L);
                        }
                    }
                }

                @Override
                public void onError(String errorStr) {

                }
            }, false);
        }
    }

    /**
     * A worker thread raises Bimp.max one step at a time until it reaches the picture count, and
     * sends message 1 for each step plus one final time. For example, with max 2 and 5 pictures,
     * max goes to 3, 4 and 5, and 4 messages are sent in all.
     */
    public void loading() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (Bimp.max >= Bimp.tempSelectBitmap2.size()) {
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
     * Created while the activity is constructed, so it runs on the main thread, and
     * notifyDataSetChanged happens there even though the messages come from the worker.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            // Only a RESULT_OK reply carries data, so the extras are read only then.
            if (resultCode == RESULT_OK) {
                // 获取返回的图片列表
                mSelectPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                for (String p : mSelectPath) {
                    sb.append(p);
                    sb.append("\n");
                }

                // Each path is loaded through Bimp.revitionImageSize and appended to the shared
                // list. A path that throws IOException is skipped, so the list can grow by fewer
                // than were picked.
                for (int i = 0; i < mSelectPath.size(); i++) {
                    try {
                        MouthImage mouthImage = new MouthImage();
                        mouthImage.setBitmap(Bimp.revitionImageSize(mSelectPath.get(i)));
                        Bimp.tempSelectBitmap2.add(mouthImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Log.e("PublishMouthActivity", Bimp.tempSelectBitmap2 + "");
                // update calls loading, which refreshes the grid through the handler.
                adapter.update();
            }
        }
    }

    /**
     * Zero-based index of the picture being uploaded; reset to 0 at each send.
     */
    int num = 0;//第几张？

    /**
     * 压缩图片：先做质量压缩，再按1080x1920的上限采样缩放
     */
    public Bitmap compress(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Over 1024 KiB, the JPEG is encoded again at quality 50 in place of the quality-100
        // bytes.
        if (baos.toByteArray().length / 1024 > 1024) {//判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 1920f;//这里设置高度为1920f
        float ww = 1080f;//这里设置宽度为1080f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个就够了
        int be = 1;//be=1表示不缩放
        // Landscape 4000x3000: w is above 1080, so be = (int)(4000/1080) = 3. Portrait 3000x4000:
        // be = (int)(4000/1920) = 2. A square image takes neither branch and keeps be at 1.
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // Keeps the sample size at least 1, meaning no downscaling.
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置缩放比例,例如设置为2,会以1/2的比例缩小
        //重新压缩好之后加载到内存
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;//降低图片从ARGB888到RGB565
        // A fresh stream is needed because the bounds decode has already read the previous one.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return bitmap;
    }

    /**
     * 将Bitmap转成PNG格式的byte数组
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so the bytes are a lossless copy of the
        // downscaled bitmap.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Grid over Bimp.tempSelectBitmap2 that adds a trailing add-picture cell until nine pictures
     * are held.
     */
    class publishAdapter extends BaseAdapter {

        private Context mContext;

        public publishAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // 3 pictures give 4 cells, with the add cell at index 3; 9 pictures give exactly 9
            // cells and no add cell.
            return (Bimp.tempSelectBitmap2.size() == 9) ? Bimp.tempSelectBitmap2.size() : (Bimp.tempSelectBitmap2.size() + 1);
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
            ListViewHolder holder = ListViewHolder.get(mContext, convertView, parnt, R.layout.ad_filter_sent, position);

            ImageView imageView = holder.getView(R.id.dis_imge);
            // The index just past the last picture is the add cell and shows the add icon.
            if (position == Bimp.tempSelectBitmap2.size()) {
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.discover_add3));
                if (position == 9) {
                    imageView.setVisibility(View.GONE);
                }
            } else {
                imageView.setImageBitmap(Bimp.tempSelectBitmap2.get(position).getBitmap());
            }
            return holder.getConvertView();
        }
    }
}
