/*
 * Shows one tab of the order list, chosen by the "type" argument. It loads orders ten at a time
 * into a pull-to-refresh list and, when a row is tapped, opens a detail activity picked from that
 * order's state. Type 0 goes through requestData with FragOrderAdapter, the pagerId cursor and
 * addArray. Types 1, 2, 4, 5 and 6 go through commonRequest with CommonStateAdapter, the
 * pagerChildId cursor and addChildArray, and any other type loads nothing. A cursor of -1 marks a
 * first-page request, whose response replaces the list, while a later response is appended.
 * Pull-down resets the cursors, and pull-up continues from the saved one.
 */
package com.velbenia.android.ui.activity.order.frgment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab4.CommonStateAdapter;
import com.velbenia.android.adapter.Tab4.FragOrderAdapter;
import com.velbenia.android.base.BaseUIFragment;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.listener.OnItemPositionClickListener;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.ui.activity.tab.order.DeleteOrderActivity;
import com.velbenia.android.ui.activity.tab.order.DeletedOrderActivity;
import com.velbenia.android.ui.activity.tab.order.DeliveryGoodsActivity;
import com.velbenia.android.ui.activity.tab.order.DetectionActivity;
import com.velbenia.android.ui.activity.tab.order.ExperienceActivity;
import com.velbenia.android.ui.activity.tab.order.FrozenOrderActivity;
import com.velbenia.android.ui.activity.tab.order.OverTimeOrderActivty;
import com.velbenia.android.ui.activity.tab.order.ReturnedDepositActivity;
import com.velbenia.android.ui.activity.tab.order.SentBackActivity;
import com.velbenia.android.ui.activity.tab.order.StayCommentActivity;
import com.velbenia.android.ui.activity.tab.order.StayPayActivity;
import com.velbenia.android.ui.activity.tab.order.SubscribeActivity;
import com.velbenia.android.ui.activity.tab.order.TransCompletActivity;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.ptr.PtrUtil;

/**
 * 订单列表页面
 */

public class FragmentOrderList extends BaseUIFragment {
    /**
     * The log tag is taken from the runtime class name.
     */
    final String TAG = getClass().getSimpleName();
    private PullToRefreshListView orderList;
    private FragOrderAdapter mAdapter;
    private CommonStateAdapter stateAdapter;
    /**
     * The tab type is read from the arguments in initalize and decides which request method and
     * adapter the tab uses.
     */
    private int mType = 0;
    private SharePreferenceUtil sp;
    private PtrUtil util;
    private View sapeceView;
    private ListView listView;
    private int sentCode = 1;//0已发 1未发
    /**
     * Both of these fields are overwritten on each row tap from the tapped order and then passed
     * on in the Bundle.
     */
    private int orderStatus = -1;
    private String token = "";
    private String orderNum = "";
    private ImageView notifyNoData;
    /**
     * Rows gathered so far for type 0. Tap positions index into this array, so it must stay in
     * step with what the adapter shows.
     */
    private JSONArray addArray;
    /**
     * The matching row store for the state tabs, filled by commonRequest and read by its tap
     * handler.
     */
    private JSONArray addChildArray;

