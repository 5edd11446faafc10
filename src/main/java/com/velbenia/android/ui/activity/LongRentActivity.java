/*
 * Shows long-rental products in a two-column grid under a banner header, with pull-to-refresh and
 * paged load-more. loadProducts sends the current page cursor and a page size of 10; its callback
 * fills or appends to the adapter and records the next cursor and whether more pages exist.
 * onRefresh resets the cursor so the next response replaces the list, and load-more requests call
 * loadProducts again with the saved cursor. The loadMode, start and hasMore fields are shared
 * between these paths and decide how each response is merged and how the refresh and load-more
 * controls are re-enabled.
 */
package com.velbenia.android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.velbenia.android.Bean.LongRentBean;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.adapter.ProductAdapter;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.ui.activity.tab.ProductDeatilsActivity;
import com.velbenia.android.utils.transform.ImageTransform;
import com.velbenia.android.utils.LogUtils;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.io.IOException;
import java.util.List;

public class LongRentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private Handler handler;
    private RecyclerView recyclerView;
    /**
     * Page cursor sent as "start"; -1 means the next response is treated as the first page.
     */
    private int start = -1;
    /**
     * 1 while a pull-to-refresh is in progress, 2 while a load-more is in progress; it stays 0
     * until either happens.
     */
    private int loadMode;
    /**
     * The server's "more" value from the last response; 0 means no further page is requested.
     */
    private int hasMore;
    private View headerView;

    /**
     * Keeps the banner header from being added to the adapter more than once across responses.
     */
    private boolean headerAdded;
    private ImageView headImage;

    private List<LongRentBean.DetailsBean.ProductsBean> products;
    private ProductAdapter adapter;
    /**
     * The list shown after the first page; later pages are appended to it.
     */
    private List<LongRentBean.DetailsBean.ProductsBean> allProducts;
    private String token;

    @Override
    public int getLayoutId() {
        return R.layout.activity_long_rent;
    }

    @Override
    public void initView() {
        handler = new Handler();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        recyclerView = (RecyclerView) findViewById(R.id.xrecyclerview);

        recyclerView.setLayoutManager(new GridLayoutManager(MyApplication.getContext(), 2));

        refreshLayout.setColorSchemeColors(Color.parseColor("#072c3b"), Color.parseColor("#23e8bd"));
        //控件去获取刷新数据
        refreshLayout.setOnRefreshListener(this);

        headerView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.changzu_hean_view, null);
        headImage = (ImageView) headerView.findViewById(R.id.head_imag);

        loadProducts();
    }

    private void loadProducts() {
        // The token is read on every request so a login made after this screen opened is sent.
        token = SharePreferenceUtil.getToken(MyApplication.getContext());
        final JSONObject params = new JSONObject();
        params.put("token", token);
        params.put("start", start);
        params.put("size", 10);

        HttpClient httpClient = new HttpClient();
        httpClient.request(MyApplication.getContext(), "https://api.rental.example/iOS/1.5.1/longProducts", params, new HttpCallback() {
            @Override
            public void onFailure(String e) {
                onLoadFailed();
            }

            @Override
            public void onResponse(boolean status, String response) {
                LogUtils.log("LONGPRODUCTS", response);
                if (status) {
                    Gson gson = new Gson();
                    LongRentBean longRentBean = gson.fromJson(response, LongRentBean.class);
                    LongRentBean.DetailsBean details = longRentBean.getDetails();
                    LongRentBean.ResultBean result = longRentBean.getResult();

                    products = details.getProducts();

                    // The banner is optional; with none, the header keeps its layout and no click
                    // handler is set.
                    final LongRentBean.DetailsBean.BannersBean banners = details.getBanners();
                    if(banners != null){
                        final String image_src = banners.getImage_src();
                        final String link = banners.getLink();
                        //glide 做相应裁剪
                        Glide.with(MyApplication.getContext())
                                .load(image_src)
                                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(MyApplication.getContext()), new ImageTransform(MyApplication.getContext()))
                                .into(headImage);

                        headImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The banner link is read as a URI and its "type_id" and
                                // "product_id" query values are passed to the detail screen; a
                                // missing parameter is passed as null.
                                Uri uri = Uri.parse(link);
                                String type_id = uri.getQueryParameter("type_id");
                                String product_id = uri.getQueryParameter("product_id");

                                Intent intent = new Intent(MyApplication.getContext(), ProductDeatilsActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("type_id",type_id);
                                intent.putExtra("product_id",product_id);

                                startActivity(intent);
                            }
                        });
                    }

                    // The adapter is made once from the first page's products and reused by later
                    // responses.
                    if (adapter == null) {
                        adapter = new ProductAdapter(products);
                    }

                    if (loadMode == 1) {
                        adapter.setNewData(products);
                    }
                    // The load-more listener is set again on each response; it closes the footer
                    // itself when hasMore is 0 instead of sending a request.
                    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            //loadMode 1:下拉刷新，2:上拉加载更多
                            loadMode = 2;
                            // Pull-to-refresh is turned off while a page loads so a refresh cannot
                            // reset the cursor mid-load.
                            refreshLayout.setEnabled(false);
                            if (hasMore== 0) {//没有更多,显示没有更多
                                adapter.loadMoreEnd(true);
                                refreshLayout.setEnabled(true);

                            } else {
                                loadProducts();
                            }
                        }
                    }, recyclerView);

                    if (!headerAdded) {
                        headerAdded = true;
                        adapter.addHeaderView(headerView);
                    }

                    // A -1 cursor means first load or refresh: this page becomes the full list and
                    // the adapter is attached. For example, a response with more=1 and start=10
                    // makes the next load-more send start=10.
                    if (start == -1) {
                        hasMore = result.getMore();
                        if (hasMore == 0) { //没有更多了
                            // With no more pages the cursor stays -1; later load-more calls stop
                            // at the hasMore check.
                            start = -1;
                        } else {
                            start = result.getStart();
                        }
                        allProducts = products;
                        recyclerView.setAdapter(adapter);
                    } else {
                        hasMore = result.getMore();
                        // When the server reports no more, the cursor keeps its last value and
                        // hasMore alone blocks further loads.
                        if (hasMore != 0) { //还有更多
                            start=result.getStart();
                        }
                        // Because allProducts was set to the first page's list, this appends to
                        // that same list before handing it back to the adapter.
                        allProducts.addAll(products);
                        adapter.setNewData(allProducts);
                    }

                    // After a refresh the spinner is stopped 1.5 s later and load-more, turned off
                    // in onRefresh, is turned back on.
                    if (loadMode == 1) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                                adapter.setEnableLoadMore(true);
                            }
                        }, 1500);
                    } else {
                        adapter.loadMoreComplete();
                        refreshLayout.setEnabled(true);
                    }
                } else {
                    onLoadFailed();
                }
            }
        }, false);
    }

    /**
     * Used for transport failures and responses with a false status: it stops the spinner and
     * enables pull-to-refresh again. Load-more is turned off only when the failed request was
     * itself a load-more.
     */
    private void onLoadFailed() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(true);
        if (adapter != null) {
            adapter.setEnableLoadMore(loadMode != 2);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {

    }

    @Override
    public void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
                    .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor to -1 makes the response take the first-page branch, so the list is
        // replaced rather than appended to.
        loadMode = 1;
        if (adapter != null) {
            adapter.setEnableLoadMore(false);
        }
        start = -1;
        loadProducts();
    }

    @Override
    public void responseOnclick(View view) {
        super.responseOnclick(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }

    }


}
