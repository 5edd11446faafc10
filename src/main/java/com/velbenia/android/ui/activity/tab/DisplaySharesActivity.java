/*
 * Shows one shared post, identified by the "shareId" intent extra, and lets the viewer like it,
 * comment on it, share it, and delete or report it. initialize reads the token and shareId, then
 * requestData posts them and fills the header, text, comment count, like state and comment list
 * from the "details" object. The author uuid (toUserId) and the like count (pariseCount) are
 * stored from that response, and later actions depend on them: the menu's ownership check, the
 * praise request and profile navigation. Every change the viewer makes (like, comment) is posted
 * with the same token and shareId. onResume calls requestData again so the screen reloads whenever
 * it comes back to the foreground.
 */
package com.velbenia.android.ui.activity.tab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab.ShareCommentAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.base.PhotoviewActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.activity.tab2.SharesCommentDetailActivity;
import com.velbenia.android.ui.activity.tab2.SharesTagActivity;
import com.velbenia.android.ui.activity.tab4.MinePersonInfoActivity;
import com.velbenia.android.ui.activity.tab4.SharesCommentDetail;
import com.velbenia.android.ui.dialog.CancleOrderDialog;
import com.velbenia.android.ui.dialog.MyAlertDialog;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.DateTimeUtil;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.widget.NestRecyView;

import de.hdodenhof.circleimageview.CircleImageView;

public class DisplaySharesActivity extends BaseActivity {

