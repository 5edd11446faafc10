/*
 * Shows a paged list of comments under one theme, fetched with the theme id and two comment ids
 * taken from the launching intent. The first page also puts the intent's list in front of the
 * server results. startCursor and moreFlag hold the paging state shared by every path:
 * pull-to-refresh and a successful post reset them to "-1" and 1 before reloading, while load-more
 * sends the cursor the server last returned. Tapping a row makes that comment the reply target for
 * the next post.
 */
package com.velbenia.android.ui.fragment.tab;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.velbenia.android.Bean.SpecialAllCommentBean;
import com.velbenia.android.R;
import com.velbenia.android.adapter.SpecalCommentDetailAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.CustomToast;

import java.io.IOException;
import java.util.List;

public class SpecalAllCommentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.LoadMoreListener {

    private RefreshLayout refreshLayout;
    private ListView commentListView;
    private SpecalCommentDetailAdapter adapter;

    private  String themeId;
    private String token;
    /**
     * "-1" marks a first-page request; the response callback replaces the whole list in that case
     * and appends otherwise.
     */
    private String startCursor = "-1";
    /**
     * Holds the server's more value; onLoad sends no request once it is 0.
     */
    private int moreFlag = 1;
    /**
     * The list the adapter displays; later pages are appended to it, so row positions stay aligned
     * with it.
     */
    private List<SpecialAllCommentBean.DetailsBean> comments;
    private LinearLayout buyLayout;
    private LinearLayout.LayoutParams buyLayoutParams;


    @Override
    public int getLayoutId() {
        return R.layout.activity_video_comment;
    }

