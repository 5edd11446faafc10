/*
 * Binds a JSON array of shared posts to list rows: each row shows the author avatar, post image,
 * name, detail text with its tag, a relative time, a comment-count link, a nested comment list and
 * a praise button. Three position-keyed maps (isSlected, isBtnSlected, mCount) hold per-row praise
 * state across view recycling. initdata seeds them from the array, and a successful delete shifts
 * them down one slot. A praise toggle updates mCount and the label at once, then posts through
 * sentIsParise, which reads the shareId, toUserId and sentisParise fields the handler set just
 * before. A per-row menu opens comments, share, or a confirmed delete or report request.
 */
package com.velbenia.android.adapter.Tab2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.velbenia.android.listener.OnItemPositionClickListener;
import com.velbenia.android.share.ShareUtil;
import com.velbenia.android.ui.activity.tab2.SharesCommentDetailActivity;
import com.velbenia.android.ui.activity.tab2.SharesTagActivity;
import com.velbenia.android.ui.activity.tab4.MinePersonInfoActivity;
import com.velbenia.android.ui.dialog.CancleOrderDialog;
import com.velbenia.android.ui.dialog.MyAlertDialog;
import com.velbenia.android.utils.DateTimeUtil;
import com.velbenia.android.utils.ListViewHolder;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.nologin.NoLoginUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class DynamicAdapter extends BaseAdapter {
    /**
     * Whether each row shows as praised; initdata seeds it false, and getView then sets it from
     * is_praise until the user toggles that row.
     */
    private Map<Integer, Boolean> isSlected;
    /**
     * Marks rows the user has toggled; once true, getView stops reseeding isSlected from
     * is_praise, so the local choice wins over the older server value still held in getArray.
     */
    private Map<Integer, Boolean> isBtnSlected;
  /**
   * Praise count per row, seeded from count_praise and moved by one on each toggle, so the label
   * changes without reloading the array.
   */
  private Map<Integer, Integer>mCount;
    private Activity mActivity;
    private String token ="";
    /**
     * Together with shareId and sentisParise this forms the body sent by sentIsParise; the like
     * handlers set all three from the clicked row right before the call, because getView
     * overwrites shareId for whichever row it bound last.
     */
    private String toUserId = "";
    private JSONArray getArray;
    private DateTimeUtil dateTimeUtil;
    private String shareId = "";
    private ShareUtil util;
    private NoLoginUtils noLoginUtils;
    private DisCommentAdapter mAdapter;
    /**
     * Labels of the three menu items; popTile3 is read again when the user confirms, to choose
     * between delete and report.
     */
    private String popTile="";
    private String popTile2 ="";
    private String popTile3 ="";
    private String dialog_tile="";
    private String dialog_tile_intro="";
    private String  is_praise="";
    /**
     * Set to "Y" when praising and "N" when withdrawing, and sent as the praise field.
     */
    private String  sentisParise="";
    private int pariseCount =0;
    private int likePariseCount =0;
    private int unLikePariseCount =0;
    private int type =-1;
    private SharePreferenceUtil sp;
    private OnItemClickListener mClickListener;
    private  OnItemPositionClickListener itemPositionClickListener;

    /**
     * Keeps a reference to the given array as the live data and seeds the per-row maps from it;
     * the array must not be null here, because initdata iterates it.
     */
    public DynamicAdapter(Activity mActivity,  JSONArray toArray) {
        this.mActivity = mActivity;
        this.getArray = toArray;
        util =new ShareUtil(mActivity);
        isSlected =new HashMap<Integer, Boolean>();
        isBtnSlected =new HashMap<Integer, Boolean>();
        mCount = new HashMap<Integer,Integer>();
        initdata();
        // The report, delete and praise requests read the current token when they are sent.
        token = sp.getToken(mActivity);
    }

    /**
     * Reseeds the maps for indexes 0 to size-1, so every row starts untouched with its fresh
     * server count; keys past the new size keep old values, but getView never reaches them because
     * getCount returns the new size.
     */
    public  void  updateData(JSONArray toArray) {
        this.getArray = toArray;
        initdata();
        notifyDataSetChanged();
    }


   public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;

    }
    public void setOnItemPositionOnclickListener(OnItemPositionClickListener listener) {
        itemPositionClickListener = listener;
    }


    /**
     * For each index, sets both flags to false and copies count_praise into mCount; fastjson's
     * getIntValue gives 0 when the field is missing.
     */
    private void initdata() {
        for (int i = 0; i < getArray.size(); i++) {
            isSlected.put(i, false);
            isBtnSlected.put(i, false);
            mCount.put(i,getArray.getJSONObject(i).getIntValue("count_praise"));
        }
    }


    @Override
    public int getCount() {
        return getArray == null ? 0 : getArray.size();
    }

    /**
     * Returns the position itself, not the JSON object, so callers must read getArray.
     */
    @Override
    public Object getItem(int position) {
      return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every visibility, liked state, text and listener below is set
        // again on each bind for this position.
        final ListViewHolder holder = ListViewHolder.get(mActivity, convertView, parent, R.layout.ad_dynmic, position);
        JSONObject intoJson = getArray.getJSONObject(position);
        Log.e("intoJson",""+intoJson);
        Glide.with(mActivity).load(intoJson.getString("head_thumb")).error(R.mipmap.logo).into((CircleImageView) holder.getView(R.id.item_dis_imge));
        Glide.with(mActivity).load(intoJson.getString("image_src")).error(R.mipmap.deault_dis3).into((ImageView) holder.getView(R.id.item_dis_product_imge));
        TextView nameTxt = holder.getView(R.id.item_dis_name);
        final TextView pariseTxt = holder.getView(R.id.item_dis_parise);
        TextView timeTxt = holder.getView(R.id.item_dis_time);
        ImageView imgePop = holder.getView(R.id.item_dis_pop);
        TextView deatilsTxt = holder.getView(R.id.dis_product_deatils);
        TextView countTxt = holder.getView(R.id.dis_comment_count);
        RecyclerView mRecyclerView =(RecyclerView) holder.getView(R.id.dis_recy);
        LikeButton  pariseBtn =(LikeButton) holder.getView(R.id.parise_btn );
        // The click handlers below don't use these two fields; they re-read their row from
        // getArray by the captured position.
        is_praise = intoJson.getString("is_praise");
        shareId = intoJson.getString("share_id");

          JSONArray toArray =  intoJson.getJSONArray("comments");
    //设置数据
        nameTxt.setText(intoJson.getString("nick_name"));
        // With a tag, detail and tag are joined; if the tag has a '#', the text is colored from
        // the first '#' in the joined string to the end. For example, detail "Nice day" and tag
        // "#sun" give "Nice day#sun", colored from index 8. A '#' inside detail starts the color
        // earlier.
        if(intoJson.getString("tag").isEmpty()){
            deatilsTxt.setText(intoJson.getString("detail"));
        }else{
            if(intoJson.getString("tag").contains("#")) {
                String str = intoJson.getString("detail") + intoJson.getString("tag");
                SpannableString span = new SpannableString(str);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.tab_select));
                span.setSpan(colorSpan, str.indexOf("#"), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                deatilsTxt.setText(span);
            }else{
                deatilsTxt.setText(intoJson.getString("detail")+intoJson.getString("tag"));
            }
        }
        timeTxt.setText(dateTimeUtil.getFriendlytime(dateTimeUtil.timet(intoJson.getString("datetime"))));

     deatilsTxt.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             JSONObject json = getArray.getJSONObject(position);
             if (!json.getString("tag").isEmpty()) {
                 Bundle bd = new Bundle();
                 bd.putString("tag", json.getString("tag"));
                 Intent intent = new Intent();
                 intent.putExtras(bd);
                 intent.setClass(mActivity, SharesTagActivity.class);
                 mActivity.startActivity(intent);
             }
         }
     });

        // comment_count is compared as a string, so only the exact value "0" hides the link.
        if(!intoJson.getString("comment_count").equals("0")){
            countTxt.setVisibility(View.VISIBLE);
            countTxt.setText("查看全部"+intoJson.getString("comment_count")+"条");
            countTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject json = getArray.getJSONObject(position);
                    Intent intent = new Intent();
                    Bundle bd = new Bundle();
                    bd.putString("share_id", json.getString("share_id"));
                    bd.putString("type", "");
                    intent.putExtras(bd);
                    intent.setClass(mActivity, SharesCommentDetailActivity.class);
                    mActivity.startActivity(intent);
                }
            });
        }else {
            countTxt.setVisibility(View.GONE);
        }
        // Server state seeds the flag only for rows the user hasn't toggled: "Y" gives praised,
        // "N" unpraised, and any other value leaves the earlier flag as it is.
        if(!isBtnSlected.get(position)){
            if(is_praise.equals("N")){
                isSlected.put(position,false);
                Log.e("unLikePariseCount","N");
            }else if(is_praise.equals("Y")){
                isSlected.put(position,true);
                Log.e("unLikePariseCount","Y");
            }
       }

        // Both branches show the same count text; only the button's liked state differs.
        if(!isSlected.get(position)) {
            Log.e("unLikePariseCount","false");
            pariseTxt.setText(mCount.get(position)+"人点赞");
            pariseBtn.setLiked(false);
        }else{
            Log.e("unLikePariseCount","true");
            pariseTxt.setText(mCount.get(position)+"人点赞");
            pariseBtn.setLiked(true);
        }

        pariseBtn.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked() {
                // Ignores a like on a row already marked praised, so the count can't rise twice.
                if(!isSlected.get(position)) {
                    type=0;
                    JSONObject  parmsJson = getArray.getJSONObject(position);
                    shareId = parmsJson.getString("share_id");
                    toUserId = parmsJson.getString("uuid");
                    // For example, count_praise 5 becomes 6 in mCount and the label; nothing here
                    // reverts it if the request fails.
                    likePariseCount = mCount.get(holder.getPosition());
                    likePariseCount = likePariseCount+1;
                    mCount.remove(holder.getPosition());
                    mCount.put(holder.getPosition(), likePariseCount);
                    pariseTxt.setText(likePariseCount+"人点赞");
                    // sentIsParise reads sentisParise, shareId and toUserId from fields, so all
                    // three are set before the call.
                    sentisParise ="Y";
                    // This check and the request both read the current token.
                    if(!sp.getToken(mActivity).isEmpty()) {
                        sentIsParise();
                    }else{
                        // Without a token, the local count and flags still change; the user is
                        // sent to login instead of the request being made.
                        noLoginUtils.cleanInfoAndToLogin(mActivity);
                    }
                    isSlected.put(position,true);
                    isBtnSlected.put(position,true);
                }
            }
            @Override
            public void unLiked() {
                // Acts only on a row marked praised. The count never goes below zero: 1 becomes 0,
                // and 0 stays 0.
                if(isSlected.get(position)) {
                    type=1;
                    JSONObject  parmsJson = getArray.getJSONObject(position);
                    shareId = parmsJson.getString("share_id");
                    toUserId = parmsJson.getString("uuid");
                    unLikePariseCount = mCount.get(holder.getPosition());
                    if(unLikePariseCount == 0){
                        mCount.put(position,0);
                    }else {
                        Log.e("unLikePariseCount", "unLiked");
                        unLikePariseCount = unLikePariseCount - 1;
                        mCount.remove(holder.getPosition());
                        mCount.put(holder.getPosition(), unLikePariseCount);
                    }
                    pariseTxt.setText(unLikePariseCount+"人点赞");
                    sentisParise="N";
                    if(!sp.getToken(mActivity).isEmpty()) {
                        sentIsParise();
                    }else{
                        noLoginUtils.cleanInfoAndToLogin(mActivity);
                    }
                }
                // These three lines run even when the row wasn't praised, marking it unpraised and
                // user-toggled so later binds ignore is_praise.
                isSlected.remove(position);
                isSlected.put(holder.getPosition(),false);
               isBtnSlected.put(position,true);

            }
        });
        //点击头像跳转到个人主页
        holder.getView(R.id.item_dis_imge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bd =new Bundle();
                bd.putString("uuid",getArray.getJSONObject(position).getString("uuid"));
                bd.putInt("type",0);
                Intent intent = new Intent();
                intent.putExtras(bd);
                intent.setClass(mActivity, MinePersonInfoActivity.class);
                mActivity.startActivity(intent);
            }

        });
        // 弹出框
        imgePop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts whose uuid matches the stored uid get delete as the third item; other
                // posts get report.
                final JSONObject json = getArray.getJSONObject(position);
                if(json.getString("uuid").equals(sp.getUid(mActivity))){
                    popTile = "评论";
                    popTile2 = "分享";
                    popTile3 = "删除";
                }else{
                    popTile = "评论";
                    popTile2 = "分享";
                    popTile3 = "举报";
                }
                // The items are comment (opens the comment detail with type "comment"), share
                // (passes the position to itemPositionClickListener) and the delete or report
                // item, which asks for confirmation first.
                new MyAlertDialog(mActivity).bulider()
                        .setCanceleOnTouchOusude(true)
                        .setCancleale(true)
                        .addDialogItem(popTile, MyAlertDialog.setDialogColor.Blue, new MyAlertDialog.onItemOnDialogClickListener() {

                            @Override
                            public void onitemClick(int which) {

                                Intent intent = new Intent();
                                Bundle bd = new Bundle();
                                bd.putString("share_id", json.getString("share_id"));
                                bd.putString("type", "comment");
                                intent.putExtras(bd);
                                intent.setClass(mActivity, SharesCommentDetailActivity.class);
                                mActivity.startActivity(intent);
                            }
                        }).addDialogItem(popTile2, MyAlertDialog.setDialogColor.Blue, new MyAlertDialog.onItemOnDialogClickListener() {
                    @Override
                    public void onitemClick(int which) {
                        if (itemPositionClickListener != null) {
                            itemPositionClickListener.onItemClick(position);
                        }

                    }
                }).addDialogItem(popTile3, MyAlertDialog.setDialogColor.Red, new MyAlertDialog.onItemOnDialogClickListener() {
                    @Override
                    public void onitemClick(int which) {

                        // The confirm dialog's title and text follow the label that popTile3 holds
                        // at tap time.
                        if(popTile3.equals("删除")) {
                            dialog_tile= "删除动态";
                            dialog_tile_intro="确认将其动态删除";
                        }else {
                            dialog_tile ="举报动态";
                            dialog_tile_intro = "确认将其动态举报";
                        }
                        CancleOrderDialog orderDialog = new CancleOrderDialog(mActivity);
                        orderDialog.showDialog(dialog_tile,dialog_tile_intro);
                        orderDialog.setOnPositiveClickListener(new CancleOrderDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositiveClick() {
                                // The request runs only on the positive button; cancel does
                                // nothing.
                                if(popTile3.equals("删除")) {
                                    dleteDanymic(json.getString("share_id"),position);
                                }else{
                                    reportDanymic(json.getString("share_id"));
                                }
                            }

                            @Override
                            public void onCancleClick() {

                            }
                        });
                    }
                }).show();
            }
        });

        // A tap on the product image passes only the position, with empty strings for the other
        // two arguments.
        holder.getView(R.id.item_dis_product_imge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemClick2(position,"","");
                }
            }
        });

        // A new DisCommentAdapter and layout manager are set on each bind, so a recycled
        // RecyclerView shows this row's comments; it is hidden when the item has no comments
        // array.
        if(toArray!= null) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter =new DisCommentAdapter(mActivity, toArray);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            mRecyclerView.setAdapter(mAdapter);
        }else{
            mRecyclerView.setVisibility(View.GONE);
        }

        return holder.getConvertView();
    }


    //举报动态请求接口
    private void reportDanymic(String sId){
        // Sends the share id and current token; success is only logged and the list stays as it
        // is.
        JSONObject  parmsJson= new JSONObject();
        parmsJson.put("share_id",sId);
        parmsJson.put("token", sp.getToken(mActivity));
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.app.example/iOS/1.0/report/share", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String str) {
                if(flag) {
                    Log.e("REPORT",str);
                }
            }
            @Override
            public void onError(String errorStr) {

            }
        },true);
    }

    //删除动态
    private void dleteDanymic(String sId, final int index){
        // Sends the token and share id. On success it removes the item and realigns the per-row
        // state; on failure or error it only logs.
        JSONObject  parmsJson= new JSONObject();
        parmsJson.put("token", sp.getToken(mActivity));
        parmsJson.put("share_id", sId);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.app.example/iOS/1.0/share/delete", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String str) {
                if(flag) {
                    Log.e("DLETE_DANYMIC",str);
                    getArray.remove(index);
                    // Shifts state down one slot so that keys match array indexes again: with 4
                    // rows and index 1, the array shrinks to 3 and entries 2 and 3 move to 1 and
                    // 2.
                    for (int i = index; i < getArray.size(); i++) {
                        isSlected.put(i, isSlected.get(i + 1));
                        isBtnSlected.put(i, isBtnSlected.get(i + 1));
                        mCount.put(i, mCount.get(i + 1));
                    }
                    notifyDataSetChanged();
                }else{
                    Log.e("DLETE_DANYMIC",str);
                }
            }
            @Override
            public void onError(String errorStr) {
                Log.e("DLETE_DANYMIC",errorStr);
            }
        },true);
    }


    private void sentIsParise() {
        // Builds one praise change from the fields the like handlers just set; the token is read
        // now, not from the token field.
        JSONObject  parmsJson = new JSONObject();
        parmsJson.put("token", sp.getToken(mActivity));
        parmsJson.put("share_id",shareId);
        parmsJson.put("praise",sentisParise);
        parmsJson.put("be_uuid",toUserId);

        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mActivity, "https://api.app.example/iOS/1.0/share/{id}/praise", parmsJson, new OnLoadDataListener() {
            // Either outcome only logs; the button and count were already changed locally before
            // the request.
            @Override
            public void onLoadCallBack(boolean flag, String str) {
                if (flag) {
                    Log.e("PRAISE_LIST", str);
                    JSONObject getJson = JSONObject.parseObject(str);
                    JSONObject details = getJson.getJSONObject("details");
                }
                Log.e("PRAISE_LIST", str);
            }

            @Override
            public void onError(String errorStr) {
                Log.e("PRAISE_LIST", errorStr);
            }
        }, false);
    }


}
