/*
 * Shows one category tab's paged product list, selected by the "currentPosition" argument. That
 * value is sent as the request's type_id. When the view is created, the fragment reads the token,
 * sets the footer mode and requests the first page at once. Pull-down resets paging and pull-up
 * continues it, but only for a fixed set of positions; other positions just end the refresh. Each
 * response either replaces the adapter (pagerId -1) or appends to addArray, and row clicks open
 * the product detail screen for the row at that position.
 */
package com.velbenia.android.ui.fragment.tab;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab.TabAdapter;
import com.velbenia.android.base.BaseLazyMainFragment;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.listener.OnItemClickListener;
import com.velbenia.android.ui.activity.tab.ProductDeatilsActivity;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.ptr.PtrUtil;

public class GenernalFragmentContent extends BaseLazyMainFragment {
    private PtrUtil util;
    private PullToRefreshListView tabList;
    private ListView listView;
    private View footerView;
    private JSONArray addArray;
    private TabAdapter adapter;
    private SharePreferenceUtil sp;
    private String token = "";
    //加载的起始页
    private int pagerId = -1;
    /**
     * Comes from the arguments with -1 as the default. It acts both as the type_id sent to the
     * server and as the gate for the pull gestures.
     */
    private int currentPosition;

    /**
     * The bundle should carry "currentPosition"; without it the tab requests type -1.
     */
    public static GenernalFragmentContent newInstance(Bundle bundle) {
        GenernalFragmentContent frg = new GenernalFragmentContent();
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmnet_layout, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }
    // 初始化View
    private void initView(View view) {
        // The token is read once, when the view is created, so a token changed later is only
        // picked up after the view is rebuilt.
        token = sp.getToken(_mActivity);
        // getArguments is dereferenced directly, so the fragment must be created with an argument
        // bundle, as newInstance does.
        currentPosition = getArguments().getInt("currentPosition", -1);
        footerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.ptr_foot_view, null);

        tabList = (PullToRefreshListView) view.findViewById(R.id.tab_list);
        listView = tabList.getRefreshableView();

        // The first request is sent for any position, including 6 and -1, even though the pull
        // handlers below refuse those positions.
        util.setPTRText(tabList,0);
        requestData(currentPosition);

        //上拉下拉
        tabList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pagerId=-1;
                // Only positions 1, 2, 3, 4, 5, 7, 8 and 9 send a request on pull-down. Any other
                // value, including 6 and the default -1, sends nothing and just ends the refresh.
                if (currentPosition==1){
                    requestData(currentPosition);
                }else if (currentPosition==3){
                    requestData(currentPosition);
                }else if(currentPosition==8){
                    requestData(currentPosition);
                }else if(currentPosition==2){
                    requestData(currentPosition);
                }else if(currentPosition==5){
                    requestData(currentPosition);
                }else if(currentPosition==7){
                    requestData(currentPosition);
                }else if(currentPosition==4){
                    requestData(currentPosition);
                }else if(currentPosition==9){
                    requestData(currentPosition);
                }else {
                    tabList.onRefreshComplete();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up allows the same positions as pull-down. It keeps pagerId, so it asks for
                // the page after the last one loaded, or for the first page again if pagerId is
                // still -1.
                if (currentPosition==1){
                    requestData(currentPosition);
                }else if (currentPosition==3){
                    requestData(currentPosition);
                }else if(currentPosition==8){
                    requestData(currentPosition);
                }else if(currentPosition==2){
                    requestData(currentPosition);
                }else if(currentPosition==5){
                    requestData(currentPosition);
                }else if(currentPosition==7){
                    requestData(currentPosition);
                }else if(currentPosition==4){
                    requestData(currentPosition);
                }else if(currentPosition==9){
                    requestData(currentPosition);
                }else {
                    tabList.onRefreshComplete();
                }

            }
        });
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

    }

    /**
     * sentCode is put into type_id as a number. token, size 10 and start pagerId complete the
     * body.
     */
    private void requestData(int sentCode) {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("type_id", sentCode);
        parmsJson.put("size", "10");
        parmsJson.put("start", pagerId);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(_mActivity, "https://api.shop.example/iOS/1.0/products", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                // The refresh indicator is cleared on every load callback, success or failure.
                // onError clears it as well.
                tabList.onRefreshComplete();
                if (flag) {
                    if (!TextUtils.isEmpty(result)) {
                        Log.e("HOME_LIST2", result);
                        final JSONObject parmsJson = JSONObject.parseObject(result);
                        final JSONObject detailsJson = parmsJson.getJSONObject("details");
                        final JSONObject pagerJson = parmsJson.getJSONObject("result");
                        final JSONArray toArray = detailsJson.getJSONArray("products");
                        // Same paging rule as the home list. With pagerId -1, a response with
                        // more=0 keeps pagerId at -1 and sets footer mode 1. Otherwise pagerId is
                        // set to the returned start and the mode is 0.
                        if (pagerId==-1){
                            if(pagerJson.getIntValue("more")==0){
                                pagerId=-1;
                                util.setPTRText(tabList,1);
                            }else {
                                util.setPTRText(tabList,0);
                                pagerId = pagerJson.getIntValue("start");
                            }

                            // addArray and the new adapter's data start as the same JSONArray
                            // object.
                            addArray=toArray;
                            adapter = new TabAdapter(_mActivity, toArray);
                            tabList.setAdapter(adapter);
                        }else {
                            if(pagerJson.getIntValue("more")==0){
                                util.setPTRText(tabList,1);
                            } else {
                                pagerId = pagerJson.getIntValue("start");
                            }
                            // Appended pages rely on a first-page response having already created
                            // addArray and adapter.
                            addArray.addAll(toArray);
                            adapter.updateData(addArray);

                        }

                        // Set again after each response. The click handler looks up addArray when
                        // the click happens, so it sees the rows loaded so far.
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {

                            }

                            @Override
                            public void onItemClick2(int position, String COLLECTION_STATUS, String COLLECTION_ID) {
                                        // position is used directly as an index into addArray, so
                                        // it must match the adapter's row order.
                                        JSONObject tojson=addArray.getJSONObject(position);
                                        String type_id = tojson.getString("type_id");
                                        String product_id = tojson.getString("product_id");
                                        Log.e("position",""+position);
                                        Bundle bd = new Bundle();
                                        bd.putString("type_id", type_id);
                                        bd.putString("product_id", product_id);

                                        Intent intent=new Intent();
                                        intent.putExtras(bd);
                                        intent.setClass(_mActivity, ProductDeatilsActivity.class);
                                        _mActivity.startActivity(intent);

                            }
                        });
                    }
                } else {
                    // On a failed load the raw result text is shown without parsing, unlike the
                    // home list's failure branch.
                    CustomToast.showToast(_mActivity,result);
                }
            }

            // Network errors end the refresh and are shown as a toast.
            @Override
            public void onError(String errorStr) {
                tabList.onRefreshComplete();
                CustomToast.showToast(_mActivity,errorStr);
            }
        }, false);
    }

}
