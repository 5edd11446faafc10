/*
 * Shows a JSON array of products as horizontally scrolled cards with image, name, average score,
 * tag and star bar, plus a like button that sends a collect or uncollect request. Two
 * position-keyed maps hold per-row state: isSlected is the liked state to display, and
 * isBtnSlected marks rows the user has toggled so the server's is_collect no longer decides them
 * on later binds. The like callbacks write the row's type_id and product_id and the wanted
 * sentisCollect value into shared fields, then call sentIsCollect, which reads those fields to
 * build the POST body, so they must be set before that call. Without a stored token the user is
 * sent to login instead of a request being made.
 */
package com.velbenia.android.adapter.Tab;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.velbenia.android.utils.ScreenUtil;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.nologin.NoLoginUtils;
import com.velbenia.android.widget.StarBar;

import java.util.HashMap;
import java.util.Map;

public class HorizontalRecyclerviewAdapter extends RecyclerView.Adapter<HorizontalRecyclerviewAdapter.ViewHolder> {
    private Context context;
    private OnClickItemListener onClickItemListener;
    private JSONArray getArray;
    private SharePreferenceUtil sp;
    private NoLoginUtils noLoginUtils;
    /**
     * Liked state shown for each adapter position; initdata seeds it to false, binding copies the
     * server value, and the like callbacks update it.
     */
    private Map<Integer,Boolean> isSlected;
    // true once the user has toggled the item, so the server's is_collect no longer overrides it
    private Map<Integer,Boolean> isBtnSlected;
    private String imgeUrls = "";
    /**
     * Shared scratch fields that each bind and each toggle overwrite; sentIsCollect reads them
     * when it runs, so they describe whichever row wrote them last.
     */
    private String type_id = "";
    private String product_id = "";
    private String token = "";
    /**
     * "Y" when collecting and "N" when uncollecting; sent as the collect parameter.
     */
    private String sentisCollect = "";
    private String isCollect = "";