    @Override
    public void initView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.layout);
        commentListView = (ListView) findViewById(R.id.listview);
        commentSubmit = (TextView) findViewById(R.id.comment_submit);
        commentEditText = (EditText) findViewById(R.id.comment_content);
        buyLayout = (LinearLayout) findViewById(R.id.buy_layout);
        // The token is sent with both the list and the post requests.
        token = SharePreferenceUtil.getToken(context);

    }

    @Override
    public void initData(Bundle bundle) throws IOException {
        themeId = getIntent().getStringExtra("themeId");
        firstCommentId = getIntent().getStringExtra("commentId1");
        secondCommentId = getIntent().getStringExtra("commentId2");
        topComments = (List<SpecialAllCommentBean.DetailsBean>)getIntent().getSerializableExtra("list");
        // The first page is requested here; listeners are attached right after, without waiting
        // for the response.
        loadComments();
        initListener();
    }

    private String replyName ="";
    private String replyCommentId ="";
    private List<SpecialAllCommentBean.DetailsBean> topComments;
    private String firstCommentId;
    private String secondCommentId;
    private ILoadingLayout loadingHelper;
    public void initListener(){
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setColorSchemeColors(Color.parseColor("#072c3b"), Color.parseColor("#23e8bd"));
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The reply name is read from the tapped row's text, not from the data list.
                TextView v = (TextView)view.findViewById(R.id.commend_name);
                replyName = v.getText().toString();
                // The clicked position indexes comments, the full list shown by the adapter.
                replyCommentId =  comments.get(i).getCommentId();
                commentEditText.setHint("回复 "+replyName);
                commentEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager)commentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentEditText, 0);
            }
        });
    }


    private SharePreferenceUtil userHelper;


    @Override
    public void setStatusBar() {
        // The transparent bar colour setters exist only from API 21, so older devices keep the
        // default bars.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            
        }
    }

    /**
     * 专辑评论下的评论详情
     */
    private void loadComments(){
        // Each call asks for up to 20 comments starting at startCursor.
        JSONObject params = new JSONObject();
        params.put("token",token);
        //开始评论
        params.put("start",startCursor);
        //专辑id
        params.put("themeId",themeId);
        //评论个数
        params.put("size","20");
        //一级id
        params.put("commentId1",firstCommentId);
        //二级id
        params.put("commentId2",secondCommentId);
        Log.e("paremsJson",params.toJSONString());
        HttpClient http = new HttpClient();
        http.request(this, "https://api.comments.example/iOS/1.5.1/theme/comments", params, new HttpCallback() {
            @Override
            public void onResult(boolean isSuccess, String info) {
                Log.e("THEME_COMMENT_LIST",info);
                if (isSuccess) {
                    if (!TextUtils.isEmpty(info)) {
                        // A non-empty body is parsed; an empty body leaves the list and footer
                        // untouched.
                        SpecialAllCommentBean allCommend = JSON.parseObject(info,SpecialAllCommentBean.class);
                        newComments = allCommend.getDetails();
                        // Only the first page gets the passed-in list put in front of its details.
                        if ("-1".equals(startCursor)) {
                            newComments.addAll(0,topComments);
                        }
                        if ("-1".equals(startCursor)) {
                            moreFlag = allCommend.getResult().getMore();
                            // With more at 0 the cursor stays "-1"; onLoad then checks moreFlag
                            // and sends nothing, so the cursor is not used.
                            if (moreFlag == 0) {
                                startCursor = "-1";
                            } else {
                                // For example, a first page with more 1 and start "X" sets the
                                // cursor to "X", so the next onLoad asks for the page from "X" and
                                // appends it.
                                startCursor = allCommend.getResult().getStart();
                            }
                            comments = newComments;
                            // A new adapter is built on every first-page load, so a refresh or a
                            // new post replaces the list instead of growing it.
                            adapter = new SpecalCommentDetailAdapter(newComments,context);
                            commentListView.setAdapter(adapter);
                        } else {
                            moreFlag = allCommend.getResult().getMore();
                            // A later page with more 0 keeps the old cursor; the 0 in moreFlag
                            // stops further requests instead.
                            if (moreFlag != 0) {
                                startCursor = allCommend.getResult().getStart();
                            }
                            comments.addAll(newComments);
                            Log.e("addArray",""+comments);
                            adapter.setDetails(comments);
                        }
                        // Sets the footer back to state 2 after every parsed response, first page
                        // or later.
                        refreshLayout.setLoading(2);
                    }
                }else {
                    // On failure the body is passed to HttpClient.getMessage for the text shown.
                    showToast(HttpClient.getMessage(info));
                }
            }

            @Override
            public void onError(String conError) {
                // A failed later page closes the footer. Not 2: that would let the list's scroll
                // callback retry at once, over and over.
                if (!"-1".equals(startCursor)) {
                    refreshLayout.setLoading(3);
                }
                showToast(conError);
            }
        },false);
    }

    @Override
    public void responseOnclick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.comment_submit:
                // The release request is only sent when the trimmed text is non-empty. The reload
                // is sent from its callback once the release succeeds.
                submitComment();
                // Clearing must stay after submitComment, which reads the text and replyCommentId
                // when it builds the request, before these resets.
                commentEditText.setText("");
                commentEditText.setHint("添加评论");
                replyName = "";
                replyCommentId = "";
                startCursor = "-1";
                // The paging reset here happens at once, even if the post fails or is refused as
                // empty.
                moreFlag = 1;
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(commentEditText.getWindowToken(),0);
                break;
        }
        // The base handler also runs for every click, including back.
        super.responseOnclick(view);
    }

    private TextView commentSubmit;
    private EditText commentEditText;
    private EditText inputEditText;
    /**
     * 专辑评论
     */
    public void submitComment(){
        // Trimming means text made only of spaces is refused like empty text.
        String content = commentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            CustomToast.showToast(context,"评论不能为空");
        } else {
            JSONObject params = new JSONObject();
            params.put("token",token);
            params.put("themeId",themeId);
            params.put("content",content);
            // Empty unless a row was tapped since the last submit.
            params.put("replyCommentId",replyCommentId);
            HttpClient http = new HttpClient();
            http.request(context, "https://api.comments.example/iOS/1.5.1/theme/comment/release", params, new HttpCallback() {
                @Override
                public void onResult(boolean isSuccess, String info) {
                    if (isSuccess) {
                        Log.e("PRAISE_LIST",info);
                        showToast("评论成功");
                        // A successful post restarts paging so the reload rebuilds the list from
                        // the first page.
                        startCursor = "-1";
                        moreFlag = 1;
                        loadComments();
                    }
                    Log.e("PRAISE_LIST",info);
                }

                @Override
                public void onError(String conError) {
                    // Post errors are only logged; the user gets no toast.
                    Log.e("PRAISE_LIST",conError);
                }
            },false);
        }
    }
    private List<SpecialAllCommentBean.DetailsBean> newComments;
    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // The reload starts two seconds after the pull.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                startCursor = "-1";
                moreFlag = 1;
                loadComments();
                // The footer reset and spinner stop run as soon as the request is sent, not when
                // its response arrives.
                refreshLayout.setLoading(2);
                refreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

    @Override
    public void onLoad() {
        // With no more pages the footer is closed and no request is sent.
        if (moreFlag == 0) {
            refreshLayout.setLoading(3);
        } else {
            loadComments();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
