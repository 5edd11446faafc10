/*
 * Feeds the comment rows of a list and lets a logged-in user toggle a like on each row. Three
 * maps, keyed by row position, hold the like state, whether the user has tapped that row, and the
 * like count as a string. getView reads these maps to draw the icon and the count. The click
 * handler updates them first and then calls postPraise, which sends the comment id and flag the
 * handler has just stored in fields. A successful request posts a sticky PraiseUpdatedEvent on
 * EventBus, and without a stored token the like button opens the SMS login screen instead.
 */
package com.velbenia.android.ui.activity.video;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.velbenia.android.Bean.SpecialCommentBean;
import com.velbenia.android.R;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.ui.activity.login.LoginSMSActivity;
import com.velbenia.android.ui.activity.tab4.MinePersonInfoActivity;
import com.velbenia.android.utils.DateUtils;
import com.velbenia.android.utils.SharePreferenceUtil;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 特辑详情评论适配器
 */

public class SpecialCommentAdapter extends BaseAdapter {

    private List<SpecialCommentBean.DetailsBean.CommentsBean> comments;
    private DateUtils timeUtils;
    private SharePreferenceUtil userUtils;
    /**
     * praiseFlag, token and commentId are read by postPraise instead of being passed to it, so
     * they only ever hold the values of the last tap.
     */
    private String praiseFlag;
    private String token;
    private String commentId;
    private boolean praiseInitialized = false;
    private boolean hasChanged = false;
    private int lastPraiseAction = -1; // -1: 未操作, 0: 点赞, 1: 取消点赞
    /**
     * The maps are keyed by row position, not by comment id, and the constructor fills them once
     * for positions 0 to size-1 of the list it is given.
     */
    private Map<Integer, Boolean> praiseStates;
    /**
     * Becomes true once the user taps that row's like button; from then on getView keeps the
     * locally set state and no longer re-reads getIsPraise.
     */
    private Map<Integer, Boolean> userToggled;
    /**
     * The counts are kept as strings and parsed with Integer.parseInt on each tap, so getHot must
     * give a decimal number for a tap to work.
     */
    private Map<Integer, String> hotCounts; // position -> hot count
    private Context context;
    private String draftText;
    private String draftContent;
    /**
     * Overwritten on each getView call; the click listeners read comments.get(position) instead of
     * this field.
     */
    private SpecialCommentBean.DetailsBean.CommentsBean currentComment;
    /**
     * Shared by every row. It holds the last count computed in a click handler, and getView only
     * logs it.
     */
    private int commentNum;

    /**
     * The list must be non-null here, because initPraiseState calls size() on it before any null
     * check in getCount.
     */
    public SpecialCommentAdapter(List<SpecialCommentBean.DetailsBean.CommentsBean> comments, Context context) {
        this.comments = comments;
        this.context = context;
        this.praiseStates = new HashMap<>();
        this.userToggled = new HashMap<>();
        this.hotCounts = new HashMap<>();
        initPraiseState();
    }

    /**
     * 初始化点赞状态
     */
    private void initPraiseState() {
        // Every row starts as not liked and untouched, with its count taken from the bean; getView
        // then sets the liked state from getIsPraise until the user taps.
        for (int i = 0; i < comments.size(); i++) {
            praiseStates.put(i, false);
            userToggled.put(i, false);
            hotCounts.put(i, comments.get(i).getHot());
        }
    }