    /**
     * toArray must not be null here, because initdata calls size() on it straight away.
     */
    public HorizontalRecyclerviewAdapter(Context context, JSONArray toArray) {
        this.context = context;
        getArray = toArray;
        isSlected = new HashMap<>();
        isBtnSlected = new HashMap<>();
        token = sp.getToken(context);
        initdata();
    }
    /**
     * Seeds both maps for every index from 0 to size - 1, because onBindViewHolder unboxes
     * get(position) directly and needs an entry for each row.
     */
    private void initdata(){
        for (int i = 0; i < getArray.size(); i++) {
            isSlected.put(i,false);
            isBtnSlected.put(i,false);
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = View.inflate(context, R.layout.ad_horizontal_recy, null);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
            JSONObject parmsJson = getArray.getJSONObject(position);
            type_id = parmsJson.getString("type_id");
            product_id = parmsJson.getString("product_id");
            isCollect = parmsJson.getString("is_collect");
            imgeUrls = parmsJson.getString("image_src");
            // Copied into a final local so the click listener reports this row's image URL, not
            // the imgeUrls field that the next bind overwrites.
            final String itemImageUrl = imgeUrls;
            if(onClickItemListener!=null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position is read at click time, so it reflects where the holder sits now
                        // even if rows moved after binding.
                        int currentPosition = holder.getLayoutPosition();
                        onClickItemListener.onItemClick(holder.itemView, currentPosition,itemImageUrl);
                    }
                });
            }
        // 获取屏幕宽度
        int width = ScreenUtil.getScreenWidth(context);
        // Item width is screen width divided by 1.8; a 1080 px screen gives 600 px, and only the
        // name view's layout params get this width.
        float itemWidth = width / 1.8F;
        ViewGroup.LayoutParams lp = holder.productRecommentName.getLayoutParams();
        lp.width = (int) itemWidth;
            Glide.with(context).load(parmsJson.getString("image_src")).error(R.mipmap.logo).into(holder.horizontalImge);
            holder.productRecommentName.setText(parmsJson.getString("name"));
            holder.productRecommentScore.setText(parmsJson.getString("avg_score") + "分");
            holder.productRecommentIntro.setText(parmsJson.getString("tag"));
            holder.scoreBar.setStarMark(parmsJson.getFloat("avg_score"));
            // Until the user toggles this row, the server's is_collect decides: "N" gives false,
            // "Y" gives true, and any other value keeps the existing entry (false from initdata).
            if(!isBtnSlected.get(position)) {
                if(isCollect.equals("N")){
                    isSlected.put(position,false);
                }else if (isCollect.equals("Y")){
                    isSlected.put(position,true);
                }
            }
            // Set on every bind because a recycled holder's button may still show another row's
            // state.
            if (!isSlected.get(position)){
                holder.collectBtn.setLiked(false);
            }else {
                holder.collectBtn.setLiked(true);
            }
            // A new listener replaces the old one on each bind, so it captures this bind's
            // position.
            holder.collectBtn.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked() {
                    // Acts only when the row is not yet marked liked, so a repeated liked callback
                    // sends no second request.
                    if (!isSlected.get(position)){
                        JSONObject parmsJson = getArray.getJSONObject(position);
                        type_id = parmsJson.getString("type_id");
                        product_id = parmsJson.getString("product_id");
                        sentisCollect = "Y";
                        // The token is read again at tap time rather than taken from the token
                        // field. The row is marked liked and user-toggled even when the user is
                        // sent to login.
                        if (!sp.getToken(context).isEmpty()) {
                            sentIsCollect();
                        }else {
                            noLoginUtils.cleanInfoAndToLogin(context);
                        }
                        isSlected.put(position,true);
                        isBtnSlected.put(position,true);
                    }
                }

                @Override
                public void unLiked() {
                        // A request is sent only if the row was liked; the local state below is
                        // reset to false and marked user-toggled in every case.
                        if (isSlected.get(position)){
                            JSONObject parmsJson = getArray.getJSONObject(position);
                            type_id = parmsJson.getString("type_id");
                            product_id = parmsJson.getString("product_id");
                            sentisCollect = "N";
                            if (!sp.getToken(context).isEmpty()) {
                                sentIsCollect();
                            }else {
                                noLoginUtils.cleanInfoAndToLogin(context);
                            }

                        }
                        isSlected.remove(position);
                        // The false entry is written under the holder's current position, which
                        // equals position unless the row moved after binding.
                        isSlected.put(holder.getPosition(),false);
                        isBtnSlected.put(position,true);
                }
            });
    }

    @Override
    public int getItemCount() {
        return getArray == null ? 0 : getArray.size();
    }

    /**
     * Looks up the card's child views once, when the holder is created, so binding does not search
     * the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView horizontalImge;

        public TextView productRecommentName;

        public TextView  productRecommentScore;

        public TextView productRecommentIntro;

        public StarBar scoreBar;

        public LikeButton collectBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            horizontalImge = (ImageView) itemView.findViewById(R.id.product_recomment_imge);
            productRecommentName = (TextView) itemView.findViewById(R.id.product_recomment_name);
            productRecommentScore = (TextView) itemView.findViewById(R.id.product_recomment_score);
            productRecommentIntro = (TextView) itemView.findViewById(R.id.product_recomment_intro);
            scoreBar = (StarBar) itemView.findViewById(R.id.product_recomment_ratebar);
            collectBtn = (LikeButton) itemView.findViewById(R.id.collect_btn);
        }
    }
    public void setonItemOnclickListener(OnClickItemListener onClickItemListener){
        this.onClickItemListener = onClickItemListener;
    }


    /**
     * Receives the clicked card view, its position at click time and that row's image_src.
     */
    public interface OnClickItemListener{
        void onItemClick(View view,int position,String imageUrl);
    }

    /**
     *
     * 请求 是否收藏该类目
     */
    private void sentIsCollect(){
        // The body combines the current token with the shared type_id, product_id and
        // sentisCollect fields that the like callback set just before this call.
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", sp.getToken(context));
        parmsJson.put("type_id", type_id);
        parmsJson.put("product_id", product_id);
        parmsJson.put("collect",sentisCollect);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(context, "https://api.shop.example/iOS/1.0/product/{id}/collect", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean canConnection, String response) {
                // The response is only logged; the local liked state was already set before the
                // request, so the button keeps the user's choice whether or not the request
                // succeeds.
                if (canConnection) {
                    Log.e("iscollect", response);
                    JSONObject parmsJson = JSONObject.parseObject(response);
                    JSONObject getDetails = parmsJson.getJSONObject("details");

                }
                Log.e("result", response);

            }

            @Override
            public void onError(String response) {
                Log.e("errorStr", response);


            }
        }, false);

    }
}
