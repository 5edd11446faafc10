/*
 * Shows a video's comments in a pull-to-refresh list, loads more as the user scrolls, and posts
 * new comments or replies. loadComments sends startCursor, where "-1" means the first page. The
 * first page is prefixed with the comments passed in the intent and gets a new adapter, while
 * later pages are appended to displayedComments. hasMore and startCursor, taken from each answer,
 * decide whether loadMore sends another request. Tapping a row makes it the reply target, and a
 * successful submit resets the cursor and reloads from the first page.
 */
package com.velbenia.android.ui.activity.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.velbenia.android.Bean.CommendBean;
import com.velbenia.android.Bean.VideoCommentBean;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.ui.activity.login.LoginSMSActivity;
import com.velbenia.android.ui.fragment.tab.RefreshLayout;
import com.velbenia.android.ui.view.piketime.utils.TextUtil;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.CustomToast;

import java.io.IOException;
import java.util.List;

/**
 * 视频详情评论展示
 */

public class VideoCommentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.LoadMoreListener {
    private RefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Holds the last parsed page. After the first page it is the same list object as
     * displayedComments.
     */
    private List<VideoCommentBean.DetailsBean> fetchedComments;
    /**
     * The list the adapter shows and that item clicks index into; later pages are appended to it
     * in place.
     */
    private List<VideoCommentBean.DetailsBean> displayedComments;
    private List<VideoCommentBean.DetailsBean> initialComments;
    private List<CommendBean.DetailsBean.CommentsBean> comments;
    /**
     * "-1" asks for the first page; any other value is the cursor returned by the previous answer.
     */
    private String startCursor = "-1";
    /**
     * Non-zero while the answers report more pages. Once it is 0, loadMore stops sending requests
     * until a refresh or a submit resets it to 1.
     */
    private int hasMore = 1;
    private CommentDetailAdapter commentAdapter;
    private String videoId;
    private String token;
    private SharePreferenceUtil userUtils;
    private ILoadingLayout pullRefresher;
    private TextView submitButton;
    private EditText inputField;
    private EditText commentInput;
    /**
     * commentId1 and commentId2 come from the intent and are sent with every page request.
     */
    private String commentId1;
    private String commentId2;
    /**
     * Stays null for a top-level comment. Tapping a row sets it, and a successful submit clears
     * it.
     */
    private String replyCommentId;
    private String replyToName = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_comment;
    }

    @Override
    public void initView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.layout);
        listView = (ListView) findViewById(R.id.listview);
        submitButton = (TextView) findViewById(R.id.comment_submit);
        commentInput = (EditText) findViewById(R.id.comment_content);
        // Keeps the keyboard closed when the screen opens, even though the input field can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        token = SharePreferenceUtil.getToken(context);

    }

    /**
     * 状态栏-导航栏-下面的一片颜色
     */
    @Override
    public void setStatusBar() {
        // On Lollipop and later the layout extends under transparent status and navigation bars;
        // older versions keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

        }
    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {
        // videoId, commentId1 and commentId2 must be read before loadComments, because the request
        // sends them.
        videoId = getIntent().getStringExtra("videoId");
        commentId1 = getIntent().getStringExtra("commentId1");
        commentId2 = getIntent().getStringExtra("commentId2");
        // Must be non-null, because every first-page response prepends it with addAll.
        initialComments = (List<VideoCommentBean.DetailsBean>) getIntent().getSerializableExtra("list");
        loadComments();
        initListeners();
    }

    /**
     * 设置下拉刷新、加载更多及点击评论回复
     */
    public void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setColorSchemeColors(Color.parseColor("#072c3b"), Color.parseColor("#23e8bd"));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The reply name is read from the tapped row's view, while the id comes from
                // displayedComments at the same position, so both must describe the same list.
                TextView textView1 = (TextView) view.findViewById(R.id.commend_name);
                replyToName = textView1.getText().toString();
                replyCommentId = displayedComments.get(position).getCommentId();
                commentInput.setHint("回复 " + replyToName);
                commentInput.requestFocus();
                // Opens the keyboard on the input field so the reply can be typed at once.
                InputMethodManager imm = (InputMethodManager) commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentInput, 0);

            }
        });
    }

    /**
     * 加载评论，根据参数判断是否为加载更多
     */
    private void loadComments() {
        JSONObject j = new JSONObject();
        j.put("token", token);
        j.put("start", startCursor);
        j.put("videoId", videoId);
        // Each request asks for 20 comments, so the first page holds the intent's comments plus
        // what the server returns.
        j.put("size", "20");
        j.put("commentId1", commentId1);
        j.put("commentId2", commentId2);
        new HttpClient().request(this, "https://api.service.example/iOS/1.5.1/video/comments", j, new HttpCallback() {
            @Override
            public void onResult(boolean isSuccess, String result) {
                Log.e("VIDEO_COMMENT", result);
                if (isSuccess) {
                    // A successful but empty body changes nothing, not even the footer state.
                    if (!TextUtils.isEmpty(result)) {
                        VideoCommentBean commentResult = JSON.parseObject(result, VideoCommentBean.class);
                        fetchedComments = commentResult.getDetails();
                        // initialComments go in front of the fetched items of the first page.
                        if ("-1".equals(startCursor)) {
                            fetchedComments.addAll(0, initialComments);
                        }
                        // For example, a first answer with more=1 and start "20" makes the next
                        // loadMore ask from "20" and append. If that answer has more=0, the cursor
                        // stays at "20", and the following loadMore only calls setLoading(3).
                        if ("-1".equals(startCursor)) {
                            hasMore = commentResult.getResult().getMore();
                            if (hasMore == 0) {
                                startCursor = "-1";
                            } else {
                                startCursor = commentResult.getResult().getStart();
                            }
                            // displayedComments now points to the adapter's list, so later appends
                            // change both.
                            displayedComments = fetchedComments;
                            commentAdapter = new CommentDetailAdapter(fetchedComments, context);
                            listView.setAdapter(commentAdapter);
                        } else {
                            hasMore = commentResult.getResult().getMore();
                            if (hasMore != 0) {
                                startCursor = commentResult.getResult().getStart();
                            }
                            displayedComments.addAll(fetchedComments);
                            Log.e("addArray", displayedComments + "");
                            commentAdapter.updateData(displayedComments);
                        }
                        refreshLayout.setLoading(2);
                    }
                } else {
                    // On an unsuccessful answer the server's message is shown and the cursor and
                    // list stay unchanged.
                    showToast(HttpClient.getMessage(result));
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed later page closes the footer. Not 2: that would let the list's scroll
                // callback retry at once, over and over.
                if (!"-1".equals(startCursor)) {
                    refreshLayout.setLoading(3);
                }
                showToast(message);
            }
        }, false);
    }

    @Override
    public void responseOnclick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.comment_submit:
                // Without a token the login screen opens, and the method returns before
                // super.responseOnclick.
                if (TextUtil.isEmpty(token)) {
                    openActivity(LoginSMSActivity.class);
                    return;
                }
                // submitComment is asynchronous. The list reloads once the release succeeds.
                submitComment();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                break;
        }

        // This call is reached for every other view id and after a submit, so the base class also
        // sees those clicks.
        super.responseOnclick(v);
    }

    /**
     * 提交评论模块
     */
    public void submitComment() {
        String contentText = commentInput.getText().toString().trim();
        // Content is trimmed first, so input that is only whitespace counts as empty and no
        // request is sent.
        if (TextUtils.isEmpty(contentText)) {
            CustomToast.showToast(context, "评论不能为空");
        } else {
            JSONObject j = new JSONObject();
            j.put("token", token);
            j.put("videoId", videoId);
            j.put("content", contentText);
            // A null replyCommentId sends a top-level comment; otherwise the comment replies to
            // the tapped row.
            j.put("replyCommentId", replyCommentId);
            new HttpClient().request(context, "https://api.service.example/iOS/1.5.1/video/comment/release", j,
                    new HttpCallback() {
                        @Override
                        public void onResult(boolean isSuccess, String result) {
                            if (isSuccess) {
                                Log.e("PRAISE_LIST", result);
                                showToast("评论成功");
                                commentInput.setText("");
                                commentInput.setHint("添加评论");
                                replyToName = "";
                                replyCommentId = null;
                                // Resetting the cursor and hasMore makes loadComments rebuild the
                                // list from the first page with a new adapter.
                                startCursor = "-1";
                                hasMore = 1;
                                loadComments();
                            } else {
                                showToast(HttpClient.getMessage(result));
                            }
                            Log.e("PRAISE_LIST", result);
                        }

                        @Override
                        public void onFailure(String message) {
                            Log.e("PRAISE_LIST", message);
                            showToast(message);
                        }
                    }, false);
        }
    }

    @Override
    public void onRefresh() {
        // The reload starts 2000 ms after the pull, and the spinner is cleared right after the
        // request is sent, not when its answer arrives.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                startCursor = "-1";
                hasMore = 1;
                loadComments();
                refreshLayout.setLoading(2);
                refreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

    @Override
    public void loadMore() {

        // A hasMore of 0 closes the footer without a request; otherwise the request uses the
        // current startCursor.
        if (hasMore == 0) {
            refreshLayout.setLoading(3);
        } else {
            loadComments();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The token is re-read here, so a login finished on the login screen is used by later
        // submits and page requests.
        token = SharePreferenceUtil.getToken(MyApplication.getContext());
    }
}
