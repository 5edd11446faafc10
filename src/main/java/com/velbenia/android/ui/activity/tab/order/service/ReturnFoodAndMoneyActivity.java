/*
 * Collects a return-and-refund request for one order. The user picks one of five reason rows,
 * types an explanation and can attach photos, then submits. At start-up, requestToken fetches an
 * upload token. Photos picked through MultiImageSelectorActivity are scaled and kept in the static
 * Bimp.tempSelectBitmap3 list, which the inner grid adapter reads directly. Submitting checks the
 * text and the reason, then either posts at once or runs upLoader, which uploads one photo per
 * call; each success callback starts the next upload and the last one calls sentCommitData.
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

import com.alibaba.fastjson.JSONObject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.entity.ReasonImge;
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

/**
 * 描述：退货退款原因
 */
public class ReturnFoodAndMoneyActivity extends BaseActivity {
    private DrawbleUtil drawbleUtil;
    private DataUtil dataUtil;
    private PromptDialogUtil dialogUtill;
    /**
     * Title view whose trailing asterisk is recoloured in initialize.
     */
    private TextView reasonTxt;
    /**
     * The five reason rows act as one single-choice group: a click marks that row selected, marks
     * the other four unselected and copies its text into resasonStr.
     */
    private TextView reasonContent;
    private TextView reasonContent2;
    private TextView reasonContent3;
    private TextView reasonContent4;
    private TextView reasonContent5;
    /**
     * Free-text explanation; submit refuses while its trimmed text is empty.
     */
    private EditText reasonDitConet;
    /**
     * In initialize the span from index 6 to 7 covers only the final asterisk of this string.
     */
    private String titles = "退货退款原因*";
    /**
     * The camera button and its caption show until first tapped; after that retrunGrd replaces
     * them.
     */
    private ImageView retrunCramers;
    private TextView retrunTitles;
    private NestGridView retrunGrd;
    /**
     * Public addresses of the uploaded photos, in upload order; dataUtil.listToString2 joins them
     * into the "image" request field.
     */
    private List<String> imgeList;
    private UploadManager uploadManager;
    private ShowLoadingDialog loadingDialog;
    private ReturnFoodAndMoneyAdapter adapter;
    private SharePreferenceUtil sp;
    /**
     * Empty until a reason row is clicked; the later click wins.
     */
    private String resasonStr = "";
    private String resasoneDitStr = "";
    /**
     * Filled asynchronously from the "details" field of the requestToken response and passed to
     * every upload.
     */
    private String upToken = "";
    /**
     * Session token from SharePreferenceUtil, sent with both the token request and the final
     * submission.
     */
    private String token="";
    private String image_src = "";
    private String orderNumber = "";
    /**
     * Request code shared by goToAblum and onActivityResult so the picker result can be
     * recognised.
     */
    private static final int REQUEST_IMAGE = 2;
    private ArrayList<String> mSelectPath;
    private int selectedMode = MultiImageSelectorActivity.MODE_MULTI;
    @Override
    public int getLayoutId() {
        return R.layout.ac_retrurn_food_and_money;
    }

    /**
     * Looks up the views. initialize writes into reasonTxt, so these lookups must already have
     * run.
     */
    @Override
    public void initViews() {
        reasonTxt = (TextView) findViewById(R.id.reason_txt);
        reasonContent = (TextView) findViewById(R.id.reason_content);
        reasonContent2 = (TextView) findViewById(R.id.reason_content2);
        reasonContent3 = (TextView) findViewById(R.id.reason_content3);
        reasonContent4 = (TextView) findViewById(R.id.reason_content4);
        reasonContent5 = (TextView) findViewById(R.id.reason_content5);
        reasonDitConet = (EditText) findViewById(R.id.reason_dit_conet);
        retrunGrd = (NestGridView) findViewById(R.id.retrun_grd);
        retrunTitles = (TextView) findViewById(R.id.retrun_titles);
        retrunCramers = (ImageView) findViewById(R.id.retrun_cramers);
    }

