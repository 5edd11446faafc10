/*
 * Shows product reviews in a list: avatar, nickname, date, average and three sub-scores,
 * expandable text, an image grid and a praise button with a count. Position-keyed maps hold the
 * shown praise state (isSlected), whether the user has toggled it (isBtnSlected) and the displayed
 * count (mCount, seeded from praise_count), so local changes survive rebinding. The praise
 * callbacks adjust the count, write appraiseId, toUserId and sentisParise into shared fields, then
 * call sentIsParise, which reads them to build the POST body; without a token the user is sent to
 * login instead. Tapping an image opens DisplayImgeActivity with the whole review JSON and the
 * image index, and tapping the avatar opens SelfHomeActivity for the reviewer's uuid.
 */
package com.velbenia.android.adapter.Tab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.velbenia.android.R;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.listener.OnItemClickListener;
import com.velbenia.android.ui.activity.DisplayImgeActivity;
import com.velbenia.android.ui.activity.tab4.SelfHomeActivity;
import com.velbenia.android.utils.DataUtil;
import com.velbenia.android.utils.DateTimeUtil;
import com.velbenia.android.utils.ListViewHolder;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.nologin.NoLoginUtils;
import com.velbenia.android.widget.NestGridView;
import com.velbenia.android.widget.StarBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jaydenxiao.com.expandabletextview.ExpandableTextView;

public class MouthAdapter extends BaseAdapter {
    private Context mContext;
    private JSONArray getArray;
    /**
     * Reassigned on every getView call, so it only holds the grid adapter built most recently.
     */
    private MouthImgesAdapter adapter;
    private DateTimeUtil dateTimeUtil;
    private DataUtil util;
    private SharePreferenceUtil sp;
    private String content = "";
    /**
     * Shared scratch fields that every getView and every toggle overwrite; sentIsParise reads them
     * when it runs, so they describe whichever row wrote them last.
     */
    private String is_praise = "";
    private String appraiseId = "";
    private String sentisParise = "";
    private String token = "";
    private String toUserId = "";
    private NoLoginUtils noLoginUtils;
    private Map<Integer,Boolean> isSlected;
    // true once the user has toggled the item, so the server's is_praise no longer overrides it
    private Map<Integer,Boolean> isBtnSlected;
    /**
     * Praise count shown for each position; it starts at the server's praise_count and the praise
     * callbacks change it locally.
     */
    private Map<Integer,Integer> mCount;
    private int pariseCount = 0;
    /**
     * Working copies of a row's count while the liked and unLiked callbacks change it.
     */
    private int likePariseCount = 0;
    private int unLikePariseCount = 0;
    /**
     * Set to 0 when a praise is made and 1 when one is withdrawn.
     */
    private int type = -1 ;

    /**
     * toArray must not be null here, because initdata calls size() on it straight away.
     */
    public MouthAdapter(Context mContext, JSONArray toArray) {
        this.mContext = mContext;
        getArray = toArray;
        isSlected = new HashMap<>();
        isBtnSlected = new HashMap<>();
        mCount = new HashMap<>();
        token = sp.getToken(mContext);
        initdata();
    }
    /**
     * Rewrites the entries for indices 0 to size - 1; entries under larger indices from an
     * earlier, longer array stay in the maps. Resetting isBtnSlected to false lets the server's
     * is_praise decide every row again.
     */
    private void initdata(){
        for (int i = 0; i < getArray.size(); i++) {
            isSlected.put(i,false);
            isBtnSlected.put(i,false);
            mCount.put(i,getArray.getJSONObject(i).getIntValue("praise_count"));
        }
    }

    @Override
    public int getCount() {
        return getArray == null ? 0 : getArray.size();
    }

