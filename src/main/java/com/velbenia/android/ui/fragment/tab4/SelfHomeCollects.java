/*
 * Lists the signed-in user's collected products in a pull-to-refresh list, twenty per request, and
 * opens a product's detail screen when one is tapped. onCreateView builds the view, sends the
 * first request, and wires pull-down to restart paging and pull-up to continue while more pages
 * remain. requestData's callback replaces or extends the accumulated addArray and feeds it to the
 * adapter. It also records the next cursor and more flag and attaches the item click handler. That
 * handler reads addArray at the tapped position, so it depends on the adapter showing that same
 * array.
 */
package com.velbenia.android.ui.fragment.tab4;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab.TabAdapter;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.listener.OnItemClickListener;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.ui.activity.tab.ProductDeatilsActivity;
import com.velbenia.android.utils.SharePreferenceUtil;

/**
 *  商品收藏
 */
public class SelfHomeCollects extends Fragment {
    private PullToRefreshListView mList;
    private TabAdapter adapter;
    private SharePreferenceUtil sp;

    /**
     * Cursor sent as start; "-1" requests the first page and tells the callback to build a new
     * adapter rather than append.
     */
    private String pagerId = "-1";
    private Boolean more=true;
    /**
     * Rows from all pages since the last first-page reply, in display order; item clicks index
     * into it.
     */
    private JSONArray addArray;
    private String content;
    private String token,uuid;
    private TextView none;
    public SelfHomeCollects() {
    }
    public SelfHomeCollects(String content,String token,String uuid) {
        this.content = content;
        this.token=token;
        this.uuid=uuid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Null token or uuid, as after the system recreates the fragment with the no-argument
        // constructor, opens login, but the view and first request still proceed.
        if(token==null||uuid==null){
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
        View view = inflater.inflate(R.layout.self_home_collects, container, false);
        none =(TextView)view.findViewById(R.id.none) ;
        mList =  (PullToRefreshListView) view.findViewById(R.id.self_home_list_collects);
        requestData();
        mList.setMode(PullToRefreshBase.Mode.BOTH);
        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Back to the first-page cursor so the next reply rebuilds the adapter from
                    // scratch.
                    pagerId = "-1";
                    more=true;
                    requestData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(more){
                requestData();
                }else{
                    // No request when no pages remain; the indicator is closed and a toast shown
                    // after a 500 ms delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mList.onRefreshComplete();
                            Toast.makeText(getActivity(), "暂无最新数据", Toast.LENGTH_SHORT).show();
                        }
                    }, 500);
                }
            }


        });
        return view;
    }
    private void requestData() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("uuid", uuid);
        parmsJson.put("size", "20");
        parmsJson.put("start", pagerId);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(getActivity(), "https://api.service.example/iOS/1.0/user/collects", parmsJson, new OnLoadDataListener() {

            @Override
            public void onLoadCallBack(boolean isSuccess, String result) {
                if (isSuccess) {
                    if (!TextUtils.isEmpty(result)) {
                        Log.e("HOME_LIST", result);
                        mList.onRefreshComplete();
                        JSONObject parmsJson = JSONObject.parseObject(result);
                        JSONObject detailsJson = parmsJson.getJSONObject("details");
                        JSONObject pagerJson = parmsJson.getJSONObject("result");
                        final JSONArray toArray = detailsJson.getJSONArray("products");
                        // On an empty first page the callback returns early, so pagerId stays
                        // "-1", more keeps its previous value and no click listener is attached;
                        // the empty view replaces the list.
                        if (pagerId.equals("-1")) {
                            if(toArray.size()==0){
                                none.setVisibility(View.VISIBLE);
                                mList.setVisibility(View.GONE);
                                return;
                            }else{
                                pagerId =pagerJson.getString("start");
                                addArray = toArray;
                                adapter = new TabAdapter(getActivity(), toArray);
                                mList.setAdapter(adapter);
                            }
                        } else {
                            // Example: after a first reply whose result.start is "20", pull-up
                            // sends "20", and its rows are appended here, so addArray and the
                            // adapter hold up to 40 rows.
                            pagerId =pagerJson.getString("start");
                            addArray.addAll(toArray);
                            Log.e("addArray",""+String.valueOf(addArray));
                            adapter.updateData(addArray);
                        }
                        // more becomes false only when result.more is false, and true otherwise.
                        if(pagerJson.getBoolean("more")==false){
                            more=false;
                        }else{
                            more=true;
                        }
                        // A new listener replaces the previous one after every page. It reads
                        // addArray at click time, so a position on any loaded page resolves to
                        // that page's product.
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int id, View view, RecyclerView.ViewHolder view_click) {


                            }

                            /**商品*/
                            @Override
                            public void onItemClick2(int Postion, String isTop, String isBuy) {
                                // The tapped row's type_id and product_id go as Bundle extras to
                                // the product detail screen.
                                JSONObject toJson=addArray.getJSONObject(Postion);
                                String type_id=toJson.getString("type_id");
                                String product_id=toJson.getString("product_id");
                                Log.e("position", "" + Postion);
                                Bundle bd = new Bundle();
                                bd.putString("type_id", type_id);
                                bd.putString("product_id", product_id);
                                Intent intent = new Intent();
                                intent.putExtras(bd);
                                intent.setClass(getActivity(), ProductDeatilsActivity.class);
                                getActivity().startActivity(intent);
                            }

                        });
                    }
                } else {
                    // On a failed load only the refresh indicator is closed; no message is shown
                    // to the user.
                    Log.i("error", result);
                    mList.onRefreshComplete();
                }
            }

            @Override
            public void onError(String errorStr) {
                Log.i("error", errorStr);
                mList.onRefreshComplete();
            }
        },false);

    }

}