    /**
     * Reads the order number from the "orderNumber" extra and creates the loading dialog and the
     * upload manager. It then starts requestToken right away so that upToken is usually ready
     * before the user submits.
     */
    @Override
    public void initialize(Bundle savedInstanceState) throws IOException {
        orderNumber = getIntent().getStringExtra("orderNumber");
        loadingDialog = new ShowLoadingDialog(mActivity);
        uploadManager= new UploadManager();
        imgeList = new ArrayList<>();
        token=sp.getToken(mActivity);
        SpannableString span = new SpannableString(titles);
        // Index 6 is the asterisk of titles, so only that character takes the tab_select colour.
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tab_select)), 6, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        reasonTxt.setText(span);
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
                // The photo list is static shared state, so leaving clears it; otherwise these
                // photos would reappear the next time the screen opens.
                Bimp.tempSelectBitmap3.clear();
                finish();
                break;
            // Each reason case sets the selected drawable on its own row and the unselected
            // drawable on the other four, then stores that row's trimmed text. For example,
            // tapping reason_content3 and then reason_content5 leaves resasonStr holding
            // reason_content5's text.
            case R.id.reason_content:
                drawbleUtil.setDrawable(reasonContent, mActivity.getResources().getDrawable(R.mipmap.pick_slected_time3), 2);
                drawbleUtil.setDrawable(reasonContent5, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent4, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent3, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent2, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                resasonStr = reasonContent.getText().toString().trim();
                break;
            case R.id.reason_content2:
                drawbleUtil.setDrawable(reasonContent5, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent2, mActivity.getResources().getDrawable(R.mipmap.pick_slected_time3), 2);
                drawbleUtil.setDrawable(reasonContent4, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent3, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                resasonStr =  reasonContent2.getText().toString().trim();
                break;
            case R.id.reason_content3:
                drawbleUtil.setDrawable(reasonContent5, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent4, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent3, mActivity.getResources().getDrawable(R.mipmap.pick_slected_time3), 2);
                drawbleUtil.setDrawable(reasonContent2, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                resasonStr =  reasonContent3.getText().toString().trim();
                break;
            case R.id.reason_content4:
                drawbleUtil.setDrawable(reasonContent5, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent3, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent2, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent4, mActivity.getResources().getDrawable(R.mipmap.pick_slected_time3), 2);
                drawbleUtil.setDrawable(reasonContent, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                resasonStr = reasonContent4.getText().toString().trim();
                break;
            case R.id.reason_content5:
                drawbleUtil.setDrawable(reasonContent3, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent2, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent4, mActivity.getResources().getDrawable(R.mipmap.pick_unslected_time3), 2);
                drawbleUtil.setDrawable(reasonContent5, mActivity.getResources().getDrawable(R.mipmap.pick_slected_time3), 2);
                resasonStr = reasonContent5.getText().toString().trim();
                break;
            // The explanation is checked before the reason, so with both empty only the
            // explanation toast shows. With no photos the request is posted at once with an empty
            // imgeList. Otherwise the loading dialog is shown and the upload chain starts at index
            // num.
            case R.id.retrun_commit:
                resasoneDitStr = reasonDitConet.getText().toString().trim();
                if (TextUtil.isEmpty(resasoneDitStr)) {
                    toast("亲,请填写您的退款说明");
                } else if(TextUtil.isEmpty(resasonStr)) {
                   toast("亲,请选择您的退款原因");
                }else if(Bimp.tempSelectBitmap3.isEmpty()){
                   sentCommitData();
                }else{
                   loadingDialog.showorhideDialog(true);
                   upLoader();
                }
                break;
            // Opens the picker and swaps the camera button and caption for the grid with a new
            // adapter. Any later grid tap, on a photo or on the add tile, reopens the picker.
            case R.id.retrun_cramers:
                goToAblum();
                retrunCramers.setVisibility(View.GONE);
                retrunTitles.setVisibility(View.GONE);
                retrunGrd.setVisibility(View.VISIBLE);
                adapter = new ReturnFoodAndMoneyAdapter(mActivity);
                retrunGrd.setAdapter(adapter);
                retrunGrd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                       goToAblum();
                    }
                });
                break;
        }
    }

    //请求 token七牛云
    private void requestToken() {
        // Posts only the session token. On success with a non-empty body, upToken is taken from
        // "details". On failure or an empty body upToken keeps its previous value, and errors are
        // only logged.
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token",token);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/user/upload", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                if (flag) {
                    Log.e("GET_QN_TOKEN", "upload token response received");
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
    /**
     * Acts only on REQUEST_IMAGE with RESULT_OK. Picked photos are appended after any already in
     * the shared list, so the list grows with each pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            StringBuilder sb = new StringBuilder();
            for (String p : mSelectPath) {
                sb.append(p);
                sb.append("\n");
            }
            // Each path is downscaled by Bimp.revitionImageSize before it is stored. A path that
            // throws IOException is skipped and the rest are still added.
            for (int i=0;i<mSelectPath.size();i++){//循环取出所有图片
                try {
                    ReasonImge reasonImge=new ReasonImge();
                    reasonImge.setBitmap(Bimp.revitionImageSize(mSelectPath.get(i)));
                    Bimp.tempSelectBitmap3.add(reasonImge);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            //取出来的图展示在GridView里

            adapter.update();
        }
    }
    /**
     * A background thread raises Bimp.max one step at a time until it reaches the list size. Each
     * step posts message 1, and one more is posted at the end. For example, with max 0 and 3
     * photos it posts 4 refreshes and leaves max at 3; if max is already at or above the size,
     * only the final refresh is posted.
     */
    public void loading() {
        new Thread(new Runnable() {
            public void run() {
                while (true) {
                    if(Bimp.max>=Bimp.tempSelectBitmap3.size()){

                        break;
                    }else{
                        Bimp.max+=1;
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }

                }
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
    }
    /**
     * Built without an explicit Looper, so it handles messages on the thread that created the
     * activity. That lets notifyDataSetChanged run on the UI thread even though loading posts from
     * a worker.
     */
    Handler handler= new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    //拿到当前Bimp下第几张图片
    int num=0;
   /**
    * Uploads one photo under the key "RetrunGoods/" plus the current milliseconds: it compresses
    * the bitmap, then PNG-encodes it. On status 200 it records the public address and either
    * recurses for the next index or, after the last photo, hides the dialog and submits. For 3
    * photos, successes at num 0 and 1 recurse, and at num 2 the check 2+1==3 triggers
    * sentCommitData. Any other status shows a toast, stops the chain and skips submission.
    */
   private void upLoader(){
       String key = "RetrunGoods/" + System.currentTimeMillis();
       Bitmap   mBitmap=Bimp.tempSelectBitmap3.get(num).getBitmap();
       Bitmap bitmap2 = compress(mBitmap);
       uploadManager.put(Bitmap2Bytes(bitmap2), key, upToken,
               new UpCompletionHandler() {
                   @Override
                   public void complete(String k, ResponseInfo info, org.json.JSONObject response) {
                       if (info.statusCode == 200) {
                           Log.e("String",k);
                           // The public address is a fixed host prefix plus the key the upload
                           // service returns.
                           image_src = "http://src.shop.example/"+k;
                           imgeList.add(image_src);
                           if(num+1==Bimp.tempSelectBitmap3.size()){
                               toast("第"+Bimp.tempSelectBitmap3.size()+"张上传成功");
                               loadingDialog.showorhideDialog(false);
                               sentCommitData();
                           }else{
                               num++;
                               toast("第"+num+"张上传成功");
                               upLoader();
                           }
                       } else {
                           toast("上传服务器失败");
                       }
                   }
               }, null);

   }
    /** 上传服务器 */
    private void sentCommitData() {
       // The "supplement" field is sent empty, and "image" is the joined imgeList, which is empty
       // when no photos were attached.
       JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("orderNumber", orderNumber);
        parmsJson.put("type", "退货退款");
        parmsJson.put("reason",resasonStr);
        parmsJson.put("supplement","");
        parmsJson.put("explain", resasoneDitStr);
        parmsJson.put("image",dataUtil.listToString2(imgeList));
        // log the request without the user's token
        JSONObject logJson = (JSONObject) parmsJson.clone();
        logJson.remove("token");
        Log.e("sentCommitData", "" + logJson);
        HttpRequestUtils utils=new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/aftersale/service", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                if(flag){
                    // Only a head.message of "success" shows the confirmation, clears the shared
                    // photo list and closes the screen. Any other reply is just logged and the
                    // screen stays open for another attempt.
                    if(JSONObject.parseObject(result).getJSONObject("head").getString("message").equals("success")){
                        dialogUtill.successDialog(mActivity," 您的申请在审核中.....");
                        Bimp.tempSelectBitmap3.clear();
                        finish();
                    }
                    Log.e("CUSTOMER_SERVICE",""+result);
                }else {
                    Log.e("CUSTOMER_SERVICE",""+result);
                }
            }
            @Override
            public void onError(String errorStr) {
                Log.e("CUSTOMER_SERVICE",""+errorStr);
            }
        },false);
    }
    /**压缩质量*/
    public Bitmap compress(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call fills only outWidth and outHeight and yields no
        // pixels.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 1920f;
        float ww = 1080f;
        int be = 1;
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        // Guards the integer truncation above so that inSampleSize is never below 1.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;
        // RGB_565 uses two bytes per pixel and drops transparency, which reduces memory for the
        // decoded upload bitmap.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        // The first stream was consumed by the bounds pass, so a fresh stream over the same bytes
        // is needed.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return bitmap;
    }
    /**bitmap2Bytes*/
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
    /**自定义相册*/
    private void goToAblum() {
        Intent intent = new Intent(mActivity, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // 最大可选择图片数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 9);
        // 选择模式
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, selectedMode);
        startActivityForResult(intent, REQUEST_IMAGE);
    }
    /**
     * Holds no data of its own: every count and bitmap is read from the static
     * Bimp.tempSelectBitmap3, so changes to that list appear after a notifyDataSetChanged.
     */
    class ReturnFoodAndMoneyAdapter extends BaseAdapter{

        private Context mContext;

        public ReturnFoodAndMoneyAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // Below 9 photos there is one extra trailing add tile. For example, 4 photos give 5
            // tiles, the last being the add tile. At exactly 9 the add tile is dropped.
            if (Bimp.tempSelectBitmap3.size() != 9) {
                return Bimp.tempSelectBitmap3.size() + 1;
            } else {
                return Bimp.tempSelectBitmap3.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Refreshes the grid through the loading thread and handler rather than directly.
         */
        public void update() {
            loading();
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parnt) {
            // ListViewHolder reuses convertView when one is given, so each branch below must set
            // the image itself.
            ListViewHolder holder = ListViewHolder.get(mContext, convertView, parnt, R.layout.ad_filter_sent, position);
            ImageView imageView = holder.getView(R.id.dis_imge);
            // The position equal to the list size is the trailing add tile and shows the
            // discover_add3 image instead of a photo.
            if (position  == Bimp.tempSelectBitmap3.size()) {
               imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.discover_add3));
                if (position == 9) {
                    imageView.setVisibility(View.GONE);
                }
            } else {
                imageView.setImageBitmap(Bimp.tempSelectBitmap3.get(position).getBitmap());
            }
            return holder.getConvertView();
        }
    }
}