    private ImageView mBack;
    private NestRecyView mRecyclerView;
    private ShareCommentAdapter mAdapter;
    private ImageView shareProductImge,sharePop;
    private TextView shareProductDeatils,shareParise,shareTime;
    private CircleImageView shareUserImge;
    private TextView shareUserName;
    private DataUtil util;
    private LikeButton pariseBtn;
    private EditText commentContent;
    private TextView commentSubmit;
    private DateTimeUtil dateTimeUtil;
    private TextView shareCommentCount;
    //评论和分享Id
    private String shareId="";
    /**
     * Holds the server's "is_praise" value. Only "Y" starts the like button in the liked state.
     */
    private String is_praise="";
    private SharePreferenceUtil sp;
    private String token="";
    /**
     * Set to "Y" or "N" by the like listener just before sentIsParise sends it as "praise".
     */
    private String sentisParise="";
    /**
     * The post author's uuid, taken from the details response. It stays empty until the first
     * response arrives. It is compared with the viewer's uid to choose between delete and report,
     * sent as "be_uuid" in the praise request, and passed to the profile screen.
     */
    private String toUserId="";
    /**
     * Saved from the response so that the tag-click listener can pass it to SharesTagActivity.
     */
    private String tagStr="";
    //弹框的文字
    private String popTile="";
    private String popTile2="";
    private String popTile3="";
    //dialog的标题
    private String dialog_tile="";
    private String dialog_tile_intro="";
    /**
     * A local count that is loaded from "count_praise". Each toggle moves it by one and redisplays
     * it at once, without waiting for the server. For example, 5 becomes 6 on like and then 5
     * again on unlike.
     */
    private int pariseCount=0;
    @Override
    public void initWindows() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_display_shares;
    }

    /**
     * Binds the layout's views, then attaches the like listener. The listener must exist before
     * requestData sets the button's liked state.
     */
    @Override
    public void initViews() {
        mBack= (ImageView) findViewById(R.id.back);
        shareUserImge= (CircleImageView) findViewById(R.id.share_user_imge);
        shareUserName= (TextView) findViewById(R.id.share_user_name);
        shareTime= (TextView) findViewById(R.id.share_time);
        shareParise= (TextView) findViewById(R.id.share_parise);
        shareProductDeatils= (TextView) findViewById(R.id.share_product_deatils);
        shareCommentCount= (TextView) findViewById(R.id.share_comment_count);
        shareProductImge= (ImageView) findViewById(R.id.share_product_imge);
        sharePop=(ImageView)findViewById(R.id.share_pop);
        mRecyclerView= (NestRecyView) findViewById(R.id.share_recy);
        pariseBtn= (LikeButton) findViewById(R.id.parise_btn);
        commentContent= (EditText) findViewById(R.id.comment_content);
        commentSubmit= (TextView) findViewById(R.id.comment_submit);
        initEvent();
    }

    private void initEvent() {
        // Each toggle updates the counter and its text first, then posts the new state. The label
        // shows the count followed by a fixed suffix, so 6 is shown as "6人点赞".
        pariseBtn.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked() {
                sentisParise="Y";
                pariseCount=pariseCount+1;
                shareParise.setText(pariseCount+"人点赞");
                sentIsParise();
            }

            @Override
            public void unLiked() {
                sentisParise="N";
                pariseCount=pariseCount-1;
                shareParise.setText(pariseCount+"人点赞");
                sentIsParise();
            }
        });
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // The token is read once here and reused by every request in this screen.
        token=SharePreferenceUtil.getToken(mActivity);
        shareId=getIntent().getStringExtra("shareId");
        Log.e("shareId",String.valueOf(shareId));
        // An empty or missing shareId leaves the screen unloaded and the menu icon without a
        // listener.
        if(TextUtils.isEmpty(shareId)){

        }else{
            requestData();
            // The menu is built on each tap, so the ownership check uses whatever toUserId the
            // latest response stored.
            sharePop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the post's author uuid matches the logged-in uid, the third item is
                    // delete ("删除"); otherwise it is report.
                    if(toUserId.equals(SharePreferenceUtil.getUid(mActivity)))
                    {
                        popTile="评论";
                        popTile2="分享";
                        popTile3="删除";
                    }
                    else {
                        popTile="评论";
                        popTile2="分享";
                        popTile3="举报";
                    }
                    // There are three items: comment opens the comment screen with type "comment",
                    // share opens the share board, and the third, shown in red, deletes or reports after
                    // confirmation.
                    new MyAlertDialog(mActivity).bulider().
                            setCanceleOnTouchOusude(true).
                            setCancleale(true).
                            addDialogItem(popTile, MyAlertDialog.setDialogColor.Blue,
                                    new MyAlertDialog.onItemOnDialogClickListener() {
                                        @Override
                                        public void onitemClick(int which) {
                                            Intent intent = new Intent();
                                            Bundle bd = new Bundle();
                                            bd.putString("share_id", shareId);
                                            bd.putString("type", "comment");
                                            intent.putExtras(bd);
                                            intent.setClass(mActivity, SharesCommentDetailActivity.class);
                                            mActivity.startActivity(intent);
                                        }
                                    }).addDialogItem(popTile2, MyAlertDialog.setDialogColor.Blue,
                            new MyAlertDialog.onItemOnDialogClickListener() {
                                @Override
                                public void onitemClick(int which) {
                                    // Opens the share board for the listed platforms with a fixed
                                    // title, text, logo image and target page. umShareListener
                                    // reports the outcome for each platform as a toast.
                                    new ShareAction(mActivity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                                            .withTitle("探物app").withText("来自探物app").withMedia(
                                            new UMImage(mActivity,R.mipmap.logo)).withTargetUrl("http://www.app-backend.example/")
                                            .setCallback(umShareListener).open();
                                }
                            }).addDialogItem(popTile3, MyAlertDialog.setDialogColor.Red,
                            new MyAlertDialog.onItemOnDialogClickListener() {
                                @Override
                                public void onitemClick(int which) {

                                    // The dialog wording follows the same delete/report choice
                                    // made when the menu opened.
                                    if(popTile3.equals("删除"))
                                    {
                                        dialog_tile="删除动态";
                                        dialog_tile_intro="确认将其动态删除";
                                    }
                                    else
                                    {
                                        dialog_tile="举报动态";
                                        dialog_tile_intro="确认将其动态举报";
                                    }
                                    CancleOrderDialog orderDialog = new CancleOrderDialog(mActivity);
                                    orderDialog.showDialog(dialog_tile,dialog_tile_intro);
                                    orderDialog.setOnPositiveClickListener(new CancleOrderDialog.OnPositiveClickListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            // popTile3 is read again at confirmation time, so the
                                            // request matches the label the user saw.
                                            if(popTile3.equals("删除"))
                                                DisplaySharesActivity.this.dleteDanymic( DisplaySharesActivity.this.shareId);
                                            else
                                                DisplaySharesActivity.this.reportDanymic( DisplaySharesActivity.this.shareId);
                                        }
                                        @Override
                                        public void onCancleClick() {

                                        }
                                    });

                                }
                            }).show();
                }
            });
        }
    }
    //dleteDanymic
    private void dleteDanymic(String sId)
    {
        // Posts token and share_id to the delete endpoint. On success it closes this screen,
        // because the post no longer exists. On failure it shows the error.
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token",token);
        parmsJson.put("share_id",sId);

        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.app.example/iOS/1.0/share/delete", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {

                // A false flag is only logged, so the screen stays open with no message.
                if(flag) {
                    Log.e("DLETE_DANYMIC", result);
                    DisplaySharesActivity.this.finish();
                }
                else
                    Log.e("DLETE_DANYMIC", result);
            }

            @Override
            public void onError(String errorStr) {
                toast(errorStr);
                Log.e("DLETE_DANYMIC", errorStr);
            }
        }, true);
    }

    //reportDanymic
    private void reportDanymic(String sId)
    {
        // Posts share_id and token to the report endpoint. Success is only logged, and errors are
        // ignored, so the user gets no feedback here.
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("share_id",sId);
        parmsJson.put("token",token);


        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.app.example/iOS/1.0/report/share", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {

                if(flag) {
                    Log.e("REPORT", result);
                }
            }

            @Override
            public void onError(String errorStr) {

            }
        }, true);
    }
    private void requestData()
    {
        //1.构建请求参数
        //2创建Http Client
        //3方式Post数据到服务器
        //4处理返回结果
        //5 错误回调
        JSONObject parmsJson = new JSONObject();
        // The response is expected to hold a "details" object. When the result is empty or has no
        // details, the views keep their previous content.
        parmsJson.put("token",token);
        parmsJson.put("share_id",shareId);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(this, "https://api.app.example/iOS/1.0/user/share/info", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                if(flag) {
                    Log.e("DisplaySharesActivity", result);
                    if(!TextUtils.isEmpty(result))
                    {
                        JSONObject json = JSONObject.parseObject(result).getJSONObject("details");
                        if(json!=null)
                        {

                            // The like count and liked state from the server replace the local
                            // values, so any earlier optimistic change is overwritten by the
                            // server's figures.
                            pariseCount=json.getIntValue("count_praise");
                            is_praise=json.getString("is_praise");
                            // These values are kept in fields because click listeners and later
                            // requests read them after this callback returns.
                            toUserId=json.getString("uuid");
                            tagStr=json.getString("tag");
                            // If loading the avatar or post image fails, the app logo is shown
                            // instead.
                            Glide.with(mContext).load(json.getString("head_thumb")).crossFade().error(R.mipmap.logo).into(shareUserImge);
                            Glide.with(mContext).load(json.getString("image_src")).crossFade().error(R.mipmap.logo).into(shareProductImge);
                            shareUserName.setText(json.getString("nick_name"));
                            shareTime.setText(dateTimeUtil.getFriendlytime(dateTimeUtil.timet(json.getString("datetime"))));
                            shareParise.setText(json.getString("count_praise")+"人点赞");
                            // A post with an empty tag shows only its detail text. A tag without
                            // "#" is appended as plain text. Only a tag containing "#" is coloured
                            // and made clickable.
                            if(json.getString("tag").isEmpty()) {
                                shareProductDeatils.setText(json.getString("detail"));
                            }
                            else {
                                if(json.getString("tag").contains("#")) {
                                    String str = json.getString("detail") + json.getString("tag");
                                    SpannableString span = new SpannableString(str);
                                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.tab_select));
                                    // The colour runs from the first "#" in the joined text to its
                                    // end. For example, detail "nice day" and tag "#run" join as
                                    // "nice day#run"; indexOf("#") is 8, so characters 8 to 12 are
                                    // coloured. A "#" inside the detail text would start the
                                    // colour earlier.
                                    span.setSpan(colorSpan, str.indexOf("#"), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    shareProductDeatils.setText(span);
                                    // The whole text view opens the tag screen, not just the
                                    // coloured part, and it passes the tag saved in tagStr.
                                    shareProductDeatils.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            //点击事件
                                            Bundle bd=new Bundle();
                                            bd.putString("tag",tagStr);
                                            goActivity(SharesTagActivity.class,bd);
                                        }
                                    });
                                }
                                else
                                    shareProductDeatils.setText(json.getString("detail")+json.getString("tag"));
                            }
                            // The count is compared as a string. Any value other than "0" shows
                            // the link, for example "查看全部12条评论" for 12.
                            if(!(json.getString("comment_count").equals("0"))) {
                                shareCommentCount.setVisibility(View.VISIBLE);
                                shareCommentCount.setText("查看全部" + json.getString("comment_count") + "条评论");
                                shareCommentCount.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        Bundle bd=new Bundle();
                                        bd.putString("share_id",shareId);
                                        bd.putString("type","check");
                                        goActivity(SharesCommentDetail.class,bd);
                                    }
                                });

                            }
                            else
                            {
                                shareCommentCount.setVisibility(View.GONE);
                            }
                            // Any value other than "Y", including a missing one, starts the button
                            // as not liked.
                            if(is_praise.equals("Y")) {
                                pariseBtn.setLiked(true);
                            }
                            else {
                                pariseBtn.setLiked(false);
                            }
                            // A new adapter and layout manager are created on every response, so
                            // each refresh replaces the comment list entirely.
                            JSONArray respondArray=json.getJSONArray("comments");
                            mAdapter = new ShareCommentAdapter(DisplaySharesActivity.this,respondArray);
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(DisplaySharesActivity.this));
                            mRecyclerView.setAdapter(mAdapter);


                            // Tapping the image opens the photo viewer, which is given only the
                            // share id.
                            shareProductImge.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Bundle bd=new Bundle();
                                    bd.putString("shareId",shareId);
                                    goActivity(PhotoviewActivity.class,bd);
                                }
                            });

                        }
                    }
                }else{
                    toast(result);
                    Log.e("result", result);
                }
            }

            @Override
            public void onError(String errorStr) {
                toast(errorStr);
                Log.e("errorStr", errorStr);
            }
        },false);
    }
    /*
        *是否点赞
        * */
    private void sentIsParise(){
        //1.构建请求参数
        //2创建Http Client
        //3方式Post数据到服务器
        //4处理返回结果
        //5 错误回调
        JSONObject parmsJson = new JSONObject();
        // Sends the current toggle state and the author uuid. toUserId is only known after
        // requestData has answered, so a toggle made before that sends an empty be_uuid.
        parmsJson.put("token",token);
        parmsJson.put("share_id", shareId);
        parmsJson.put("praise", sentisParise);
        parmsJson.put("be_uuid", toUserId);

        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.app.example/iOS/1.0/share/{id}/praise", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                // The parsed details are not used. The local count already shows the new value.
                if(flag) {
                    Log.e("PRAISE_LIST", result);
                    JSONObject.parseObject(result).getJSONObject("details");
                }
                Log.e("PRAISE_LIST", result);
            }

            @Override
            public void onError(String errorStr) {
                Log.e("PRAISE_LIST", errorStr);
                // On a network error the screen reloads, so the server's count and liked state
                // replace the optimistic ones.
                requestData();
            }
        },false);
    }

    /*
    * 评论请求接口
    * */
    public void comment() {
        // The text is trimmed, so input made only of spaces counts as empty and is rejected with a
        // toast before any request is made.
        final String contentStr = commentContent.getText().toString().trim();
        if (TextUtils.isEmpty(contentStr)) {
            CustomToast.showToast(mActivity, "评论不能为空");
        } else {
            JSONObject parmsJson = new JSONObject();
            parmsJson.put("token",token);
            parmsJson.put("share_id", shareId);
            parmsJson.put("comment", contentStr);
            // Comments posted from this screen are top-level, so the reply nick name is always
            // sent empty.
            parmsJson.put("reply_nick_name", "");
            HttpRequestUtils utils = new HttpServiceUtils();
            utils.loadingDataPost(mActivity, "https://api.app.example/iOS/1.0/share/{id}/comment", parmsJson, new OnLoadDataListener() {
                @Override
                public void onLoadCallBack(boolean flag, String result) {
                    if(flag) {
                        Log.e("PRAISE_LIST", result);
                        toast("评论成功");
                        // After a successful post the screen reloads, so the new comment appears
                        // in the list and the count link.
                        requestData();
                    }
                    Log.e("PRAISE_LIST", result);
                }

                @Override
                public void onError(String errorStr) {
                    // responseOnclick clears the input right after calling comment(). On failure
                    // the text is written back so the user can resend it.
                    commentContent.setText(contentStr);
                    toast(errorStr);
                    Log.e("PRAISE_LIST", errorStr);
                }
            },false);
        }
    }

    @Override
    protected void onResume() {
        //刷新界面
        requestData();
        super.onResume();
    }

    @Override
    public void responseOnclick(View v) {


        // The bundle is only filled by the profile cases, which pass type 0 and the author's uuid.
        Bundle bd=new Bundle();
        switch (v.getId()) {
            case R.id.back:
                finish();
                    break;
            case R.id. comment_submit:
                    // comment() reads the input before this clear, so the clear does not empty the
                    // posted text. The requestData below starts without waiting for the comment
                    // post to finish.
                    comment();
                    commentContent.setText("");
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow( commentContent.getWindowToken(), 0);
                    requestData();
                    break;
            // Tapping the avatar and tapping the nick name both open the author's profile with the
            // same arguments.
            case R.id.share_user_imge:
                    bd.putInt("type",0);
                    bd.putString("uuid",toUserId);
                    goActivity(MinePersonInfoActivity.class,bd);
                break;
            case R.id.share_user_name:
                bd.putInt("type",0);
                bd.putString("uuid",toUserId);
                goActivity(MinePersonInfoActivity.class,bd);
                break;
                default:
                    break;
        }
            // The base class sees the click only after this screen's own handling has run, the
            // opposite order from BannerZhActivity.
            super.responseOnclick(v);
        }

    /**
     * Reports the share outcome for each platform as a short toast: success, failure with the
     * exception message, or cancel.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mActivity, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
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

        /*tag点击事件*/
    private class TextClick extends ClickableSpan{
        @Override
        public void onClick(View widget) {
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mActivity.getResources().getColor(R.color.tab_select));
        }
    }

}
