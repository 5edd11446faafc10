/*
 * Feeds a list of recommended videos, showing each video's image, title and view count. A row
 * becomes clickable only after a details request for that video answers. getView calls
 * bindDetailClick, which tags the row's layout with a fresh key object and then sends the request.
 * The callback only acts while the tag still holds that key, so an answer that arrives after the
 * row was recycled for another video is dropped. A failed request shows its message and turns the
 * row into a retry button.
 */
package com.velbenia.android.ui.activity.video;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.velbenia.android.Bean.CommendBean;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.util.List;

/**
 * 视频详情推荐适配器
 *
 */

public class VideoCommendAdapter extends BaseAdapter {
    /**
     * videoId, isCollect, productId and videoType are overwritten on every getView with the row
     * being bound. bindDetailClick takes videoId and videoType as arguments instead of reading
     * these fields.
     */
    private String videoId;
    private List<CommendBean.DetailsBean.RandomBean> randomBeans;
    private SharePreferenceUtil userUtils;
    private Context context;
    private String token;
    private String isCollect;
    private String productId;
    private String videoType;

    public VideoCommendAdapter(List<CommendBean.DetailsBean.RandomBean> randomBeans, Context context) {
        this.randomBeans = randomBeans;
        this.context = context;
    }

    @Override
    public int getCount() {
        return randomBeans != null ? randomBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return randomBeans != null ? randomBeans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The token is read on each bind, and it is sent with every details request.
        token = SharePreferenceUtil.getToken(context);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_commend, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommendBean.DetailsBean.RandomBean commendBean = randomBeans.get(position);
        videoId = commendBean.getVideoId();
        isCollect = commendBean.getIs_collect();
        productId = commendBean.getProductId();
        videoType = commendBean.getVideoType();
        Glide.with(context).load(commendBean.getImageSrc()).crossFade().into(holder.commendSrc);
        // Shows the count followed by a views label.
        holder.commendShow.setText(commendBean.getShowCount() + "次观看");
        holder.commendTitle.setText(commendBean.getProductName());
        LinearLayout layout = holder.linearLayout;
        // Each bind sends one network request, including when a recycled row is rebound.
        bindDetailClick(videoId, videoType, layout);
        return convertView;
    }

    public void bindDetailClick(final String videoId, final String videoType, final LinearLayout linearLayout) {
        // A new key is made for each call; the tag is the only link between this request and the
        // row's current binding.
        final Object bindKey = new Object();
        linearLayout.setTag(R.id.linearlayout, bindKey);
        // Clearing the listener keeps a recycled row from opening its previous video while the new
        // request is still pending.
        linearLayout.setOnClickListener(null);
        JSONObject j = new JSONObject();
        j.put("token", token);
        j.put("videoId", videoId);
        j.put("type", videoType);
        new HttpClient().request(MyApplication.getContext(), "https://api.service.example/iOS/1.5.1/video/details", j, new HttpCallback() {
            @Override
            public void onResult(boolean isSuccess, String result) {
                // Any non-null result enables the click, whether or not isSuccess is true; a null
                // result leaves the row without a listener.
                if (result != null && linearLayout.getTag(R.id.linearlayout) == bindKey) {
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                            // from the application context rather than from an Activity.
                            Intent jump1 = new Intent(MyApplication.getContext(), VideoDetailsActivity.class);
                            jump1.putExtra("videoType", videoType);
                            jump1.putExtra("videoId", videoId);
                            jump1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MyApplication.getContext().startActivity(jump1);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String message) {
                // A stale answer for a row that has since been rebound is dropped without a toast.
                if (linearLayout.getTag(R.id.linearlayout) != bindKey) {
                    return;
                }
                Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT).show();
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap repeats the whole binding, which clears this retry listener until
                        // the new answer arrives.
                        bindDetailClick(videoId, videoType, linearLayout);
                    }
                });
            }
        }, false);
    }

    /**
     * Holds the views of one row; every bound id must exist in item_commend.
     */
    static class ViewHolder {
        @Bind(R.id.commend_src)
        ImageView commendSrc;
        @Bind(R.id.commend_title)
        TextView commendTitle;
        @Bind(R.id.commend_show)
        TextView commendShow;
        @Bind(R.id.linearlayout)
        LinearLayout linearLayout;

        ViewHolder(View view) {

            ButterKnife.bind(this, view);
        }
    }
}
