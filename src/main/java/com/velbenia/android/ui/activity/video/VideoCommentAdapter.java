/*
 * Fills list rows for video comments with the commenter's name, text, formatted time, avatar and
 * like count, and lets a logged-in user toggle a like on each row. Three maps keyed by row
 * position hold per-row state: whether the row shows as liked, whether the user has clicked it in
 * this adapter, and the count as a string. The constructor seeds these maps from the list it is
 * given, and getView reads them on every bind. A click flips them, updates the row at once and
 * posts the new flag through sendPraise, which reads shared fields the click sets just before the
 * call. Tapping the avatar opens a profile screen for the commenter's uid.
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
import com.velbenia.android.Bean.CommendBean;
import com.velbenia.android.R;
import com.velbenia.android.net.RequestCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.ui.activity.login.LoginSMSActivity;
import com.velbenia.android.ui.activity.tab4.MinePersonInfoActivity;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.DateUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoCommentAdapter extends BaseAdapter {
    private SharePreferenceUtil accountUtil;
    private String token;
    private boolean hasPraised = false;
    private boolean hasDisliked = false;
    private List<CommendBean.DetailsBean.CommentsBean> comments;
    private CommendBean.DetailsBean.CommentsBean currentComment;
    private Context context;
    private DateUtils timeUtil;
    /**
     * A click writes commentId and praiseFlag immediately before it calls sendPraise, so each
     * request carries the row and flag of the click that sent it.
     */
    private String commentId;
    private int lastAction = -1;

    private String praiseFlag;
    private String extraText;
    private int hotCount;
    private String label;

    //记录有无点过赞
    private Map<Integer, Boolean> praisedStates;
    //记录点没点过赞
    private Map<Integer, Boolean> toggledStates;
    //个数
    private Map<Integer, String> hotCounts;

    /**
     * The caller's list is kept as given, and the maps are seeded from it once, so comments must
     * not be null here because initState calls size on it.
     */
    public VideoCommentAdapter(List<CommendBean.DetailsBean.CommentsBean> comments, Context context) {
        this.comments = comments;
        this.context = context;
        praisedStates = new HashMap<>();
        toggledStates = new HashMap<>();
        hotCounts = new HashMap<>();
        //初始化一波
        initState();
    }

    /**
     * For each index the row starts as not liked and not clicked, with the count copied from
     * getHot; a comment at row 2 with hot "7" gives hotCounts {2:"7"}.
     */
    private void initState() {
        for (int i = 0; i < comments.size(); i++) {
            praisedStates.put(i, false);
            toggledStates.put(i, false);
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
        // The token is reread on each bind, so a login made after the adapter was built changes
        // which click listener a row gets, and sendPraise uses the token from the latest bind.
        token = SharePreferenceUtil.getToken(context);
        //声明变量并赋值
        final ViewHolder itemHolder;
        // Only a freshly inflated row builds a ViewHolder; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_comment, null);
            itemHolder = new ViewHolder(convertView);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ViewHolder) convertView.getTag();
        }
        // currentComment is overwritten on every bind, so the click listeners look the comment up
        // again with comments.get(position) instead of using this field.
        currentComment = this.comments.get(position);
        //通过itemHolder设置参数
        itemHolder.commendName.setText(currentComment.getNickname());
        itemHolder.commendContent.setText(currentComment.getContent());
        itemHolder.commendTime.setText(DateUtils.formatTime(DateUtils.parseTime(currentComment.getDatetime())));
        //item判断是否点赞
        Log.e("conetentnum", hotCount + "");
        String isPraise = currentComment.getIsPraise();
        // Until the user clicks a row, the server's isPraise value of "Y" or "N" sets the liked
        // state. After a click the local state wins, so rebinding a scrolled row does not undo the
        // toggle. Any other value leaves the state as it was.
        if (!toggledStates.get(position)) {
            //在没点击的前提下判断有没有点过赞
            if (isPraise.equals("N")) {
                //没点过赞
                praisedStates.put(position, false);
            } else if (isPraise.equals("Y")) {
                praisedStates.put(position, true);
            }
        }
        if (!praisedStates.get(position)) {
            itemHolder.comment_btn.setImageResource(R.drawable.hotoff);
        } else itemHolder.comment_btn.setImageResource(R.drawable.hoton);

        Glide.with(context)
                .load(currentComment.getHeadThumb())
                .error(R.drawable.deficon)
                .into(itemHolder.commendIcon);

        // With an empty token the button only opens the SMS login screen, and no count or state
        // changes.
        if (token.isEmpty()) {
            itemHolder.comment_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, LoginSMSActivity.class));
                }
            });
        } else {
            //点击获取赞个数
            itemHolder.comment_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点了一次赞状态就对应...还要拿到数据进行缓存
                    //如果赞过，点击取消赞
                    if (!praisedStates.get(position)) {
                        //没点过赞-->点击点赞
                        lastAction = 0;
                        itemHolder.comment_btn.setImageResource(R.drawable.hoton);
                        commentId = comments.get(position).getCommentId();
                        praiseFlag = "Y";
                        //取出当前赞的个数
                        hotCount = Integer.parseInt(hotCounts.get(position));
                        //点击事件增加1个
                        hotCount = hotCount + 1;
                        //记得更新，不然没用
                        hotCounts.remove(position);
                        hotCounts.put(position, hotCount + "");
                        Log.e("conetentnum", hotCount + "");
                        //重新设置赞的个数
                        itemHolder.commendNum.setText(hotCount + "");
                        // The request goes out before the maps change, and the local state never
                        // waits for or depends on the response.
                        sendPraise();
                        //点过了，更新点赞状态和点击状态
                        praisedStates.put(position, true);
                        toggledStates.put(position, true);
                    } else {
                        //点过赞-->点击取消赞
                        itemHolder.comment_btn.setImageResource(R.drawable.hotoff);
                        // The same steps as a like, mirrored: icon off, count minus one, flag "N",
                        // and the row marked as not liked but clicked.
                        lastAction = 1;
                        commentId = comments.get(position).getCommentId();
                        praiseFlag = "N";
                        hotCount = Integer.parseInt(hotCounts.get(position));
                        //点击事件-1
                        hotCount = hotCount - 1;
                        //更新
                        hotCounts.remove(position);
                        hotCounts.put(position, hotCount + "");
                        Log.e("conetentnum", hotCount + "");
                        itemHolder.commendNum.setText(hotCount + "");
                        sendPraise();
                        //点过了，更新点赞状态和点击状态
                        praisedStates.remove(position);
                        praisedStates.put(position, false);
                        toggledStates.put(position, true);
                    }
                }
            });
        }
        // This shows the row's kept count on each bind, which a click adjusts and writes straight
        // into the view too.
        itemHolder.commendNum.setText(hotCounts.get(position));
        //点击头像进入个人信息
        itemHolder.commendIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured when this row was bound, so a reused view opens
                // the profile of the comment it now shows.
                CommendBean.DetailsBean.CommentsBean comment = comments.get(position);
                Intent intent = new Intent(context, MinePersonInfoActivity.class);
                intent.putExtra("uuid", comment.getUid());
                intent.putExtra("type", 0);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    //网络请求赞
    private void sendPraise() {
        HttpClient httpUtil = new HttpClient();
        JSONObject params = new JSONObject();
        params.put("token", token);
        params.put("flag", praiseFlag);
        params.put("commentId", commentId);
        String url = "https://121.api.app.example/iOS/1.5.1/video/comment/praise";
        httpUtil.request(context, url, params, new RequestCallback() {
            @Override
            public void onResult(boolean success, String json) {
                Log.e("COMMENT_PRAISE", json);
            }

            @Override
            public void onError(String error) {

            }
        }, false);
    }

    static
    class ViewHolder {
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
        @Bind(R.id.comment_btn)
        ImageView comment_btn;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
