/*
 * Shows one pull-to-refresh list of a user's items. The title given to getInstance picks one of
 * three kinds, and each kind has its own endpoint, response key and adapter. onCreateView binds
 * the list, then initalize reads the token, maps the title to type 0, 1 or 2 and requests the
 * first page. pagerId carries paging across requests: -1 means the first page, and afterwards it
 * holds the server's next start. Each page is appended to addArray, which the adapter displays,
 * and only pull-up loads more.
 */
package com.velbenia.android.ui.fragment.tab;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab.MouthAdapter;
import com.velbenia.android.adapter.Tab.TabAdapter;
import com.velbenia.android.adapter.Tab4.SelfHomeSharesAdapter;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.ptr.PtrUtil;
import com.velbenia.android.utils.scroll.ScrollAbleFragment;
import com.velbenia.android.utils.scroll.ScrollableHelper;

@SuppressLint("ValidFragment")
public class SimpleCardFragment extends ScrollAbleFragment implements ScrollableHelper.ScrollableContainer {
    private SharePreferenceUtil sp;
    private TabAdapter tabAdapter;
    private MouthAdapter mouthAdapter;
    private SelfHomeSharesAdapter sharesAdapter;
    /**
     * Selected kind, 0, 1 or 2, set in initalize; it picks the endpoint, the key read from details
     * and the adapter.
     */
    private int type=0;
    /**
     * Stays -1 until the first page arrives; after that it is the start value sent with the next
     * request.
     */
    private int pagerId = -1;
    private String urlStr = "";
    private String token = "";
    private String mTitle = "";
    private String toUserId = "";
    private String parmStr = "";
    /**
     * All items loaded so far; after the first page it is the very array given to the adapter, so
     * later pages are added to it in place.
     */
    private JSONArray addArray;

    /**
     * The title decides which kind is loaded, and the id is sent as uuid with every request.
     */
    public static SimpleCardFragment getInstance(String title,String id) {
        SimpleCardFragment sf = new SimpleCardFragment();
        sf.mTitle = title;
        sf.toUserId=id;
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fr_simple_card, null);
        // Binding has to come before initalize, which uses ptrList.
        ButterKnife.bind(this, rootView);
        initalize();
        return rootView;
    }

    @Bind(R.id.ptr_list)
    PullToRefreshListView ptrList;
    private PtrUtil ptrUtil;

    private void initalize() {
        token = sp.getToken(getActivity());
        // A title matching none of the three strings leaves type at 0 and makes no first request,
        // so a later pull-up would load kind 0.
        if (mTitle.equals("动态")) {
            type=0;
            requestData(type);
        } else if (mTitle.equals("收藏")) {
            type=1;
            requestData(type);
        } else if (mTitle.equals("口碑")) {
            type=2;
            requestData(type);
        }
        ptrUtil.setPTRText(ptrList, 2);
        ptrList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData(type);
            }
        });
    }

    /**
     * Posts the token, the user id, a page size of 10 and start, with the endpoint chosen by type;
     * the first call sends start -1.
     */
    private void requestData(int type) {
        JSONObject parmsJson = new JSONObject();
        if (type==0) {
            urlStr="https://api.app-backend.example/iOS/1.0/user/shares";
        } else if (type == 1) {
            urlStr="https://api.app-backend.example/iOS/1.0/user/collects";
        } else if (type == 2) {
            urlStr="https://api.app-backend.example/iOS/1.0/user/appraises";
        }
        parmsJson.put("token", token);
        parmsJson.put("uuid",toUserId);
        parmsJson.put("size", "10");
        parmsJson.put("start", pagerId);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(getActivity(), urlStr, parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                // ButterKnife.unbind in onDestroyView sets ptrList to null, so a response that
                // arrives after the view is gone is dropped.
                if (ptrList == null) {
                    return;
                }
                ptrList.onRefreshComplete();
                if (flag) {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject parmsJson = JSONObject.parseObject(result);
                        JSONObject detailsJson=parmsJson.getJSONObject("details");
                        JSONObject pagerJson = parmsJson.getJSONObject("result");
                        // The item list sits in details under a key that differs by kind.
                        if (type==0) {
                            parmStr="shares";
                        } else if (type == 1) {
                            parmStr="products";
                        } else if (type == 2) {
                            parmStr="appraises";
                        }
                        JSONArray toArray=detailsJson.getJSONArray(parmStr);
                        // First page: record the server's start and build the adapter for this
                        // kind. If start 10 comes back, the next pull-up sends start 10.
                        if (pagerId == -1) {
                            pagerId = pagerJson.getIntValue("start");
                            addArray=toArray;
                            if (type==0) {
                                sharesAdapter=new SelfHomeSharesAdapter(getActivity(),toArray);
                                ptrList.setAdapter(sharesAdapter);
                            } else if (type == 1) {
                                tabAdapter=new TabAdapter(getActivity(),toArray);
                                ptrList.setAdapter(tabAdapter);
                            } else if (type == 2) {
                                mouthAdapter=new MouthAdapter(getActivity(),toArray);
                                ptrList.setAdapter(mouthAdapter);
                            }
                        } else {
                            // A more value of 0 disables pulling, so no further page is requested
                            // and pagerId is left unchanged; otherwise pagerId moves on to the
                            // returned start.
                            if (pagerJson.getIntValue("more") == 0) {
                                ptrList.setMode(PullToRefreshBase.Mode.DISABLED);
                            } else {
                                pagerId = pagerJson.getIntValue("start");
                            }
                            // Appending changes the array the adapter already holds, and
                            // updateData then refreshes it with the whole list.
                            addArray.addAll(toArray);
                            if (type==0) {
                                sharesAdapter.updateData(addArray);
                            } else if (type == 1) {
                                tabAdapter.updateData(addArray);
                            } else if (type == 2) {
                                mouthAdapter.updateData(addArray);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String errorStr) {
                if (ptrList == null) {
                    return;
                }
                ptrList.onRefreshComplete();
                Log.i("error", errorStr);
            }
        },false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Hands the list to the scroll helper as the view whose scrolling it works with.
     */
    @Override
    public View getScrollableView() {
        return ptrList;
    }
}
