/*
 * Shows the details of one theme: it fetches the theme from the server, fills the header views,
 * embeds the theme's web page, lists its comments, and posts new comments or replies.
 * loadThemeInfo is the one refresh path. It runs from initViews, onResume, after a successful
 * comment post and on every PraiseUpdatedEvent, and each run rebuilds the comment adapter, the
 * click listeners and the WebView. The fields token, themeId and replyCommentId connect the fetch
 * to the comment submit. EventBus registration happens in onStart and is undone in onDestroy.
 */
package com.velbenia.android.ui.fragment.tab;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.Gson;
import com.velbenia.android.Bean.SpecialAllCommentBean;
import com.velbenia.android.Bean.SpecialCommentBean;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.helper.KeyboardHeightUtil;
import com.velbenia.android.ui.dialog.ShowLoadingDialog;
import com.velbenia.android.ui.activity.login.LoginSMSActivity;
import com.velbenia.android.ui.activity.tab.ProductDeatilsActivity;
import com.velbenia.android.ui.activity.video.PraiseUpdatedEvent;
import com.velbenia.android.ui.activity.video.SpecialCommentAdapter;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.LogUtils;
import com.velbenia.android.widget.HeadZoomScrollView;
import com.velbenia.android.widget.NestListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for a single theme; the caller passes the theme id as the "id" intent extra.
 */
public class SpecialDetailsActivity extends BaseActivity {


    private RelativeLayout webViewLayout;
    private WebView webView;
    private HeadZoomScrollView scrollView;
    private ImageView coverImage;
    private TextView titleView;
    private TextView tagView;
    private TextView subtitleView;
    private TextView viewCountView;
    private LinearLayout maskLayout;
    private LinearLayout commentLayout;
    private TextView descView;
    private RelativeLayout errorLayout;
    private TextView totalCommentView;
    private TextView seeAllView;
    private TextView submitButton;
    private NestListView commentList;
    private EditText commentInput;
    private FrameLayout loadingLayout;
    private LinearLayout buyLayout;

   private String specialId; //专题详情所需id
   private String token;
   private String imageUrl;
   private String title;
   private String description;
   private String themeId;
   /**
    * Id of the comment being replied to; "0" marks a top-level comment. Tapping a comment row sets
    * it, and a successful post puts it back to "0".
    */
   private String replyCommentId="0";
   private ShowLoadingDialog loadingDialog;
   /**
    * The fetched comments, copied into the bean type that the all-comments screen receives; passed
    * whole as the "list" extra.
    */
   private List<SpecialAllCommentBean.DetailsBean> commentBeans;
   /**
    * One params object, shared by both keyboard callbacks, so that only its bottom margin changes
    * between them.
    */
   private LinearLayout.LayoutParams layoutParams;


    @Override
    public int getLayoutId() {
        return R.layout.activity_special_details;
    }

