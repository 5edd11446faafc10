/*
 * Lists the user's delivery addresses in a swipe-menu list whose rows reveal a delete action, and
 * lets the user add, edit or pick an address. initRecord posts the token, fetches the list, stores
 * it in respondJsonArray and builds a new adapter; it runs from initialize, from onResume and
 * after each successful delete. Tapping a row depends on the "code" extra: with 1 the row is made
 * the default through changeAddress and returned to the caller as JSON, otherwise the edit screen
 * opens for that row's delivery_id. Menu and row clicks index respondJsonArray by list position,
 * so the adapter and the array come from the same response.
 */
package com.velbenia.android.ui.activity.tab4;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab4.AddressAdapter;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.listener.OnItemPositionClickListener;
import com.velbenia.android.ui.activity.login.LoginActivity;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.util.List;

/**
 * 收货地址管理
 */
public class AddressActivity extends BaseActivity{
    private SwipeMenuListView mList;
    private List<ApplicationInfo> mAppList;

    private AddressAdapter adapter;
    private Button btn;
    private String token;
    private SharePreferenceUtil sp;
    /**
     * Latest address list from the server, replaced on every successful load; delete and tap
     * handlers look up rows in it by position.
     */
    private JSONArray respondJsonArray;
    /**
     * Mode from the launching intent's "code" extra, -1 when absent; 1 turns row taps into
     * pick-and-return.
     */
    private int eCode=-1;
    @Override
    public int getLayoutId() {
        return R.layout.self_address;
    }

    @Override
    public void initViews() {
        mList= (SwipeMenuListView) findViewById(R.id.self_address_list);
        btn= (Button) findViewById(R.id.self_address_add);
        token= sp.getToken(this);
        // Only a null token opens login here, and this screen is not finished afterwards.
        if (token == null) {
            goActivity(LoginActivity.class);
        }
    }


    @Override
    public void initWindows() {

    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        eCode=getIntent().getIntExtra("code",-1);
        mAppList = getPackageManager().getInstalledApplications(0);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Only rows of view type 0 get the delete item; any other type gets an empty menu.
                switch (menu.getViewType()) {
                    case 0:
                        createMenu(menu);
                        break;
                }
            }

            private void createMenu(SwipeMenu menu) {
                // A single red item 200 wide with a white title; it is index 0 in the menu, and
                // the click handler does not check the index.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 0, 83)));
                deleteItem.setWidth(200);
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        initRecord();
        mList.setMenuCreator(creator);
        mList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The list position indexes respondJsonArray directly, matching the adapter built
                // from that same array.
                JSONObject json=respondJsonArray.getJSONObject(position);
                JSONObject parmsJson = new JSONObject();
                parmsJson.put("token",token);
                // The server's "address_id" parameter takes the row's "delivery_id".
                parmsJson.put("address_id",json.getString("delivery_id"));
                HttpRequestUtils httpRequestUtils= new HttpServiceUtils();
                httpRequestUtils.loadingDataPost(AddressActivity.this, "https://api.shop.example/iOS/1.0/user/address/delete", parmsJson, new OnLoadDataListener() {
                    @Override
                    public void onLoadCallBack(boolean succeed, String data) {
                        if(succeed){
                            if (!TextUtils.isEmpty(data)) {
                                try{
                                    JSONObject respondJson = JSONObject.parseObject(data);
                                    // Any response that parses as a JSON object counts as success
                                    // and reloads the list; its fields are not checked.
                                    if(respondJson!=null){
                                        initRecord();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            Log.e("err", data);
                            CustomToast.showToast(AddressActivity.this, data);
                        }
                    }

                    @Override
                    public void onError(String errorData) {
                        Log.e("err", errorData);
                        CustomToast.showToast(AddressActivity.this, errorData);
                    }

                }, false);
                // Returning false lets the library close the swipe menu after the click.
                return false;
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new address appears when this screen comes back, because onResume reloads
                // the list.
                goActivity(AddressAddActivity.class);
            }
        });
    }
    public void initRecord() {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token",token);
        // Always requests from start -1; this screen loads one response and does no paging.
        parmsJson.put("start",-1);
        HttpRequestUtils httpRequestUtils= new HttpServiceUtils();
        httpRequestUtils.loadingDataPost(this, "https://api.shop.example/iOS/1.0/user/addresses", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean succeed, String data) {
                if(succeed){
                    if (!TextUtils.isEmpty(data)) {
                        try{
                            JSONObject respondJson = JSONObject.parseObject(data);
                            // When "details" is absent nothing is rebuilt and the old adapter
                            // stays on screen.
                            respondJsonArray=respondJson.getJSONArray("details");
                            if(respondJsonArray!=null){
                                // A new adapter is created on each load, so the tap listener is
                                // attached again each time.
                                adapter= new AddressAdapter(AddressActivity.this, respondJsonArray,eCode);
                                mList.setAdapter(adapter);
                                adapter.setOnItemClickListener(new OnItemPositionClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        JSONObject json=respondJsonArray.getJSONObject(position);
                                        // In pick mode the default-address request is sent and the
                                        // screen finishes without waiting for its answer.
                                        if(eCode==1){
                                            changeAddress(json.getString("delivery_id"));
                                            Intent intent = new Intent();
                                            // The caller receives the whole address row as a JSON
                                            // string under "json".
                                            intent.putExtra("json", json.toString());
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }else{
                                            Intent intent = new Intent(mActivity, AddressEditActivity.class);
                                            intent.putExtra("address_id",json.getString("delivery_id"));
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    Log.e("err", data);
                    CustomToast.showToast(AddressActivity.this, data);
                }
            }

            @Override
            public void onError(String errorData) {
                Log.e("err", errorData);
                CustomToast.showToast(AddressActivity.this, errorData);
            }

        }, false);
    }

    /**
     * Makes the given delivery_id the default address on the server; success is only logged, and
     * failure is shown as a toast.
     */
    private void changeAddress(String id) {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("address_id", id);
        HttpRequestUtils httpRequestUtils = new HttpServiceUtils();
        httpRequestUtils.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/user/address/default", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean succeed, String data) {
                if (succeed) {
                    if (!TextUtils.isEmpty(data)) {
                        Log.e("ME_ADDRESS_DEFAULT", data);
                    }
                } else {
                    Log.e("err", data);
                    CustomToast.showToast(mActivity, data);
                }
            }

            @Override
            public void onError(String errorData) {
                Log.e("err", errorData);
                CustomToast.showToast(mActivity, errorData);
            }

        }, false);
    }



    @Override
    protected void onResume() {
        // Reloads each time the screen returns to the foreground, so additions and edits made in
        // other screens are shown.
        initRecord();
        super.onResume();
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
}
