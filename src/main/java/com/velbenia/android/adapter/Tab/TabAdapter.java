/*
 * Binds a JSON array of rentable products into list rows showing image, name, daily rent, star
 * rating, three sub-scores and a like button, and posts collect changes to the server. getView
 * fills each row from its JSON object and wires two listeners. A row click is forwarded to the
 * registered OnItemClickListener with type_id and product_id. A like toggle sends the new state
 * when a token is stored, or starts the login flow otherwise. Two position-keyed maps keep a local
 * toggle from being reset by is_collect on rebind.
 */
package com.velbenia.android.adapter.Tab;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.velbenia.android.utils.ListViewHolder;
import com.velbenia.android.utils.PromptDialogUtil;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.nologin.NoLoginUtils;
import com.velbenia.android.widget.StarBar;

import java.util.HashMap;
import java.util.Map;

public class TabAdapter extends BaseAdapter {

	private Context context;
	private JSONArray getArray;
	private OnItemClickListener mClickListener; 
	private SharePreferenceUtil sp;
	/**
	 * Like state shown per position; set to false by initdata and copied from is_collect until
	 * that row is toggled.
	 */
	private Map<Integer,Boolean>isSlected;//判断是否被选中
	/**
	 * True once the user has toggled that row's like button, after which getView stops copying
	 * is_collect into isSlected for it.
	 */
	private Map<Integer,Boolean>isBtnSlected;//判断收藏按钮是否被点击过
	private PromptDialogUtil dialogUtil;
	private NoLoginUtils noLoginUtils;
	/**
	 * type_id, product_id and sentisCollect are shared scratch values: getView overwrites them for
	 * every bound row, so the like listener sets them again from its own row right before
	 * sentIsCollect reads them.
	 */
	private String type_id="";
	private String product_id="";
	private String token="";
	private String sentisCollect="";
	private String isCollect="";
	private String rentStr="";
	
	
	public TabAdapter(Context context, JSONArray toArray) {
		super();
		this.context = context;
		this.getArray=toArray;
		Log.e("TabAdapter", getArray.size()+"");
		isSlected=new HashMap<Integer,Boolean>();
		isBtnSlected=new HashMap<Integer,Boolean>();
		token = sp.getToken(context);
		initdata();
	}
	
	/**
	 * Sets both maps to false for every index 0..size-1 of the current array; getView unboxes
	 * these entries, so each bound position needs one. Keys beyond a smaller new size stay in
	 * place.
	 */
	private void initdata(){
		for(int i=0; i<getArray.size(); i++) {
			isSlected.put(i, false);
			isBtnSlected.put(i, false);
        }
	}
	
