/*
 * Shows the paged comment list for one share, identified by the share_id intent extra, and lets
 * the user post a comment or a reply to another commenter. initViews binds the views and reads the
 * token, and initialize depends on that token. initialize reads the share id, loads the first
 * page, and wires pull-down refresh (reload from the start), pull-up refresh (next page) and row
 * clicks that pick a reply target. requestData and comment share the pageId, more, addArray and
 * replyNickName fields. Posting a comment clears the input at once, restores it on failure, and on
 * success resets paging and reloads the first page.
 */
package com.velbenia.android.ui.activity.tab4;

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

public class SharesCommentDetail extends BaseActivity{

    private Activity mActivity;
    private PullToRefreshListView mList;
    /**
     * Paging cursor sent as start; "-1" marks the first page and is replaced by the server's
     * result.start after each loaded page.
     */
    private String pageId="-1";
    /**
     * Whether the server reported more pages; pull-up sends a request only while this is true.
     */
    private Boolean more=true;
    private TextView none;
    private String token;
    private String uuid;
    private CommentDetailAdapter adapter;
    /**
     * All rows loaded so far; later pages are appended here and the whole array is handed back to
     * the adapter.
     */
    private JSONArray addArray;
    private String shareId;
    private SharePreferenceUtil sp;
    private EditText commentContent;
    /**
     * Nickname of the commenter being replied to, empty for a plain comment; it is sent as
     * reply_nick_name.
     */
    private String replyNickName="";


    @Override
    public int getLayoutId() {
        return R.layout.ac_display_shares_comment;
    }

    @Override
    public void initViews() {
        mActivity = this;
        mList=(PullToRefreshListView)findViewById(R.id.list);
        none=(TextView)findViewById(R.id.none);
        commentContent=(EditText)findViewById(R.id.comment_content);
        token=sp.getToken(mActivity);
        // The login screen is opened and this screen is finished, so no request is sent without a
        // token.
        if(token==null){
            Intent intent = new Intent(
                    mActivity,
                    LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void initWindows() {

    }

    @Override
    public void initialize(Bundle savedInstanceState) throws IOException {
        Intent intent=getIntent();
        shareId=intent.getStringExtra("share_id");
        if(token==null){
            return;
        }
        requestData();
        // When the screen is opened with type "comment", the keyboard is raised on the comment box
        // after 300 ms; the timer cancels itself so its thread ends after the single run.
        if(intent.getStringExtra("type").toString().equals("comment")){
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    timer.cancel();
                    InputMethodManager inputManager = (InputMethodManager) commentContent
                            .getContext().getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(commentContent, 0);
                }
            }, 300);
        }

        mList.setMode(PullToRefreshBase.Mode.BOTH);
        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down goes back to the first-page marker, so the response replaces the list
                // instead of being appended.
                pageId="-1";
                more = true;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(more) {
                    requestData();
                }else {
                    // With no more pages no request is sent; after 500 ms the indicator is stopped
                    // and a "no new data" toast is shown.
                    new Handler().postDelayed(new Runnable() {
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
                // The reply target is the text of the clicked row's name view; the hint becomes
                // "回复 <name>" and the keyboard opens on the comment box.
                TextView nickName=(TextView)view.findViewById(R.id.name);
                replyNickName=nickName.getText().toString();
                commentContent.setHint("回复 "+replyNickName);
                commentContent.requestFocus();//获取焦点 光标出现
                InputMethodManager inputManager = (InputMethodManager) commentContent.getContext()
                        .getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(commentContent, 0);
            }
        });
    }

    @Override
    public void responseOnclick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.comment_submit:
                // comment() copies replyNickName into its request before the next lines reset it
                // and the hint, so this order keeps the reply target for the comment being sent.
                comment();
                commentContent.setHint("添加评论");
                replyNickName="";
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentContent.getWindowToken(), 0);
                break;
            default:
                break;
        }
        super.responseOnclick(v);
    }

    private void requestData() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("share_id",shareId);
        parmsJson.put("size","20");
        // Example: the first call sends start=-1 and size=20; if the response's result.start is
        // "20", the next pull-up sends start=20.
        parmsJson.put("start",pageId);
        Log.e("paremsJson", parmsJson.toJSONString());
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/share/{id}/comments", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean status, String result) {
                Log.e("QUERY_DYNAMIC_COMMENT",result);
                // The refresh indicator is stopped for every response.
                mList.onRefreshComplete();
                if(status){
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject respondJson = JSONObject.parseObject(result);
                        // result holds the paging state (start, more), and details holds the
                        // comment rows.
                        JSONObject pageJson=respondJson.getJSONObject("result");
                        JSONArray toArray=respondJson.getJSONArray("details");

                        // The first page replaces the list and creates a new adapter; an empty
                        // first page shows the placeholder, hides the list and returns without
                        // changing pageId or more.
                        if(pageId.equals("-1")){
                            if(toArray.size()==0){
                                none.setVisibility(View.VISIBLE);
                                mList.setVisibility(View.GONE);
                                return;
                            }
                            // Visibility is reset here so that a list that was empty before shows
                            // again after a refresh that finds comments.
                            none.setVisibility(View.GONE);
                            mList.setVisibility(View.VISIBLE);
                            pageId=pageJson.getString("start");
                            addArray=toArray;
                            adapter=new CommentDetailAdapter(mActivity,toArray);
                            mList.setAdapter(adapter);
                        }else{
                            // Later pages are appended to the accumulated array, and the existing
                            // adapter is refreshed with it.
                            pageId=pageJson.getString("start");
                            addArray.addAll(toArray);
                            Log.e("addArray",""+addArray);
                            adapter.updateData(addArray);
                        }
                        // more follows the server's result.more flag.
                        if (pageJson.getBoolean("more")==false)
                            more=false;
                        else more=true;
                    }
                }else{
                    toast(result);
                }
            }

            public void onError(String er) {
                mList.onRefreshComplete();
                toast(er);
            }
        },false);
    }

    public void comment(){

        // The trimmed text is final so the callbacks can put it back into the box when sending
        // fails.
        final String contentStr=commentContent.getText().toString().trim();
        if(TextUtils.isEmpty(contentStr)){
            CustomToast.showToast(mActivity,"评论不能为空");
        }else{
            JSONObject parmsJson = new JSONObject();
            parmsJson.put("token", token);
            parmsJson.put("share_id",shareId);
            parmsJson.put("comment",contentStr);
            parmsJson.put("reply_nick_name",replyNickName);
            // The box is cleared before the request finishes; the failure and error paths restore
            // the text.
            commentContent.setText("");
            HttpRequestUtils utils = new HttpServiceUtils();
            utils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/share/{id}/comment", parmsJson, new OnLoadDataListener() {
                @Override
                public void onLoadCallBack(boolean status, String result) {
                    if(status) {
                        Log.e("PRAISE_LIST",result);
                        toast("评论成功");
                        // After a successful post the list is reloaded from the first page so that
                        // the new comment appears.
                        pageId="-1";
                        more=true;
                        requestData();
                    }else{
                        toast(result);
                        commentContent.setText(contentStr);
                    }
                    Log.e("PRAISE_LIST",result);
                }

                @Override
                public void onError(String er) {
                    Log.e("PRAISE_LIST",er);
                    toast(er);
                    commentContent.setText(contentStr);
                }
            },false);
        }
    }
}
