/*
 * Shows the photos filed under one tag: a header with the tag's title, photo count, description
 * and background image, and below it a feed that the header's radio group switches between a
 * one-column list and a three-column grid. loadData is the only route to the server. It picks the
 * endpoint from viewMode, sends the current offset, and on a reply either builds a fresh adapter
 * for a first page or appends a further page. viewMode, startOffset, hasMore and loadMode are
 * shared between pull-to-refresh, bottom loading and tab taps, and tabSeq drops replies that
 * belong to an earlier tab. Refresh and tab taps set startOffset back to -1 before calling
 * loadData, so the reply is handled as a new first page.
 */
package com.velbenia.android.ui.activity.tab2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.velbenia.android.Bean.HotListBean;
import com.velbenia.android.Bean.TagDeatilsBean;
import com.velbenia.android.Bean.ThumbnailBean;
import com.velbenia.android.R;
import com.velbenia.android.adapter.list.HotListAdapter;
import com.velbenia.android.adapter.list.PlaceholderAdapter;
import com.velbenia.android.adapter.grid.ThumbnailAdapter;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.ui.activity.infiter.ResultSlectedActivity;
import com.velbenia.android.ui.activity.login.LoginSMSActivity;
import com.velbenia.android.utils.LogUtils;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.io.IOException;
import java.util.List;

