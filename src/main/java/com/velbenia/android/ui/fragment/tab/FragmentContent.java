/*
 * Shows a home list made of a banner carousel header above a paged product list. Once the
 * lazy-init hook runs, the fragment posts a banner request. On a non-empty success it fills the
 * carousel, wires banner clicks, and then calls initalize. initalize adds the banner as a list
 * header, requests the first product page and hooks up the pull gestures. Paging state lives in
 * pagerId and addArray: a pull-down resets to the first page and rebuilds the adapter, while a
 * pull-up appends the next page. The token sent with each product request is re-read from
 * SharePreferenceUtil on every resume.
 */
package com.velbenia.android.ui.fragment.tab;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.velbenia.android.ui.activity.tab.BannerZhActivity;
import com.velbenia.android.ui.activity.tab.ProductDeatilsActivity;
import com.velbenia.android.ui.activity.tab.ProductMoreDeatilsActivity;
import com.velbenia.android.ui.dialog.ShowLoadingDialog;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.ptr.PtrUtil;
import com.velbenia.android.widget.LooperView;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class FragmentContent extends BaseLazyMainFragment {
    //轮播组件
    private LooperView bannerLayout;
    /**
     * Inflated without a parent; it is attached to the list as a header only in initalize, after
     * the banner data has arrived.
     */
    private View bannerView;
    //网络数据图片集合
    private List<String> imgUrls, mDataList;
    private PullToRefreshListView tabList;
    private ListView listView;
    private View footerView;
    /**
     * addArray holds the rows the adapter shows. A first-page response replaces it, and each later
     * page is appended to it in place.
     */
    private JSONArray array,addArray;
    private TabAdapter adapter;
    private ShowLoadingDialog loadingDialog;
    private PtrUtil util;
    /**
     * Banner image addresses, kept in the same order as the response's details array, so a
     * carousel click position indexes the same banner entry.
     */
    private List<String> urls = new ArrayList<>();
    private SharePreferenceUtil sp;
    /**
     * Reloaded in onResume, so each product request carries whatever token is stored at the time
     * it is sent.
     */
    private String token = "";
    private String link = "";

    //加载的起始页
    private int pagerId = -1;
    private boolean isDown = false;

    /**
     * The bundle is attached as arguments unchanged; nothing in this class reads getArguments.
     */
    public static Fragment getInstance(Bundle bundle) {
        FragmentContent frg = new FragmentContent();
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only finds and inflates views here; no data is requested until onLazyInitView.
        initView(view);
    }

    // 初始化View
    private void initView(View mView) {
        tabList = (PullToRefreshListView) mView.findViewById(R.id.tab_list);
        listView = tabList.getRefreshableView();

        // Inflated with a null parent, so it has no list layout params until initalize sets
        // MATCH_PARENT by WRAP_CONTENT ones.
        bannerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.banner_layout, null);
        bannerLayout = (LooperView) bannerView.findViewById(R.id.banner);

        footerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.ptr_foot_view, null);

    }

    @Override
    public void onResume() {
        super.onResume();
        token = sp.getToken(_mActivity);
    }

    @Override
    public void startForResult(SupportFragment toFragment, int requestCode) {
        super.startForResult(toFragment, requestCode);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Created before any product request, because requestData's callbacks call
        // showorhideDialog(false) on it.
        loadingDialog = new ShowLoadingDialog(_mActivity);
//Banner Request
        JSONObject parmsJson = new JSONObject();
        HttpRequestUtils utils = new HttpServiceUtils();
        // The banner request posts an empty JSON body. The product list is only ever set up from
        // inside this success branch, so a failed or empty banner response leaves the list without
        // data and without pull listeners.
        utils.loadingDataPost(_mActivity, "https://api.shop.example/iOS/1.0/banners", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                if (flag) {
                    if (!TextUtils.isEmpty(result)) {
                        Log.e("BANNER_LIST", result);
                        final JSONObject Object = JSONObject.parseObject(result);
                        final JSONArray parmsArray = Object.getJSONArray("details");
                        // urls.add(i, …) places entry i at index i, so on a fresh list the URLs
                        // follow the details array order. For example, three details give indices
                        // 0, 1 and 2.
                        for (int i = 0; i < parmsArray.size(); i++) {
                            urls.add(i, parmsArray.getJSONObject(i).getString("image_src"));
                        }
                        bannerLayout.sentData(urls, true);
                        bannerLayout.setImageCycleListener(new LooperView.ImageCycleViewListener() {
                            @Override
                            public void onImageClick(int position, String imgUrl) {
                                // Reads the clicked banner from parmsArray, the array captured by
                                // this callback, rather than from urls.
                                JSONObject json = parmsArray.getJSONObject(position);
                                link = json.getString("link");
                                // Only an exact string match with this address opens
                                // BannerZhActivity, and it passes no extras. Any other link,
                                // including null, opens ProductMoreDeatilsActivity with the link
                                // as "url" and an empty title.
                                if (TextUtils.equals(link,"http://shop.example/?redirect=zhima")){
                                    goActivity(BannerZhActivity.class);
                                }else {
                                    Bundle bd = new Bundle();
                                    bd.putString("url", link);
                                    bd.putString("title", "");
                                    goActivity(ProductMoreDeatilsActivity.class, bd);
                                }
                            }
                        });
                        // Runs only after the carousel has its data, so the header is added with
                        // its images already set.
                        initalize();
                    }
                } else {
                    // On a failed banner load the server's result text is shown as the toast.
                    toast(result);
                }
            }
            @Override
            public void onError(String errorStr) {
                toast(errorStr);
            }
        }, false);

    }

    /**
     * Attaches the banner header, requests the first page and registers pull handlers. The header
     * is added before requestData's asynchronous response calls setAdapter, which older ListView
     * versions require for header views.
     */
    private void initalize() {
        AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        bannerView.setLayoutParams(layoutParams);
        listView.addHeaderView(bannerView);
        requestData();
        //上拉下拉
        util.setPTRText(tabList,0);
        tabList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to -1 makes the next response take the first-page branch, which builds
                // a new adapter instead of appending.
                pagerId=-1;
                requestData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Sends the current pagerId. If the last first page reported no more rows, pagerId
                // is still -1, so a pull-up reloads and replaces the first page.
                requestData();
            }
        });
    }

    private void requestData() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        // The home list always asks for type 0, in pages of 10, starting from pagerId. The value
        // -1 means the first page.
        parmsJson.put("type_id", "0");
        parmsJson.put("size", "10");
        parmsJson.put("start", pagerId);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(_mActivity, "https://api.shop.example/iOS/1.0/products", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                // The dialog is hidden on every load callback, whether it succeeded or not.
                loadingDialog.showorhideDialog(false);
                if (flag) {
                    if (!TextUtils.isEmpty(result)) {
                        Log.e("HOME_LIST", result);
                        tabList.onRefreshComplete();
                        final JSONObject parmsJson = JSONObject.parseObject(result);
                        final JSONObject detailsJson = parmsJson.getJSONObject("details");
                        final JSONObject pagerJson = parmsJson.getJSONObject("result");
                        final JSONArray toArray = detailsJson.getJSONArray("products");
                        // Example: the first page returns more=1 and start=10, so pagerId becomes
                        // 10. The next pull-up sends start 10 and its rows are appended. A
                        // response with more=0 switches the footer mode and leaves pagerId
                        // unchanged.
                        if (pagerId==-1){
                            if(pagerJson.getIntValue("more")==0){
                                pagerId=-1;
                                util.setPTRText(tabList,1);
                            } else {
                                util.setPTRText(tabList,0);
                                pagerId = pagerJson.getIntValue("start");
                            }
                            // addArray is the same JSONArray object that is handed to the new
                            // adapter, so later addAll calls grow that object.
                            addArray=toArray;
                            adapter = new TabAdapter(getActivity(), toArray);
                            tabList.setAdapter(adapter);
                        }else {
                            if(pagerJson.getIntValue("more")==0){
                                util.setPTRText(tabList,1);
                            } else {
                                pagerId = pagerJson.getIntValue("start");
                            }
                            // Appends the new page to the existing rows, then passes the whole
                            // list to the adapter. This branch depends on a first-page response
                            // having already created adapter and addArray.
                            addArray.addAll(toArray);
                            Log.e("addArray", String.valueOf(addArray));

                            adapter.updateData(addArray);
                        }
                        // The listener is replaced after each response.
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {

                            }

                            @Override
                            public void onItemClick2(int position, String COLLECTION_STATUS,String COLLECTION_ID) {
                                // addArray holds every row shown, in order, also while a pull
                                // down (pagerId at -1) waits for its first page.
                                JSONObject toJson = addArray.getJSONObject(position);
                                // Both values are forwarded to ProductDeatilsActivity as strings
                                // in the intent extras.
                                String type_id = toJson.getString("type_id");
                                String product_id = toJson.getString("product_id");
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
                    // The failure result is also parsed as JSON. A toast appears only when its
                    // result.start is exactly the empty string; a missing start yields null and
                    // shows nothing.
                    tabList.onRefreshComplete();
                    final JSONObject parmsJson = JSONObject.parseObject(result);
                    final JSONObject detailsJson = parmsJson.getJSONObject("details");
                    final JSONObject pagerJson = parmsJson.getJSONObject("result");
                    String start=pagerJson.getString("start");
                    if(TextUtils.equals(start,"")){
                        toast("亲,没有数据了！");
                    }
                }
            }

            @Override
            public void onError(String errorStr) {
                // Network errors hide the dialog, end the pull animation and show the error text.
                loadingDialog.showorhideDialog(false);
                tabList.onRefreshComplete();
                toast(errorStr);
            }
        }, false);
    }

}