    @Override
    public void initViews() {

        // An empty string here means the user is not logged in; the submit handler checks for
        // exactly that value.
        token= SharePreferenceUtil.getToken(this);
        coverImage = (ImageView) findViewById(R.id.imag);
        titleView = (TextView) findViewById(R.id.title);
        tagView = (TextView) findViewById(R.id.tag);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        submitButton = (TextView) findViewById(R.id.comment_submit);
        viewCountView = (TextView) findViewById(R.id.see);
        descView = (TextView) findViewById(R.id.dev);
        totalCommentView = (TextView) findViewById(R.id.total11);
        seeAllView = (TextView) findViewById(R.id.seeall);
        commentInput = (EditText) findViewById(R.id.place_order);
        maskLayout = (LinearLayout) findViewById(R.id.zhezhao);
        commentLayout = (LinearLayout) findViewById(R.id.pinglunlayou);
        errorLayout = (RelativeLayout) findViewById(R.id.cuowu);
        final RelativeLayout inputLayout = (RelativeLayout) findViewById(R.id.shuru);
        commentList = (NestListView) findViewById(R.id.list_comment);
        loadingLayout = (FrameLayout) findViewById(R.id.ringlayout);
        scrollView = (HeadZoomScrollView) findViewById(R.id.scrollview);
        buyLayout = (LinearLayout) findViewById(R.id.buy_layout);
        // Height is one twelfth of the screen height, for example 160 px on a 1920 px tall screen.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,MyApplication.getScreenHeight()/12);
// 粗体效果
        titleView.getPaint().setFakeBoldText(true);
        webViewLayout = (RelativeLayout) findViewById(R.id.webviewlayout);

        // Sent unchanged as the "id" of every theme-info request.
        specialId = getIntent().getStringExtra("id");

        loadingDialog=new ShowLoadingDialog(activity);

        // onResume calls this again, so the screen is also refreshed each time it comes back to
        // the front.
        loadThemeInfo();


            //输入框随键盘上移
            KeyboardHeightUtil.setListener(this, new KeyboardHeightUtil.KeyboardHeightListener() {
                @Override
                public void onKeyboardShow(int height) {
                    // Lifts the input bar by the reported keyboard height, so it sits just above
                    // the keyboard instead of under it.
                    layoutParams.setMargins(0,0,0, height);
                    inputLayout.setLayoutParams(layoutParams);
                }

                @Override
                public void onKeyboardHide(int height) {
                    // Clears the margin so the bar drops back to the bottom of the screen.
                    layoutParams.setMargins(0,0,0, 0);
                    inputLayout.setLayoutParams(layoutParams);
                }
            });



    }
/**
 * Requests the theme by specialId and token, then rebuilds the whole screen from the response; an
 * unsuccessful response or a network failure only shows the error layout.
 */
private void loadThemeInfo(){    //接口请求专题详情
        JSONObject params=new JSONObject();
        params.put("id",specialId);
        params.put("token",token);

        new HttpClient().request(this, "https://api.app.example/iOS/1.5.1/theme/info", params, new HttpCallback() {
            @Override
            public void onResponse(boolean isSuccess, String jsonString) {
                LogUtils.log("THEME_INFO",jsonString);
                if (isSuccess) {

                    // The response is parsed twice: Gson builds the typed comment list, and
                    // fastjson reads the header fields from "details" below.
                    SpecialCommentBean specialCommentBean=new Gson().fromJson(jsonString,SpecialCommentBean.class);

                    final List<SpecialCommentBean.DetailsBean.CommentsBean> comments=specialCommentBean.getDetails().getComments();
                    commentBeans= new ArrayList<>();
                    // Copies each comment field by field into the all-comments bean type, so the
                    // list can be handed to the next screen without converting it there.
                    for (int i = 0 ; i <comments.size();i++){
                        SpecialAllCommentBean.DetailsBean detailsBean=new SpecialAllCommentBean.DetailsBean();
                        detailsBean.setCommentId(comments.get(i).getCommentId());
                        detailsBean.setContent(comments.get(i).getContent());
                        detailsBean.setDatetime(comments.get(i).getDatetime());
                        detailsBean.setHeadThumb(comments.get(i).getHeadThumb());
                        detailsBean.setIsPraise(comments.get(i).getIsPraise());
                        detailsBean.setNickname(comments.get(i).getNickname());
                        detailsBean.setUid(comments.get(i).getUid());
                        detailsBean.setHot(comments.get(i).getHot());
                        detailsBean.setThemeId(comments.get(i).getThemeId());
                        commentBeans.add(detailsBean);
                    }



                    JSONObject theme=JSONObject.parseObject(jsonString).getJSONObject("details");
                    description =theme.getString("desc");
                    imageUrl=theme.getString("image");
                   String subtitle=theme.getString("subtitle");
                   String tag= theme.getString("tag");
                    title=theme.getString("title");
                   final String url= theme.getString("url");
                   String viewCount=theme.getString("viewCount");
                    // Kept in a field because the comment submit and the share link both use the
                    // id from the latest response.
                    themeId=theme.getString("id");


                   // With no comments the whole section is hidden. Otherwise the count text shows
                   // the server's "total" rather than comments.size(): a total of 35 with 2
                   // comments returned shows "共35条评论".
                   if (comments.size()==0){
                    commentLayout.setVisibility(View.GONE);
                }else {
                       commentLayout.setVisibility(View.VISIBLE);
                       totalCommentView.setText("共"+theme.getString("total")+"条评论");

                   }

                    Glide.with(SpecialDetailsActivity.this).load(imageUrl).into(new GlideDrawableImageViewTarget(coverImage){
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            super.onResourceReady(resource, animation);
                        }
                    });
                   titleView.setText(title);
                   tagView.setText(tag);
                   subtitleView.setText(subtitle);
                   viewCountView.setText(viewCount);
                   descView.setText(description);

                            // Each refresh destroys the previous WebView and builds a new one, so
                            // repeated reloads never stack several views in the layout.
                            if (webView != null) {
                                webViewLayout.removeView(webView);
                                webView.destroy();
                            }
                            // Built with the application context, not the activity.
                            webView = new WebView(getApplicationContext());
                            webView.setLayoutParams(new LinearLayout.LayoutParams(
                                   LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                             webView.getSettings().setDomStorageEnabled(true);
                             webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    webViewLayout.addView(webView);

                            //添加js支持
                           webView.getSettings().setJavaScriptEnabled(true);
                           webView.setWebViewClient(new WebViewClient() {
                               @Override
                                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                    handler.cancel(); //证书错误时取消加载
                                }
                            });
                            // On API 21 and later, the compatibility mode is enabled for pages
                            // that mix secure and plain content.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                            }

                                webView.getSettings().setDomStorageEnabled(true);

                            webView.loadUrl(url);

                                // Links containing "productDetails" open the native product screen
                                // instead of loading in the page. Returning true stops the WebView
                                // from following them; any other link returns false and loads
                                // normally.
                                webView.setWebViewClient(new WebViewClient(){

                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                    boolean whetherTojump=false;
                                    Uri uri = request.getUrl();
                                    // A plain substring test on the full URL. For a link ending in
                                    // "productDetails?type_id=3&product_id=42", the product screen
                                    // gets "3" and "42"; a missing query parameter is passed on as
                                    // null.
                                    if(String.valueOf(uri).contains("productDetails")){
                                        String type_id= uri.getQueryParameter("type_id");
                                        String product_id= uri.getQueryParameter("product_id");
                                        Intent intent=new Intent(SpecialDetailsActivity.this, ProductDeatilsActivity.class);
                                        intent.putExtra("type_id",type_id);
                                        intent.putExtra("product_id",product_id);
                                        whetherTojump=true;
                                        startActivity(intent);
                                    }

                                    return whetherTojump;
                                }

                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                        boolean whetherTojump=false;
                                        Uri uri = Uri.parse(url);
                                        if(String.valueOf(uri).contains("productDetails")){
                                            String type_id= uri.getQueryParameter("type_id");
                                            String product_id= uri.getQueryParameter("product_id");
                                            Intent intent=new Intent(SpecialDetailsActivity.this, ProductDeatilsActivity.class);
                                            intent.putExtra("type_id",type_id);
                                            intent.putExtra("product_id",product_id);
                                            whetherTojump=true;
                                            startActivity(intent);
                                        }
                                        return whetherTojump;
                                    }

                               // The loading dialog is shown for each page start and hidden again
                               // when that page finishes.
                               @Override
                                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                   loadingDialog.showorhideDialog(true);
                               }

                                @Override
                                public void onPageFinished(WebView view, String url) {
                                   loadingDialog.showorhideDialog(false);
                                }
                            });



                    // The adapter gets the original Gson comment list, not the copied
                    // commentBeans.
                    if(comments.size()!=0){
                        SpecialCommentAdapter adapter = new SpecialCommentAdapter(comments, SpecialDetailsActivity.this);
                        commentList.setAdapter(adapter);
                    }
                    // "See all" appears only when there are at least two comments, and the click
                    // handler below depends on that because it reads indices 0 and 1.
                    if(comments.size()>=2){
                        seeAllView.setVisibility(View.VISIBLE);
                    }else {
                        seeAllView.setVisibility(View.GONE);
                    }



                    // The listener captures this response's comments list, and the next refresh
                    // replaces it with one bound to the new list.
                    seeAllView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { //点击查看所有评论，进入全部评论
                            Intent intent=new Intent(SpecialDetailsActivity.this,SpecalAllCommentActivity.class);
                            intent.putExtra("themeId",themeId);
                            // The first two comment ids are passed along separately, next to the
                            // full list.
                            intent.putExtra("commentId1",comments.get(0).getCommentId());
                            intent.putExtra("commentId2",comments.get(1).getCommentId());
                            intent.putExtra("list", (Serializable) commentBeans);
                            startActivity(intent);
                        }

                    });