    //首页查询数据分页分页ID
    private int pagerId = -1;
    /**
     * A separate paging cursor for commonRequest, with the same meaning as pagerId: -1 asks for
     * the first page.
     */
    private int pagerChildId = -1;
    //全部：0、待支付：1、已支付：2、待确认：4、检测：5、退押金：6
    public static FragmentOrderList newInstance(Bundle type) {
        // The Bundle becomes the fragment's arguments and must carry an int "type". Bundle.getInt
        // returns 0 when the key is missing, so such a fragment shows the type-0 list.
        FragmentOrderList fragment = new FragmentOrderList();
        fragment.setArguments(type);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frg_order_list;
    }


    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        orderList = (PullToRefreshListView) v.findViewById(R.id.order_list);
        notifyNoData = (ImageView) v.findViewById(R.id.notify_no_data);
        // This runs after both views are found, because initalize uses orderList right away.
        initalize();
    }

    private void initalize() {
        // The token is read once here and sent with every request this fragment makes.
        token = sp.getToken(__mActivity);
        mType = getArguments().getInt("type");
        Log.e("getArguments",mType+"");

        listView = orderList.getRefreshableView();
        //添加顶部空白布局
        sapeceView = LayoutInflater.from(getActivity()).inflate(R.layout.space_layout, null);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        sapeceView.setLayoutParams(layoutParams);
        // The spacer is added as a list header before any adapter is set. On older Android
        // versions, addHeaderView is not allowed after setAdapter.
        listView.addHeaderView(sapeceView);
        // Mode 0 is the text used while more pages exist. The response handlers switch to mode 1
        // once the server reports "more" as 0.
        util.setPTRText(orderList, 0);
        // The page's view is built again each time the tabs are rebuilt; it starts from the first page.
        pagerId = -1;
        pagerChildId = -1;
        // Types 1, 2, 4, 5 and 6 each send their own number as order_state; for example, type 4
        // requests order_state 4. Types 3, 7 and above load nothing.
        if (mType == 0) {
            requestData();
        } else if (mType == 1) {
            commonRequest(mType);
        } else if (mType == 2) {
            commonRequest(mType);
        } else if (mType == 4) {
            commonRequest(mType);
        } else if (mType == 5) {
            commonRequest(mType);
        } else if (mType == 6) {
            commonRequest(mType);
        }

        // OnRefreshListener2 gives separate callbacks for pulling down and pulling up.
        orderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting both cursors makes the next response count as a first page, so it
                // replaces the list instead of extending it.
                pagerId = -1;
                pagerChildId = -1;
                if (mType == 0) {
                    requestData();
                } else if (mType == 1) {
                    commonRequest(mType);
                } else if (mType == 2) {
                    commonRequest(mType);
                } else if (mType == 4) {
                    commonRequest(mType);
                } else if (mType == 5) {
                    commonRequest(mType);
                } else if (mType == 6) {
                    commonRequest(mType);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps the cursor, so the saved start is sent and the response is
                // appended. If the cursor is still -1, because the first page reported no more,
                // the first page is fetched again and replaces the list.
                if (mType == 0) {
                    requestData();
                } else if (mType == 1) {
                    commonRequest(mType);
                } else if (mType == 2) {
                    commonRequest(mType);
                } else if (mType == 4) {
                    commonRequest(mType);
                } else if (mType == 5) {
                    commonRequest(mType);
                } else if (mType == 6) {
                    commonRequest(mType);
                }
            }
        });

    }

    /**
     * Posts token, a fixed order_state of "1", size "10" and start = pagerId to the full
     * order-list endpoint. The reply is handled in the callback below.
     */
    private void requestData() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("order_state", "1");
        parmsJson.put("size", "10");
        // The first request sends -1. Later requests send the "start" value the server returned
        // with the previous page.
        parmsJson.put("start", pagerId);

        Log.e(TAG, "" + parmsJson);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(__mActivity, "https://api.shop.example/iOS/1.0/order/list", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean isPull, String result) {

                // The refresh indicator is stopped before the result is examined, so it ends
                // whether or not the response holds data.
                orderList.onRefreshComplete();
                // When isPull is true, result is parsed as a response body. Otherwise it is only
                // compared with the not-logged-in string below.
                if (isPull) {
                    Log.e("EXAM_ORDER_LIST", result);
                    if (!TextUtils.isEmpty(result) ) {
                        // The response must hold a "details" array of orders and a "result" object
                        // with "more" and "start".
                        final JSONObject respondJson = JSONObject.parseObject(result);

                            final JSONArray array = respondJson.getJSONArray("details");
                            final JSONObject pageJson = respondJson.getJSONObject("result");
                            // First page example: "more" 1 with "start" 10 stores cursor 10 and
                            // keeps text mode 0. "more" 0 leaves the cursor at -1 and shows mode
                            // 1. Either way, a new adapter replaces the list.
                            if (pagerId == -1) {
                                if (pageJson.getIntValue("more") == 0) {//无更多
                                    pagerId = -1;
                                    util.setPTRText(orderList, 1);
                                } else {//有更多
                                    util.setPTRText(orderList, 0);
                                    pagerId = pageJson.getIntValue("start");
                                }
                                addArray = array;

                                mAdapter = new FragOrderAdapter(__mActivity, array);
                                orderList.setAdapter(mAdapter);
                            } else {
                                // On a later page, "more" 0 only switches to the no-more text and
                                // leaves the cursor at its last value.
                                if (pageJson.getIntValue("more") == 0) {//无更多
                                    util.setPTRText(orderList, 1);
                                } else {
                                    pagerId = pageJson.getIntValue("start");
                                }
                                // The new rows are appended to addArray, and the adapter is handed
                                // the whole accumulated array.
                                addArray.addAll(array);
                                Log.e("pagerId",""+pagerId);
                                mAdapter.updateData(addArray);
                            }
                        // The listener is set again after each response and reads addArray, so
                        // positions always refer to the accumulated rows.
                        mAdapter.setOnClickListener(new OnItemPositionClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                Bundle bd = new Bundle();
                                JSONObject json = addArray.getJSONObject(position);
                                orderStatus = json.getIntValue("orderStateId");
                                orderNum = json.getString("orderNumber");
                                bd.putInt("order_state", orderStatus);
                                bd.putString("order_number", orderNum);
                                // Each of states 1 to 14 opens its own activity, except 3 and 4,
                                // which share DeliveryGoodsActivity. Any other state opens
                                // nothing. The Bundle carries order_state and order_number.
                                if (orderStatus == 1) {//待支付
                                    goActivity(StayPayActivity.class, bd);
                                } else if (orderStatus == 2) {//已支付，待确认
                                    goActivity(SubscribeActivity.class,bd);
                                } else if(orderStatus == 3 || orderStatus == 4){
                                    goActivity(DeliveryGoodsActivity.class,bd);
                                } else if (orderStatus == 5) {
                                    goActivity(ExperienceActivity.class,bd);
                                } else if (orderStatus == 6) {
                                    goActivity(StayCommentActivity.class,bd);
                                } else if(orderStatus == 7){
                                    goActivity(SentBackActivity.class,bd);
                                } else if (orderStatus == 8) {
                                    goActivity(DetectionActivity.class,bd);
                                } else if (orderStatus == 9) {
                                    goActivity(ReturnedDepositActivity.class,bd);
                                } else if (orderStatus == 10) {
                                    goActivity(TransCompletActivity.class,bd);
                                } else if (orderStatus == 11) {
                                    goActivity(DeleteOrderActivity.class,bd);
                                } else if(orderStatus == 12){
                                    goActivity(FrozenOrderActivity.class,bd);
                                } else if(orderStatus == 13){
                                    goActivity(DeletedOrderActivity.class,bd);
                                } else if(orderStatus == 14){
                                    goActivity(OverTimeOrderActivty.class,bd);
                                }
                            }
                        });
                    }

            }else {
                    Log.e("EXAM_ORDER_LIST", result);
                    // When the message equals the app's no_login string, the login screen is
                    // opened and the host activity is closed.
                    if (TextUtils.equals(result,__mActivity.getResources().getString(R.string.no_login))) {
                        goActivity(LoginActivity.class);
                        ((Activity) __mActivity).finish();
                    }
                }
            }

            @Override
            public void onError(String error) {
                Log.e("EXAM_ORDER_LIST", error);
                orderList.onRefreshComplete();

            }
        },false);
    }

    // 按订单状态获取订单
    private void commonRequest(final int code) {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("order_state", code);
        parmsJson.put("size", "10");
        parmsJson.put("start", pagerChildId);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(__mActivity, "https://api.shop.example/iOS/1.0/order/type/list", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean isPull, String result) {
                orderList.onRefreshComplete();
                if (isPull) {
                    Log.e("STATE_ORDER_LIST3", result);
                    if (!TextUtils.isEmpty(result)) {
                        final JSONObject respondJson = JSONObject.parseObject(result);
                            final JSONArray array = respondJson.getJSONArray("details");
                            final JSONObject pageJson = respondJson.getJSONObject("result");
                            // Same first-page rule as requestData: "more" 0 leaves pagerChildId at
                            // -1, and a non-zero "more" stores the returned "start".
                            if (pagerChildId == -1) {
                                if (pageJson.getIntValue("more") == 0) {//无更多
                                    pagerChildId = -1;
                                    util.setPTRText(orderList, 1);
                                } else {//有更多
                                    util.setPTRText(orderList, 0);
                                    pagerChildId = pageJson.getIntValue("start");
                                }

                                addChildArray = array;
                                Log.e("array",""+array);
                                // Visibility is decided only on a first page. For example, zero
                                // rows hide the list and show notifyNoData, and appended pages
                                // never change it.
                                if(array.size() == 0){
                                    orderList.setVisibility(View.GONE);
                                    notifyNoData.setVisibility(View.VISIBLE);
                                }else{
                                    notifyNoData.setVisibility(View.GONE);
                                    orderList.setVisibility(View.VISIBLE);
                                }
                                stateAdapter = new CommonStateAdapter(__mActivity, array);
                                orderList.setAdapter(stateAdapter);
                            } else {
                                if (pageJson.getIntValue("more") == 0) {//无更多
                                    util.setPTRText(orderList, 1);
                                } else {
                                    pagerChildId = pageJson.getIntValue("start");
                                }
                                // Appended rows are added to addChildArray, and the adapter is
                                // given the full array.
                                addChildArray.addAll(array);
                                stateAdapter.updateData(addChildArray);
                            }
                        stateAdapter.setOnClickListener(new OnItemPositionClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                Bundle bd = new Bundle();
                                // The tap position indexes into addChildArray, and the state codes
                                // map to the same activities as in requestData.
                                JSONObject json = addChildArray.getJSONObject(position);
                                orderStatus = json.getIntValue("orderStateId");
                                orderNum = json.getString("orderNumber");
                                bd.putInt("order_state", orderStatus);
                                bd.putString("order_number", orderNum);
                                if (orderStatus == 1) {//待支付
                                    goActivity(StayPayActivity.class, bd);
                                } else if (orderStatus == 2) {//已支付，待确认
                                    goActivity(SubscribeActivity.class,bd);
                                }else if(orderStatus == 3 || orderStatus == 4){
                                    goActivity(DeliveryGoodsActivity.class,bd);
                                }
                                else if (orderStatus == 5) {
                                    goActivity(ExperienceActivity.class,bd);
                                } else if (orderStatus == 6) {
                                    goActivity(StayCommentActivity.class,bd);
                                } else if(orderStatus == 7){
                                    goActivity(SentBackActivity.class,bd);
                                } else if (orderStatus == 8) {
                                    goActivity(DetectionActivity.class,bd);
                                } else if (orderStatus == 9) {
                                    goActivity(ReturnedDepositActivity.class,bd);
                                } else if (orderStatus == 10) {
                                    goActivity(TransCompletActivity.class,bd);
                                } else if (orderStatus == 11) {
                                    goActivity(DeleteOrderActivity.class,bd);
                                } else if(orderStatus == 12){
                                    goActivity(FrozenOrderActivity.class,bd);
                                } else if(orderStatus == 13){
                                    goActivity(DeletedOrderActivity.class,bd);
                                } else if(orderStatus == 14){
                                    goActivity(OverTimeOrderActivty.class,bd);
                                }
                            }
                        });
                    }

            }else {
                    // In this path, a response without data is only logged; there is no redirect
                    // to login.
                    Log.e("STATE_ORDER_LIST",result);
                }
            }

            @Override
            public void onError(String error) {
                Log.e("STATE_ORDER_LIST",error);
                orderList.onRefreshComplete();

            }
        }, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAdapter != null) {
            mAdapter.cancelAllTimers();
        }
    }

}