public class TagDeatilsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private PlaceholderAdapter placeholderAdapter;
    private ILoadingLayout pullToRefresh;
    private View headerView;

    private HotListAdapter linearAdapter;
    private ThumbnailAdapter gridAdapter;
    private JSONArray detailsArray;
    private SharePreferenceUtil userHelper;
    private int pageCount;
    private String token = "";
    private String tag="";
    private String requestUrl = "";

    private List<HotListBean.DetailsBean> hotList;// 创建一个数组，装热门页数据的集合
    private List<ThumbnailBean.DetailsBean> thumbnailList;// 创建一个数组，装缩略图页数据的集合
    private List<TagDeatilsBean> tagDetails;
    private List<HotListBean.DetailsBean> hotItems;// 热门页每次下拉刷新的数据
    private List<ThumbnailBean.DetailsBean> thumbnailItems;// 缩略图页每次下拉刷新的数据
    private int hasMore;// 热门页标签，用于判断是否加载更多，假如有更多重新赋值给偏移值重新请求接口
    private int loadMode;// 判断是哪种模式下的加载,1是下拉刷新,2是缩略图底部加载，3是列表底部加载
    private int startOffset = -1;// 偏移值，每次请求底部加载的时候，取该页的最后一个偏移，也是下一页的偏移值
    private int viewMode = 1;// 页面加载的模式, 0是列表页面, 1是缩略图页面
    private int tabSeq;// Counts tab changes; a reply requested under an earlier tab is ignored.
    private String imageUrl="";
    private String total="";
    private String tagDesc="";
    @Override
    public int getLayoutId() {
        return R.layout.ac_tag_deatils;
    }

    @Override
    public void initView() {

        // These extras fill the header only; tag is also sent as the search label on every
        // request.
        tag = getIntent().getStringExtra("tag");
        imageUrl = getIntent().getStringExtra("imge");
        total = getIntent().getStringExtra("total");
        tagDesc = getIntent().getStringExtra("tagDesc");
        /**获取刷新布局*/
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.layout);
        recyclerView = (RecyclerView) findViewById(R.id.listview);
        TextView shangchuan = (TextView) findViewById(R.id.shangchuan);
        // One header view is built once and moved between the list and grid adapters, so its
        // contents survive tab switches and refreshes.
        headerView=LayoutInflater.from(context).inflate(R.layout.tag_head_view,null);
        TextView tag_title = (TextView) headerView.findViewById(R.id.tag_title);
        TextView tag_num = (TextView) headerView.findViewById(R.id.tag_num);
        TextView tag_intro = (TextView) headerView.findViewById(R.id.tag_intro);
        ImageView tag_bg = (ImageView) headerView.findViewById(R.id.tag_bg);
        View view = headerView.findViewById(R.id.tag_layouts);
        Drawable bg = view.getBackground();
        // An alpha of 100 out of 255 leaves the band behind the title about 39% opaque, so the
        // background image shows through.
        bg.setAlpha(100); // 0-255
        view.setBackground(bg);
        tag_title.setText("#\t"+tag+"\t#");
        tag_intro.setText(tagDesc);
        tag_num.setText(total+"张照片");
        Glide.with(context).load(imageUrl).centerCrop().crossFade().error(R.mipmap.deault_deatils3).into(tag_bg);

        RadioGroup group = (RadioGroup) headerView.findViewById(R.id.group);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                onTabChecked(checkedId);
            }
        });
        loadData();// 最后请求数据
    }

    /**
     * The request always asks for 12 items starting at startOffset. A value of -1 asks for the
     * first page, and any other value is the offset the previous reply returned.
     */
    private void loadData() {
        token = SharePreferenceUtil.getToken(context);
        if (viewMode == 0) {
            requestUrl= "https://121.api.velbenia.com/iOS/1.5.1/tag/shares";// 请求热门页接口加载页面
        } else if (viewMode == 1) {
            requestUrl="https://121.api.velbenia.com/iOS/1.5.1/label/search";// 请求缩略图页面
        }
        JSONObject param = new JSONObject();
        param.put("token", token);
        param.put("size", "12");
        param.put("start", startOffset);
        param.put("label", tag);
        // The tab counter is captured when the request is sent. If onTabChecked has run before the
        // reply arrives, the two values differ and the reply is dropped, so an old tab's data
        // never lands in the new tab's list.
        final int requestTab = tabSeq;
        HttpClient httpClient = new HttpClient();
        httpClient.request(context, requestUrl , param, new HttpCallback() {
            @Override
            public void onResult(boolean success, String response) {
                if (success && requestTab == tabSeq) {
                    LogUtils.log("DYNAMIC_TAG_LIST", response);
                    JSONObject responseObject = JSONObject.parseObject(response);

                    // 热门页和缩略图页共有部分
                    // 读取共有部分数据操作，比如返回是否有更多，要请求数据，以及解析操作
                    detailsArray = responseObject.getJSONArray("details");
                    // "result" holds the paging fields: "more" is zero when nothing follows, and
                    // "start" is the offset for the next page.
                    JSONObject ResultObject = responseObject.getJSONObject("result");// 滚动加载用的是否更多和偏移值

                    // The same response is deserialized into the bean type of the current mode.
                    // This must match the endpoint chosen above, which it does because both depend
                    // on viewMode.
                    if (viewMode == 0) {
                        HotListBean change = new Gson().fromJson(response, HotListBean.class);
                        hotItems = change.getDetails();// 每次下拉刷新获取的数据
                    } else {
                        ThumbnailBean change = new Gson().fromJson(response, ThumbnailBean.class);
                        thumbnailItems = change.getDetails();// 每次下拉刷新获取的数据
                    }

                    // -1 marks a first page, from the initial load, a refresh or a tab switch. The
                    // reply then replaces the list and adapter instead of appending to them.
                    if (startOffset == -1) {// 第一次请求或刷新时偏移是空
                        hasMore = ResultObject.getIntValue("more");
                        if (hasMore == 0) { // 没有更多
                            // With no more pages the offset stays -1. The load-more listeners
                            // check hasMore first, so no request is sent with it.
                            startOffset = -1;
                        } else {
                            startOffset = ResultObject.getIntValue("start");
                        }
                        if (viewMode == 0) {
                            hotList = hotItems;// 把下拉刷新获取的数据装到数组中
                        } else {
                            thumbnailList = thumbnailItems;// 把下拉刷新获取的数据装到数组中
                        }

                        // 不同模式的的操作
                        if (viewMode == 0) { // 热门页面
                            // A new layout manager is set on every first page because the previous
                            // page may have used the grid.
                            recyclerView.setLayoutManager(new LinearLayoutManager(TagDeatilsActivity.this));
                            // On a refresh the old list adapter still holds the header. It is
                            // detached here, before the reference is replaced by the new adapter.
                            if (loadMode == 1 && linearAdapter != null) {// 如果是下拉刷新的情况下需移除头布局
                                linearAdapter.removeHeaderView(headerView);
                            }
                            linearAdapter = new HotListAdapter(context, hotList);

                            // Both adapters are called with headerView before the new one gets
                            // addHeaderView(headerView) and is set on the RecyclerView.
                            if (gridAdapter != null) {
                                gridAdapter.removeHeaderView(headerView);
                            }
                            linearAdapter.removeHeaderView(headerView);
                            linearAdapter.addHeaderView(headerView);// 添加头布局
                            recyclerView.setAdapter(linearAdapter);
                            if (linearAdapter != null) {
                                // Bottom loading reuses loadData with the offset left by the last
                                // reply. For example, if the first reply had more=1 and start=24,
                                // the next request is sent with start 24. Pull-to-refresh is
                                // disabled meanwhile so the two loads cannot overlap.
                                linearAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                    @Override
                                    public void onLoadMoreRequested() {
                                        loadMode = 3;
                                        swipeRefresh.setEnabled(false);
                                        if (hasMore == 0) {
                                            // When the last reply had more=0, the adapter is told
                                            // loading is finished and shows no load-more row, and
                                            // no request is made.
                                            linearAdapter.loadMoreEnd(true);
                                            swipeRefresh.setEnabled(true);
                                        } else {
                                            loadData();// 判断底部没有更多的时候不请求，直接调用Adapter的关闭加载更多

                                        }
                                    }
                                }, recyclerView);
                            }
                        } else if(viewMode == 1){ // 缩略图页面
                            // The grid branch mirrors the list branch, with three columns and
                            // loadMode 2 for its bottom loads.
                            recyclerView.setLayoutManager(new GridLayoutManager(TagDeatilsActivity.this, 3));
                            if (loadMode == 1 && gridAdapter != null) {// 如果是下拉刷新的情况下需移除头布局
                                gridAdapter.removeHeaderView(headerView);
                            }
                            gridAdapter = new ThumbnailAdapter(context, thumbnailList);
                            // A View can have only one parent, so the header is taken off the list
                            // adapter before the grid adapter adds it.
                            if (linearAdapter != null) {
                                linearAdapter.removeHeaderView(headerView);
                            }
                            gridAdapter.removeHeaderView(headerView);
                            gridAdapter.addHeaderView(headerView);// 添加头布局
                            recyclerView.setAdapter(gridAdapter);
                            if (gridAdapter != null) {
                                gridAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                    @Override
                                    public void onLoadMoreRequested() {
                                        loadMode = 2;// 底部加载更多
                                        swipeRefresh.setEnabled(false);
                                        if (hasMore == 0) {
                                            gridAdapter.loadMoreEnd(true);
                                            swipeRefresh.setEnabled(true);
                                        } else {
                                            loadData();// 判断底部没有更多的时候不请求，直接调用Adapter的关闭加载更多
                                        }
                                    }
                                }, recyclerView);
                            }
                        }
                    } else {// 底部加载更多
                        // On a later page, the offset only advances when more pages exist. If the
                        // reply says more=0, startOffset keeps its old value and hasMore=0 stops
                        // further bottom loads.
                        hasMore = ResultObject.getIntValue("more");
                        if (hasMore != 0) {// 有更多开始偏移量才有值
                            startOffset = ResultObject.getIntValue("start");
                        }
                        Log.e("addArray", hotList + "");
                        if (viewMode == 0) {
                            // The new page is appended to the list the adapter already shows, and
                            // setNewData redraws it with the combined items.
                            hotList.addAll(hotItems);
                            linearAdapter.setNewData(hotList);
                        } else {
                            thumbnailList.addAll(thumbnailItems);
                            gridAdapter.setNewData(thumbnailList);
                        }
                    }

                    // 关闭刷新或者加载更多的状态
                    if (loadMode == 2) {
                        gridAdapter.loadMoreComplete();// 关闭加载更多的状态
                        swipeRefresh.setEnabled(true);
                    } else if (loadMode == 3) {
                        linearAdapter.loadMoreComplete();
                        swipeRefresh.setEnabled(true);
                    } else if (loadMode == 1) {
                        swipeRefresh.setRefreshing(false);// 关闭刷新
                        if (linearAdapter != null) {
                            linearAdapter.setEnableLoadMore(true);
                        }
                        if (gridAdapter != null) {
                            gridAdapter.setEnableLoadMore(true);
                        }
                        // Only a refresh resets loadMode. The next bottom load sets 2 or 3 again
                        // before it requests.
                        loadMode = 0;
                    }
                }
            }

            // On failure the refresh spinner is closed and pull-to-refresh is enabled again. A
            // failed bottom load hides the load-more row until the next refresh.
            @Override
            public void onFailure(String error) {
                if (loadMode == 2 && gridAdapter != null) {
                    gridAdapter.loadMoreEnd(true);
                    swipeRefresh.setEnabled(true);
                } else if (loadMode == 3 && linearAdapter != null) {
                    linearAdapter.loadMoreEnd(true);
                    swipeRefresh.setEnabled(true);
                } else if (loadMode == 1) {
                    swipeRefresh.setRefreshing(false);
                    if (linearAdapter != null) {
                        linearAdapter.setEnableLoadMore(true);
                    }
                    if (gridAdapter != null) {
                        gridAdapter.setEnableLoadMore(true);
                    }
                    loadMode = 0;
                }
            }
        }, false);
    }
    /**
     * Each tab tap changes the counter that loadData compares, then clears the offset and the
     * tab's list, so the next reply rebuilds that tab from its first page.
     */
    private void onTabChecked(int checkedId) {
        tabSeq++;
        switch (checkedId) {
            case R.id.btn: // 列表页面
                Log.e("1111111", "点击了列表");
                viewMode = 0;// 列表页面
                startOffset = -1;// 点击列表偏移初始化
                hotList = null;// 点击列表置空
                loadData();
                break;
            case R.id.btn2:// 缩略图页面
                Log.e("1111111", "点击了缩略图");
                viewMode = 1;
                startOffset = -1;
                thumbnailList = null;
                loadData();
                break;
        }

    }
    @Override
    public void initData(Bundle bundle) throws IOException {
        // The placeholder adapter fills the RecyclerView until the first reply installs the list
        // or grid adapter.
        placeholderAdapter = new PlaceholderAdapter(context);
        recyclerView.setAdapter(placeholderAdapter);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(Color.parseColor("#072c3b"), Color.parseColor("#23e8bd"));


    }

    @Override
    public void setStatusBar() {
        // From API 21, content is laid out under a transparent status bar, so the header image
        // reaches the top of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void responseOnclick(View view) {
        super.responseOnclick(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.shangchuan:
                // The token is the one read by the most recent loadData call. While it is empty,
                // the upload button opens the login screen instead of the photo selection screen.
                if (!token.isEmpty()) {
                    openActivity(ResultSlectedActivity.class);
                }else{
                    openActivity(LoginSMSActivity.class);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {// 下拉刷新

        // The refresh runs after 1500 ms. Load-more is disabled on both adapters first, so a
        // bottom load cannot start while the first page is being fetched again.
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMode = 1;// 下拉刷新
                if (linearAdapter != null) {
                    linearAdapter.setEnableLoadMore(false);
                }
                if (gridAdapter != null) {
                    gridAdapter.setEnableLoadMore(false);
                }
                startOffset = -1; // 如果下拉刷新偏移置空
                loadData();
            }
        }, 1500);
    }
}