	//添加事件监听的方法
		public void setOnItemClickListener(OnItemClickListener listener) {  
			this.mClickListener = listener; 
		}
	@Override
	public int getCount() {
		return getArray==null?0:getArray.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row's JSON; row data is read from getArray
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Resets the state maps before notifying, so toggles made on the old list do not carry over to
	 * rows at the same positions.
	 */
	public void updateData(JSONArray toArray) {
		this.getArray=toArray;
		initdata();
		this.notifyDataSetChanged();
	} 
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ListViewHolder holder=ListViewHolder.get(context, convertView, parent, R.layout.item_pager, position);
		
		JSONObject parmsJson=getArray.getJSONObject(position);
		Log.e("parmsJson", ""+parmsJson);
		ImageView imge=holder.getView(R.id.item_imge);//设置图片
		Glide.with(context).load(parmsJson.getString("image_src"))
		.error(R.mipmap.deault_home3).into(imge);
		TextView nameTxt=holder.getView(R.id.item_txt_name);//名称
		TextView priceTxt=holder.getView(R.id.item_txt_price);//租金
		TextView scoreTxt=holder.getView(R.id.item_txt_score);//总评分
		TextView faceTxt=holder.getView(R.id.item_txt_face);//外观
		TextView rateTxt=holder.getView(R.id.item_txt_rate);//价格
		TextView useTxt=holder.getView(R.id.item_txt_use);//实用性
		RelativeLayout realtiveLayout=holder.getView(R.id.item_layout);
		StarBar   starBar=holder.getView(R.id.score_bar);//评分
		final LikeButton likeButton=holder.getView(R.id.collect_btn);//收藏按钮
		starBar.setStarMark(parmsJson.getFloat("avg_score"));//设置评分星级
		type_id=parmsJson.getString("type_id");
		product_id=parmsJson.getString("product_id");
		isCollect=parmsJson.getString("is_collect");//获取收藏状态
		nameTxt.setText(parmsJson.getString("name"));//设置名称
		// For rent 25 this builds "￥25/天"; indexOf("/") is 3 and the length 5, so the three spans
		// below recolor, shrink to 0.8 size and set normal style only on "/天", leaving the amount
		// as is.
		rentStr="￥"+parmsJson.getString("rent") + "/天";//设置价格
		SpannableString spStr = new SpannableString(rentStr);
		spStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.defaultFornt)), rentStr.indexOf("/"), rentStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spStr.setSpan(new RelativeSizeSpan(0.8f), rentStr.indexOf("/"), rentStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spStr.setSpan(new StyleSpan(Typeface.NORMAL), rentStr.indexOf("/"), rentStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		priceTxt.setText(spStr);
		scoreTxt.setText(parmsJson.getString("avg_score")+"分");//总分
		faceTxt.setText("外观"+parmsJson.getString("first_score"));//其他评分
		rateTxt.setText("价格"+parmsJson.getString("second_score"));
		useTxt.setText("实用性"+parmsJson.getString("third_score"));
		// The server value applies only while the row is untouched: "N" clears, "Y" sets, any
		// other value keeps the previous entry.
		if(!isBtnSlected.get(position)){
			if(isCollect.equals("N")){
				isSlected.put(position, false);
			}else if(isCollect.equals("Y")){
				isSlected.put(position, true);
			}
		}
		
		if(!isSlected.get(position)){
			likeButton.setLiked(false);
		}else{
			likeButton.setLiked(true);
		}
		
		
		realtiveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {  
					// Rereads the row JSON at click time instead of using the type_id and
					// product_id fields, which later bound rows may have overwritten.
					JSONObject itemJson=getArray.getJSONObject(position);
	                  mClickListener.onItemClick2(position,itemJson.getString("type_id"),itemJson.getString("product_id"));
	                }
			}
		});
		
		likeButton.setOnLikeListener(new OnLikeListener() {
			@Override
			public void liked() {		
				// Skips the request when the row is already marked liked; otherwise reloads the
				// ids from this row before sending "Y".
				if(!isSlected.get(position)){
					JSONObject parmsJson=getArray.getJSONObject(position);
					type_id=parmsJson.getString("type_id");
					product_id=parmsJson.getString("product_id");
					sentisCollect = "Y";
					if(!sp.getToken(context).isEmpty()){
						sentIsCollect();
					}else{
						noLoginUtils.cleanInfoAndToLogin(context);
					}
					// The state is updated whether the request was sent or the login flow was
					// started.
					isSlected.put(position,true);
					isBtnSlected.put(position, true);
				}
			}
			@Override
			public void unLiked() {
				// Sends "N" only when the row was marked liked; the map updates below run in every
				// case.
				if(isSlected.get(position)){
					JSONObject parmsJson=getArray.getJSONObject(position);
					type_id=parmsJson.getString("type_id");
					product_id=parmsJson.getString("product_id");
					sentisCollect = "N";
					if(!sp.getToken(context).isEmpty()){
						sentIsCollect();
					}else{
						noLoginUtils.cleanInfoAndToLogin(context);
					}
				}
				isSlected.remove(position);
				// Marks the holder's recorded position as not liked and records the toggle so
				// is_collect no longer overrides it.
				isSlected.put(holder.getPosition(),false);
				isBtnSlected.put(position, true);
			}
		});
		return holder.getConvertView();
	}
	
	/**
	 * Posts token, type_id, product_id and the collect flag from the shared fields; on success
	 * parses details.flag, showing the canceled dialog for "0" and the collected dialog for any
	 * other value. A failed load or onError only logs.
	 */
	private void sentIsCollect(){
		JSONObject parmsJson = new JSONObject();
		parmsJson.put("token", sp.getToken(context));
		parmsJson.put("type_id", type_id);
		parmsJson.put("product_id", product_id);
		parmsJson.put("collect",sentisCollect);
		Log.e("parmsJson", ""+parmsJson);
		HttpRequestUtils utils = new HttpServiceUtils();
		utils.loadingDataPost(context, "https://api.shop.example/iOS/1.0/product/{id}/collect", parmsJson, 
			new OnLoadDataListener() {

			@Override
			public void onLoadCallBack(boolean isSuccess, String result) {
				if(isSuccess){
					if(!TextUtils.isEmpty(result)){
						Log.e("COLLECT_LIST",result);
						JSONObject jsonObject = JSONObject.parseObject(result);
						JSONObject dataJson = jsonObject.getJSONObject("details");
						String flag = dataJson.getString("flag");
						if(TextUtils.equals(flag, "0")){
							dialogUtil.successDialog(context, "成功取消收藏");
						}else{
							dialogUtil.successDialog(context, "成功收藏");
						}
					}
				}else{
					Log.e("result", result);
				}
			}
			@Override
			public void onError(String errorStr) {
				Log.e("errorStr", errorStr);
			}
		}, false);
	
	}

}
