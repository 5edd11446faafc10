/*
 * Shows one product's detail page. initialize reads type_id and product_id from the launching
 * intent and posts them with the stored token to the product endpoint. From the "details" object
 * of the reply it fills the banner, prices, rating, web view, video cover, similar-product row and
 * reviews, and it relies on the views already found by initViews. Fields set by that reply (rent,
 * productState, detailsUrl, buyUrls, isBind, isCollect) then steer responseOnclick, which routes
 * clicks to dialogs, other screens or the helper requests chekPop, nofitySentData and
 * sentIsCollect. Scroll callbacks fade the title bar, and onResume and onPause reset that fade.
 */
package com.velbenia.android.ui.activity.tab;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab.HorizontalRecyclerviewAdapter;
import com.velbenia.android.adapter.Tab.ProDeatilsAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.activity.tab.credit.AuthoActivity;
import com.velbenia.android.ui.activity.tab.credit.QueryScoreActivity;
import com.velbenia.android.ui.activity.tab.order.OrderDeatilsActivity;
import com.velbenia.android.ui.activity.tab2.VideoActivity;
import com.velbenia.android.ui.activity.tab4.HelpActivity;
import com.velbenia.android.ui.dialog.MyAlertDialog;
import com.velbenia.android.ui.dialog.PickTimeDailog;
import com.velbenia.android.ui.dialog.RemindDialog;
import com.velbenia.android.ui.dialog.ServiceDialog;
import com.velbenia.android.ui.pop.FrombottomPopup;
import com.velbenia.android.ui.view.ScrollViewContainer;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.PromptDialogUtil;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.nologin.NoLoginUtils;
import com.velbenia.android.widget.LooperView;
import com.velbenia.android.widget.NestListView;
import com.velbenia.android.widget.NestRecyView;
import com.velbenia.android.widget.PullPushLayout;
import com.velbenia.android.widget.StarBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the base screen hooks getLayoutId, initViews, initialize, initWindows and
 * responseOnclick, and keeps the parsed product state in fields so that later click handlers can
 * read it.
 */
public class ProductDeatilsActivity extends BaseActivity {

    private PullPushLayout pullScroll;
    private NestRecyView productDeatilsRecy;
    private NestListView productDeatilsList;
    private RelativeLayout productTitleLayout, dateLayout;
    private TextView deatilsCenterTitle;
    private RadioGroup deatilsGroup;
    /**
     * Scroll alpha at which the centre title becomes fully opaque: onSlide divides by it, so a
     * reported alpha of 90 gives a title alpha of 0.5 and 180 gives 1.0.
     */
    private int alphaMax = 180;
    /**
     * Background drawable of the title bar, captured in initialize. onSlide sets its alpha while
     * scrolling, onResume sets it to 0 and onPause sets it to 255.
     */
    private Drawable topLayout;
    private ImageView mOpen, mOpen2, mOpen3, mOpen4, mOpen5;
    /**
     * An empty token means no login: responseOnclick then lets only the back button act. The token
     * is read again in onResume, so a login made on another screen enables the click handlers
     * after returning.
     */
    private String token = "";
    private SharePreferenceUtil sp;
    private TextView producTxtName;
    private TextView productNewPrice, productOldPrice, productTxtScore;
    private TextView productTxtFace;
    private TextView productTxtRate;
    private TextView productTxtUse;
    private StarBar productRateBar;
    private TextView productMouthTitle;
    private TextView productMouthAdd, placeOrder;
    private TextView productMoreMouth;
    private TextView productMoreDeatils;
    private LinearLayout videoLayout, ruleLayout;
    private WebView productDeatilsWebview;
    private ScrollViewContainer scrollviewContainer;
    private JustifiedTextView productTxtIntro;
    private ImageView productVideoImge, collectBtn;
    private HorizontalRecyclerviewAdapter recyclerviewAdapter;
    private LooperView productDisplayBanner;
    private ProDeatilsAdapter adapter;
    private TextView rentPrice, rentDate;
    /**
     * Daily rate parsed from the "rent" field of the product. It sets the default five-day total
     * and is handed to PickTimeDailog to price other durations.
     */
    private double rent;
    private TextView oldTxtprice;
    private TextView buyUrlBtn;
    private DataUtil dataUtil;
    /**
     * slectedDate starts at 5 to match the "5天" label set after loading, and the date picker
     * overwrites it. productState stays -1 until the reply arrives, and no branch of the
     * place_order click matches -1, so tapping before the load does nothing.
     */
    private int slectedDate = 5, productState = -1;
    private TextView mIntro, mIntro2, mIntro3, mIntro4, mIntro5;
    /**
     * isBind is true only when the reply's zmFlag is "Y" and decides what the credit_layout click
     * opens; isCollect mirrors the heart icon and is flipped before the server confirms it.
     */
    private boolean isBind = false, isCollect = false;//是否绑芝麻信用，是否收藏
    /**
     * Taken from the intent extras in initialize and sent with every request; they are null when
     * the launcher did not supply them.
     */
    private String type_id = "", product_id = "";
    private String videoURL = "";//小视频链接
    private String detailsUrl = "";//产品详情url
    private String is_collect = "";//是否收藏标志
    /**
     * "Y" or "N", set by the collect_btn click just before sentIsCollect reads it into the
     * request.
     */
    private String sentisCollect = "";//发送请求是否收藏标志
    private String buyUrls = "";
    private String zmFlag = "";
    private String isBindZm = "";
    private NoLoginUtils noLoginUtils;
    /**
     * Banner image addresses, filled in list order from image_list_src before they are handed to
     * productDisplayBanner.
     */
    private List<String> urls = new ArrayList<>();
    private TextView isBindTxt;
    private DecimalFormat df = new DecimalFormat("#.00");
    private SystemBarTintManager tintManager;
    private PromptDialogUtil dialogUtil;
    /**
     * One flag per collapsible rule section: false means the intro text is visible, so the first
     * tap hides it and the next tap shows it again.
     */
    private boolean isOpen=false,isOpen2=false,isOpen3=false,isOpen4=false,isOpen5=false;

