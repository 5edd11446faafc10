/*
 * Shows the comments on one share in a pull-to-refresh list and lets the user post a new comment
 * or a reply to an existing one. initViews reads the token, then initialize loads the first page
 * and wires pull-down (restart from the first page) and pull-up (next page while more is true) to
 * requestData. requestData pages with the pageId cursor: "-1" asks for the first page and replaces
 * the adapter, and any other value appends the new rows to addArray. Tapping a row sets
 * replyNickName, which comment() sends with the typed text; a successful post resets the cursor
 * and reloads the list.
 */
package com.velbenia.android.ui.activity.tab2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab4.CommentDetailAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SharesCommentDetailActivity extends BaseActivity {

    private PullToRefreshListView mList;
    private CommentDetailAdapter adapter;
    /**
     * Paging cursor sent as "start". "-1" marks a first-page request; otherwise it holds the start
     * value the server returned with the previous page.
     */
    private String pageId = "-1";
    /**
     * Copied from the server's more flag. When false, pull-up sends no request and only ends the
     * refresh indicator.
     */
    private Boolean more = true;
    private Activity mActivity;
    private TextView none;
    private EditText commentContent;
    /**
     * replyNickName stays empty for a plain comment and holds the tapped row's name for a reply;
     * each submit clears it again.
     */
    private String shareId, token, uuid, replyNickName = "";
    /**
     * Accumulates every loaded page so the adapter can be refreshed with the whole list after each
     * append.
     */
    private JSONArray addArray;
    private SharePreferenceUtil sp;


    @Override
    public int getLayoutId() {
        return R.layout.ac_display_shares_comment;
    }


    @Override
    public void initViews() {
        mActivity = this;
        mList = (PullToRefreshListView) findViewById(R.id.list);
        none = (TextView) findViewById(R.id.none);
        commentContent = (EditText) findViewById(R.id.comment_content);
        token = sp.getToken(mActivity);
        // A null token starts the login screen and finishes this activity, so no data is loaded
        // without a token.
        if (token == null) {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }


    @Override
    public void initialize(Bundle savedInstanceState) throws IOException {
        Intent intent = getIntent();
        shareId = intent.getStringExtra("share_id");
        // initViews has already sent a user without a token to login, so no loading or listener
        // setup happens.
        if (token == null) {
            return;
        }
        requestData();
        // When launched with type "comment", the keyboard opens on the input after 300 ms; the
        // one-shot Timer cancels itself on its first run.
        if (intent.getStringExtra("type").toString().equals("comment")) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    timer.cancel();
                    InputMethodManager inputManager = (InputMethodManager) commentContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(commentContent, 0);
                }
            }, 300);

        }
        mList.setMode(PullToRefreshBase.Mode.BOTH);
        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the cursor to "-1" makes the next response replace the adapter instead
                // of appending to it.
                pageId = "-1";
                more = true;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (more) {
                    requestData();
                } else {
                    // No further pages: after 500 ms the refresh indicator is stopped and the user
                    // is told there is no new data, without any request.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mList.onRefreshComplete();
                            Toast.makeText(mActivity, "暂无最新数据", Toast.LENGTH_SHORT).show();
                        }
                    }, 500);
                }

            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The reply target is whatever text the tapped row's name view shows; the hint and
                // keyboard then prompt for the reply.
                TextView nickName = (TextView) view.findViewById(R.id.name);
                replyNickName = nickName.getText().toString();
                commentContent.setHint("回复 " + replyNickName);
                commentContent.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) commentContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(commentContent, 0);
            }
        });
    }


    @Override
    public void initWindows() {

    }


    @Override
    public void responseOnclick(View view) {
        switch (view.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.comment_submit:
                // comment() reads replyNickName before it is cleared below, so the reply target
                // applies to this one submission only.
                comment();
                commentContent.setHint("添加评论");
                replyNickName = "";
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentContent.getWindowToken(), 0);
                break;
        }
        super.responseOnclick(view);
    }

    /**
     * Asks for 20 comments starting at pageId. Example: the first call sends start "-1", and the
     * returned result.start becomes pageId, so the next pull-up appends from there; a pull-down
     * sets it back to "-1".
     */
    private void requestData() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("share_id", shareId);
        parmsJson.put("size", "20");
        parmsJson.put("start", pageId);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.host.example/iOS/1.0/share/{id}/comments", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                Log.e("QUERY_DYNAMIC_COMMENT", result);
                // The refresh indicator is stopped on every success callback, whether or not the
                // body holds usable data.
                mList.onRefreshComplete();
                if (flag) {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject respondJson = JSONObject.parseObject(result);
                        JSONObject pageJson = respondJson.getJSONObject("result");
                        JSONArray toArray = respondJson.getJSONArray("details");
                        // An empty details array leaves the list, the cursor and the more flag
                        // unchanged.
                        if (toArray.size() != 0) {
                            if (pageId.equals("-1")) {
                                if (toArray.size() == 0) {
                                    none.setVisibility(View.VISIBLE);
                                    mList.setVisibility(View.GONE);
                                    return;
                                } else {

                                    // First page: the cursor moves to the server's start value and
                                    // a new adapter replaces any earlier list.
                                    pageId = pageJson.getString("start");
                                    addArray = toArray;
                                    adapter = new CommentDetailAdapter(mActivity, toArray);
                                    mList.setAdapter(adapter);
                                }
                            } else {
                                pageId = pageJson.getString("start");
                                // Later pages are appended to addArray, and the adapter is given
                                // the whole accumulated array.
                                addArray.addAll(toArray);
                                Log.e("addArray", "" + addArray);
                                adapter.updateData(addArray);
                            }

                            //判断 是否有更多数据
                            if (pageJson.getBoolean("more") == false) {
                                more = false;
                            } else {
                                more = true;
                            }
                        }
                    }

                } else {
                    // On a failed call the result string itself is shown as the message.
                    toast(result);
                }
            }

            @Override
            public void onError(String errorStr) {
                mList.onRefreshComplete();
                toast(errorStr);
            }
        }, false);
    }


    /**
     * 信息评论
     */
    public void comment() {

        //首先判断用户的评论是否为空
        final String contentStr = commentContent.getText().toString().trim();
        // Text that is empty after trimming produces a toast and no request.
        if (TextUtils.isEmpty(contentStr)) {
            CustomToast.showToast(mActivity, "评论不能为空");
        } else {
            //先将数据传、再隐藏键盘、对列表从新加载
            JSONObject parmsJson = new JSONObject();
            parmsJson.put("token", token);
            parmsJson.put("share_id", shareId);
            parmsJson.put("comment", contentStr);
            parmsJson.put("reply_nick_name", replyNickName);
            // The input is cleared before sending; the failure and error paths put the saved text
            // back so nothing typed is lost.
            commentContent.setText("");
            HttpRequestUtils utils = new HttpServiceUtils();
            utils.loadingDataPost(mActivity, "https://api.host.example/iOS/1.0/share/{id}/comment", parmsJson, new OnLoadDataListener() {
                @Override
                public void onLoadCallBack(boolean flag, String result) {
                    if (flag) {
                        Log.e("PRAISE_LIST", result);
                        toast("评论成功");
                        // After a successful post the list reloads from the first page so the new
                        // comment appears.
                        pageId = "-1";
                        more = true;
                        requestData();
                    } else {
                        toast(result);
                        commentContent.setText(contentStr);
                    }
                    Log.e("PRAISE_LIST", result);

                }

                @Override
                public void onError(String errorStr) {

                    Log.e("PRAISE_LIST", errorStr);
                    toast(errorStr);
                    commentContent.setText(contentStr);
                }
            }, false);

        }
    }
}