                //点击评论进行回复
                    commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // The reply hint takes the nickname from the tapped row's view, not
                            // from the data list.
                            String commendName=((TextView) (view.findViewById(R.id.commend_name))).getText().toString();
                            // The position indexes the same list the adapter was given, so the
                            // stored id belongs to the tapped row; it goes out with the next
                            // submit.
                            replyCommentId=comments.get(position).getCommentId();  //点击评论id
                            commentInput.setHint("回复 "+commendName);
                            commentInput.requestFocus();
                           InputMethodManager imm= (InputMethodManager) commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Focuses the input and opens the keyboard at once, so the user can
                            // type the reply right away.
                            imm.showSoftInput(commentInput,0);
                        }

                    });



                    // Only a successful response hides the loading, mask and error layers and
                    // reveals the content.
                    loadingLayout.setVisibility(View.GONE);
                 scrollView.setVisibility(View.VISIBLE);
                 maskLayout.setVisibility(View.GONE);
                 errorLayout.setVisibility(View.GONE);

                } else {

                   // On an unsuccessful response the error layout is shown, and the other layers
                   // are left as they were.
                   errorLayout.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onFailure(String paramString) {
                errorLayout.setVisibility(View.VISIBLE);

            }
        },false);
}

    /**
     * Wires the submit button: it sends the user to login, rejects an empty comment, or posts the
     * comment and then refreshes.
     */
    @Override
    public void initListeners(Bundle savedInstanceState) throws IOException {

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //点击评论接口
                // The check is against exactly "", so a null token goes on to the posting branch.
                if (("").equals(token)){ //未登录跳转登录页面
                    Intent intent=new Intent(SpecialDetailsActivity.this, LoginSMSActivity.class);
                    startActivity(intent);
                }else{
                    String commentStr=commentInput.getText().toString().trim();
                    // Because of the trim, input made only of spaces counts as empty and is
                    // rejected.
                    if (TextUtils.isEmpty(commentStr)){
                        CustomToast.showToast(activity,"评论不能为空");
                        return;
                    }

                    JSONObject params=new JSONObject();
                    params.put("token",token);
                    params.put("themeId",themeId);
                    params.put("content",commentStr);
                    // "0" posts a top-level comment; any other value replies to the comment tapped
                    // last.
                    params.put("replyCommentId",replyCommentId);

                    new HttpClient().request(activity, "https://api.app.example/iOS/1.5.1/theme/comment/release", params, new HttpCallback() {
                        @Override
                        public void onResponse(boolean isSuccess, String jsonString) {
                            if (isSuccess) {
                                Log.e("PRAISE_LIST",jsonString);
                                showToast("评论成功");
                                commentInput.setText("");
                                // The reply target and the hint are reset, so the next post is a
                                // top-level comment again.
                                replyCommentId="0";
                                commentInput.setHint("你有什么想说的吗");
                                InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(commentInput.getWindowToken(),0);
                                // Reloads the theme to show the new comment. The loading layer is
                                // made visible here and stays until that reload succeeds and hides
                                // it.
                                loadThemeInfo();
                                loadingLayout.setVisibility(View.VISIBLE);

                            } else {

                                // For an unsuccessful post, the server's message is read from the
                                // "head" object and shown as a toast.
                                JSONObject errorJson = JSONObject.parseObject(jsonString).getJSONObject("head");
                                String message = errorJson.getString("message");
                                CustomToast.showToast(activity, message);
                            }
                        }

                        @Override
                        public void onFailure(String paramString) {
                            // A network failure is only logged; the user sees nothing.
                            Log.e("PRAISE_LIST",paramString);
                        }
                    },false);

                }
            }
        });

    }

    @Override
    public void setTransparentStatusBar() {
        // On API 21 and later, content is laid out under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart; that method checks isRegistered first, so a
        // restart does not register twice.
        EventBus.getDefault().unregister(this);
        webViewLayout.removeView(webView);
        if (webView != null) {
         webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The token is read again so that a login finished in LoginSMSActivity takes effect as
        // soon as the user returns.
        token= SharePreferenceUtil.getToken(this);
        loadThemeInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    /**
     * Any PraiseUpdatedEvent triggers a full reload of the theme and its comments.
     */
    @Subscribe
    public void onRefreshEvent(PraiseUpdatedEvent event) {
        loadThemeInfo();
    }
    /**
     * Share callbacks that only log the start, success, failure or cancellation.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.e("UMShareListener","开始");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e("UMShareListener","成功");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.e("UMShareListener","失败");

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e("UMShareListener","取消");

        }

    };

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        switch (v.getId()){
            case R.id.back: //返回
                finish();
                break;
                case R.id.share: //分享
                // The link, title, thumbnail and description come from the last successful theme
                // load; before the first one they are still null.
                UMWeb web = new UMWeb("https://m.app.example/home/productProjectDetails.html?id="+themeId);
                web.setTitle(title);//标题
                web.setThumb(new UMImage(this, imageUrl));  //缩略图
                web.setDescription(description);//描述
                // The share panel offers only the two WEIXIN targets and reports back to
                // shareListener.
                new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .open();
                break;
        }
    }
}