    @Override
    public int getCount() {
        return comments != null ? comments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return comments != null ? comments.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The token is re-read on every bind, so after a login the rows switch to the like handler
        // the next time they are redrawn.
        token = SharePreferenceUtil.getToken(context);

        // Recycled rows reuse the holder stored as the view's tag; only a freshly inflated view
        // goes through the ButterKnife binding.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_comment, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        currentComment = comments.get(position);
        holder.commendName.setText(currentComment.getNickname());
        holder.commendContent.setText(currentComment.getContent());
        holder.commendTime.setText(DateUtils.formatTime(DateUtils.parseDate(currentComment.getDatetime())));
        Log.e("conetentnum", commentNum + "");
        final String commentPraise = currentComment.getIsPraise();
        final ViewHolder boundHolder = holder;
        // Only rows the user has not tapped follow the server flag: "N" clears the state, "Y" sets
        // it, and any other value keeps the current one.
        if (!userToggled.get(position)) {
            if (commentPraise.equals("N")) {
                praiseStates.put(position, false);
            } else if (commentPraise.equals("Y")) {
                praiseStates.put(position, true);
            }
        }
        if (!praiseStates.get(position)) {
            holder.comment_btn.setImageResource(R.drawable.hotoff);
        } else {
            holder.comment_btn.setImageResource(R.drawable.hoton);
        }
        String iconUrl = currentComment.getHeadThumb();
        Glide.with(context).load(iconUrl).error(R.drawable.deficon).into(holder.commendIcon);
        // Listeners are set again on every bind because a recycled view still carries the listener
        // of its previous position.
        if (token.isEmpty()) {
            // 未登录状态，点击跳转登录
            holder.comment_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent goLogin = new Intent(context, LoginSMSActivity.class);
                    context.startActivity(goLogin);
                }
            });
        } else {
            // 已登录，处理点赞逻辑
            holder.comment_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch is chosen from praiseStates at tap time, not from the icon. For
                    // example, a count of "12" on a row that is not liked gives 13, which is
                    // stored as "13" and shown; a second tap finds true and gives 12.
                    if (!praiseStates.get(position)) {
                        // 未点赞 -> 点赞
                        lastPraiseAction = 0;
                        boundHolder.comment_btn.setImageResource(R.drawable.hoton);
                        commentId = comments.get(position).getCommentId();
                        praiseFlag = "Y";
                        String hotStr = hotCounts.get(position);
                        commentNum = Integer.parseInt(hotStr);
                        commentNum += 1;
                        hotCounts.remove(position);
                        hotCounts.put(position, commentNum + "");
                        Log.e("conetentnum", commentNum + "");
                        boundHolder.commendNum.setText(commentNum + "");
                        // commentId and praiseFlag must be set before this call, since postPraise
                        // reads them from fields. The icon and count have already changed before
                        // the request is sent.
                        postPraise();
                        praiseStates.put(position, true);
                        userToggled.put(position, true);
                    } else {
                        // 已点赞 -> 取消点赞
                        boundHolder.comment_btn.setImageResource(R.drawable.hotoff);
                        lastPraiseAction = 1;
                        commentId = comments.get(position).getCommentId();
                        praiseFlag = "N";
                        String hotStr = hotCounts.get(position);
                        commentNum = Integer.parseInt(hotStr);
                        commentNum = commentNum - 1;
                        hotCounts.remove(position);
                        hotCounts.put(position, commentNum + "");
                        Log.e("conetentnum", commentNum + "");
                        boundHolder.commendNum.setText(commentNum + "");
                        postPraise();
                        praiseStates.remove(position);
                        praiseStates.put(position, false);
                        userToggled.put(position, true);
                    }
                }
            });
        }


        // The count is set after the login branch, so rows show the stored count either way,
        // including any taps made on this screen.
        holder.commendNum.setText(hotCounts.get(position));

        // Tapping the avatar opens the commenter's profile, passing the uid and a type of 0.
        holder.commendIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpecialCommentBean.DetailsBean.CommentsBean commentItem = comments.get(position);
                Intent intent = new Intent(context, MinePersonInfoActivity.class);
                intent.putExtra("uuid", commentItem.getUid());
                intent.putExtra("type", 0);
                context.startActivity(intent);
            }
        });
        return convertView;
    }


    /**
     * 发送点赞状态请求
     */
    private void postPraise() {
        // Sends the token, flag and comment id of the last tap. onFailure does nothing, so the
        // icon and count stay as the click set them.
        JSONObject params = new JSONObject();
        params.put("token", token);
        params.put("flag", praiseFlag);
        params.put("commentId", commentId);
        new HttpClient().request(context, "https://api.service.example/iOS/1.5.1/theme/comment/praise", params, new HttpCallback() {
            @Override
            public void onResult(boolean isSuccess, String result) {
                Log.e("COMMENT_PRAISE", result);
                // Only a successful reply posts the event. Because it is sticky, subscribers that
                // register after it was posted also receive it.
                if (isSuccess) {
                    // 发布点赞更新事件
                    EventBus.getDefault().postSticky(new PraiseUpdatedEvent());
                }
            }

            @Override
            public void onFailure(String message) {
            }
        }, false);
    }

    /**
     * Holds the views of one row. The constructor binds them through ButterKnife, so every bound
     * id must exist in item_comment.
     */
    static class ViewHolder {
        @Bind(R.id.comment_btn)
        ImageView comment_btn;
        @Bind(R.id.commend_icon)
        CircleImageView commendIcon;
        @Bind(R.id.commend_name)
        TextView commendName;
        @Bind(R.id.commend_time)
        TextView commendTime;
        @Bind(R.id.product_assess_layout)
        LinearLayout productAssessLayout;
        @Bind(R.id.commend_num)
        TextView commendNum;
        @Bind(R.id.commend_content)
        TextView commendContent;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
