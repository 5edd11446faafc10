/*
 * Turns a list of video comment details into item_comment rows showing the author, text, formatted
 * time, avatar, praise count and a praise button. Three maps keyed by list position hold the shown
 * praise state, whether the user toggled it here, and the praise count as a string. getView takes
 * the server's isPraise until a position has been toggled, then keeps the local state. A tap with
 * no saved token opens SMS login. Otherwise the tap flips the state, moves the count by one,
 * updates the row and calls praiseComment, which reads the flag and commentId fields set just
 * before it.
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
import com.velbenia.android.Bean.VideoCommentBean;
import com.velbenia.android.R;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.ui.activity.login.LoginSMSActivity;
import com.velbenia.android.ui.activity.tab4.MinePersonInfoActivity;
import com.velbenia.android.utils.DateUtils;
import com.velbenia.android.utils.SharePreferenceUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentDetailAdapter extends BaseAdapter {

    private List<VideoCommentBean.DetailsBean> detailList;
    private Context context;
    private VideoCommentBean.DetailsBean currentDetail;
    /**
     * Praise state shown per position; it starts false and follows isPraise until likeChanged is
     * set.
     */
    private Map<Integer, Boolean> likeStates;
    /**
     * True once the user has tapped praise on that position, which stops the server value from
     * overwriting likeStates.
     */
    private Map<Integer, Boolean> likeChanged;
    /**
     * Praise count per position, kept as a string because the row shows it as text and it is
     * parsed when changed.
     */
    private Map<Integer, String> hotCounts;
    private boolean loaded = false;
    private String token;
    private DateUtils dateUtils;
    /**
     * Y or N for the request praiseComment sends; assigned by the click handler right before each
     * call.
     */
    private String flag;
    /**
     * Id of the comment being praised or unpraised, set together with flag.
     */
    private String commentId;
    /**
     * Count computed by the last tap, also written to the log by getView.
     */
    private int commentCount;
    private boolean hasChanged = false;
    private int lastAction = -1;
    private String extraText;
    private String otherText;
    private SharePreferenceUtil userUtils;

    public CommentDetailAdapter(List<VideoCommentBean.DetailsBean> detailList, Context context) {
        this.detailList = detailList;
        this.context = context;
        likeStates = new HashMap<>();
        likeChanged = new HashMap<>();
        hotCounts=new HashMap<>();
        // detailList must be non-null here because initStates walks it, unlike getCount, which
        // tolerates null.
        initStates();
    }

    /**
     * Resets every position in the current list to not praised and not toggled, and seeds its
     * count from getHot. Local toggles are therefore lost whenever the list is replaced.
     */
    private void initStates() {
        for (int i = 0; i < detailList.size(); i++) {
            likeStates.put(i, false);
            likeChanged.put(i, false);
            hotCounts.put(i,detailList.get(i).getHot());
        }
    }

    /**
     * Only swaps the list and resets the maps; redrawing the rows is left to the caller.
     */
    public void updateData(List<VideoCommentBean.DetailsBean> detailList) {
        this.detailList = detailList;
        initStates();
    }

    @Override
    public int getCount() {
        return detailList != null ? detailList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return detailList != null ? detailList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The token is read on every bind, so a login takes effect on the next redraw;
        // praiseComment sends whichever token was read last.
        token=SharePreferenceUtil.getToken(context);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_comment, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // currentDetail is a shared field, so the click handlers fetch their own detail by
        // position instead of using it.
        currentDetail = detailList.get(position);
        holder.commendName.setText(currentDetail.getNickname());
        holder.commendContent.setText(currentDetail.getContent());
        String datetime = currentDetail.getDatetime();
        Date commentDate = DateUtils.parseDate(datetime);
        String time = DateUtils.formatDate(commentDate);
        holder.commendTime.setText(time);
        Log.e("conetentnum",""+commentCount);
        String isPraise = currentDetail.getIsPraise();

        // Only take the server's praise state until the user has toggled it locally
        if (!likeChanged.get(position)) {
            // An isPraise other than N or Y leaves the stored state unchanged, which is false
            // after initStates.
            if (isPraise.equals("N")) {
                likeStates.put(position, false);
            } else if (isPraise.equals("Y")) {
                likeStates.put(position, true);
            }
        }
        if (!likeStates.get(position)) {
            holder.comment_btn.setImageResource(R.drawable.hotoff);
        } else {
            holder.comment_btn.setImageResource(R.drawable.hoton);
        }
        Glide.with(context).load(currentDetail.getHeadThumb())
                .error(R.drawable.deficon)
                .into(holder.commendIcon);


        if (token.isEmpty()) {
            holder.comment_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LoginSMSActivity.class);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.comment_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: a stored count of 12 becomes 13 when praising and 11 when
                    // unpraising. The new value is stored, shown and sent. The stored count must
                    // be an integer string for parseInt.
                    if (!likeStates.get(position)) {
                        lastAction = 0;
                        holder.comment_btn.setImageResource(R.drawable.hoton);
                        VideoCommentBean.DetailsBean currentDetail = detailList.get(position);
                        commentId = currentDetail.getCommentId();
                        flag = "Y";
                        commentCount = Integer.parseInt(hotCounts.get(position));
                        commentCount++;
                        hotCounts.remove(position);
                        hotCounts.put(position, ""+commentCount);
                        Log.e("conetentnum",""+commentCount);
                        holder.commendNum.setText(""+commentCount);

                        // praiseComment reads flag and commentId, so both are assigned above
                        // before it is called. The maps are updated right after the request
                        // starts.
                        praiseComment();
                        likeStates.put(position, true);
                        likeChanged.put(position, true);

                    } else {
                        holder.comment_btn.setImageResource(R.drawable.hotoff);
                        lastAction = 1;
                        VideoCommentBean.DetailsBean currentDetail = detailList.get(position);
                        commentId = currentDetail.getCommentId();
                        flag = "N";
                        commentCount = Integer.parseInt(hotCounts.get(position));
                        commentCount--;
                        hotCounts.remove(position);
                        hotCounts.put(position, ""+commentCount);
                        Log.e("conetentnum",""+commentCount);
                        holder.commendNum.setText(""+commentCount);
                        praiseComment();
                        likeStates.remove(position);
                        likeStates.put(position, false);
                        likeChanged.put(position, true);
                    }
                }
            });
        }
        // The count comes from hotCounts, not the bean, so a recycled row keeps showing the
        // locally adjusted number.
        holder.commendNum.setText(hotCounts.get(position));
        holder.commendIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoCommentBean.DetailsBean currentDetail = detailList.get(position);
                Intent intent = new Intent(context, MinePersonInfoActivity.class);
                // Opens the commenter's profile with the uid under the uuid extra and type 0.
                intent.putExtra("uuid", currentDetail.getUid());
                intent.putExtra("type", 0);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Sends token, flag and commentId to the praise endpoint. The response is only logged and
     * errors are ignored, so the local state and count stay as the tap set them either way.
     */
    private void praiseComment() {
        JSONObject params = new JSONObject();
        params.put("token", token);
        params.put("flag", flag);
        params.put("commentId", commentId);
        HttpClient httpClient = new HttpClient();
        String url = "https://api.backend.example/iOS/1.5.1/video/comment/praise";
        httpClient.request(context, url, params, new HttpCallback() {
            @Override
            public void onResponse(boolean status, String message) {
                Log.e("COMMENT_PRAISE", message);
            }

            @Override
            public void onError(String message) {

            }
        }, false);

    }

    /**
     * Fields are filled by the generated CommentDetailAdapter$ViewHolder$$ViewBinder when the
     * constructor calls ButterKnife.bind.
     */
    static class ViewHolder {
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
