/*
 * Shopping-cart screen that loads the cart from the server, shows it in a RecyclerView through
 * ShoppingAdapter, and sends the chosen cart ids to MultiorderDeatilsActivity. initView binds the
 * views, builds the face-recognition dialog and starts the first load. initData wires the
 * select-all and submit clicks. The adapter reports selection changes back through EventBus
 * events, which update the price, the count label and the select-all icon. On submit, when the
 * server's face flag is set, the dialog goes first, either straight to the order page or through
 * face recognition with request code 333.
 */
package com.velbenia.android.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.velbenia.android.Bean.ShoppingBean;
import com.velbenia.android.Bean.Testbean;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.adapter.RefreshEvent;
import com.velbenia.android.adapter.ShoppingAdapter;
import com.velbenia.android.adapter.SelectionEvent;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.net.RequestCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.ui.activity.tab.BookingEvent;
import com.velbenia.android.ui.activity.tab.CartItemRemoveEvent;
import com.velbenia.android.ui.activity.tab.order.MultiorderDeatilsActivity;
import com.velbenia.android.ui.activity.tab.order.OrderSubmitEvent;
import com.velbenia.android.ui.dialog.ActionDialog;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.LogUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @:tip 购物车activity
 */

public class ShopingActivity extends BaseActivity {
    private RecyclerView recyclerView;

    private List<Testbean> testBeans;

    /**
     * Only items whose begin time is still in the future are counted; onSelectionChanged compares
     * this with the selected count to decide the select-all icon.
     */
    private int futureCount;    //记录可以选择的数量

    private TextView priceText;

    private ImageView selectAllIcon;
    //全选数量
    private TextView selectedCountText;
    /**
     * Passed into each new ShoppingAdapter, and read back from the adapter when submit is pressed.
     */
    private Map<Integer, Integer> selectedMap;

    private ShoppingAdapter adapter;
    //编辑状态（0，选购，1删除）默认情况下是选购状态0
    private int editState = 0;
    private TextView editText, submitText;

    /**
     * orderList is replaced by the server list on every load and is the list the adapter displays.
     */
    private List<ShoppingBean.DetailsBean.ListBean> orderList, pendingList;
    //选中
    private boolean allSelected = false;

    // 选中的购物车id
    private ArrayList<String> selectedIds;
    private double totalPrice;

    private String token;

    private LinearLayout emptyLayout;//购物车为空时的布局

    /**
     * Set from the server's face flag on every successful load; when true, submit opens the
     * face-recognition dialog instead of going straight to the order page.
     */
    private boolean faceRequired;


    @Override
    public int getLayoutId() {
        return R.layout.activity_shoping;
    }


    /*
    提示框
     */
    private ActionDialog dialog;

