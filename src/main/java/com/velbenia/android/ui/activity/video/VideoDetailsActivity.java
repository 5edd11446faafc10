/*
 * Shows one video's detail screen. initViews reads the video id and type from the launching
 * intent, finds the views, hooks the keyboard listener and calls loadDetails, whose callback fills
 * the player, text, comment, recommendation and experience lists and then sets up the collect
 * button and the adapters. initData makes typing in the comment box swap the share and collect
 * buttons for the submit button. responseOnclick acts on the back, comment-count, submit and share
 * views by id. Shared fields such as token, comments and collectFlag are written by the load
 * callback and lifecycle methods and read later by click handlers, so handlers that index comments
 * depend on the load having finished.
 */
package com.velbenia.android.ui.activity.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.JZVideoPlayer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.velbenia.android.Bean.CommendBean;
import com.velbenia.android.Bean.VideoCommentBean;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.adapter.VideoTiYanAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.helper.KeyboardHeightUtil;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.ui.activity.login.LoginSMSActivity;
import com.velbenia.android.ui.view.piketime.utils.TextUtil;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.widget.NestListView;
import com.velbenia.android.ui.dialog.ShowLoadingDialog;
import com.umeng.analytics.dplus.UMADplus;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity for a single video; most state lives in fields because the network callbacks and click
 * listeners fill and read it at different times.
 */