    @Override
    public int getLayoutId() {
        return R.layout.ac_product_deatils;
    }

    @Override
    public void initViews() {
        productDisplayBanner = (LooperView) findViewById(R.id.product_display_banner);
        pullScroll = (PullPushLayout) findViewById(R.id.pull_scroll);
        productDeatilsWebview = (WebView) findViewById(R.id.product_deatils_webview);
        scrollviewContainer = (ScrollViewContainer) findViewById(R.id.scrollview_container);
        productTxtIntro = (JustifiedTextView) findViewById(R.id.product_txt_intro);
        productDeatilsList = (NestListView) findViewById(R.id.product_deatils_list);
        productTitleLayout = (RelativeLayout) findViewById(R.id.product_title_layout);
        dateLayout = (RelativeLayout) findViewById(R.id.date_layout);
        deatilsGroup = (RadioGroup) findViewById(R.id.deatils_group);
        videoLayout = (LinearLayout) findViewById(R.id.video_layout);
        ruleLayout = (LinearLayout) findViewById(R.id.rule_layout);
        productDeatilsRecy = (NestRecyView) findViewById(R.id.product_deatils_recy);
        productRateBar = (StarBar) findViewById(R.id.product_rate_bar);
        productVideoImge = (ImageView) findViewById(R.id.product_video_imge);
        collectBtn = (ImageView) findViewById(R.id.collect_btn);
        productMoreMouth = (TextView) findViewById(R.id.product_more_mouth);
        // oldTxtprice and productOldPrice are looked up by the same id, so they are one view, and
        // the strike-through set here shows on the original price that is written through
        // productOldPrice.
        oldTxtprice = (TextView) findViewById(R.id.product_old_price);
        producTxtName = (TextView) findViewById(R.id.product_txt_name);
        productNewPrice = (TextView) findViewById(R.id.product_new_price);
        productOldPrice = (TextView) findViewById(R.id.product_old_price);
        productTxtScore = (TextView) findViewById(R.id.product_txt_score);
        productTxtFace = (TextView) findViewById(R.id.product_txt_face);
        productTxtRate = (TextView) findViewById(R.id.product_txt_rate);
        productTxtUse = (TextView) findViewById(R.id.product_txt_use);
        productMoreDeatils = (TextView) findViewById(R.id.product_more_deatils);
        productMouthTitle = (TextView) findViewById(R.id.product_mouth_title);
        productMouthAdd = (TextView) findViewById(R.id.product_mouth_add);
        deatilsCenterTitle = (TextView) findViewById(R.id.deatils_center_title);
        rentPrice = (TextView) findViewById(R.id.rentprie);
        rentDate = (TextView) findViewById(R.id.rentdate);
        mIntro = (TextView) findViewById(R.id.intro);
        mIntro2 = (TextView) findViewById(R.id.intro2);
        mIntro3 = (TextView) findViewById(R.id.intro3);
        mIntro4 = (TextView) findViewById(R.id.intro4);
        mIntro5 = (TextView) findViewById(R.id.intro5);

        mOpen = (ImageView) findViewById(R.id.open);
        mOpen2 = (ImageView) findViewById(R.id.open2);
        mOpen3 = (ImageView) findViewById(R.id.open3);
        mOpen4 = (ImageView) findViewById(R.id.open4);
        mOpen5 = (ImageView) findViewById(R.id.open5);
        isBindTxt = (TextView) findViewById(R.id.isbindtxt);
        placeOrder = (TextView) findViewById(R.id.place_order);
        // Background alpha 80 out of 255 (about 31 percent opaque), so the content under the date
        // bar shows through it.
        dateLayout.getBackground().setAlpha(80);
        // setFlags replaces the paint's whole flag set, which clears anti-aliasing, so the next
        // line turns anti-aliasing back on after the strike-through is set.
        oldTxtprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间横线
        oldTxtprice.getPaint().setAntiAlias(true);
        // The centre title starts invisible and only appears as onSlide raises its alpha.
        deatilsCenterTitle.setAlpha(0f);
    }