    /**
     * 设置窗口透明度
     */
    public void setWindowAlpha(boolean bool) {
        WindowManager.LayoutParams layoutParams = null;
        if (bool) {
            layoutParams = getWindow().getAttributes();
            layoutParams.alpha = 0.6f;
            getWindow().setAttributes(layoutParams);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            layoutParams = getWindow().getAttributes();
            layoutParams.alpha = 1f;
            getWindow().setAttributes(layoutParams);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

    }


    @Override
    public void initView() {
        token = SharePreferenceUtil.getToken(MyApplication.getContext());
        recyclerView = (RecyclerView) findViewById(R.id.shopingrecyclerView);
        selectAllIcon = (ImageView) findViewById(R.id.yuan);
        selectedCountText = (TextView) findViewById(R.id.num);
        submitText = (TextView) findViewById(R.id.xiedan);
        priceText = (TextView) findViewById(R.id.price);
        editText = (TextView) findViewById(R.id.edit);

        emptyLayout = (LinearLayout) findViewById(R.id.kong);
        //默认的情况下没有选中的。设置为未选中
        selectAllIcon.setImageResource(R.mipmap.noxuanzhong);
        //人脸识别提示框
        dialog = new ActionDialog(ShopingActivity.this, R.layout.dialog_renlian, new int[]{R.id.confirm_txt_exit1, R.id.confirm_txt_enter}, 4);
        // The first button skips verification and opens order details with the ids saved at submit
        // time. The second starts face recognition for result 333, and onActivityResult then opens
        // the same order page.
        dialog.setListener(new ActionDialog.BackToDialogListener() {
            @Override
            public void onClick(ActionDialog clickedDialog, View view) {
                switch (view.getId()) {
                    case R.id.confirm_txt_exit1: {
                        dialog.dismiss();
                        setWindowAlpha(false);
                        Bundle bundle=new Bundle();

                        Intent intent = new Intent(MyApplication.getContext(), MultiorderDeatilsActivity.class);
                        intent.putStringArrayListExtra("listIds", selectedIds);
                        startActivity(intent);
                    }
                    break;

                    case R.id.confirm_txt_enter:
                        //验证
                        dialog.dismiss();
                        setWindowAlpha(false);
                        Intent intent = new Intent(ShopingActivity.this, RenLianShiBieActivity.class);
                        intent.putExtra("type", 0);
                        startActivityForResult(intent, 333);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        // Consumes only the release of the back key, which restores the window alpha and dismisses
        // the dialog. The press and every other key return false, so default handling still runs.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    setWindowAlpha(false);
                    dialog.dismiss();
                } else {
                    return false;
                }
                return true;
            }
        });
        // Runs last so every view the response callback touches is already bound.
        loadShoppingList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 请求购物车数据
     */

    public void loadShoppingList() {
        // The token is read again on each call, so refreshes triggered by RefreshEvent use the
        // currently stored token.
        token = SharePreferenceUtil.getToken(MyApplication.getContext());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", token);
        HttpClient networkManager = new HttpClient();
        String url = "https://api.rental.example/iOS/1.5.1/shopping/list";
        networkManager.post(MyApplication.getContext(), url, jsonObject,
                new RequestCallback() {
                    @Override
                    public void onResult(boolean reuslt, String content) {
                        LogUtils.log("SHOPPING_LIST", content);
                        if (reuslt) {
                            // Running totals and the pending list are reset before the new
                            // response is parsed.
                            totalPrice = 0;
                            pendingList = new ArrayList<>();
                            ShoppingBean shoppingBean = new Gson().fromJson(content, ShoppingBean.class);
                            ShoppingBean.DetailsBean details = shoppingBean.getDetails();
                            orderList = details.getList();
                            faceRequired = details.getFaceFlag();
                            // An empty list shows the empty-cart layout and hides the edit button;
                            // any item reverses both.
                            if (orderList.size() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                editText.setVisibility(View.GONE);
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                                editText.setVisibility(View.VISIBLE);
                            }
                            //统计开始日期还未到的条目个数
                            futureCount = 0;
                            for (int i = 0; i < orderList.size(); i++) {
                                // beginDate is an epoch-millisecond string. For example, an item
                                // beginning tomorrow is counted, and one that began yesterday is
                                // not.
                                long beginDate = Long.parseLong(orderList.get(i).getBeginDate());
                                if (System.currentTimeMillis() < beginDate) {
                                    futureCount++;
                                }
                                //单个商品为类型0，多个商品为类型1
                                if (orderList.get(i).getProducts().size() == 1) {
                                    orderList.get(i).setType(0);
                                } else {
                                    orderList.get(i).setType(1);
                                }
                            }
                            // A new adapter is built on every load, so selection held by the
                            // previous adapter is dropped and the footer is only updated when the
                            // new adapter posts a SelectionEvent.
                            recyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.getContext()));
                            adapter = new ShoppingAdapter(ShopingActivity.this, orderList, selectedMap);
                            recyclerView.setAdapter(adapter);
                        }
                    }


                    @Override
                    public void onError(String errorStr) {
                        Log.e("errorStr", errorStr);
                    }
                }, false);


    }