public class VideoDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView videoNameView, watchCountView, commentCountView, seeAllView, timeView;
    private JustifiedTextView videoContentView;
    private EditText commentInput;
    private ImageView collectButton, backButton, shareButton;
    private NestListView commentList, recommendList, experienceList;
    private JZVideoPlayerStandard videoPlayer;
    /**
     * collectFlag holds "Y" or "N" as sent to the collect endpoint; replyCommentId stays null for
     * a top-level comment and holds a comment id while replying.
     */
    private String videoId, videoType, coverUrl, token, commentText, videoTitle, videoDesc, replyCommentId, collectFlag, isCollect, commentTotal;
    private boolean collectState = true;
    private List<CommendBean> beanList;
    private LinearLayout.LayoutParams inputLayoutParams;
    private CommendBean spareBean;
    private RelativeLayout inputLayout, commentLayout, timeShowLayout;
    private TextView dividerView, titleView, submitButton, experienceTitleView;
    private ScrollView scrollContainer, spareScrollView;
    private RelativeLayout productTitleLayout;
    private Drawable titleBackground;
    private int maxHeight = 180;
    private TextView placeholderView;
    private com.velbenia.android.utils.DateUtils timeUtils;
    private String spareText;
    private TextView spareTextView, totalView;
    private ShowLoadingDialog loadingDialog;
    private CommendBean detailBean;
    private List<CommendBean.DetailsBean.CommentsBean> comments;
    private List<CommendBean.DetailsBean.RandomBean> randomList;
    private List<CommendBean.DetailsBean.ProductsBean> products;
    private List<VideoCommentBean.DetailsBean> commentBeans;
    private VideoCommentAdapter commentAdapter;
    private DecimalFormat decimalFormat = new DecimalFormat("#.00");
    SharePreferenceUtil userUtils;

    /**
     * Passed as the share sheet's callback; none of its four callbacks changes the screen.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_deatils1;
    }

    @Override
    public void initViews() {
        beanList = new ArrayList<>();
        // The token is read once here and re-read in onResume; listeners read this field at click
        // time, so they see a token obtained after login.
        token = SharePreferenceUtil.getToken(this);
        videoId = getIntent().getStringExtra("videoId");
        videoType = getIntent().getStringExtra("videoType");
        recommendList = (NestListView) findViewById(R.id.list_commend);
        commentList = (NestListView) findViewById(R.id.list_comment);
        experienceList = (NestListView) findViewById(R.id.list_tiyan);
        dividerView = (TextView) findViewById(R.id.line);
        totalView = (TextView) findViewById(R.id.total11);
        titleView = (TextView) findViewById(R.id.deatils_center_title1);
        productTitleLayout = (RelativeLayout) findViewById(R.id.product_title_layout);
        timeShowLayout = (RelativeLayout) findViewById(R.id.timeshow);
        scrollContainer = (ScrollView) findViewById(R.id.scrollview_container);
        videoNameView = (TextView) findViewById(R.id.video_name);
        commentCountView = (TextView) findViewById(R.id.total11);
        videoContentView = (JustifiedTextView) findViewById(R.id.video_content);
        timeView = (TextView) findViewById(R.id.video_time);//日期
        watchCountView = (TextView) findViewById(R.id.video_watch1);
        collectButton = (ImageView) findViewById(R.id.collect_btn);
        backButton = (ImageView) findViewById(R.id.back);
        commentInput = (EditText) findViewById(R.id.place_order);
        shareButton = (ImageView) findViewById(R.id.pop_btn);
        submitButton = (TextView) findViewById(R.id.comment_submit);
        seeAllView = (TextView) findViewById(R.id.seeall);
        experienceTitleView = (TextView) findViewById(R.id.tiyanname);
        commentLayout = (RelativeLayout) findViewById(R.id.pinglun);
        inputLayout = (RelativeLayout) findViewById(R.id.shuru1);
        videoPlayer = (JZVideoPlayerStandard) findViewById(R.id.player);
        // Stretches the cover to the player bounds and clears the control bars' backgrounds so
        // they overlay the video.
        videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        videoPlayer.bottomContainer.setBackgroundColor(Color.TRANSPARENT);
        videoPlayer.topContainer.setBackgroundColor(Color.TRANSPARENT);
        // mutate() gives this view its own drawable state, so the alpha of 80 out of 255 does not
        // carry over to other views sharing the same background.
        timeShowLayout.getBackground().mutate().setAlpha(80);
        // The header title starts fully transparent.
        titleView.setAlpha(0f);
        int screenHeight = MyApplication.getScreenHeight();
        // The input bar is one twelfth of the screen height, e.g. 1920 px gives 160 px; both
        // keyboard callbacks reuse this one params object and only change its bottom margin.
        inputLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight / 12);
        KeyboardHeightUtil.setKeyboardListener(VideoDetailsActivity.this, new KeyboardHeightUtil.KeyboardHeightListener() {
            @Override
            public void onKeyboardShown(int height) {
                // A bottom margin equal to the keyboard height lifts the input bar above the
                // keyboard; hiding the keyboard sets it back to zero.
                inputLayoutParams.setMargins(0, 0, 0, height);
                inputLayout.setLayoutParams(inputLayoutParams);
            }

            @Override
            public void onKeyboardHidden(int height) {
                inputLayoutParams.setMargins(0, 0, 0, 0);
                inputLayout.setLayoutParams(inputLayoutParams);
            }
        });
        // Loading runs last, after every view is found, because its callback writes straight into
        // those views.
        loadDetails(videoId, videoType);
    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so whitespace-only text counts as empty; commentText is also the value
                // submitComment sends.
                commentText = commentInput.getText().toString().trim();
                if (!TextUtils.isEmpty(commentText)) {
                    submitButton.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.GONE);
                    collectButton.setVisibility(View.GONE);
                } else {
                    submitButton.setVisibility(View.GONE);
                    shareButton.setVisibility(View.VISIBLE);
                    collectButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Captured here because onPause and onResume set this drawable's alpha, so both rely on
        // initData having run.
        titleBackground = productTitleLayout.getBackground();
    }

    private void setupAdapters() {
        bindAdapters();
    }

    /**
     * Builds the three list adapters from products, comments and randomList, so it is only called
     * from the load callback after those lists are set.
     */
    private void bindAdapters() {
        VideoTiYanAdapter videoTiYanAdapter = new VideoTiYanAdapter(this, products);
        experienceList.setAdapter(videoTiYanAdapter);
        commentAdapter = new VideoCommentAdapter(comments, this);
        commentList.setAdapter(commentAdapter);
        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name shown in the tapped row becomes part of the reply hint.
                TextView textView = (TextView) view.findViewById(R.id.commend_name);
                String text = textView.getText().toString();
                // position indexes comments directly because the comment adapter is built from
                // that same list; the id is sent as replyCommentId on the next submit.
                replyCommentId = comments.get(position).getCommentId();
                commentInput.setHint("回复 " + text);
                commentInput.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Focus is requested first so the soft keyboard opens on the comment box.
                inputMethodManager.showSoftInput(commentInput, 0);
            }
        });
        VideoCommendAdapter videoCommendAdapter = new VideoCommendAdapter(randomList, this);
        recommendList.setAdapter(videoCommendAdapter);
    }

    private void updateExperienceVisibility() {
        // With no products the divider, title and experience list are all hidden together;
        // otherwise all three are shown.
        if (products.size() == 0) {
            dividerView.setVisibility(View.GONE);
            experienceTitleView.setVisibility(View.GONE);
            experienceList.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
            experienceTitleView.setVisibility(View.VISIBLE);
            experienceList.setVisibility(View.VISIBLE);
        }
    }

    private void updateCollectState() {
        // Only the exact string "Y" counts as collected; any other value is treated as not
        // collected and sets collectFlag to "N".
        if (isCollect.equals("Y")) {
            collectState = true;
            collectFlag = "Y";
            collectButton.setImageResource(R.mipmap.heart_on2);
        } else {
            collectState = false;
            collectFlag = "N";
            collectButton.setImageResource(R.mipmap.shipinxiangqingdianzan);
        }
        if (collectState) {
            collectButton.setImageResource(R.mipmap.heart_on2);
            collectState = false;
        } else {
            collectButton.setImageResource(R.mipmap.shipinxiangqingdianzan);
            collectState = true;
        }
        // The listener is chosen from the token at load time and switched once a token appears. A
        // user without a token is sent to login and no request is made.
        if (token.isEmpty()) {
            collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!token.isEmpty()) {
                        updateCollectState();
                        // The updateCollectState call above installs the logged-in listener once
                        // the token is non-empty, and performClick dispatches this same tap to
                        // that new listener, so the first tap after login already toggles.
                        v.performClick();
                        return;
                    }
                    startActivity(new Intent(VideoDetailsActivity.this, LoginSMSActivity.class));
                }
            });
        } else {
            collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag and icon flip before the request is sent; requestCollect's
                    // onFailure flips them back if the call fails.
                    if (collectFlag.equals("Y")) {
                        collectFlag = "N";
                        collectButton.setImageResource(R.mipmap.shipinxiangqingdianzan);
                        requestCollect(collectFlag);
                    } else {
                        collectFlag = "Y";
                        collectButton.setImageResource(R.mipmap.heart_on2);
                        requestCollect(collectFlag);
                    }
                }
            });
        }
    }

    /**
     * Posts the token, video id and the new flag to the collect endpoint.
     */
    private void requestCollect(final String flag) {
        JSONObject object = new JSONObject();
        object.put("token", token);
        object.put("videoId", videoId);
        object.put("flag", flag);
        HttpClient httpClient = new HttpClient();
        httpClient.post(this, "https://api.videoapp.example/iOS/1.5.1/video/collect", object, new com.velbenia.android.net.HttpCallback() {
            @Override
            public void onResponse(boolean success, String response) {
                if (success) {
                    Log.e("COLLECT_VIDEO", response);
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    String flag = jsonObject.getJSONObject("result").getString("flag");
                    if (flag.equals("Y")) {
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // flag is the value that was sent, so the revert picks the opposite: sending "Y"
                // and failing restores "N" and the empty-heart icon.
                collectFlag = flag.equals("Y") ? "N" : "Y";
                collectButton.setImageResource(collectFlag.equals("Y") ? R.mipmap.heart_on2 : R.mipmap.shipinxiangqingdianzan);
            }
        }, false);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Fetches the video details for the given id and type; every screen field that depends on the
     * server is filled inside this callback.
     */
    public void loadDetails(final String id, String videoType) {//视频详情
        JSONObject object = new JSONObject();
        object.put("token", token);
        object.put("videoId", id);
        object.put("type", videoType);
        HttpClient httpClient = new HttpClient();
        httpClient.post(activity, "https://api.videoapp.example/iOS/1.5.1/video/details", object, new com.velbenia.android.net.HttpCallback() {
            @Override
            public void onResponse(boolean success, String response) {
                // The body is parsed whenever a response string arrives, whatever the success flag
                // says.
                if (response != null) {
                    detailBean = JSON.parseObject(response, CommendBean.class);
                    commentTotal = detailBean.getDetails().getTotal();
                    comments = detailBean.getDetails().getComments();
                    // Each comment is copied into a VideoCommentBean.DetailsBean so the whole list
                    // can go to VideoCommentActivity as an extra; the cast to Serializable works
                    // because ArrayList implements it.
                    commentBeans = new ArrayList<>();//评论列表
                    for (int i = 0; i < comments.size(); i++) {
                        VideoCommentBean.DetailsBean bean = new VideoCommentBean.DetailsBean();
                        bean.setCommentId(comments.get(i).getCommentId());
                        bean.setContent(comments.get(i).getContent());
                        bean.setDatetime(comments.get(i).getDatetime());
                        bean.setHeadThumb(comments.get(i).getHeadThumb());
                        bean.setIsPraise(comments.get(i).getIsPraise());
                        bean.setNickname(comments.get(i).getNickname());
                        bean.setUid(comments.get(i).getUid());
                        bean.setVideoId(comments.get(i).getVideoId());
                        bean.setHot(comments.get(i).getHot());
                        commentBeans.add(bean);
                    }
                    randomList = detailBean.getDetails().getRandom();//推荐
                    products = detailBean.getDetails().getProducts();//体验列表
                    CommendBean.DetailsBean.VideoBean videoBean = detailBean.getDetails().getVideo();
                    // Hands the source URL to the player, then loads the cover image into its
                    // thumbnail.
                    videoPlayer.setUp(videoBean.getSource(), 0, "");
                    coverUrl = videoBean.getBackground();
                    Glide.with(VideoDetailsActivity.this)
                            .load(coverUrl)
                            .crossFade()

                            .into(videoPlayer.thumbImageView);
                    videoTitle = videoBean.getTitle();
                    // isCollect must be set before updateCollectState runs below, because that
                    // method reads it.
                    isCollect = videoBean.getIs_collect();//视频收藏
                    videoNameView.setText(videoTitle);
                    videoDesc = videoBean.getDesc();
                    videoContentView.setText(videoDesc);
                    commentCountView.setText("共" + commentTotal + "条评论");
                    // No comments hides the whole comment section; the see-all link appears only
                    // with at least two, which matches its listener reading indices 0 and 1.
                    if (comments.size() == 0) {
                        commentLayout.setVisibility(View.GONE);
                        commentList.setVisibility(View.GONE);
                        seeAllView.setVisibility(View.GONE);
                    } else {
                        if (comments.size() >= 2) {
                            seeAllView.setVisibility(View.VISIBLE);
                        } else {
                            seeAllView.setVisibility(View.GONE);
                        }
                        commentLayout.setVisibility(View.VISIBLE);
                        commentList.setVisibility(View.VISIBLE);
                    }
                    seeAllView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(VideoDetailsActivity.this, VideoCommentActivity.class);
                            intent.putExtra("videoId", id);
                            // The first two comment ids are passed along with the full copied
                            // list.
                            intent.putExtra("commentId1", comments.get(0).getCommentId());
                            intent.putExtra("commentId2", comments.get(1).getCommentId());
                            intent.putExtra("list", (Serializable) commentBeans);
                            startActivity(intent);
                        }
                    });
                    // The server datetime is parsed and reformatted for display.
                    timeView.setText(com.velbenia.android.utils.DateUtils.format(com.velbenia.android.utils.DateUtils.parse(videoBean.getDatetime())));//发布时间

                    String count = formatCount(videoBean.getShowCount());
                    watchCountView.setText(count + "次观看");
                    backButton.setOnClickListener(VideoDetailsActivity.this);
                    // Called after isCollect and products are set, since these two methods read
                    // them; adapters are bound last.
                    updateCollectState();
                    updateExperienceVisibility();
                    HashMap<String, Object> videoMap = new HashMap<>();
                    videoMap.put("videoName", videoTitle);
                    // Records an analytics event carrying the video title.
                    UMADplus.track(context, "videoClick", videoMap);
                    setupAdapters();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                showToast(errorMsg);
            }
        }, false);
    }

    /**
     * Groups the view count in thousands, e.g. "1234567" gives "1,234,567"; the pattern has no
     * decimals, so "1234.6" rounds to "1,235".
     */
    private static String formatCount(String count) {
        DecimalFormat decimalFormat = new DecimalFormat("###,###");
        String p = decimalFormat.format(Double.parseDouble(count));//format 返回的是字符串
        return p;
    }

    @Override
    public void setupWindowFlags() {
        // setStatusBarColor needs API 21, hence the Lollipop check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content draw under the status bar while keeping a stable layout.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onBackPressed() {
        // When JZVideoPlayer.backPress() returns true the press is consumed and the activity stays open.
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the header background and stops every player when the screen leaves the
        // foreground.
        titleBackground.mutate().setAlpha(0);
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void responseOnclick(View view) {
        // The back icon only finishes; it does not go through onBackPressed, so it skips the
        // player's back handling.
        if (view.getId() == R.id.back) {
            finish();
        }
        if (view.getId() == R.id.total11) {
            // The count checks keep the two index reads below inside the list: zero or one comment
            // shows a toast instead of opening the full list.
            if (comments.size() == 0) {
                showToast("亲，本商品还没有人评论过");
            } else if (comments.size() == 1) {
                showToast("亲,只有一条评论哦");
            } else {
                Intent intent = new Intent(this, VideoCommentActivity.class);
                intent.putExtra("videoId", videoId);
                intent.putExtra("commentId1", comments.get(0).getCommentId());
                intent.putExtra("commentId2", comments.get(1).getCommentId());
                intent.putExtra("list", (Serializable) commentBeans);
                startActivity(intent);
            }

        }
        if (view.getId() == R.id.comment_submit) {
            // Submitting needs a token; without one the login screen opens and nothing is sent.
            if (TextUtil.isEmpty(token)) {
                openActivity(LoginSMSActivity.class);
                return;
            }
            // submitComment builds its request body from commentText and replyCommentId right
            // away, so clearing them on the following lines does not change what is sent.
            submitComment();
            replyCommentId = null;
            // Clearing the text fires afterTextChanged, which empties commentText and brings back
            // the share and collect buttons.
            commentInput.setText("");
            commentInput.setHint("   你有什么想说的吗");
            InputMethodManager imm = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0); //隐藏键盘
        }
        if (view.getId() == R.id.pop_btn) {//微信分享
            // The share link carries the current video id and type, with the title, cover and
            // description loaded by loadDetails.
            UMWeb web = new UMWeb("https://m.videoapp.example/discover/videoDetail.html?videoId=" + videoId + "&videoType=" + videoType);
            web.setTitle(videoTitle);
            web.setThumb(new UMImage(activity, coverUrl));
            web.setDescription(videoDesc);
            // The share sheet offers only WeChat chat and WeChat Moments.
            new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web)
                    .setCallback(shareListener)
                    .open();
        }
    }

    /**
     * Posts the current comment text, with replyCommentId set when replying to an existing
     * comment.
     */
    public void submitComment() {
        JSONObject object = new JSONObject();
        object.put("token", token);
        object.put("videoId", videoId);
        object.put("content", commentText);
        object.put("replyCommentId", replyCommentId);
        HttpClient httpClient = new HttpClient();
        httpClient.post(activity, "https://api.videoapp.example/iOS/1.5.1/video/comment/release", object, new com.velbenia.android.net.HttpCallback() {
            @Override
            public void onResponse(boolean success, String response) {
                // On success a toast is shown and the input is cleared; the response is logged
                // either way.
                if (success) {
                    Log.e("PRAISE_LIST", response);
                    showToast("评论成功");
                    commentInput.setText("");
                }
                Log.e("PRAISE_LIST", response);
            }

            @Override
            public void onFailure(String errorMsg) {
                Log.e("PRAISE_LIST", errorMsg);
            }
        }, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading the token here means returning from the login screen enables commenting and
        // collecting without reloading the page.
        token = SharePreferenceUtil.getToken(MyApplication.getAppContext());
        // Keeps the header background transparent each time the screen comes back.
        titleBackground.mutate().setAlpha(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
