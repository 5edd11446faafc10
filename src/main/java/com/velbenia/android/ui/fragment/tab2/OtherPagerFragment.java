/*
 * Shows a paged list of videos in a pull-to-refresh list, and loads the first page as soon as the
 * view is created rather than in onLazyInitView. Each request posts the token, page size, start
 * and a fixed type string to the videos endpoint. pagerId drives paging: -1 asks for the first
 * page, whose response replaces the adapter, and later responses are appended to addArray.
 * Pull-down goes back to the first page, and pull-up continues from the last start.
 */
package com.velbenia.android.ui.fragment.tab2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab2.VideoAdapter;
import com.velbenia.android.base.BaseLazyMainFragment;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.ptr.PtrUtil;

public class OtherPagerFragment extends BaseLazyMainFragment {
    private VideoAdapter videoAdapter;
    private PullToRefreshListView videoList;
    private JSONArray addArray;
    private ListView listView;
    private View footerView;
    private PtrUtil util;
    private SharePreferenceUtil sp;
    private static final String ARG_TYPE = "arg_pos";
    /**
     * Argument values passed to newInstance and stored under ARG_TYPE.
     */
    public static int TYPE_HOT = 1;
    public static int TYPE_FAV = 2;
    /**
     * Set from the arguments in onCreate, and TYPE_HOT until then.
     */
    private int mType = TYPE_HOT;
    private TextView mTvTitle;
    private String token="";
    /**
     * Stays -1 until a first page with more items arrives; after that it is the start for the next
     * request.
     */
    private int pagerId = -1;


    public static OtherPagerFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        OtherPagerFragment fragment = new OtherPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been made through newInstance, which is what sets the
        // arguments Bundle.
        mType = getArguments().getInt(ARG_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.multi_fragment_second_pager_other, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The token is read before the first request so that the request includes it.
        token = sp.getToken(_mActivity);
        // The request starts before videoList is looked up below; the callback uses videoList only
        // when the response arrives.
        requestData();
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.ptr_foot_view2, null);
        videoList = (PullToRefreshListView) view.findViewById(R.id.video_list);
        listView = videoList.getRefreshableView();
        util.setPTRText(videoList,0);
        videoList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Back to -1 so the response rebuilds the list from the first page.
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
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Nothing is loaded here, because initView has already started the first request.
        super.onLazyInitView(savedInstanceState);
    }


    /**
     * Example: the first call sends start -1; if the response has more items and start 10, the
     * next pull-up sends 10.
     */
    private void requestData() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("size", "10");
        parmsJson.put("start", pagerId);
        parmsJson.put("type","探物视频");
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(_mActivity
                , "https://api.app-backend.example/iOS/1.0/special/videos", parmsJson, new OnLoadDataListener() {
                    @Override
                    public void onLoadCallBack(boolean flag, String result) {
                        // The refresh ends on every response, successful or not, before the result
                        // is checked.
                        videoList.onRefreshComplete();
                        if (flag) {
                            if (!TextUtils.isEmpty(result)) {
                                android.util.Log.e("VIDEO_LIST",result);
                                JSONObject respondJson = JSONObject.parseObject(result);
                                JSONArray respondArray = respondJson.getJSONArray("details");
                                JSONObject pagerJson = respondJson.getJSONObject("result");
                                if (pagerId == -1) {
                                    // A first page with more at 0 keeps pagerId at -1, so a later
                                    // pull-up loads the first page again and replaces the adapter.
                                    if (pagerJson.getIntValue("more") == 0) {
                                        pagerId = -1;
                                        util.setPTRText(videoList,1);
                                    } else {
                                        util.setPTRText(videoList,0);
                                        pagerId = pagerJson.getIntValue("start");
                                    }
                                    addArray = respondArray;
                                    videoAdapter = new VideoAdapter(_mActivity, addArray);
                                    videoList.setAdapter(videoAdapter);
                                } else {
                                    // With more at 0, pagerId stays unchanged and the next pull-up
                                    // repeats the same start.
                                    if (pagerJson.getIntValue("more") == 0) {
                                        util.setPTRText(videoList,1);
                                    } else {
                                        pagerId = pagerJson.getIntValue("start");
                                    }
                                    android.util.Log.e("pagerId",""+pagerId);
                                    // Appends to the array the adapter already holds, then
                                    // refreshes the adapter with the whole list.
                                    addArray.addAll(respondArray);
                                    videoAdapter.updateData(addArray);
                                }
                            }
                        } else {
                            // On failure, result holds the message to show.
                            toast(result);
                        }
                    }

                    @Override
                    public void onError(String errorStr) {
                        // Errors end the refresh and show the message through CustomToast.
                        videoList.onRefreshComplete();
                        CustomToast.showToast(_mActivity, errorStr);
                    }
                }, false);
    }
}
