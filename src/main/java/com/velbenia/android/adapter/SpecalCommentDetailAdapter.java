/*
 * Lists comments with an avatar, name, formatted time, text, and a praise count with a toggle
 * button. Praise state is kept per row index in three maps: praisedState says whether the user has
 * praised, praiseChanged says whether a local tap overrides the server's isPraise flag, and
 * hotCounts holds the shown count as a string. initState fills these maps from the details list in
 * the constructor and in setDetails. getView reads them to draw each row, and the button listener
 * updates them and then calls sendPraiseRequest, which reads the shared token, flag and commentId
 * fields.
 */
package com.velbenia.android.adapter;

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
import com.velbenia.android.Bean.SpecialAllCommentBean;
import com.velbenia.android.R;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.ui.activity.login.LoginSMSActivity;
import com.velbenia.android.ui.activity.tab4.MinePersonInfoActivity;
import com.velbenia.android.utils.DateUtils;
import com.velbenia.android.utils.SharePreferenceUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecalCommentDetailAdapter extends BaseAdapter{

    private List<SpecialAllCommentBean.DetailsBean> details;
    private Context context;
    private DateUtils utils;
    private String token;
    private String flag;
    private String commentId;
    private boolean flagG = false;
    private boolean flagH = false;
    private SharePreferenceUtil tokenHelper;
    private SpecialAllCommentBean.DetailsBean currentDetail;
    private int lastAction = -1;//0代表喜欢。1代表取消了喜欢
    private int commentNum;
    /**
     * All three maps are keyed by row index, so their entries describe positions rather than
     * comments.
     */
    private Map<Integer,Boolean> praisedState;
    private Map<Integer,Boolean> praiseChanged;
    private Map<Integer,String> hotCounts;
    private String mac;
    private String currentUrl;

    public SpecalCommentDetailAdapter(List<SpecialAllCommentBean.DetailsBean> details, Context context) {
        this.details = details;
        this.context = context;
        praisedState = new HashMap<>();
        praiseChanged = new HashMap<>();
        hotCounts = new HashMap<>();
        initState();
    }

    /**
     * Sets every position to not praised and not changed, and copies each item's hot count as its
     * starting count; a null details list throws here.
     */
    private void initState() {
        for (int i = 0;i < details.size() ;i++) {
            praisedState.put(i,false);
            praiseChanged.put(i,false);
            hotCounts.put(i,details.get(i).getHot());
        }
    }

    /**
     * Replacing the list reseeds the maps, so local taps made on the old list no longer override
     * the server flags.
     */
    public void setDetails(List<SpecialAllCommentBean.DetailsBean> details) {
        this.details = details;
        initState();
    }

    @Override
    public int getCount() {
        return details != null ? details.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return details != null ? details.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The token is read again on every bind, so a login or logout takes effect when rows
        // redraw, and sendPraiseRequest uses whatever token the latest bind read.
        token = SharePreferenceUtil.getToken(context);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_comment, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // currentDetail is shared by all rows and holds only the item being bound right now; the
        // listeners below call details.get(position) instead of reading it.
        currentDetail = details.get(position);

        viewHolder.commendName.setText(currentDetail.getNickname());
        viewHolder.commendContent.setText(currentDetail.getContent());
        viewHolder.commendTime.setText(DateUtils.formatTime(DateUtils.parseTime(currentDetail.getDatetime())));
        Log.e("conetentnum","" + commentNum);

        String isPraise = currentDetail.getIsPraise();
        // Until the user taps this row, the server flag decides the state: "N" stores false, "Y"
        // stores true, and any other value keeps the entry initState set to false.
        if (!praiseChanged.get(position)) {
            if (isPraise.equals("N")) {
                praisedState.put(position,false);
            } else if (isPraise.equals("Y")) {
                praisedState.put(position,true);
            }
        }

        // The image is set on every bind so a recycled row does not keep the previous position's
        // image.
        if (praisedState.get(position) == false) {
            viewHolder.comment_btn.setImageResource(R.drawable.hotoff);
        } else {
            viewHolder.comment_btn.setImageResource(R.drawable.hoton);
        }

        Glide.with(context)
                .load(currentDetail.getHeadThumb())
                .error(R.drawable.deficon)
                .into(viewHolder.commendIcon);
        //未登录时点击跳转到登录页
        if (token.isEmpty()) {
            viewHolder.comment_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, LoginSMSActivity.class));
                }
            });
        } else {
            // A new listener is set on every bind and captures this position and holder, so a tap
            // acts on the row currently shown.
            viewHolder.comment_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Praise path: with a count of "5", the tap stores "6" in hotCounts, shows 6,
                    // sends flag Y with this comment's id, and then marks the row as praised and
                    // changed.
                    if (praisedState.get(position) == false) {
                        lastAction = 0;
                        viewHolder.comment_btn.setImageResource(R.drawable.hoton);
                        commentId = details.get(position).getCommentId();
                        flag = "Y";

                        commentNum = Integer.parseInt(hotCounts.get(position));
                        commentNum = commentNum + 1;
                        hotCounts.remove(position);
                        hotCounts.put(position,commentNum+"");
                        Log.e("conetentnum","" + commentNum);
                        viewHolder.commendNum.setText("" + commentNum);
                        // The request reads the flag and commentId fields, so it has to come after
                        // they are set above.
                        sendPraiseRequest();
                        praisedState.put(position,true);
                        praiseChanged.put(position,true);
                    } else {
                        viewHolder.comment_btn.setImageResource(R.drawable.hotoff);
                        lastAction = 1;
                        commentId = details.get(position).getCommentId();
                        flag = "N";
                        commentNum = Integer.parseInt(hotCounts.get(position));
                        commentNum = commentNum - 1;
                        hotCounts.remove(position);
                        hotCounts.put(position,commentNum+"");
                        Log.e("conetentnum","" + commentNum);
                        viewHolder.commendNum.setText("" + commentNum);
                        sendPraiseRequest();
                        praisedState.remove(position);
                        praisedState.put(position,false);
                        praiseChanged.put(position,true);
                    }
                }
            });
        }


        // The count comes from hotCounts rather than from the item, so local taps still show after
        // a redraw.
        viewHolder.commendNum.setText(hotCounts.get(position));
        // Tapping the avatar opens the commenter's profile, passing their uid and a type extra of
        // 0.
        viewHolder.commendIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpecialAllCommentBean.DetailsBean detailsBean = details.get(position);
                Intent intent = new Intent(context, MinePersonInfoActivity.class);
                intent.putExtra("uuid", detailsBean.getUid());
                intent.putExtra("type", 0);
                context.startActivity(intent);
            }
        });
        return convertView;
    }


    /**
     * Posts token, flag and commentId as a JSON body taken from the fields, so it must run right
     * after the tap handler sets them. The response is only logged and a failure does nothing, so
     * the local praise state and count stay as the tap left them.
     */
    private void sendPraiseRequest() {
        JSONObject param = new JSONObject();
        param.put("token",token);
        param.put("flag",flag);
        param.put("commentId",commentId);
        HttpClient httpClient = new HttpClient();
        String url = "https://api.app.example/iOS/1.5.1/theme/comment/praise";
        httpClient.request(context, url, param, new HttpCallback() {
            @Override
            public void onResponse(boolean isSuccess, String result) {
                Log.e("COMMENT_PRAISE",result);
            }

            @Override
            public void onFailure(String errMsg) {

            }
        }, false);
    }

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
