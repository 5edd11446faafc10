/*
 * Binds each product appraisal in a JSON array to a list row showing the reviewer's avatar, name,
 * time, scores, text, image grid and a like button with its count. Per-position state lives in
 * three maps seeded by initdata at construction: isSlected holds the shown liked state,
 * isBtnSlected marks rows the user has tapped, and mCount holds the current like count. The like
 * handlers update these maps and the count label at once. When a token exists they then post the
 * change through sentIsParise, using the shared appraiseId, toUserId and sentisParise fields;
 * without one they hand off to the login flow.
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

/**
 * Description：评论adapter
 */

@SuppressWarnings("ALL")
public class ProDeatilsAdapter extends BaseAdapter {
    private Context mContext;
    private JSONArray getArray;

    private boolean isMore=false;
    private String content = "";
    private OnItemClickListener mClickListener;
    private MouthImgesAdapter adapter;
    private TextView textView1,textView2;

    private DateTimeUtil dateTimeUtil;
    /**
     * Values shared by all rows: getView overwrites is_praise and appraiseId on each bind. The
     * like handlers set appraiseId, toUserId and sentisParise just before calling sentIsParise, so
     * the request carries the row that was tapped.
     */
    private String is_praise="",appraiseId = "",sentisParise="",token="",toUserId="";
    private DataUtil util;
    /**
     * Keyed by list position and seeded false for each index from 0 to size-1 by initdata; getView
     * and the handlers unbox these values, so every bound position needs an entry.
     */
    private Map<Integer, Boolean> isSlected,isBtnSlected;
    private int pariseCount = 0;
    private int likePariseCount = 0, unLikePariseCount = 0;
    /**
     * Like count per position, seeded from praise_count and then changed locally by the handlers,
     * so the label reflects a tap before the server answers.
     */
    private Map<Integer, Integer> mCount;
    private int type = -1;
    private SharePreferenceUtil sp;
    private NoLoginUtils noLoginUtils;
    private List<String> imges;

    /**
     * getArray must be non-null here because initdata iterates it, even though getCount accepts
     * null. The token is read once at construction, while the handlers read it again at tap time.
     */
    public ProDeatilsAdapter(JSONArray getArray, Context context) {
        this.getArray = getArray;
        this.mContext = context;
        isSlected = new HashMap<>();
        isBtnSlected = new HashMap<>();
        mCount = new HashMap<>();
        token = sp.getToken(context);
        initdata();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mClickListener=listener;
    }

    /**
     * Example: if the object at index 2 has praise_count 5, mCount maps 2 to 5 and both flag maps
     * map 2 to false.
     */
    private void initdata() {
        for (int i = 0; i < getArray.size(); i++){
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
     * Called from each row's expand listener; stores the reported state and rebinds every visible
     * row.
     */
    public void setIsShow(boolean flag) {
        isMore=flag;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        // Returns no item object; rows are read straight from getArray by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Rows are recycled through ListViewHolder, so every view property and listener must be set
     * again on each bind, or a reused row would keep the previous appraisal's values.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        final ListViewHolder holder = ListViewHolder.get(
                mContext,
                convertView,
                viewGroup,
                R.layout.ad_product_deatils,
                position);

        final JSONObject tojson= getArray.getJSONObject(position);
        Log.e("tojson",""+tojson);
        Glide.with(mContext)
                .load(tojson.getString("head_thumb"))
                .error(R.mipmap.logo)
                .into((CircleImageView) holder.getView(R.id.product_assess_imge));

        NestGridView ImgeGrid = holder.getView(R.id.product_assess_grid);

        TextView nameTxt = holder.getView(R.id.product_assess_name);
        TextView timeTxt = holder.getView(R.id.product_assess_time);
        final TextView countTxt = holder.getView(R.id.product_assess_people);
        TextView scoreTxt = holder.getView(R.id.product_assess_score);
        TextView faceTxt = holder.getView(R.id.product_assess_face);
        TextView rateTxt = holder.getView(R.id.product_assess_rate);
        TextView useTxt = holder.getView(R.id.product_assess_use);

        StarBar productRateBar = holder.getView(R.id.product_rate_bar);
        LikeButton pariseBtn = holder.getView(R.id.parise_btn);
        ImageView isShowExperiences = holder.getView(R.id.ishow_experiences);

        ExpandableTextView contentTxt = holder.getView(R.id.product_assess_content);

        is_praise=tojson.getString("is_praise");
        appraiseId=tojson.getString("appraise_id");

        // Only the type OPEN hides the experiences icon; any other value shows it.
        if (tojson.getString("productAppraiseType").equals("OPEN")){
            isShowExperiences.setVisibility(View.GONE);
        }else {
            isShowExperiences.setVisibility(View.VISIBLE);
        }

        productRateBar.setStarMark(tojson.getFloat("avg_score"));
        nameTxt.setText(tojson.getString("nickname"));
        timeTxt.setText(dateTimeUtil.getStringDate(dateTimeUtil.timet(tojson.getString("datetime"))));
        scoreTxt.setText(tojson.getString("avg_score") + "分");
        faceTxt.setText("外观" + tojson.getString("first_score"));
        rateTxt.setText("价格" + tojson.getString("second_score"));
        useTxt.setText("实用性" + tojson.getString("third_score"));


        // Until the user taps this row's button, the server flag Y or N decides the liked state.
        // After a tap, isBtnSlected stays true and the local isSlected value wins, so rebinding
        // after a scroll does not undo the tap. A flag other than Y or N leaves the stored value
        // unchanged.
        if (!isBtnSlected.get(position)){
            if (is_praise.equals("N")){
                isSlected.put(position,false);
                Log.e("unLikePariseCount","N");
            }else if (is_praise.equals("Y")){
                isSlected.put(position,true);
                Log.e("unLikePariseCount","Y");
            }
        }

        // Both branches show the same count text; only the button's liked state differs.
        if (!isSlected.get(position)) {
            Log.e("unLikePariseCount","false");
            countTxt.setText(String.valueOf(mCount.get(position)) + "人点赞");
            pariseBtn.setLiked(false);
        } else {
            Log.e("unLikePariseCount","true");
            countTxt.setText(String.valueOf(mCount.get(position)) + "人点赞");
            pariseBtn.setLiked(true);
        }

        // A new MouthImgesAdapter is made on every bind and stored in the shared adapter field, so
        // that field refers to the row bound last.
        List<String> list = util.stringToList(tojson.getString("image_list_src"));
        adapter = new MouthImgesAdapter(mContext, list);
        ImgeGrid.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {

            }

            // Opens the image viewer with the whole appraisal JSON and the index of the tapped
            // image.
            @Override
            public void onItemClick2(int index,String name,String value) {
                Bundle bd = new Bundle();
                bd.putString("jsonStr",tojson.toString());
                bd.putInt("position",index);
                Intent intent = new Intent();
                intent.setClass(mContext,DisplayImgeActivity.class);
                intent.putExtras(bd);
                mContext.startActivity(intent);
            }
        });

