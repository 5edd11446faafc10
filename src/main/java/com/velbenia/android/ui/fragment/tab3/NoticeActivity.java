/*
 * Shows a paged list of notices fetched from a remote endpoint, with pull-to-refresh and
 * load-more. initData sends the first request and registers the activity as the refresh and
 * load-more listener. Each request carries the token, a page size of 10 and pageCursor. The
 * callback either builds a new NoticeAdapter for the first page (cursor "-1") or appends to
 * noticeList and hands it back through setItems. The next cursor comes from the response's
 * createDate, and moreCount decides whether loadMore requests again.
 */
package com.velbenia.android.ui.fragment.tab3;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.Bean.NoticeBean;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.ui.fragment.tab.RefreshLayout;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

/**
 * 消息
 */
public class NoticeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.LoadMoreListener{

  private SharePreferenceUtil sessionHelper;
  private RefreshLayout refreshLayout;
  private ListView listView;
  private LinearLayout emptyView;
  /**
   * Read once in initViews; every call to loadNotices sends this cached value.
   */
  private String userToken;
  /**
   * Shared with the adapter: the first page replaces this list, and later pages are appended to it
   * in place.
   */
  private List<NoticeBean.DetailsBean> noticeList;
  private NoticeAdapter adapter;
  /**
   * "-1" makes the next request fetch the first page; otherwise it holds the createDate-based
   * cursor taken from the last response.
   */
  private String pageCursor = "-1";
  /**
   * The "more" value of the latest response; 0 makes loadMore stop sending requests.
   */
  private int moreCount;

  @Override
  public int getLayoutId() {
    return R.layout.activity_notice;
  }

  @Override
  public void initViews() {
    userToken = SharePreferenceUtil.getToken(this);
    refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
    listView = (ListView) findViewById(R.id.notice_listview);
    emptyView = (LinearLayout) findViewById(R.id.linearlayout);
  }

  @Override
  public void responseOnclick(View v) {
    super.responseOnclick(v);
    switch (v.getId()) {
      case R.id.back:
        finish();
        break;
    }
  }


  /**
   * 拉取信息
   */
  private void loadNotices() {
    JSONObject paramsJson = new JSONObject();
    paramsJson.put("token", userToken);
    paramsJson.put("size", "10");   //每次拉取的信息条数
    paramsJson.put("start", pageCursor);
    new HttpClient().request(NoticeActivity.this, "https://api.shop-app.example/iOS/1.5.1/notify/push",
        paramsJson, new HttpCallback() {
          @Override
          public void onResult(boolean isSuccess, String rsltJson) {
            Log.e("NOTIFY_PUSH", "" + rsltJson);

           if (isSuccess) {
              if (!TextUtils.isEmpty(rsltJson)) {
                // The same response is parsed twice: as a raw JSONObject to read "result" and the
                // size of "details", and into NoticeBean for the typed rows.
                JSONObject jsonObject = JSONObject.parseObject(rsltJson);

                List<NoticeBean.DetailsBean> details= JSON.parseObject(rsltJson, NoticeBean.class).getDetails();
                JSONObject result=jsonObject.getJSONObject("result");
                  // An empty details array on the first page shows the empty view and hides the
                  // list, then returns before setLoading(2) runs.
                  if (jsonObject.getJSONArray("details").size()==0 && pageCursor.equals("-1")){
                      emptyView.setVisibility(View.VISIBLE);
                      refreshLayout.setVisibility(View.GONE);
                      return;
                  }else {
                      if (pageCursor.equals("-1")){  //第一次拉取，维护数组，
                          moreCount=result.getIntValue("more");   //是否还有更多数据

                          // With no more data the cursor stays "-1", so any later request starts
                          // again from the first page.
                          if (moreCount==0){
                              pageCursor="-1";
                          }else{ //有更多，才进行处理，按照创建时间（createDate）进行拉取消息
                              double createDate=Double.parseDouble(result.getString("createDate"));
                              // The next cursor is createDate divided by 1000, sent in plain decimal
                              // form: "1024000" becomes 1024.0 and is sent as "1024.0".
                              pageCursor=BigDecimal.valueOf(createDate/1000).toPlainString();
                          }
                          // The first page replaces the list and installs a new adapter, dropping
                          // any rows shown before a refresh.
                          noticeList=details;
                          adapter = new NoticeAdapter(context, noticeList);
                          listView.setAdapter(adapter);
                      }else { //第二次拉取，则拼接之前的数组
                          moreCount=result.getIntValue("more");   //是否还有更多数据
                          // When "more" is 0 the cursor is left as it was; loadMore will not
                          // request again because moreCount is now 0.
                          if (moreCount!=0){ //有更多，才进行处理，按照创建时间（createDate）进行拉取消息
                              double createDate=Double.parseDouble(result.getString("createDate"));
                              pageCursor=BigDecimal.valueOf(createDate/1000).toPlainString();
                          }
                          // Appends to the same list the adapter already holds, then passes it
                          // back so the adapter is notified of the new rows.
                          noticeList.addAll(details);
                          Log.e("addArray",""+noticeList);
                          adapter.setItems(noticeList);
                      }
                  }

              }

             // Reached for every successful response except an empty first page, including when
             // the body is empty.
             refreshLayout.setLoading(2);
            } else {
              // Both failure paths go through closeFailedPage before showing the message.
              closeFailedPage();
              showToast(HttpClient.getMessage(rsltJson));
            }
          }

          @Override
          public void onFailure(String failureJson) {
            closeFailedPage();
            showToast(failureJson);
          }
        }, false);
  }

  /** A failed later page closes the footer. Not 2: that would let the list's scroll callback retry at once, over and over. */
  private void closeFailedPage() {
    if (!pageCursor.equals("-1")) {
      refreshLayout.setLoading(3);
    }
  }

  @Override
  public void initData(Bundle savedInstanceState) throws IOException {
    // The first page is requested before the refresh and load-more listeners are attached.
    loadNotices();

    refreshLayout.setOnRefreshListener(this);
    refreshLayout.setOnLoadListener(this);
    refreshLayout.setColorSchemeColors(Color.parseColor("#072c3b"), Color.parseColor("#23e8bd"));

  }

  @Override
  public void onPostInit() {

  }

  @Override
  public void onRefresh() {
    //下拉刷
    refreshLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        pageCursor= "-1";
        //重新拉取最新得信息
        loadNotices();
        refreshLayout.setLoading(2);
        refreshLayout.setRefreshing(false);
      }
    }, 2000);

  }

  @Override
  public void loadMore() {
    // When the last response reported no more data, the footer is set to 3 and no request is made.
    if (moreCount==0){
      refreshLayout.setLoading(3);
    }else{
      loadNotices();
    }
  }


}
