/*
 * Shows the signed-in user's appraisals in a pull-to-refresh list, fetched ten per request.
 * onCreateView inflates the layout, sends the first request and wires the pull gestures. Pull-down
 * restarts from the first page, and pull-up fetches the next page while more remain. requestData's
 * callback builds a new adapter, appends to the accumulated array, or swaps the list for the
 * empty-state view. pagerId, more and addArray are shared by the pull handlers and the callback
 * and carry paging state from one request to the next.
 */
package com.velbenia.android.ui.fragment.tab4;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.velbenia.android.adapter.Tab.MouthAdapter;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.SharePreferenceUtil;

/**
 *  我的评价
 */
public class SelfHomeAppraises extends Fragment {
    private PullToRefreshListView mList;
    private MouthAdapter adapter;
    private SharePreferenceUtil sp;

    /**
     * Paging cursor sent as start. "-1" marks a first-page request and makes the callback build a
     * fresh adapter instead of appending. After a reply it holds that reply's result.start value.
     */
    private String pagerId = "-1";
    /**
     * Mirrors result.more from the latest reply; pull-up sends a request only while it is true.
     */
    private Boolean more=true;
    /**
     * Holds every row loaded since the last first-page reply; later pages are added to it, and the
     * whole array is handed back to the adapter.
     */
    private JSONArray addArray;
    private String content;
    private String token,uuid;
    private TextView none;
    public SelfHomeAppraises() {
    }
    public SelfHomeAppraises(String content,String token,String uuid) {
        this.content = content;
        this.token=token;
        this.uuid=uuid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A fragment built by the no-argument constructor, as the system does when recreating it,
        // has null token and uuid and opens the login screen. The view is still built and the
        // first request still goes out.
        if(token==null||uuid==null){
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
        View view = inflater.inflate(R.layout.self_home_appraises, container, false);
        none =(TextView)view.findViewById(R.id.none) ;
        mList =  (PullToRefreshListView) view.findViewById(R.id.self_home_list_appraises);
        requestData();
        mList.setMode(PullToRefreshBase.Mode.BOTH);
        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Resetting the cursor to "-1" makes the next reply replace the adapter and
                    // the accumulated rows instead of appending.
                    pagerId = "-1";
                    more=true;
                    requestData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(more){
                requestData();
                }else{
                    // With no more pages no request is made; 500 ms later, on a Handler of the
                    // calling thread, the refresh indicator is closed and a short toast is shown.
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
        parmsJson.put("size", "10");
        parmsJson.put("start", pagerId);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(getActivity(), "https://api.service.example/iOS/1.0/user/appraises", parmsJson, new OnLoadDataListener() {

            @Override
            public void onLoadCallBack(boolean isSuccess, String result) {
                if (isSuccess) {
                    if (!TextUtils.isEmpty(result)) {
                        Log.e("ASSESS_LIST", result);
                        mList.onRefreshComplete();
                        JSONObject respondJson = JSONObject.parseObject(result);
                        JSONObject detailsJson = respondJson.getJSONObject("details");
                        JSONObject pagerJson = respondJson.getJSONObject("result");
                        JSONArray respondArray = detailsJson.getJSONArray("appraises");
                        Log.e("respandArray",respondArray.toJSONString());
                        // Example: the first request sends start "-1"; if that reply's
                        // result.start is "10", the next pull-up sends "10", and its rows land
                        // here appended to addArray.
                        if (!pagerId.equals("-1")) {
                            addArray.addAll(respondArray);
                            adapter.updateData(addArray);
                        } else if (respondArray.size() == 0) {
                            none.setVisibility(View.VISIBLE);
                            mList.setVisibility(View.GONE);
                        } else {
                              addArray = respondArray;
                              adapter= new MouthAdapter(getActivity(), respondArray);
                            		  mList.setAdapter(adapter);
                        }
                        // The cursor and more flag are taken from every non-empty successful
                        // reply, including an empty first page.
                        pagerId = pagerJson.getString("start");
                        more = pagerJson.getBoolean("more");
                    }
                } else {
                    mList.onRefreshComplete();
                    CustomToast.showToast(getActivity(), result);
                }
            }

            @Override
            public void onError(String errorStr) {
                Log.e("error", errorStr);
                mList.onRefreshComplete();
            }
        },false);

    }

}