    @Override
    @TargetApi(23)
    public void initialize(Bundle savedInstanceState) {
        // Either extra may be missing, which gives null. The request below is still sent with
        // whatever values were found.
        type_id = getIntent().getStringExtra("type_id");
        product_id = getIntent().getStringExtra("product_id");
        token = sp.getToken(mActivity);

        // Saves the ids to preferences only when both are non-empty, so a launch without ids does
        // not overwrite a previously stored product.
        if (!TextUtils.isEmpty(type_id) && !TextUtils.isEmpty(product_id)) {
            sp.saveProductId(mActivity, product_id);
            sp.saveTypeId(mActivity, type_id);

        }

        // The two slide callbacks only log the header heights; the fade logic lives in onSlide.
        pullScroll.setOnTouchEventMoveListenre(new PullPushLayout.OnTouchEventMoveListenre() {

            @Override
            public void onSlideUp(int mOriginalHeaderHeight, int mHeaderHeight) {
                Log.e("mOriginalHeaderHeight", mOriginalHeaderHeight + "-----" + mHeaderHeight);
            }

            @Override
            public void onSlideDwon(int mOriginalHeaderHeight, int mHeaderHeight) {
                Log.e("onSlideDwon", mOriginalHeaderHeight + "-----" + mHeaderHeight);
            }

            @Override
            public void onSlide(int alpha) {
                // Maps the reported alpha onto two targets: the raw value goes to the title bar
                // drawable (0 to 255 scale) and alpha/alphaMax goes to the title view (0 to 1
                // scale). For example, 45 gives a drawable alpha of 45 and a title alpha of 0.25.
                int alphaReverse = alphaMax - alpha;//透明度

                // topLayout is assigned further down in this method; the callback only runs on
                // later touches, when it is already set.
                topLayout.setAlpha(alpha);
                double change = (double) alpha / alphaMax;
                deatilsCenterTitle.setAlpha((float) change);
            }
        });

        scrollviewContainer.setSlideUpOrBottomListener(new ScrollViewContainer.SlideListener() {

            @Override
            public void slideTop(boolean isSlideTop) {

            }

            // When the container reports that it is no longer at the bottom, the tab listener is
            // installed and the details tab is checked, which makes chekId load detailsUrl. If the
            // details tab is already checked, RadioGroup ignores the check call and the page is
            // not loaded again.
            @Override
            public void slideBottom(boolean isSlideBottom) {
                if (!isSlideBottom) {
                    deatilsGroup.setOnCheckedChangeListener(new onCheckedChangelisteners());
                    deatilsGroup.check(R.id.deatils_btn);
                }

            }
        });


        topLayout = productTitleLayout.getBackground();//获得背景
        // Product request body: the token plus both ids, sent unchanged even when they are null or
        // empty.
        JSONObject parmsJson = new JSONObject();
        //封装数据
        parmsJson.put("token", token);
        parmsJson.put("type_id", type_id);
        parmsJson.put("product_id", product_id);

        final HttpRequestUtils utils = new HttpServiceUtils();

        utils.loadingDataPost(this, "https://api.shop.example/iOS/1.0/product/{1}", parmsJson, new OnLoadDataListener() {

            @Override
            public void onLoadCallBack(boolean isSuccess, String str) {

                // On a failed request the reply text is logged and shown as a toast; a successful
                // but empty reply changes nothing.
                if (isSuccess) {
                    if (!TextUtils.isEmpty(str)) {
                        Log.e("DEATIL_LIST1", str);
                        // Any exception while reading the reply, such as a missing object followed
                        // by a call on null, is caught and printed. Views not yet filled keep
                        // their layout defaults.
                        try {
                            JSONObject details = JSONObject.parseObject(str).getJSONObject("details");
                            final JSONObject product = details.getJSONObject("products");
                            // getIntValue gives 0 for a missing field. State 1 offers ordering, 2
                            // offers an arrival reminder and 3 shows out of stock; any other value
                            // leaves the button as laid out, and its click then does nothing.
                            productState = product.getIntValue("productState");

                            if (productState == 2) {//到货提醒

                                placeOrder.setBackgroundColor(mActivity.getResources().getColor(R.color.yellow));
                                placeOrder.setTextColor(mActivity.getResources().getColor(R.color.white));
                                placeOrder.setText("到货提醒");
                            } else if (productState == 1) {//订购商品


                                placeOrder.setBackgroundColor(mActivity.getResources().getColor(R.color.mine_head));
                                placeOrder.setTextColor(mActivity.getResources().getColor(R.color.white));
                                placeOrder.setText("立即体验");
                            } else if (productState == 3) {//无库存

                                placeOrder.setBackgroundColor(mActivity.getResources().getColor(R.color.bg_app));
                                placeOrder.setTextColor(mActivity.getResources().getColor(R.color.mine_head));
                                placeOrder.setText("暂无库存");
                            }
                            Log.e("respondJson3", product + "");
                            if (product != null) {

                                //滚动图片实现
                                for (int i = 0; i < dataUtil.stringToList(product.getString("image_list_src")).size(); i++) {//获得输入轮播图等数据
                                    urls.add(i, dataUtil.stringToList(product.getString("image_list_src")).get(i));
                                }
                                rent = product.getDouble("rent");//原价
                                detailsUrl = product.getString("details_url");
                                is_collect = product.getString("is_collect");
                                buyUrls = product.getString("buyUrl");
                                productDisplayBanner.sentData(urls, true);

                                //初始化商品信息
                                producTxtName.setText(product.getString("name"));
                                // The current price is shown as a per-day price, for example "￥3天"
                                // when price is "3".
                                productNewPrice.setText("￥" + product.getString("price") + "天");//现价
                                productOldPrice.setText("原价:" + product.getString("rent"));//原价
                                productTxtIntro.setText(product.getString("description"));
                                productTxtScore.setText(product.getString("avg_score") + "分");
                                productTxtFace.setText("外观" + product.getString("first_score"));
                                productTxtRate.setText("价格" + product.getString("second_score"));
                                productTxtUse.setText("实用性" + product.getString("third_score"));
                                productRateBar.setStarMark(product.getFloat("avg_score"));
                                ruleLayout.setVisibility(View.GONE);
                                productDeatilsWebview.setVisibility(View.VISIBLE);
                                // Blocks file access and enables JavaScript before loading the
                                // details page; chekId applies the same settings, so switching
                                // tabs loads the page the same way.
                                productDeatilsWebview.getSettings().setAllowFileAccess(false);
                                productDeatilsWebview.getSettings().setJavaScriptEnabled(true);
                                productDeatilsWebview.loadUrl(detailsUrl);

                                // The heart icon and isCollect follow the server flag: "Y" means
                                // collected and any other value means not collected.
                                if (product.getString("is_collect").equals("Y")) {//判断是否收藏加载 Y 收藏 N没有收藏
                                    isCollect = true;//设置需要收藏
                                    collectBtn.setImageResource(R.mipmap.heart_on3);
                                } else {
                                    isCollect = false;//设置不收藏
                                    collectBtn.setImageResource(R.mipmap.heart_off3);
                                }
                                // Default total for the five preselected days, built by string
                                // concatenation of a double: a rent of 12.5 shows "￥62.5" and a
                                // rent of 12 shows "￥60.0".
                                rentPrice.setText("￥" + 5 * rent);
                                rentDate.setText("5天");

                            }

                            // Optional list of similar products; when it is absent the row gets no
                            // adapter.
                            final JSONArray respondJsonArray = details.getJSONArray("similar_products");
                            Log.e("respondJsonArray", respondJsonArray + "");
                            if (respondJsonArray != null) {
                                recyclerviewAdapter = new HorizontalRecyclerviewAdapter(ProductDeatilsActivity.this, respondJsonArray);//初始化相似商品
                                productDeatilsRecy.setHasFixedSize(true);
                                productDeatilsRecy.setAdapter(recyclerviewAdapter);//横向滚动
                                // A grid with span count 1 laid out horizontally gives a single
                                // row that scrolls sideways.
                                productDeatilsRecy.setLayoutManager(new GridLayoutManager(ProductDeatilsActivity.this, 1, GridLayoutManager.HORIZONTAL, false));

                                recyclerviewAdapter.setonItemOnclickListener(new HorizontalRecyclerviewAdapter.OnClickItemListener() {
                                    @Override
                                    public void onItemClick(View view, int position, String id) {
                                        // Reads the ids of the tapped item from the same array the
                                        // adapter was built from, opens a new detail screen for it
                                        // and finishes this one, so the back stack does not grow
                                        // with each hop between similar products.
                                        JSONObject json = respondJsonArray.getJSONObject(position);
                                        String product_id = json.getString("product_id");
                                        String type_id = json.getString("type_id");
                                        Bundle bd = new Bundle();
                                        bd.putString("product_id", product_id);
                                        bd.putString("type_id", type_id);
                                        goActivity(ProductDeatilsActivity.class, bd);
                                        finish();
                                    }
                                });

                            }

                            // Without a video object the whole video section is hidden. Otherwise
                            // the cover is loaded with the logo as the error image, and tapping it
                            // passes the link and cover to VideoActivity.
                            final JSONObject video = details.getJSONObject("video");
                            Log.e("respondJson4", video + "");
                            if (video != null) {

                                videoURL = video.getString("videoLink");//获得小视频链接
                                Glide.with(ProductDeatilsActivity.this).load(video.getString("videoImageSrc")).crossFade().error(R.mipmap.logo).into(productVideoImge);//封面

                                productVideoImge.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Bundle bd = new Bundle();
                                        bd.putString("url", videoURL);
                                        bd.putString("imge", video.getString("videoImageSrc"));
                                        goActivity(VideoActivity.class, bd);
                                    }
                                });
                            } else {
                                videoLayout.setVisibility(View.GONE);
                            }
                            // detailsUrl is read when the button is clicked, so the page opened is
                            // the one parsed above, shown with a fixed title.
                            productMoreDeatils.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Bundle bd = new Bundle();
                                    bd.putString("url", detailsUrl);
                                    bd.putString("title", "产品详情");
                                    goActivity(ProductMoreDeatilsActivity.class, bd);
                                }
                            });


                            // Review block. Its zmFlag also sets isBind and the credit prompt
                            // text, so when the block is absent isBind keeps its default of false.
                            final JSONObject appraise = details.getJSONObject("product_appraise");
                            Log.e("respondJson5", appraise + "");
                            if (appraise != null) {
                                isBindZm = appraise.getString("zmFlag");
                                if ("Y".equals(isBindZm)) {
                                    isBind = true;
                                    isBindTxt.setText("您已经授权芝麻信用了");
                                } else {
                                    isBind = false;
                                    isBindTxt.setText("立即授权享受免押试用服务");
                                }

                                // A non-zero total shows the average score and the count, for
                                // example total 3 gives "共3条口碑". A total of 0 shows the "no score"
                                // and "add review" texts instead.
                                if (appraise.getIntValue("total") != 0) {
                                    productMouthTitle.setText("综合评分\t" + product.getString("avg_score"));
                                    productMouthAdd.setTextColor(getResources().getColor(R.color.defaultFornt));
                                    productMouthAdd.setText("共" + appraise.getIntValue("total") + "条口碑");
                                } else {

                                    productMouthTitle.setText("暂无评分");
                                    productMouthAdd.setText("添加口碑");
                                }

                                // The link to the full review list is attached only for a
                                // logged-in user with a non-zero total. "total" is compared here
                                // as the string "0", while the branch above reads it as an int.
                                if (!token.isEmpty()) {
                                    if (!appraise.getString("total").equals("0")) {
                                        productMouthAdd.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Bundle bd = new Bundle();
                                                // These refer to the activity's fields, not to the
                                                // locals of the similar-products click handler.
                                                bd.putString("product_id", product_id);
                                                bd.putString("type_id", type_id);
                                                goActivity(MoreMouthDeatilsActivity.class, bd);
                                            }
                                        });
                                    }
                                }

                                // The review rows come from appraise.list; the list view is left
                                // empty when the list is absent.
                                final JSONArray appraiseList = appraise.getJSONArray("list");
                                if (appraiseList != null) {
                                    adapter = new ProDeatilsAdapter(appraiseList, ProductDeatilsActivity.this);
                                    productDeatilsList.setAdapter(adapter);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    Log.e("err", str);
                    CustomToast.showToast(ProductDeatilsActivity.this, str);
                }
            }

            @Override
            public void onError(String msg) {
                // Transport errors are logged and shown as a toast, and the page keeps its layout
                // defaults.
                Log.e("err", msg);
                CustomToast.showToast(ProductDeatilsActivity.this, msg);
            }
        }, false);


    }


    /**
     * 远程通知
     */
    private void nofitySentData(String phoneStr) {
        // Registers a phone number for the arrival reminder. Only a reply whose head.message
        // equals "success" shows the success dialog; other replies and transport errors produce no
        // feedback.
        JSONObject parmsJson = new JSONObject();
        //封装数据
        parmsJson.put("token", token);
        // This endpoint and the reminder check use the key productId, while the product and
        // collect requests use product_id.
        parmsJson.put("productId", product_id);
        parmsJson.put("phone", phoneStr);

        final HttpRequestUtils utils = new HttpServiceUtils();

        utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/product/remind", parmsJson, new OnLoadDataListener() {

            @Override
            public void onLoadCallBack(boolean isSuccess, String str) {
                if (isSuccess) {
                    Log.e("NOTIFY_PRODUCT", str);

                    JSONObject respondJson = JSONObject.parseObject(str).getJSONObject("head");
                    if (respondJson.getString("message").equals("success")) {

                        dialogUtil.successDialog(mActivity, "设置提醒成功");
                    }
                }
            }

            @Override
            public void onError(String msg) {

            }
        }, false);


    }

    //沉浸式 5.0以上
    @Override
    public void initWindows() {
        // On API 21 and above the layout extends under a transparent status bar, so the fading
        // title bar sits behind it; older versions keep the default window.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

    }

    //内嵌webview标题点击
    class onCheckedChangelisteners implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // Forwards the newly checked tab id to chekId.
            chekId(i);
        }
    }


    //根据ID检测
    private void chekId(int id) {
        // The details tab reloads detailsUrl on every selection, while the rule tab only swaps
        // which view is visible. Unknown ids are ignored.
        switch (id) {
            case R.id.deatils_btn:
                ruleLayout.setVisibility(View.GONE);
                productDeatilsWebview.setVisibility(View.VISIBLE);
                productDeatilsWebview.getSettings().setAllowFileAccess(false);
                productDeatilsWebview.getSettings().setJavaScriptEnabled(true);
                productDeatilsWebview.loadUrl(detailsUrl);
                break;

            case R.id.rule_btn:
                productDeatilsWebview.setVisibility(View.GONE);
                ruleLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    //点击事件
    @Override
    public void responseOnclick(View v) {
        // Without a token, back still finishes the screen and any other click goes to the login
        // flow; super.responseOnclick is not called on this path.
        if (token.isEmpty()) {
            if (v.getId() == R.id.back) {
                finish();
            } else {
                noLoginUtils.cleanInfoAndToLogin(mActivity);
            }
        } else {
            // Shared extras bundle for the branches below that open screens needing ids or an
            // address.
            Bundle bd = new Bundle();

            switch (v.getId()) {

                case R.id.back://返回
                    finish();
                    break;
                case R.id.pop_btn://弹出框
                    // Menu dialog with two entries: a share sheet with a fixed title, text, logo
                    // and link whose result goes to umShareListener, and a shortcut to publishing
                    // a review for this product.
                    new MyAlertDialog(mActivity).bulider().setCanceleOnTouchOusude(true).setCancleale(true)
                            .addDialogItem("分享", MyAlertDialog.setDialogColor.Blue, new MyAlertDialog.onItemOnDialogClickListener() {
                                @Override
                                public void onitemClick(int which) {
                                    ShareAction shareAction = new ShareAction(mActivity);
                                    shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                                            .withTitle("探物app")
                                            .withText("来自探物app")
                                            .withMedia(new UMImage(mActivity, R.mipmap.logo))
                                            .withTargetUrl("http://www.shop.example/")
                                            .setCallback(umShareListener).open();
                                }
                            })
                            .addDialogItem("发布口碑", MyAlertDialog.setDialogColor.Blue, new MyAlertDialog.onItemOnDialogClickListener() {
                                @Override
                                public void onitemClick(int which) {
                                    Bundle bd = new Bundle();
                                    bd.putString("product_id", product_id);
                                    bd.putString("type_id", type_id);
                                    goActivity(PublishMouthActivity.class, bd);
                                }
                            })


                            .show();
                    break;
                case R.id.date_layout://选择日期
                    // The picker is priced from rent and reports the total and the number of days.
                    // The days are stored in slectedDate, which the place_order branch sends to
                    // the order screen, and the total is shown by string concatenation, as with
                    // the five-day default.
                    PickTimeDailog timeDailog = new PickTimeDailog(mActivity, rent);
                    timeDailog.showDialog("选择体验天数");
                    timeDailog.setOnPositiveClickListener(new PickTimeDailog.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick(double totalPrice, int datetype) {
                            rentPrice.setText("￥" + totalPrice);
                            rentDate.setText(datetype + "天");
                            slectedDate = datetype;
                        }
                    });

                    break;

                case R.id.explain_layout://说明弹窗
                    FrombottomPopup popup = new FrombottomPopup(mActivity);
                    popup.showPopupWindow();
                    break;

                case R.id.credit_layout://芝麻信用
                    // A bound user goes straight to the score query. Otherwise a service dialog is
                    // shown first, and only its positive button opens the authorization screen.
                    if (isBind) {

                        goActivity(QueryScoreActivity.class);
                    } else {

                        ServiceDialog serviceDialog = new ServiceDialog(mActivity);
                        serviceDialog.showDialog("芝麻信用");
                        serviceDialog.setOnPositiveClickListener(new ServiceDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositiveClick() {
                                goActivity(AuthoActivity.class);
                            }
                        });
                    }
                    break;
                case R.id.product_more_mouth://发布口碑
                    bd.putString("product_id", product_id);
                    bd.putString("type_id", type_id);
                    goActivity(PublishMouthActivity.class, bd);
                    break;

                // Hiding sets the view GONE with a 100 ms fade from 1 to 0, and showing makes it
                // VISIBLE with a 2 s fade from 0.1 to 1. layout2 to layout5 repeat the same toggle
                // with their own icon, text view and flag.
                case R.id.layout://展开/收起说明
                    if(!isOpen) {
                        mOpen.setImageResource(R.mipmap.rule_open3);
                        mIntro.setVisibility(View.GONE);
                        isOpen=true;
                        AlphaAnimation aAnima = new AlphaAnimation(1.0f, 0.0f);
                        aAnima.setDuration(100);
                        mIntro.startAnimation(aAnima);
                    }else {
                        mOpen.setImageResource(R.mipmap.rule_close3);
                        mIntro.setVisibility(View.VISIBLE);
                        AlphaAnimation aAnima = new AlphaAnimation(0.1f, 1f);
                        aAnima.setDuration(2000);
                        mIntro.startAnimation(aAnima);
                        isOpen=false;

                    }


                    break;
                case R.id.layout2://展开/收起说明
                    if(!isOpen2) {
                        mOpen2.setImageResource(R.mipmap.rule_open3);
                        mIntro2.setVisibility(View.GONE);
                        isOpen2=true;
                        AlphaAnimation aAnima = new AlphaAnimation(1.0f, 0.0f);
                        aAnima.setDuration(100);
                        mIntro2.startAnimation(aAnima);
                    }else {
                        mOpen2.setImageResource(R.mipmap.rule_close3);
                        mIntro2.setVisibility(View.VISIBLE);
                        AlphaAnimation aAnima = new AlphaAnimation(0.1f, 1f);
                        aAnima.setDuration(2000);
                        mIntro2.startAnimation(aAnima);
                        isOpen2=false;

                    }


                    break;
                case R.id.layout3://展开/收起说明
                    if(!isOpen3) {
                        mOpen3.setImageResource(R.mipmap.rule_open3);
                        mIntro3.setVisibility(View.GONE);
                        isOpen3=true;
                        AlphaAnimation aAnima = new AlphaAnimation(1.0f, 0.0f);
                        aAnima.setDuration(100);
                        mIntro3.startAnimation(aAnima);
                    }else {
                        mOpen3.setImageResource(R.mipmap.rule_close3);
                        mIntro3.setVisibility(View.VISIBLE);
                        AlphaAnimation aAnima = new AlphaAnimation(0.1f, 1f);
                        aAnima.setDuration(2000);
                        mIntro3.startAnimation(aAnima);
                        isOpen3=false;

                    }


                    break;
                case R.id.layout4://展开/收起说明
                    if(!isOpen4) {
                        mOpen4.setImageResource(R.mipmap.rule_open3);
                        mIntro4.setVisibility(View.GONE);
                        isOpen4=true;
                        AlphaAnimation aAnima = new AlphaAnimation(1.0f, 0.0f);
                        aAnima.setDuration(100);
                        mIntro4.startAnimation(aAnima);
                    }else {
                        mOpen4.setImageResource(R.mipmap.rule_close3);
                        mIntro4.setVisibility(View.VISIBLE);
                        AlphaAnimation aAnima = new AlphaAnimation(0.1f, 1f);
                        aAnima.setDuration(2000);
                        mIntro4.startAnimation(aAnima);
                        isOpen4=false;

                    }


                    break;
                case R.id.layout5://展开/收起说明
                    if(!isOpen5) {
                        mOpen5.setImageResource(R.mipmap.rule_open3);
                        mIntro5.setVisibility(View.GONE);
                        isOpen5=true;
                        AlphaAnimation aAnima = new AlphaAnimation(1.0f, 0.0f);
                        aAnima.setDuration(100);
                        mIntro5.startAnimation(aAnima);
                    }else {
                        mOpen5.setImageResource(R.mipmap.rule_close3);
                        mIntro5.setVisibility(View.VISIBLE);
                        AlphaAnimation aAnima = new AlphaAnimation(0.1f, 1f);
                        aAnima.setDuration(2000);
                        mIntro5.startAnimation(aAnima);
                        isOpen5=false;

                    }


                    break;
                case R.id.go_btn://学习芝麻信用
                    goActivity(HelpActivity.class);
                    break;
                // Flips the icon and isCollect before the request and sets sentisCollect to the
                // new state, which sentIsCollect reads; revertCollect undoes the flip if the
                // server call fails.
                case R.id.collect_btn://点击是否收藏
                    if (!isCollect) {//如果没有收藏
                        collectBtn.setImageResource(R.mipmap.heart_on3);
                        sentisCollect = "Y";
                        isCollect = true;
                    } else {
                        collectBtn.setImageResource(R.mipmap.heart_off3);
                        sentisCollect = "N";
                        isCollect = false;
                    }
                    sentIsCollect();//提交服务器选择
                    break;
                // State 2 first asks the server whether a reminder already exists, and state 1
                // opens the order screen with the chosen days and product id. State 3, and -1
                // before loading, do nothing.
                case R.id.place_order://点击订购商品
                    if (productState == 2) {
                        chekPop();

                    } else if (productState == 1) {
                        bd.putInt("slectedDate", slectedDate);
                        bd.putString("product_id", product_id);
                        goActivity(OrderDeatilsActivity.class, bd);
                    } else if (productState == 3) {

                    }


                    break;
                // Opens the buyUrl from the product reply in the same web screen used for details,
                // under a different title.
                case R.id.buy_url_btn://立即购买
                    bd.putString("url", buyUrls);
                    bd.putString("title", "商品详情");
                    goActivity(ProductMoreDeatilsActivity.class, bd);


                    break;

                default:
                    break;
            }

            // Runs the base click handling after this switch, and only for logged-in users.
            super.responseOnclick(v);
        }
    }

    /**
     * 检测是否提交设置成功提醒
     */
    private void chekPop() {

        // Checks whether a reminder already exists. If result.flag is "N", it asks for a phone
        // number and passes a non-empty entry to nofitySentData; any other flag shows an "already
        // set" warning. Failed requests and errors give no feedback.
        JSONObject parmsJson = new JSONObject();
        //封装数据
        parmsJson.put("token", token);
        parmsJson.put("productId", product_id);
        Log.e("parmsJson", parmsJson.getString("productId") + "");

        final HttpRequestUtils utils = new HttpServiceUtils();

        utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/product/remind/check", parmsJson, new OnLoadDataListener() {

            @Override
            public void onLoadCallBack(boolean isSuccess, String str) {
                if (isSuccess) {
                    Log.e("CHEK_NOTIFY_PRODUCT", str);

                    JSONObject respondJson = JSONObject.parseObject(str).getJSONObject("result");
                    if (respondJson.getString("flag").equals("N")) {
                        RemindDialog remindDialog = new RemindDialog(mActivity);
                        remindDialog.showDialog("输入手机号码");
                        remindDialog.setOnPositiveClickListener(new RemindDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositiveClick(String str) {
                                // Here str is the text typed into the dialog, which shadows the
                                // reply string of the enclosing callback; an empty entry only
                                // shows a warning and sends nothing.
                                if (str.equals("")) {
                                    dialogUtil.WarningDialog(mActivity, "亲,您的手机号码还没有填呢");
                                } else {
                                    nofitySentData(str);//远程提交手机号码
                                }
                            }
                        });
                    } else {
                        dialogUtil.WarningDialog(mActivity, "您已经设置到货提醒");
                    }

                }
            }

            @Override
            public void onError(String msg) {

            }
        }, false);

    }


    /**
     * 是否收藏
     */
    private void sentIsCollect() {

        // Sends the collect choice for this product with the token and both ids. A reply flagged
        // unsuccessful and a transport error both call revertCollect, and the error case also
        // shows the message.
        JSONObject parmsJson = new JSONObject();
        //封装数据
        parmsJson.put("token", token);
        parmsJson.put("type_id", type_id);
        parmsJson.put("product_id", product_id);
        parmsJson.put("collect", sentisCollect);//是否收藏

        final HttpRequestUtils utils = new HttpServiceUtils();

        utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/product/{id}/collect", parmsJson, new OnLoadDataListener() {

            @Override
            public void onLoadCallBack(boolean isSuccess, String str) {
                if (isSuccess) {
                    Log.e("PRAISE_LIST", str);

                    JSONObject respondJson = JSONObject.parseObject(str).getJSONObject("details");

                } else {
                    revertCollect();
                }
                Log.e("PRAISE_LIST", str);
            }

            @Override
            public void onError(String msg) {

                Log.e("PRAISE_LIST", msg);
                revertCollect();
                CustomToast.showToast(mActivity, msg);
            }
        }, false);

    }

    private void revertCollect() {
        // Flips the state back and redraws the heart to match. For example: the item is not
        // collected, a tap sets isCollect true and sends "Y", the request fails, and isCollect
        // returns to false with the empty heart. sentisCollect keeps "Y", but the next tap
        // recomputes it from isCollect.
        isCollect = !isCollect;
        collectBtn.setImageResource(isCollect ? R.mipmap.heart_on3 : R.mipmap.heart_off3);
    }


    /**
     * Reports the share outcome for the chosen platform as a short toast: success, failure with
     * the error message, or cancellation.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mActivity, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            com.umeng.socialize.utils.Log.d("plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mActivity, platform + " 分享失败啦" + t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mActivity, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share API so that it can deliver share outcomes to
        // umShareListener after the user returns from the target app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && Build.VERSION.SDK_INT >= 19) {
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("ProductDeatilsActivity", "onStart2");

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("ProductDeatilsActivity", "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the title bar background to transparent on every resume, which matches an
        // unscrolled page, and rereads the token so that a login made elsewhere takes effect for
        // later clicks.
        topLayout.setAlpha(0);
        token = sp.getToken(mActivity);
        Log.e("ProductDeatilsActivity", "onResume");
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.e("ProductDeatilsActivity", "onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("ProductDeatilsActivity", "onPause");
        // Makes the title bar background fully opaque while paused; onResume sets it back to
        // transparent, so the scroll fade level is not kept across a pause.
        topLayout.setAlpha(255);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("ProductDeatilsActivity", "onDestroy");

    }
}
