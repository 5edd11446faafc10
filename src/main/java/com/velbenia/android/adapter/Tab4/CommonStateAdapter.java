/*
 * Binds a JSON array of orders to list rows and wires each row's buttons to order actions. getView
 * reads the row's orderStateId, picks which texts, buttons and labels show, then binds click
 * handlers by matching the visible text of the two main buttons, so each label string serves as
 * both the display and the handler key. Unpaid orders (state 1) get a 30-minute countdown, tracked
 * per countdown view in leftTimeMap, that sends one cancel request per order number when it ends.
 * Cancel, delete and return-check go out as HTTP POSTs with the stored token; successful cancel
 * and delete post a sticky CancleMessageEvent, and row data changes only through updateData.
 */
package com.velbenia.android.adapter.Tab4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velbenia.android.R;
import com.velbenia.android.event.CancleMessageEvent;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.listener.OnItemPositionClickListener;
import com.velbenia.android.ui.activity.tab.PublishMouthActivity;
import com.velbenia.android.ui.activity.tab.order.StayPayActivity;
import com.velbenia.android.ui.activity.tab.order.TrackLogisticsActivity;
import com.velbenia.android.ui.activity.tab.order.service.ApplyRetrunMoneyActivity;
import com.velbenia.android.ui.activity.tab.order.service.BespeakSentGoodsSuccessActivity;
import com.velbenia.android.ui.activity.tab.order.service.CustomerServiceActivity;
import com.velbenia.android.ui.activity.tab.order.service.GoodsRetrunActivity;
import com.velbenia.android.ui.dialog.CancleOrderDialog;
import com.velbenia.android.utils.DateTimeUtil;
import com.velbenia.android.utils.ListViewHolder;
import com.velbenia.android.utils.PromptDialogUtil;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.widget.TextViewTimeCountUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CommonStateAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Row source, read by position both when binding and again inside click handlers, so a click
     * acts on whatever order sits at that position when it is clicked.
     */
    private JSONArray getArray;
    private OnItemPositionClickListener clickListener;
    /**
     * Overwritten at the start of every getView call, so it only holds the state of the row
     * currently being bound.
     */
    private int orderStatus = -1;
    /**
     * Set to 0 only by the state 11 and state 14 branches.
     */
    private int type = -1;
    //时间格式转化
    private DateTimeUtil timeUtil;
    /**
     * Shared across rows and overwritten for states 1 and 13; the countdown copies it into a final
     * local so a later row's bind cannot change which order that timer cancels.
     */
    private String orderNum = "";
    private SharePreferenceUtil sp;
    //保存token值，
    private String token = "";
    //请求提示框
    private PromptDialogUtil dialogUtil;


    /**
     * Keyed by the countdown TextView rather than by position because list rows are recycled: one
     * view carries at most one live timer, and a rebind of that view replaces it.
     */
    private Map<TextView, TextViewTimeCountUtil> leftTimeMap = new HashMap<>();

    // 倒计时结束后已发送取消请求的订单号
    private Set<String> cancelledOrders = new HashSet<>();

    /**
     * Stores the array reference as given and reads the token once; every later cancel, delete and
     * return-check request sends this same token.
     */
    public CommonStateAdapter(Context context, JSONArray jsonArray) {
        this.mContext = context;
        this.getArray = jsonArray;
        Log.e("CommonStateAdapter", "" + getArray);
        token = sp.getToken(context);

    }

    /**
     * The listener receives the row position when the whole row, not one of its buttons, is
     * tapped.
     */
    public void setOnClickListener(OnItemPositionClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getCount() {

        // A null array is treated as an empty list, so the ListView shows no rows instead of
        // calling getView.
        return getArray == null ? 0 : getArray.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; callers look orders up in the array by position.
        return null;
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Swaps in the new array and triggers rebinding; visible rows go through getView again, which
     * recreates their countdowns from the new data.
     */
    public void updateData(JSONArray array) {
        getArray = array;
        notifyDataSetChanged();
    }

    /**
     * Binding runs in three phases: reset what a recycled row may carry over, configure views by
     * state, then attach button listeners based on the labels just set. Each listener captures
     * position and reads getArray at click time.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.e("getView", "" + getCount());
        // Reuses convertView when the list hands one back, so every view fetched below may still
        // show the previous row's visibility, text and listeners.
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, parent,
                R.layout.ad_common_state, position);
        TextView orderNumber = holder.getView(R.id.order_number);
        TextView orderState = holder.getView(R.id.order_state);
        TextView orderProductName = holder.getView(R.id.order_product_name);
        TextView orderExpriseDate = holder.getView(R.id.order_exprise_date);
        TextView orderPayPrice = holder.getView(R.id.order_pay_price);
        TextView orderContainDeposit = holder.getView(R.id.order_contain_deposit);
        TextView orderTrendsTitle = holder.getView(R.id.order_trends_title);
        final TextView orderTrendsTitle2 = holder.getView(R.id.order_trends_title2);
        TextView orderTrendsDate = holder.getView(R.id.order_trends_date);
        TextView orderBtn = holder.getView(R.id.order_btn);
        TextView orderBtn2 = holder.getView(R.id.order_btn2);
        TextView orderBtn3 = holder.getView(R.id.order_btn3);
        TextView orderLine = holder.getView(R.id.order_line);
        final TextView orderCountdown = holder.getView(R.id.order_countdown);
        RoundedImageView orderImge = holder.getView(R.id.order_imge);
        RelativeLayout orderFunctionLayout = holder.getView(R.id.order_function_layout);
        final LinearLayout lineLayout = holder.getView(R.id.line_layout);
        final TextView orderFollow = holder.getView(R.id.order_follow);
        // Per-row order JSON; orderStateId drives the branch chain below, while the shared fields
        // further down are filled for every state.
        JSONObject parmsJson = getArray.getJSONObject(position);
        orderStatus = parmsJson.getIntValue("orderStateId");
        Log.d("orderStatus", "" + orderStatus);
        // A recycled row may still own the timer of the order it showed before; without cancelling
        // it, that timer would keep writing into this view and its end callback would hide this
        // row's buttons.
        TextViewTimeCountUtil oldTimer = leftTimeMap.remove(orderCountdown);
        if (oldTimer != null) {
            oldTimer.cancel();
        }
        // 复用的行先收起"更多"栏，其中的跟踪按钮仍绑定着旧的position
        lineLayout.setVisibility(View.GONE);
        // The "more" click hides this divider, so it is restored here along with collapsing the
        // expanded bar.
        orderLine.setVisibility(View.VISIBLE);
        // Each branch sets the visibility of the views it uses. An orderStateId outside 1 to 14
        // matches no branch, so those views keep what the recycled row last showed.
        if (orderStatus == 1) {
            //待付款
            orderNum = parmsJson.getString("orderNumber");
            orderBtn3.setVisibility(View.GONE);
            orderTrendsDate.setVisibility(View.GONE);
            orderTrendsTitle.setVisibility(View.GONE);
            orderTrendsTitle2.setVisibility(View.VISIBLE);
            orderCountdown.setVisibility(View.VISIBLE);
            orderBtn.setVisibility(View.VISIBLE);
            orderBtn2.setVisibility(View.VISIBLE);
            TextViewTimeCountUtil tc = leftTimeMap.get(orderCountdown);
            if (tc != null) {
                tc.cancel();
            }
            // Creation time in milliseconds; the payment window counts from this moment.
            long time = parmsJson.getLongValue("createDatetime");

            // 倒计时结束时取消的是本行的订单
            final int timerOrderStatus = orderStatus;
            final String timerOrderNum = orderNum;
            // Remaining time is the 30-minute window minus time already elapsed, ticking every
            // 1000 ms. Example: 1,800,000 ms window, order created 600,000 ms ago, gives 1,200,000
            // ms, which is 20 minutes left.
            final TextViewTimeCountUtil tcu = new TextViewTimeCountUtil(1000 * (60 * 30) - (System.currentTimeMillis() - time), 1000,
                    orderCountdown, 0);
            tcu.start();
            // Registered so the next bind of this view, or cancelAllTimers, can stop it.
            leftTimeMap.put(orderCountdown, tcu);
            tcu.setOnCountdownEndListener(new TextViewTimeCountUtil.OnCountdownEndListener() {
                @Override
                public void onEnd(TextViewTimeCountUtil cv) {
                    // Set.add returns false for a number already present, so each order triggers
                    // at most one automatic cancel request per adapter, even if the row is rebound
                    // and a new timer ends again.
                    if (cancelledOrders.add(timerOrderNum)) {
                        requestCancle(timerOrderStatus, timerOrderNum);
                    }
                    // Switches the row to its cancelled look in place; the row's JSON is
                    // untouched, so a later rebind with the same data goes through state 1 again.
                    orderTrendsTitle2.setVisibility(View.GONE);
                    orderCountdown.setVisibility(View.GONE);
                    orderBtn.setVisibility(View.GONE);
                    // The listener is rebound with the label, or the button would still open payment.
                    orderBtn2.setText("删除订单");
                    bindDeleteClick(orderBtn2, position);
                }
            });

            // These labels are set after the timer is built so that the label-based listener
            // binding below sees "付款" and "取消订单" on this row.
            orderTrendsTitle2.setText("剩余付款时间");
            orderBtn.setText("取消订单");
            orderBtn2.setText("付款");
        } else if (orderStatus == 2) {
            //待发货
            orderTrendsTitle2.setVisibility(View.GONE);
            orderBtn3.setVisibility(View.GONE);
            orderCountdown.setVisibility(View.GONE);
            orderBtn.setVisibility(View.VISIBLE);
            orderBtn2.setVisibility(View.VISIBLE);
            orderTrendsTitle.setVisibility(View.VISIBLE);
            orderTrendsDate.setVisibility(View.VISIBLE);
            orderTrendsTitle.setText("预计发货时间");
            orderBtn2.setText("跟踪订单");
            orderBtn.setText("申请退款");
            // In-stock orders are shown as shipping 3 days after creation, all others 10 days
            // after; the date is creation time plus that offset, formatted through timeUtil.
            if (TextUtils.equals(parmsJson.getString("stockSource"), "stock")) {
                //有货情况
                long futureDate = 3 * 24 * 60 * 60 * 1000;
                Long deliveryTime = parmsJson.getLongValue("createDatetime") + futureDate;
                String futureTime = String.valueOf(deliveryTime);
                String preciseTime = timeUtil.getStringDate(timeUtil.timet(futureTime));
                orderTrendsDate.setText(preciseTime);
            } else {
                //无货情况
                long futureDate = 10 * 24 * 60 * 60 * 1000;
                Long deliveryTime = parmsJson.getLongValue("createDatetime") + futureDate;
                String futureTime = String.valueOf(deliveryTime);
                String preciseTime = timeUtil.getStringDate(timeUtil.timet(futureTime));
                orderTrendsDate.setText(preciseTime);
            }

        } else if (orderStatus == 3 || orderStatus == 4) {
            //待收货和已发货
            orderTrendsTitle2.setVisibility(View.GONE);
            orderBtn.setVisibility(View.GONE);
            orderTrendsDate.setVisibility(View.GONE);
            orderBtn3.setVisibility(View.GONE);
            orderTrendsTitle.setVisibility(View.VISIBLE);
            orderBtn2.setVisibility(View.VISIBLE);
            orderCountdown.setVisibility(View.GONE);
            // Top padding of 30 pixels pushes the lone title down since no date line sits under
            // it.
            orderTrendsTitle.setPadding(0, 30, 0, 0);
            orderTrendsTitle.setText("产品已发货");
            orderBtn2.setText("跟踪订单");
        } else if (orderStatus == 5) {
            orderTrendsTitle2.setVisibility(View.GONE);
            orderCountdown.setVisibility(View.GONE);
            orderBtn3.setVisibility(View.VISIBLE);
            orderBtn2.setVisibility(View.VISIBLE);
            orderBtn.setVisibility(View.VISIBLE);
            orderTrendsDate.setVisibility(View.VISIBLE);
            orderTrendsTitle.setVisibility(View.VISIBLE);
            orderBtn3.setText("更多");
            orderTrendsTitle.setText("产品寄回时间");
            orderBtn.setText("售后服务");
            orderBtn2.setText("产品寄回");
            // The return date is acceptTime plus the rental length in days. Example: time = 7 adds
            // 7 × 86,400,000 = 604,800,000 ms. An empty acceptTime shows a blank date instead.
            if (!parmsJson.getString("acceptTime").isEmpty()) {
                long oneDateTime = 1000 * 60 * 60 * 24;
                Long acceptTime =
                        parmsJson.getLongValue("acceptTime") +
                                parmsJson.getIntValue("time") * oneDateTime;
                orderTrendsDate.setText(timeUtil.getStringDate(timeUtil.timet(String.valueOf(acceptTime))));
            } else {
                orderTrendsDate.setText("");
            }

            // "More" hides the divider and fades the extra bar in from 10% to full opacity over 2
            // seconds; the tracking link inside is bound only once the bar is opened.
            orderBtn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderLine.setVisibility(View.GONE);
                    lineLayout.setVisibility(View.VISIBLE);
                    AlphaAnimation aAnima = new AlphaAnimation(0.1f, 1.0f);
                    aAnima.setDuration(2000);
                    lineLayout.startAnimation(aAnima);
                    orderFollow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tracking receives orderNumber, orderState, imageSrc, productName and
                            // time under camelCase keys, the same set as the other tracking
                            // buttons.
                            JSONObject jsons = getArray.getJSONObject(position);
                            String numbers = jsons.getString("orderNumber");
                            String orderStateId = jsons.getString("orderStateId");
                            Bundle bd = new Bundle();
                            bd.putString("orderNumber", numbers);
                            bd.putString("orderState", orderStateId);
                            bd.putString("imageSrc", jsons.getString("imageSrc"));
                            bd.putString("productName", jsons.getString("productName"));
                            bd.putString("time", jsons.getString("time"));
                            Intent intent = new Intent();
                            intent.putExtras(bd);
                            intent.setClass(mContext, TrackLogisticsActivity.class);
                            mContext.startActivity(intent);
                        }
                    });

                }
            });

        } else if (orderStatus == 6) {
            orderTrendsTitle2.setVisibility(View.GONE);
            orderBtn3.setVisibility(View.GONE);
            orderCountdown.setVisibility(View.GONE);
            orderTrendsTitle.setVisibility(View.GONE);
            orderBtn2.setVisibility(View.VISIBLE);
            orderBtn.setVisibility(View.VISIBLE);
            orderTrendsTitle.setPadding(0, 30, 0, 0);
            orderBtn2.setText("发布口碑");
            orderBtn.setText("删除订单");

        } else if (orderStatus == 7) {
            orderTrendsTitle2.setVisibility(View.GONE);
            orderBtn3.setVisibility(View.GONE);
            orderCountdown.setVisibility(View.GONE);
            orderTrendsTitle.setVisibility(View.GONE);
            orderBtn2.setVisibility(View.VISIBLE);
            orderBtn.setVisibility(View.VISIBLE);
            orderTrendsTitle.setPadding(0, 30, 0, 0);
            orderBtn2.setText("发布口碑");
            orderBtn.setText("跟踪订单");
        } else if (orderStatus == 8) {
            orderTrendsTitle2.setVisibility(View.GONE);
            orderBtn3.setVisibility(View.GONE);
            orderCountdown.setVisibility(View.GONE);
            orderTrendsTitle.setVisibility(View.VISIBLE);
            orderBtn2.setVisibility(View.VISIBLE);
            orderBtn.setVisibility(View.VISIBLE);
            orderTrendsDate.setVisibility(View.VISIBLE);
            orderBtn2.setText("发布口碑");
            orderBtn.setText("跟踪订单");
            orderTrendsTitle.setText("收到产品");
            orderTrendsDate.setText("仓库验收处理中");
        } else if (orderStatus == 9) {
            orderTrendsTitle2.setVisibility(View.GONE);
            orderBtn3.setVisibility(View.GONE);
            orderCountdown.setVisibility(View.GONE);
            orderTrendsTitle.setVisibility(View.GONE);
            orderBtn2.setVisibility(View.VISIBLE);
            orderBtn.setVisibility(View.VISIBLE);
            orderTrendsTitle.setPadding(0, 30, 0, 0);
            orderBtn2.setText("发布口碑");
            orderBtn.setText("跟踪订单");
        } else if (orderStatus == 10) {
            orderTrendsTitle2.setVisibility(View.GONE);
            orderCountdown.setVisibility(View.GONE);
            orderBtn3.setVisibility(View.VISIBLE);
            orderBtn2.setVisibility(View.VISIBLE);
            orderBtn.setVisibility(View.VISIBLE);
            orderTrendsDate.setVisibility(View.GONE);
            orderTrendsTitle.setVisibility(View.GONE);
            orderBtn3.setText("更多");
            orderBtn.setText("发布口碑");
            orderBtn2.setText("删除订单");
            orderBtn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderLine.setVisibility(View.GONE);
                    lineLayout.setVisibility(View.VISIBLE);
                    AlphaAnimation aAnima = new AlphaAnimation(0.1f, 1.0f);
                    aAnima.setDuration(2000);
                    lineLayout.startAnimation(aAnima);
                    orderFollow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONObject jsons = getArray.getJSONObject(position);
                            String numbers = jsons.getString("orderNumber");
                            String orderStateId = jsons.getString("orderStateId");
                            Bundle bd = new Bundle();
                            bd.putString("orderNumber", numbers);
                            bd.putString("orderState", orderStateId);
                            bd.putString("imageSrc", jsons.getString("imageSrc"));
                            bd.putString("productName", jsons.getString("productName"));
                            bd.putString("time", jsons.getString("time"));
                            Intent intent = new Intent();
                            intent.putExtras(bd);
                            intent.setClass(mContext, TrackLogisticsActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                }
            });
        } else if (orderStatus == 11) {
            // Closed order whose only action is delete; the extra bar is collapsed again even
            // though the reset above already did so.
            type = 0;
            orderTrendsTitle2.setVisibility(View.GONE);
            orderBtn3.setVisibility(View.GONE);
            orderTrendsDate.setVisibility(View.GONE);
            orderTrendsTitle.setVisibility(View.GONE);
            orderCountdown.setVisibility(View.GONE);
            orderBtn.setVisibility(View.GONE);
            lineLayout.setVisibility(View.GONE);
            orderBtn2.setVisibility(View.VISIBLE);
            orderBtn2.setText("删除订单");
        } else if (orderStatus == 12) {
            // Shows the payment labels with a fixed zero remaining time and no countdown timer,
            // yet still gets cancel and pay handlers below because those are keyed on the labels.
            orderBtn3.setVisibility(View.GONE);
            orderTrendsDate.setVisibility(View.VISIBLE);
            orderTrendsTitle.setVisibility(View.VISIBLE);
            orderTrendsTitle2.setVisibility(View.GONE);
            orderCountdown.setVisibility(View.GONE);
            orderBtn.setVisibility(View.VISIBLE);
            orderBtn2.setVisibility(View.VISIBLE);
            orderTrendsTitle.setText("剩余付款时间");
            orderTrendsDate.setText("00分00秒");
            orderBtn.setText("取消订单");
            orderBtn2.setText("付款");

        } else if (orderStatus == 13) {
            // Same display as state 12.
            orderNum = parmsJson.getString("orderNumber");
            orderBtn3.setVisibility(View.GONE);
            orderTrendsDate.setVisibility(View.VISIBLE);
            orderTrendsTitle.setVisibility(View.VISIBLE);
            orderTrendsTitle2.setVisibility(View.GONE);
            orderCountdown.setVisibility(View.GONE);
            orderBtn.setVisibility(View.VISIBLE);
            orderBtn2.setVisibility(View.VISIBLE);
            orderTrendsTitle.setText("剩余付款时间");
            orderTrendsDate.setText("00分00秒");
            orderBtn.setText("取消订单");
            orderBtn2.setText("付款");
        } else if (orderStatus == 14) {
            // Same display as state 11: only the delete button.
            type = 0;
            orderTrendsTitle2.setVisibility(View.GONE);
            orderBtn3.setVisibility(View.GONE);
            lineLayout.setVisibility(View.GONE);
            orderTrendsDate.setVisibility(View.GONE);
            orderTrendsTitle.setVisibility(View.GONE);
            orderCountdown.setVisibility(View.GONE);
            orderBtn.setVisibility(View.GONE);
            orderBtn2.setVisibility(View.VISIBLE);
            orderBtn2.setText("删除订单");
        }
        // Image loads with the same drawable as placeholder and error fallback, so a missing or
        // failing imageSrc still fills the slot.
        Glide.with(mContext)
                .load(parmsJson.getString("imageSrc"))
                .crossFade()
                .centerCrop()
                .placeholder(R.mipmap.deault_round_imge3)
                .error(R.mipmap.deault_round_imge3)
                .into(orderImge);
        orderNumber.setText("订单号:\t" + parmsJson.getString("orderNumber"));
        // Compared as strings: states 7, 8 and 9 all read "待评价"; every other state shows the
        // server's own orderState text.
        if (parmsJson.getString("orderStateId").equals("7") || parmsJson.getString("orderStateId").equals("8") || parmsJson.getString("orderStateId").equals("9")) {
            orderState.setText("待评价");
        } else {
            orderState.setText(parmsJson.getString("orderState"));
        }
        orderProductName.setText(parmsJson.getString("productName"));
        // Rental length in days, from the same "time" field the return-date calculation uses.
        orderExpriseDate.setText("体验时间:\t" + parmsJson.getIntValue("time") + "天");
        // The total adds rent and deposit as floats before string concatenation. Example:
        // rentAmount 99 and depositAmount 500 display as "￥599.0".
        orderPayPrice.setText("费用总计:\t￥" + (parmsJson.getFloat("rentAmount") + parmsJson.getFloat("depositAmount")));
        orderContainDeposit.setText("含￥" + parmsJson.getString("depositAmount") + "产品押金");
        // The row listener is set on every bind, so a recycled view always reports its current
        // position.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });


        //删除订单
        if (TextUtils.equals(orderBtn2.getText().toString().trim(), "删除订单") && orderBtn2.getVisibility() == View.VISIBLE) {
            orderBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order number is read when the button is clicked, not when the row was
                    // bound.
                    String orderNumbers = getArray.getJSONObject(position).getString("orderNumber");
                    CancleOrderDialog orderDialog = new CancleOrderDialog((Activity) mContext);
                    orderDialog.showDialog("删除订单", "确认将其订单删除？");
                    orderDialog.setOnPositiveClickListener(new CancleOrderDialog.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick() {
                            Log.e("orderNumbers", orderNumbers);
                            sentDlete(orderNumbers, position);
                        }

                        @Override
                        public void onCancleClick() {

                        }
                    });
                }
            });
            //付款
        } else if (TextUtils.equals(orderBtn2.getText().toString().trim(), "付款") && orderBtn2.getVisibility() == View.VISIBLE) {
            // Payment passes order_number and order_state, with underscores, unlike the camelCase
            // keys the tracking screen receives.
            orderBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject jsons = getArray.getJSONObject(position);
                    String numbers = jsons.getString("orderNumber");
                    String orderStateId = jsons.getString("orderStateId");
                    Bundle bd = new Bundle();
                    bd.putString("order_number", numbers);
                    bd.putString("order_state", orderStateId);
                    Intent intent = new Intent();
                    intent.putExtras(bd);
                    intent.setClass(mContext, StayPayActivity.class);
                    mContext.startActivity(intent);
                }
            });
            //点击跟踪订单
        } else if (TextUtils.equals(orderBtn2.getText().toString().trim(), "跟踪订单") && orderBtn2.getVisibility() == View.VISIBLE) {
            // Used by states 2, 3 and 4.
            orderBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject jsons = getArray.getJSONObject(position);
                    String numbers = jsons.getString("orderNumber");
                    String orderStateId = jsons.getString("orderStateId");
                    Bundle bd = new Bundle();
                    bd.putString("orderNumber", numbers);
                    bd.putString("orderState", orderStateId);
                    bd.putString("imageSrc", jsons.getString("imageSrc"));
                    bd.putString("productName", jsons.getString("productName"));
                    bd.putString("time", jsons.getString("time"));
                    Intent intent = new Intent();
                    intent.putExtras(bd);
                    intent.setClass(mContext, TrackLogisticsActivity.class);
                    mContext.startActivity(intent);
                }
            });
            //点击产品寄回
        } else if (TextUtils.equals(orderBtn2.getText().toString().trim(), "产品寄回") && orderBtn2.getVisibility() == View.VISIBLE) {
            // The return button first asks the server whether a return pickup is already booked,
            // then chooses the screen from the answer.
            orderBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject jsons = getArray.getJSONObject(position);
                    requestIsBackInfo(jsons);
                }
            });
        } else if (TextUtils.equals(orderBtn2.getText().toString().trim(), "发布口碑") && orderBtn2.getVisibility() == View.VISIBLE) {
            // Publishing a review passes the productId and a fixed type of 1.
            orderBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String productId = getArray.getJSONObject(position).getString("productId");
                    Bundle bd = new Bundle();
                    bd.putString("product_id", productId);
                    bd.putInt("type", 1);
                    Intent intent = new Intent();
                    intent.putExtras(bd);
                    intent.setClass(mContext, PublishMouthActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
        //点击取消订单
        if (TextUtils.equals(orderBtn.getText().toString().trim(), "取消订单") && orderBtn.getVisibility() == View.VISIBLE) {
            // Cancel needs confirmation. For a state 1 order, the row switches to delete mode
            // right away, before the server replies, and bindDeleteClick rebinds orderBtn2 because
            // the label dispatch above has already run. States 12 and 13 keep their look.
            orderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject json = getArray.getJSONObject(position);
                    // The state is read from the data at click time, so the request carries the
                    // row's current orderStateId.
                    final int ordeCode = json.getIntValue("orderStateId");
                    final String cancleOrderNum = json.getString("orderNumber");
                    final CancleOrderDialog orderDialog = new CancleOrderDialog((Activity) mContext);
                    orderDialog.showDialog("取消订单", "确认将其取消订单？");
                    orderDialog.setOnPositiveClickListener(new CancleOrderDialog.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick() {
                            requestCancle(ordeCode, cancleOrderNum);
                            if (ordeCode == 1) {
                                orderTrendsTitle2.setVisibility(View.GONE);
                                orderCountdown.setVisibility(View.GONE);
                                orderBtn.setVisibility(View.GONE);
                                orderBtn2.setText("删除订单");
                                bindDeleteClick(orderBtn2, position);
                            }
                        }

                        @Override
                        public void onCancleClick() {
                        }
                    });
                }
            });

            //点击删除订单
        } else if (TextUtils.equals(orderBtn.getText().toString().trim(), "删除订单") && orderBtn.getVisibility() == View.VISIBLE) {
            // Used only by state 6, where delete sits on the left button.
            orderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject json = getArray.getJSONObject(position);
                    int ordeCode = json.getIntValue("orderStateId");
                    final String cancleOrderNum = json.getString("orderNumber");
                    CancleOrderDialog orderDialog = new CancleOrderDialog((Activity) mContext);
                    orderDialog.showDialog("删除订单", "确认将其订单删除？");
                    orderDialog.setOnPositiveClickListener(new CancleOrderDialog.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick() {
                            Log.e("orderNumbers", cancleOrderNum);
                            sentDlete(cancleOrderNum, position);
                        }

                        @Override
                        public void onCancleClick() {

                        }
                    });
                }
            });
            //点击售后服务
        } else if (TextUtils.equals(orderBtn.getText().toString().trim(), "售后服务") && orderBtn.getVisibility() == View.VISIBLE) {
            // After-sale service receives only the order number.
            orderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject json = getArray.getJSONObject(position);
                    int ordeCode = json.getIntValue("orderStateId");
                    final String orderNumbers = json.getString("orderNumber");
                    Bundle bd = new Bundle();
                    bd.putString("orderNumber", orderNumbers);
                    Intent intent = new Intent();
                    intent.putExtras(bd);
                    intent.setClass(mContext, CustomerServiceActivity.class);
                    mContext.startActivity(intent);
                }
            });
            //点击申请退款
        } else if (TextUtils.equals(orderBtn.getText().toString().trim(), "申请退款") && orderBtn.getVisibility() == View.VISIBLE) {
            // Only a confirmation before opening the refund form; no request is sent from this
            // adapter.
            orderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CancleOrderDialog orderDialog = new CancleOrderDialog((Activity) mContext);
                    orderDialog.showDialog("申请退款", "确认申请退款？");
                    JSONObject json = getArray.getJSONObject(position);
                    int ordeCode = json.getIntValue("orderStateId");
                    final String orderNumbers = json.getString("orderNumber");
                    orderDialog.setOnPositiveClickListener(new CancleOrderDialog.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick() {
                            Bundle bd = new Bundle();
                            bd.putString("orderNumber", orderNumbers);
                            Intent intent = new Intent();
                            intent.putExtras(bd);
                            intent.setClass(mContext, ApplyRetrunMoneyActivity.class);
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void onCancleClick() {

                        }
                    });
                }
            });
            //点击跟踪订单
        } else if (TextUtils.equals(orderBtn.getText().toString().trim(), "跟踪订单") && orderBtn.getVisibility() == View.VISIBLE) {
            // Reached by states 7, 8 and 9, where tracking sits on the left button.
            orderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject jsons = getArray.getJSONObject(position);
                    String numbers = jsons.getString("orderNumber");
                    String orderStateId = jsons.getString("orderStateId");
                    Bundle bd = new Bundle();
                    bd.putString("orderNumber", numbers);
                    bd.putString("orderState", orderStateId);
                    bd.putString("imageSrc", jsons.getString("imageSrc"));
                    bd.putString("productName", jsons.getString("productName"));
                    bd.putString("time", jsons.getString("time"));
                    Intent intent = new Intent();
                    intent.putExtras(bd);
                    intent.setClass(mContext, TrackLogisticsActivity.class);
                    mContext.startActivity(intent);
                }
            });
            //点击发布口碑
        } else if (TextUtils.equals(orderBtn.getText().toString().trim(), "发布口碑") && orderBtn.getVisibility() == View.VISIBLE) {
            // Reached by state 10, where publishing a review sits on the left button.
            orderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String productId = getArray.getJSONObject(position).getString("productId");
                    Bundle bd = new Bundle();
                    bd.putString("product_id", productId);
                    bd.putInt("type", 1);
                    Intent intent = new Intent();
                    intent.putExtras(bd);
                    intent.setClass(mContext, PublishMouthActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
        // The view handed back is the holder's convertView, which the list reuses on later calls.
        return holder.getConvertView();
    }

    /**
     * Rebinds a button to the delete flow when a row switches to delete mode after binding, as
     * happens when the countdown ends or a cancel is confirmed. The order number is read at click
     * time from the captured position.
     */
    private void bindDeleteClick(TextView button, final int position) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String orderNumbers = getArray.getJSONObject(position).getString("orderNumber");
                CancleOrderDialog orderDialog = new CancleOrderDialog((Activity) mContext);
                orderDialog.showDialog("删除订单", "确认将其订单删除？");
                orderDialog.setOnPositiveClickListener(new CancleOrderDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        sentDlete(orderNumbers, position);
                    }

                    @Override
                    public void onCancleClick() {

                    }
                });
            }
        });
    }

    //点击产品寄回进行网络请求，请求是否可以预约
    private void requestIsBackInfo(JSONObject object) {
        final String numbers = object.getString("orderNumber");
        final String orderState = object.getString("orderStateId");
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("order_number", numbers);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mContext,
                "https://api.shop.example/iOS/1.0/order/reservation/check",
                parmsJson, new OnLoadDataListener() {
                    @Override
                    public void onLoadCallBack(boolean isSuccess, String loadReturnStr) {
                        if (isSuccess) {
                            Log.e("ORDER_BESPEAK_BACK", "");
                            if (!TextUtils.isEmpty(loadReturnStr)) {
                                JSONObject jsons = JSONObject.parseObject(loadReturnStr);
                                JSONObject Json = jsons.getJSONObject("details");
                                // Both target screens get these base extras; the success screen
                                // also receives the reservation JSON.
                                Bundle bd = new Bundle();
                                bd.putString("orderNumber", numbers);
                                bd.putString("imageSrc", object.getString("imageSrc"));
                                bd.putString("productName", object.getString("productName"));
                                bd.putInt("time", object.getIntValue("time"));
                                bd.putString("productList", object.getString("productList"));
                                bd.putString("depositAmount", object.getString("depositAmount"));
                                Intent intent = new Intent();
                                intent.putExtras(bd);
                                // The server signals "no reservation" with an empty string in
                                // place of an object.
                                if (Json.get("reservation").equals("")) {
                                    //无预约的时候
                                    intent.setClass(mContext, GoodsRetrunActivity.class);
                                    mContext.startActivity(intent);
                                } else {
                                    JSONObject json = Json.getJSONObject("reservation");
                                    if (TextUtils.equals(json.getString("reservationSuccess"), "N")) {
                                        //无预约情况
                                        intent.setClass(mContext, GoodsRetrunActivity.class);
                                        mContext.startActivity(intent);
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("json", json.toString());
                                        //有预约情况
                                        intent.setClass(mContext, BespeakSentGoodsSuccessActivity.class);
                                        // putExtras adds the reservation string to the extras
                                        // already copied from bd, so the success screen gets both
                                        // sets.
                                        intent.putExtras(bundle);
                                        mContext.startActivity(intent);
                                    }
                                }

                            }

                        }
                    }

                    @Override
                    public void onError(String errorCode) {
                        Log.e("ORDER_BESPEAK_BACK", "");
                    }
                }, false);
    }

    /**
     * Sends the order number, its state and an empty reason. On success it shows a confirmation
     * and posts a sticky "cancle" event for subscribers; it does not modify getArray, so the list
     * changes only when new data arrives through updateData.
     */
    private void requestCancle(final int code, final String num) {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("order_number", num);
        parmsJson.put("order_state", code);
        parmsJson.put("reason", "");
        Log.e("order_number", "" + parmsJson);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mContext, "https://api.shop.example/iOS/1.0/order/cancel", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean isSuccess, String loadReturnStr) {
                if (isSuccess) {
                    Log.e("CANCLE_ORDER_LIST", loadReturnStr);
                    dialogUtil.successDialog(mContext, "成功取消订单");
                    // A sticky post stays available to subscribers that register after this
                    // moment.
                    EventBus.getDefault().postSticky(new CancleMessageEvent("cancle"));
                } else {
                    Log.e("CANCLE_ORDER_LIST", loadReturnStr);
                }
            }

            @Override
            public void onError(String errorCode) {
                Log.e("CANCLE_ORDER_LIST", errorCode);
            }
        }, false);
    }

    /**
     * Sends the token and order number only. On success it shows a confirmation and posts a sticky
     * "dlete" event; the row stays in getArray until updateData supplies new data.
     */
    private void sentDlete(String numbers, final int index) {
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("order_number", numbers);
        Log.e("DELETE_ORDER_LIST", "" + parmsJson);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mContext, "https://api.shop.example/iOS/1.0/order/delete", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean isSuccess, String loadReturnStr) {
                if (isSuccess) {
                    Log.e("DELETE_ORDER_LIST", loadReturnStr);
                    dialogUtil.successDialog(mContext, "成功删除订单");
                    EventBus.getDefault().postSticky(new CancleMessageEvent("dlete"));
                } else {
                    Log.e("DELETE_ORDER_LIST", loadReturnStr);
                }
            }

            @Override
            public void onError(String errorCode) {
                Log.e("DELETE_ORDER_LIST", errorCode);
            }
        }, false);
    }

    /**
     * Stops every running countdown and empties the map. An exception from one timer is swallowed
     * so the remaining timers still get cancelled. cancelledOrders is left as it is, so orders
     * already auto-cancelled are not sent again.
     */
    public void cancelAllTimers() {
        Set<Map.Entry<TextView, TextViewTimeCountUtil>> s = leftTimeMap.entrySet();
        //使用迭代器取值
        Iterator<Map.Entry<TextView, TextViewTimeCountUtil>> it = s.iterator();
        while (it.hasNext()) {
            try {
                Map.Entry<TextView, TextViewTimeCountUtil> pairs = it.next();
                TextViewTimeCountUtil cdt = pairs.getValue();
                cdt.cancel();
            } catch (Exception e) {
            }
        }
        leftTimeMap.clear();
    }
}