    @Override
    public void initData(Bundle savedInstanceState) throws IOException {

        // Toggles between selecting all items (setSelectAll(1)) and none (setSelectAll(0)),
        // flipping the icon to match. It does nothing until the first load has created the
        // adapter.
        selectAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter == null) {
                    return;
                }
                if (allSelected) {
                    allSelected = false;
                    selectAllIcon.setImageResource(R.mipmap.noxuanzhong);
                    adapter.setSelectAll(0);
                } else {
                    allSelected = true;
                    selectAllIcon.setImageResource(R.mipmap.xuanzhong);
                    adapter.setSelectAll(1);
                }
            }
        });


        // Gives the count label the same toggle as the icon, so tapping either one selects or
        // clears everything.
        selectedCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) {
                    return;
                }
                if (allSelected) {
                    allSelected = false;
                    selectAllIcon.setImageResource(R.mipmap.noxuanzhong);
                    adapter.setSelectAll(0);
                } else {
                    allSelected = true;
                    selectAllIcon.setImageResource(R.mipmap.xuanzhong);
                    adapter.setSelectAll(1);
                }
            }
        });


        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //提交到确认定单页面
                if (adapter == null) {
                    return;
                }
                // The selection is read from the adapter at tap time. The dialog buttons and
                // onActivityResult reuse the same selectedIds later.
                selectedMap = adapter.getSelectedMap();
                selectedIds = adapter.getSelectedIds();
                //判断点击了结款去订单判断是否有选中的商品
                if (selectedIds.size() == 0) {
                    showToast("没有选择购买的商品");
                } else {
                    // With the face flag set, the dialog decides the route; otherwise the order
                    // page opens directly.
                    if (faceRequired) {
                        //弹出人脸识别框
                        dialog.show();//显示点击弹出框
                        setWindowAlpha(true);//背景透明度
                    } else {
                        Intent intent = new Intent(MyApplication.getContext(), MultiorderDeatilsActivity.class);
                        intent.putStringArrayListExtra("listIds", selectedIds);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void initStatusBar() {
        // On API 21 and above the layout extends under a transparent status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void responseOnclick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.edit:
                if (adapter != null) {
                    // Entering edit mode clears any selection and disables select-all, the count
                    // label and submit, so nothing can be submitted while editing.
                    if (editState == 0) {
                        adapter.setEditState(1);

                        editState = 1;
                        editText.setText("完成");
                        adapter.setEditing(true);
                        adapter.setSelectAll(0);
                        //对部分选项进行不可点击
                        selectAllIcon.setEnabled(false);
                        selectedCountText.setEnabled(false);
                        submitText.setEnabled(false);
                    } else {
                        // Leaving edit mode clears the adapter's selection and enables those three
                        // controls again.
                        adapter.clearSelection();
                        adapter.setEditing(false);
                        adapter.setEditState(0);
                        editState = 0;
                        editText.setText("编辑");
                        //将不可点击的进行部分可以点击
                        selectAllIcon.setEnabled(true);
                        selectedCountText.setEnabled(true);
                        submitText.setEnabled(true);
                    }
                }
                break;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen returns to the foreground, so the check stops a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart, so no events are delivered after the screen is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onCartItemChanged(BookingEvent event) {
        String bookingId = event.toString();
        int position = event.getPosition();
        adapter.updateItem(position, bookingId);
    }


    @Subscribe
    public void onCartItemRemoved(CartItemRemoveEvent event) {
        String bookingId = event.toString();
        int position = event.getPosition();
        adapter.removeItem(position, bookingId);

    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        loadShoppingList();
    }

    @Subscribe
    //显示订单的价格
    public void onSelectionChanged(SelectionEvent event) {
        // Formats with two decimals, so 12.5 shows as ¥12.50 and 0 as ¥0.00.
        priceText.setText("¥" + new DecimalFormat("#0.00").format(event.getTotalPrice()));
        if (event.getCount() == 0) {
            selectedCountText.setText("全选");
        } else {
            selectedCountText.setText("已选" + event.getCount() + "项");
        }
        //进入购物车时全选按钮进行判断，如果没有选中的商品，button不选中
        if (event.getCount() == 0) {
            allSelected = false;
            selectAllIcon.setImageResource(R.mipmap.noxuanzhong);
        } else if (event.getCount() == futureCount) {
            allSelected = true;
            selectAllIcon.setImageResource(R.mipmap.xuanzhong);
        } else if (event.getCount() != futureCount) {
            allSelected = false;
            selectAllIcon.setImageResource(R.mipmap.noxuanzhong);
        }

    }


    @Subscribe
    public void onOrderSubmitted(OrderSubmitEvent event) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 333 is the request code used when starting face recognition from the dialog. On return,
        // the ids saved at submit time go to the order page.
        if (requestCode == 333) {
            Intent intent = new Intent(MyApplication.getContext(), MultiorderDeatilsActivity.class);
            intent.putStringArrayListExtra("listIds", selectedIds);
            startActivity(intent);
        }
    }
}