    /**
     * Rows are read from getArray directly, so these two methods return fixed values.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Replaces the data, reseeds the state maps from the new praise counts, and redraws the list.
     */
    public void updateData(JSONArray toArray) {
        getArray = toArray;
        initdata();
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // The layout is inflated or reused through ListViewHolder.get with convertView, and every
        // view below is set again on each call.
        final ListViewHolder holder = ListViewHolder.get(mContext, convertView, viewGroup, R.layout.ad_mouth, position);
        final JSONObject tojson = getArray.getJSONObject(position);
        Log.e("tojson","" + tojson);
        Glide.with(mContext).load(tojson.getString("head_thumb")).error(R.mipmap.logo).into((CircleImageView) holder.getView(R.id.product_assess_imge));
        NestGridView ImgeGrid = holder.getView(R.id.product_assess_grid);
        TextView nameTxt = holder.getView(R.id.product_assess_name);
        TextView timeTxt = holder.getView(R.id.product_assess_time);
        final TextView countTxt = holder.getView(R.id.product_assess_people);
        TextView scoreTxt = holder.getView(R.id.product_assess_score);
        TextView faceTxt = holder.getView(R.id.product_assess_face);
        TextView rateTxt = holder.getView(R.id.product_assess_rate);
        TextView useTxt = holder.getView(R.id.product_assess_use);
        StarBar mouthRateBar = holder.getView(R.id.mouth_rate_bar);
        final LikeButton pariseBtn = holder.getView(R.id.parise_btn);
        final ImageView iShowExperiences = holder.getView(R.id.ishow_experiences);
        final ExpandableTextView contentTxt = holder.getView(R.id.product_assess_content);
        is_praise = tojson.getString("is_praise");
        appraiseId = tojson.getString("appraise_id");
        // "OPEN" hides the experiences icon; any other value shows it.
        if(tojson.getString("productAppraiseType").equals("OPEN")){
            iShowExperiences.setVisibility(View.GONE);
        }else {
            iShowExperiences.setVisibility(View.VISIBLE);
        }
        nameTxt.setText(tojson.getString("nickname"));
        timeTxt.setText(dateTimeUtil.getStringDate(dateTimeUtil.timet(tojson.getString("datetime"))));
        // This raw count is overwritten below by the mCount text, so a locally changed count is
        // what the user sees.
        countTxt.setText(tojson.getString("praise_count"));
        scoreTxt.setText(tojson.getString("avg_score") + "分");
        mouthRateBar.setStarMark(tojson.getFloat("avg_score"));
        faceTxt.setText("外观" + tojson.getString("first_score"));
        rateTxt.setText("价格" + tojson.getString("second_score"));
        useTxt.setText("实用性" + tojson.getString("third_score"));

        // Until the user toggles this row, the server's is_praise decides: "N" gives false, "Y"
        // gives true, and any other value keeps the existing entry.
        if(!isBtnSlected.get(position)) {
            if(is_praise.equals("N")){
                isSlected.put(position,false);
                Log.e("unLikePariseCount","N");
            }else if (is_praise.equals("Y")){
                isSlected.put(position,true);
                Log.e("unLikePariseCount","Y");
            }
        }
        // Both branches write the same count text; only the button state differs. For example,
        // praise_count 5 after the user praises shows 6 from mCount.
        if (!isSlected.get(position)){
            Log.e("unLikePariseCount","false");
            countTxt.setText(mCount.get(position) + "人点赞");
            pariseBtn.setLiked(false);
        }else {
            Log.e("unLikePariseCount","true");
            countTxt.setText(mCount.get(position) + "人点赞");
            pariseBtn.setLiked(true);
        }

        contentTxt.setText(tojson.getString("details"), position);
        // Final local copy so the anonymous listeners below can use the context.
        final Context mContext = this.mContext;
        List<String> list = util.stringToList(tojson.getString("image_list_src"));
        // Each call builds a new grid adapter from the image_list_src string split into a list.
        adapter = new MouthImgesAdapter(mContext, list);
        ImgeGrid.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {

            }

            @Override
            public void onItemClick2(int position, String label, String extra) {
                Bundle bd = new Bundle();
                bd.putString("jsonStr",tojson.toString());
                bd.putInt("position", position);
                Intent intent = new Intent();
                intent.setClass(mContext, DisplayImgeActivity.class);
                intent.putExtras(bd);
                mContext.startActivity(intent);
            }
        });
        pariseBtn.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked() {
                // Acts only if the row is not yet praised. The count rises at once, before any
                // request: 3 becomes 4 and the text shows 4.
                if (!isSlected.get(position)){
                    type = 0;
                    JSONObject parmsJson = getArray.getJSONObject(position);
                    appraiseId = parmsJson.getString("appraise_id");
                    toUserId = parmsJson.getString("uuid");
                        // The count is read and written under the holder's current position while
                        // the flags use position; the two are equal unless the row moved after
                        // binding.
                        likePariseCount = (int)mCount.get(holder.getPosition()) ;
                        likePariseCount++;
                        mCount.remove(holder.getPosition());
                        mCount.put(holder.getPosition(),likePariseCount);
                        countTxt.setText(likePariseCount + "人点赞");
                        sentisParise = "Y";
                        if (!sp.getToken(mContext).isEmpty()) {
                            sentIsParise();
                        }else {
                            noLoginUtils.cleanInfoAndToLogin(mContext);
                        }
                    // The row is marked praised and user-toggled even when the user is sent to
                    // login.
                    isSlected.put(position,true);
                    isBtnSlected.put(position,true);
                }
            }

            @Override
            public void unLiked() {
                    // Acts only if the row was praised. The count drops by one but never below
                    // zero: 2 becomes 1, and 0 stays 0.
                    if (isSlected.get(position)){
                        type = 1;
                        JSONObject parmsJson = getArray.getJSONObject(position);
                        appraiseId = parmsJson.getString("appraise_id");
                        toUserId = parmsJson.getString("uuid");
                        unLikePariseCount = (int) mCount.get(holder.getPosition());
                        if (unLikePariseCount == 0) {
                            mCount.put(position,0);
                        }else{
                            Log.e("unLikePariseCount","unLiked");
                            unLikePariseCount--;
                            mCount.remove(holder.getPosition());
                            mCount.put(holder.getPosition(),unLikePariseCount);
                        }
                        countTxt.setText(unLikePariseCount + "人点赞");
                        sentisParise = "N";
                        if (!sp.getToken(mContext).isEmpty()) {
                            sentIsParise();
                        }else {
                            noLoginUtils.cleanInfoAndToLogin(mContext);
                        }
                    }
                // Runs whether or not the guard above passed, so the row always ends as not
                // praised and user-toggled.
                isSlected.remove(position);
                isSlected.put(holder.getPosition(),false);
                isBtnSlected.put(position,true);
            }
        });

        // Tapping the avatar opens the reviewer's home page on the "appraises" tab, using the
        // row's uuid.
        holder.getView(R.id.product_assess_imge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bd = new Bundle();
                bd.putString("uuid", getArray.getJSONObject(position).getString("uuid"));
                bd.putString("active_num","appraises");
                Intent intent = new Intent();
                intent.putExtras(bd);
                intent.setClass(mContext,SelfHomeActivity.class);
                mContext.startActivity(intent);
            }
        });
        return holder.getConvertView();
    }
    /**
     *
     * 点赞请求
     */
    private void sentIsParise(){
        // The body combines the current token with the shared appraiseId, sentisParise and
        // toUserId fields that the praise callback set just before this call.
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", sp.getToken(mContext));
        parmsJson.put("product_appraise_id", appraiseId);
        parmsJson.put("praise",sentisParise);
        parmsJson.put("be_uuid",toUserId);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mContext, "https://api.shop.example/iOS/1.0/appraise/{id}/praise", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean canConnection, String response) {
                // The response is only logged; the count and the praise state were already changed
                // locally before the request.
                if (canConnection) {
                    Log.e("PRAISE_LIST", response);
                    JSONObject parmsJson = JSONObject.parseObject(response);
                    JSONObject getDetails = parmsJson.getJSONObject("details");

                }
                Log.e("PRAISE_LIST", response);

            }

            @Override
            public void onError(String response) {
                Log.e("PRAISE_LIST", response);


            }
        }, false);

    }
}
