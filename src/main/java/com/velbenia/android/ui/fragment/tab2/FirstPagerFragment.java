/*
 * Shows a paged feed of shares in a pull-to-refresh list that loads lazily. onLazyInitView shows a
 * loading dialog, reads the token and fetches the first page, and onResume rereads the token for
 * later requests. Pull-down resets pagerId to -1 and fetches page one again, while pull-up fetches
 * from the start the server last returned. Each response either rebuilds the adapter (first page)
 * or appends to addArray. It then sets two item listeners: one opens a photo view of the tapped
 * share, and the other opens a share panel whose outcome umShareListener reports by toast.
 */
package com.velbenia.android.ui.fragment.tab2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab2.DynamicAdapter;
import com.velbenia.android.base.BaseLazyMainFragment;
import com.velbenia.android.base.PhotoviewActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.listener.OnItemClickListener;
import com.velbenia.android.listener.OnItemPositionClickListener;
import com.velbenia.android.ui.dialog.ShowLoadingDialog;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.ptr.PtrUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

public class FirstPagerFragment extends BaseLazyMainFragment {
    private View footerView;
    private PullToRefreshListView dynamicList;
    private ListView listView;
    private DynamicAdapter dynamicAdapter;
    /**
     * Items shown so far; the item click listener also reads it to find the tapped share.
     */
    private JSONArray addArray;
    private PtrUtil util;
    private ShowLoadingDialog loadingDialog;
    private SharePreferenceUtil sp;
    private String token="";
    /**
     * A value of -1 makes the next request fetch the first page; otherwise it holds the start
     * value the server returned.
     */
    private int pagerId = -1;

    private RecyclerView mRecy;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * The arguments Bundle is empty; the fragment takes no parameters.
     */
    public static FirstPagerFragment newInstance() {
        Bundle args = new Bundle();
        FirstPagerFragment fragment = new FirstPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wechat_fragment_tab_second_pager_first, container, false);
        initView(view);
        return view;
    }

    /**
     * Creates the loading dialog that every request hides again, and wires the list's two pull
     * gestures.
     */
    private void initView(View view) {
        loadingDialog=new ShowLoadingDialog(_mActivity);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.ptr_foot_view, null);
        dynamicList = (PullToRefreshListView) view.findViewById(R.id.dynamic_list);
        listView = dynamicList.getRefreshableView();
        util.setPTRText(dynamicList,0);
        dynamicList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                dynamicList.setPullToRefreshOverScrollEnabled(false);
                // Resetting to -1 makes the response replace the list instead of appending to it.
                pagerId=-1;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume, so later requests send whatever token is stored now.
        token = sp.getToken(_mActivity);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Both callbacks of the request hide the dialog again.
        loadingDialog.showorhideDialog(true);
        token = sp.getToken(_mActivity);
        requestData();
    }


    /**
     * Posts the token, a page size of 10 and start; a first-page call sends start -1.
     */
    private void requestData() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("size", "10");
        parmsJson.put("start", pagerId);
        HttpRequestUtils utils=new HttpServiceUtils();
        utils.loadingDataPost(_mActivity, "https://api.app-backend.example/iOS/1.0/shares"
                , parmsJson, new OnLoadDataListener() {
                    @Override
                    public void onLoadCallBack(boolean flag, String result) {
                        android.util.Log.e("DYNAMIC_LIST",result);
                        loadingDialog.showorhideDialog(false);
                        if (flag) {
                            if (!TextUtils.isEmpty(result)) {
                                // Only a successful non-empty response ends the refresh here; the
                                // failure branch and onError end it themselves.
                                dynamicList.onRefreshComplete();
                                JSONObject respondJson = JSONObject.parseObject(result);
                                // Here details is the item array itself, and result carries the
                                // paging fields start and more.
                                JSONArray responArray = respondJson.getJSONArray("details");
                                JSONObject pagerJson = respondJson.getJSONObject("result");
                                if (pagerId == -1) {
                                    // When the first page reports no more items, pagerId stays -1,
                                    // so a later pull-up fetches the first page again and rebuilds
                                    // the adapter. Otherwise pagerId moves to start: a start of 10
                                    // makes the next pull-up send 10.
                                    if (pagerJson.getIntValue("more") == 0) {
                                        pagerId = -1;
                                        util.setPTRText(dynamicList,1);
                                    } else {
                                        util.setPTRText(dynamicList,0);
                                        pagerId = pagerJson.getIntValue("start");
                                    }
                                    addArray = responArray;
                                    dynamicAdapter = new DynamicAdapter(_mActivity, addArray);
                                    dynamicList.setAdapter(dynamicAdapter);
                                } else {
                                    // On a later page with more at 0, pagerId is not advanced, so
                                    // another pull-up asks for the same start again.
                                    if (pagerJson.getIntValue("more") == 0) {
                                        util.setPTRText(dynamicList,1);
                                    } else {
                                        pagerId = pagerJson.getIntValue("start");
                                    }
                                    // The new items are appended to the array the adapter was
                                    // built with, and updateData refreshes it.
                                    addArray.addAll(responArray);
                                    android.util.Log.e("addArray",""+String.valueOf(addArray));
                                    dynamicAdapter.updateData(addArray);
                                }
                                // Both listeners are set on the adapter after every successful
                                // response, appended pages included.
                                dynamicAdapter.setOnItemClickListener(new OnItemClickListener() {//点击进入分享详情
                                    @Override
                                    public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {

                                    }

                                    @Override
                                    public void onItemClick2(int position, String title, String text) {
                                        // Reads share_id from the loaded item at the tapped
                                        // position and passes it to PhotoviewActivity in the
                                        // Bundle.
                                        JSONObject json = addArray.getJSONObject(position);
                                        Bundle bd=new Bundle();
                                        bd.putString("shareId",json.getString("share_id"));
                                        goActivity(PhotoviewActivity.class,bd);
                                    }
                                });
                                dynamicAdapter.setOnItemPositionOnclickListener(new OnItemPositionClickListener() {//友盟
                                    @Override
                                    public void onItemClick(int position) {
                                        // Opens the share panel with five platforms, a fixed
                                        // title, text, logo image and link; the result arrives at
                                        // umShareListener.
                                        ShareAction shareAction = new ShareAction(_mActivity);
                                        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                                                .withTitle("探物app").withText("来自探物app").withMedia(
                                                new UMImage(_mActivity,R.mipmap.logo)).withTargetUrl("http://www.app-backend.example/")
                                                .setCallback(umShareListener).open();
                                    }
                                });
                            }
                        } else {
                            // On failure the result string is shown as the message.
                            dynamicList.onRefreshComplete();
                            toast(result);
                        }
                    }

                    @Override
                    public void onError(String errorStr) {
                        // Network error: hide the dialog, end the refresh and show the error text.
                        loadingDialog.showorhideDialog(false);
                        dynamicList.onRefreshComplete();
                        toast(errorStr);

                    }
                }, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward the result to the share SDK
        UMShareAPI.get(_mActivity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reports the outcome of a share started from the list with a toast naming the platform; on
     * error the toast adds the exception message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(_mActivity, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(_mActivity, platform + " 分享失败啦" + t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(_mActivity, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