        contentTxt.setText(tojson.getString("details"), position);

        pariseBtn.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked() {
                // The isSlected guard means a like callback on a row already shown as liked
                // changes nothing.
                if (!isSlected.get(position)) {
                    type = 0;
                    JSONObject parmsJson = getArray.getJSONObject(position);
                    appraiseId = parmsJson.getString("appraise_id");
                    toUserId = parmsJson.getString("uuid");

                    // Example: if mCount holds 4 for this row, it becomes 5 and the label shows 5
                    // followed by its suffix.
                    likePariseCount=mCount.get(holder.getPosition());
                    likePariseCount++;
                    mCount.remove(holder.getPosition());
                    mCount.put(holder.getPosition(),likePariseCount);
                    countTxt.setText(likePariseCount+"人点赞");
                    sentisParise="Y";
                    // With no token the request is skipped and the user is sent to login, but the
                    // local count and flags below still change.
                    if (!sp.getToken(mContext).isEmpty()){
                        sentIsParise();
                    }else {
                        noLoginUtils.cleanInfoAndToLogin(mContext);
                    }
                        isSlected.put(position, true);
                        isBtnSlected.put(position, true);
                }
            }

            @Override
            public void unLiked() {
                if (isSlected.get(position)) {
                    type = 1;
                    JSONObject parmsJson = getArray.getJSONObject(position);
                    appraiseId = parmsJson.getString("appraise_id");
                    toUserId = parmsJson.getString("uuid");

                    unLikePariseCount=mCount.get(holder.getPosition());
                    // A count already at zero stays at zero rather than going negative; for
                    // example 3 becomes 2, and 0 stays 0.
                    if (unLikePariseCount==0){
                        mCount.put(position,0);
                    }else {
                        Log.e("unLikePariseCount","unLiked");
                        unLikePariseCount=unLikePariseCount-1;
                        mCount.remove(holder.getPosition());
                        mCount.put(holder.getPosition(),unLikePariseCount);
                    }
                    countTxt.setText(unLikePariseCount+"人点赞");
                    sentisParise="N";
                    if (!sp.getToken(mContext).isEmpty()){
                        sentIsParise();
                    }else {
                        noLoginUtils.cleanInfoAndToLogin(mContext);
                    }

                }
                // These flag updates run even when the row was not liked, so after any unlike
                // callback the row shows unliked and later binds ignore the server flag.
                isSlected.remove(position);
                isSlected.put(holder.getPosition(), false);
                isBtnSlected.put(position, true);
            }
        });

        // Both branches forward the new state to setIsShow, which redraws the list.
        contentTxt.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {

                if (isExpanded){
                    setIsShow(isExpanded);

                }else {
                    setIsShow(isExpanded);
                 }
            }
        });
        return holder.getConvertView();
    }

    /**
     * Builds the request from the stored token and from the shared fields the like handlers set
     * just before this call. The response, whether success or error, is only logged, and no
     * adapter state changes.
     */
    private void sentIsParise() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token",sp.getToken(mContext));
        parmsJson.put("product_appraise_id",appraiseId);
        parmsJson.put("praise",sentisParise);
        parmsJson.put("be_uuid",toUserId);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mContext, "https://api.rentshop.example/iOS/1.0/appraise/{id}/praise", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String toString) {
                if (flag){
                    Log.e("PRAISE_LIST",toString);
                      JSONObject.parseObject(toString).getJSONObject("details");
                }
                Log.e("PRAISE_LIST",toString);
            }

            @Override
            public void onError(String onError) {
                Log.e("PRAISE_LIST",onError);
            }
        },false);
    }


}
