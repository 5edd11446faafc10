/*
 * Binds a JSON array of rental orders to list rows and, for each row, picks the status text, date
 * line, countdown and up to three buttons from the numeric "orderStateId". getView works in two
 * passes. First a per-state branch sets visibility and labels. Then two if-chains read each
 * button's label and visibility back and attach the matching click action, so the label text is
 * what links a state to its behaviour. Actions either open another activity with order fields in a
 * Bundle, or confirm in a dialog and post to the server through requestCancle or sentDlete.
 * Pending-payment rows run a countdown kept in leftTimeMap, keyed by its TextView, and
 * cancelAllTimers stops and forgets every one.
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
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * List adapter for order rows; one row per element of the JSONArray, with no header or footer rows
 * and a single layout, ad_frag_order.
 */
public class FragOrderAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Backing data, read by position both when a row is bound and later when a button is clicked,
     * so a click after updateData sees whatever element now sits at that position.
     */
    private JSONArray getArray;
    private OnItemPositionClickListener clickListener;
    /**
     * Shared by all rows and overwritten on every getView call, so after binding it holds only the
     * last bound row's state; the click handlers read orderStateId from the array again instead of
     * using it.
     */
    private int orderStatus=-1;
    private SharePreferenceUtil sp;
    /**
     * Starts at -1 and is set to 0 whenever a row in state 11 or 14 is bound; nothing in this
     * class reads it back.
     */
    private int type = -1;
    /**
     * Written only by the state 1 and state 13 branches and shared across rows, which is why the
     * countdown listener takes its own final copy rather than reading this field when it fires.
     */
    private String orderNum = "";
    /**
     * Session token read once in the constructor and sent as "token" in every request body this
     * adapter builds.
     */
    private String token = "";
    private PromptDialogUtil dialogUtil;
    private DateTimeUtil timeUtil;
    //定义集合保存每个条目item的剩余时间textview和剩余时间计时器
    private Map<TextView, TextViewTimeCountUtil> leftTimeMap = new HashMap<>();
    /**
     * The token is fetched here only, so a token that changes later is not picked up by this
     * adapter instance.
     */
    public FragOrderAdapter(Context context, JSONArray array) {
        this.mContext = context;
        this.getArray = array;
        token = sp.getToken(context);
    }

    public void setOnClickListener(OnItemPositionClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        // A null array counts as an empty list, so the list view calls getView for no rows.
        return getArray == null ? 0 : getArray.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId always returns 0, so callers can reach row
        // data only through the array they passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 数据更新时，调用此方法
     */
    public void updateData(JSONArray updateArray) {
        // Stores the caller's array reference as is; notifyDataSetChanged makes the list rebind
        // its visible rows, and each rebind cancels and restarts that row's countdown.
        this.getArray = updateArray;
        notifyDataSetChanged();
    }

    //分开注册监听
    @Override
    public View getView(final int position, View convertView, ViewGroup parnt) {
        // When convertView is non-null the holder reuses it, so every view fetched below may still
        // carry the visibility, text, padding and listeners of another position; each state branch
        // therefore sets visibility explicitly.
        final ListViewHolder holder = ListViewHolder.get(mContext, convertView, parnt, R.layout.ad_frag_order, position);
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
        final TextView orderLine = holder.getView(R.id.order_line);
        final TextView orderCountdown = holder.getView(R.id.order_countdown);
        RoundedImageView orderImge = holder.getView(R.id.order_imge);
        RelativeLayout orderFunctionLayout = holder.getView(R.id.order_function_layout);
        final LinearLayout lineLayout = holder.getView(R.id.line_layout);
        final TextView orderFollow = holder.getView(R.id.order_follow);
        // The row's order object; every display value and every branch below comes from it.
        final JSONObject parmsJson = getArray.getJSONObject(position);
        // fastjson's getIntValue gives 0 for a missing key, and 0 matches none of the branches, so
        // such a row keeps the button setup it had from reuse apart from the two resets below.
        orderStatus = parmsJson.getIntValue("orderStateId");
        Log.d("orderStatus", orderStatus + "");
        // Timers are keyed by the countdown TextView, not by position, because ListView hands
        // the same row views to other positions. The timer left on a reused view must be
        // cancelled on every bind, whatever the new order's state, or it would keep writing into
        // the same row.
        TextViewTimeCountUtil previousTimer = leftTimeMap.get(orderCountdown);
        if (previousTimer != null) {
            //取消当前的timer
            previousTimer.cancel();
        }
        // Resets the expandable "more" area on every bind, because the state 5 and state 10 "more"
        // buttons hide the divider and show this layout on a view that may later be reused.
        lineLayout.setVisibility(View.GONE);
        orderLine.setVisibility(View.VISIBLE);
        // State 1 is the only state with a live countdown; it shows cancel (取消订单) and pay (付款)
        // buttons beside the remaining-time text.
        if (orderStatus == 1) {
            orderNum = parmsJson.getString("orderNumber");
            orderBtn3.setVisibility(View.GONE);
            orderTrendsDate.setVisibility(View.GONE);
            orderTrendsTitle.setVisibility(View.GONE);
            orderTrendsTitle2.setVisibility(View.VISIBLE);
            orderCountdown.setVisibility(View.VISIBLE);
            orderBtn.setVisibility(View.VISIBLE);
            orderBtn2.setVisibility(View.VISIBLE);
            long time = parmsJson.getLongValue("createDatetime");
            //构造CountDownTimer对象
            TextViewTimeCountUtil countdownTimer;
            // The timer runs 30 minutes from createDatetime, so the remaining ms are 1,800,000
            // minus the time elapsed; for an order created 10 minutes ago that is 1,800,000 −
            // 600,000 = 1,200,000 ms (20 minutes), ticking every 1000 ms into orderCountdown.
            countdownTimer = new TextViewTimeCountUtil(1800 * 1000 - (System.currentTimeMillis() - time), 1000, orderCountdown,0);
            countdownTimer.start();
            // Registers the timer under its TextView so the next bind of this view, or
            // cancelAllTimers, can cancel it.
            leftTimeMap.put(orderCountdown, countdownTimer);
            // 计时结束时取消的是本条目的订单，而非最后绑定的条目
            final int expiredStatus = orderStatus;
            final String expiredOrderNum = orderNum;
            // When time runs out, the order is cancelled on the server with state 1 and the row
            // switches in place to a delete-only layout. Because a rebind of this view cancels the
            // timer first, onEnd fires only while these views still show this position.
            countdownTimer.setOnCountdownEndListener(new TextViewTimeCountUtil.OnCountdownEndListener() {
                @Override
                public void onEnd(TextViewTimeCountUtil textViewTimeCountUtil) {
                    requestCancle(expiredStatus, expiredOrderNum);
                    orderTrendsTitle2.setVisibility(View.GONE);
                    orderCountdown.setVisibility(View.GONE);
                    orderBtn.setVisibility(View.GONE);
                    orderBtn2.setText("删除订单");
                    bindDeleteClick(orderBtn2, position);
                }
            });
            orderTrendsTitle2.setText("剩余付款时间");
            orderBtn.setText("取消订单");
            orderBtn2.setText("付款");
        } else if (orderStatus == 13) {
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
        } else if (orderStatus == 2) {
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
            String accept;
            accept = parmsJson.getString("stockSource");
            // Orders filled from stock add 3 days to createDatetime (3 × 24 × 3600 × 1000 =
            // 259,200,000 ms); any other stockSource, including a missing one, adds 10 days
            // (864,000,000 ms). The trailing L makes the final multiplication long.
            if (TextUtils.equals(accept, "stock")) {
                long futureDate = 3 * 24 * 3600 * 1000L;
                Long deliveryTime = parmsJson.getLongValue("createDatetime") + futureDate;
                String futureTime = String.valueOf(deliveryTime);
                // The millisecond value is passed as decimal text to timet, and getStringDate
                // formats its result for display.
                String preciseTime = DateTimeUtil.getStringDate(timeUtil.timet(futureTime));
                orderTrendsDate.setText(preciseTime);
            } else {
                long futureDate = 10 * 24 * 3600 * 1000L;
                Long deliveryTime = parmsJson.getLongValue("createDatetime") + futureDate;
                String futureTime = String.valueOf(deliveryTime);
                String preciseTime = DateTimeUtil.getStringDate(timeUtil.timet(futureTime));
                orderTrendsDate.setText(preciseTime);
            }
        } else if (orderStatus == 3 || orderStatus == 4) {
            orderTrendsTitle2.setVisibility(View.GONE);
            orderBtn.setVisibility(View.GONE);
            orderTrendsDate.setVisibility(View.GONE);
            orderBtn3.setVisibility(View.GONE);
            orderTrendsTitle.setVisibility(View.VISIBLE);
            orderBtn2.setVisibility(View.VISIBLE);
            orderCountdown.setVisibility(View.GONE);
            // Extra 30 px top padding stands in for the hidden date line. The padding is never
            // reset, so it stays on this view when it is reused for another state.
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
            String accept;
            accept = parmsJson.getString("acceptTime");
            if (!accept.isEmpty()) {
                long oneDateTime = 1 * 24 * 3600 * 1000L;
                // Return-by date = acceptTime + time days. For example, with time = 7 this adds 7
                // × 86,400,000 = 604,800,000 ms; int times long is computed in long, so it cannot
                // overflow here.
                long time = parmsJson.getLongValue("acceptTime") + parmsJson.getIntValue("time") * oneDateTime;
                String preciseTime = DateTimeUtil.getStringDate(timeUtil.timet(String.valueOf(time)));
                orderTrendsDate.setText(preciseTime);
            } else {
                orderTrendsDate.setText("");
            }
            // The "more" button fades the hidden follow-up layout in from 0.1 to full opacity over
            // 2 s in place of the divider, and only then gives orderFollow its tracking action.
            orderBtn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderLine.setVisibility(View.GONE);
                    lineLayout.setVisibility(View.VISIBLE);
                    AlphaAnimation aAnima = new AlphaAnimation(0.1f, 1.0f);
                    aAnima.setDuration(2 * 1000);
                    lineLayout.startAnimation(aAnima);
                    orderFollow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the order at click time by position, then sends the same five
                            // tracking extras as the other tracking buttons.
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
                    aAnima.setDuration(2 * 1000);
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
        // Loads the product image by URL; the same round placeholder is shown while it loads and
        // if it fails.
        Glide.with(mContext).load(parmsJson.getString("imageSrc")).crossFade().centerCrop()
                .placeholder(R.mipmap.deault_round_imge3).error(R.mipmap.deault_round_imge3).into(orderImge);
        orderNumber.setText("订单号:\t" + parmsJson.getString("orderNumber"));
        // States 7, 8 and 9 all show the fixed awaiting-review label (待评价) in place of the
        // server's orderState text; the id is compared as text, matching fastjson's string form of
        // the number.
        if (parmsJson.getString("orderStateId").equals("7") || parmsJson.getString("orderStateId").equals("8")|| parmsJson.getString("orderStateId").equals("9")) {
            orderState.setText("待评价");
        } else {
            orderState.setText(parmsJson.getString("orderState"));
        }
        orderProductName.setText(parmsJson.getString("productName"));
        orderExpriseDate.setText("体验时间:\t" + parmsJson.getIntValue("time") + "天");
        // The total is rent plus deposit added as floats, so 99 and 500 display as 599.0, while
        // the deposit line shows the deposit's raw JSON text.
        orderPayPrice.setText("费用总计:\t￥" + (parmsJson.getFloat("rentAmount") + parmsJson.getFloat("depositAmount")));
        orderContainDeposit.setText("含￥" + parmsJson.getString("depositAmount") + "产品押金");
        // A tap anywhere on the row forwards only its position; reading the order is up to the
        // listener.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });
        // Chooses orderBtn2's action from the label the state branch just set. Every label those
        // branches give a visible orderBtn2 appears in this chain, so each visible button gets a
        // fresh listener and none keeps one from reuse. A hidden button is skipped.
        if (TextUtils.equals(orderBtn2.getText().toString().trim(), "删除订单") && orderBtn2.getVisibility() == View.VISIBLE) {
            orderBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject json = getArray.getJSONObject(position);
                    final String orderNumbers = json.getString("orderNumber");
                    // The context is cast to Activity for the dialog, so the adapter must be built
                    // with an Activity context or this click throws.
                    CancleOrderDialog orderDialog = new CancleOrderDialog((Activity) mContext);
                    orderDialog.showDialog("删除订单", "确认将其订单删除？");
                    orderDialog.setOnPositiveClickListener(new CancleOrderDialog.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick() {
                            Log.e("orderNumbers", orderNumbers);
                            // Deletion goes through sentDlete. The row stays in the list until the
                            // caller supplies new data.
                            sentDlete(orderNumbers, position);
                        }

                        @Override
                        public void onCancleClick() {

                        }
                    });
                }
            });
        } else if (TextUtils.equals(orderBtn2.getText().toString().trim(), "付款") && orderBtn2.getVisibility() == View.VISIBLE) {
            // The payment screen takes snake_case keys order_number and order_state, unlike the
            // camelCase keys the tracking screen receives.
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
        } else if (TextUtils.equals(orderBtn2.getText().toString().trim(), "跟踪订单") && orderBtn2.getVisibility() == View.VISIBLE) {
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
        } else if (TextUtils.equals(orderBtn2.getText().toString().trim(), "产品寄回") && orderBtn2.getVisibility() == View.VISIBLE) {
            // Return is not opened directly; requestIsBackInfo first asks the server whether a
            // pickup is already booked, and its answer picks the screen.
            orderBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject jsons = getArray.getJSONObject(position);
                    requestIsBackInfo(jsons);
                }
            });
        } else if (TextUtils.equals(orderBtn2.getText().toString().trim(), "发布口碑") && orderBtn2.getVisibility() == View.VISIBLE) {
            // Opens the review screen for the product with type 1; the order number is not passed.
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
        // Same label-driven dispatch for orderBtn; its labels are cancel, delete, after-sales,
        // refund, tracking and review, and every label the state branches give a visible orderBtn
        // has a case.
        if (TextUtils.equals(orderBtn.getText().toString().trim(), "取消订单") && orderBtn.getVisibility() == View.VISIBLE) {
            orderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject json = getArray.getJSONObject(position);
                    // State and number are read when the button is tapped, before the dialog
                    // opens, so the confirm callback uses this row's values.
                    final int ordeCode = json.getIntValue("orderStateId");
                    final String cancleOrderNum = json.getString("orderNumber");
                    CancleOrderDialog orderDialog = new CancleOrderDialog((Activity) mContext);
                    orderDialog.showDialog("取消订单", "确认将其取消订单？");
                    orderDialog.setOnPositiveClickListener(new CancleOrderDialog.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick() {
                            // The request is sent and the row updated at once, without waiting for
                            // the reply. Only a state 1 row switches to delete mode here; state 12
                            // and 13 rows keep their buttons until the data is reloaded.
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
        } else if (TextUtils.equals(orderBtn.getText().toString().trim(), "删除订单") && orderBtn.getVisibility() == View.VISIBLE) {
            orderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject json = getArray.getJSONObject(position);
                    json.getIntValue("orderStateId");
                    final String cancleOrderNumber = json.getString("orderNumber");
                    CancleOrderDialog orderDialog = new CancleOrderDialog((Activity) mContext);
                    orderDialog.showDialog("删除订单", "确认将其订单删除？");
                    orderDialog.setOnPositiveClickListener(new CancleOrderDialog.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick() {
                            Log.e("orderNumbers", cancleOrderNumber);
                            sentDlete(cancleOrderNumber, position);
                        }

                        @Override
                        public void onCancleClick() {

                        }
                    });
                }
            });
        } else if (TextUtils.equals(orderBtn.getText().toString().trim(), "售后服务") && orderBtn.getVisibility() == View.VISIBLE) {
            // After-sales opens CustomerServiceActivity with just the order number.
            orderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject json = getArray.getJSONObject(position);
                    json.getIntValue("orderStateId");
                    String orderNumbers = json.getString("orderNumber");
                    Bundle bd = new Bundle();
                    bd.putString("orderNumber", orderNumbers);
                    Intent intent = new Intent();
                    intent.putExtras(bd);
                    intent.setClass(mContext, CustomerServiceActivity.class);
                    mContext.startActivity(intent);
                }
            });
        } else if (TextUtils.equals(orderBtn.getText().toString().trim(), "申请退款") && orderBtn.getVisibility() == View.VISIBLE) {
            orderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The refund dialog only confirms intent: nothing is sent here, and a positive
                    // click opens ApplyRetrunMoneyActivity with the order number.
                    CancleOrderDialog orderDialog = new CancleOrderDialog((Activity) mContext);
                    orderDialog.showDialog("申请退款", "确认申请退款？");
                    JSONObject json = getArray.getJSONObject(position);
                    json.getIntValue("orderStateId");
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
        } else if (TextUtils.equals(orderBtn.getText().toString().trim(), "跟踪订单") && orderBtn.getVisibility() == View.VISIBLE) {
            // Same tracking extras as the orderBtn2 tracking action: number, state, image, product
            // name and rental days, all as strings.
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
        } else if (TextUtils.equals(orderBtn.getText().toString().trim(), "发布口碑") && orderBtn.getVisibility() == View.VISIBLE) {
            // Same review launch as the orderBtn2 review action, keyed only by productId.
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
        // Returns the holder's view, reused or newly inflated, which now carries this position's
        // content and listeners.
        return holder.getConvertView();
    }

    /**
     * 请求是否寄回信息
     */
    private void requestIsBackInfo(final JSONObject object) {
        // Posts token and order number to the reservation-check endpoint; orderStateId is read but
        // not sent.
        final String numbers = object.getString("orderNumber");
        String orderStateId = object.getString("orderStateId");
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("order_number", numbers);
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mContext, "https://api.shop.example/iOS/1.0/order/reservation/check", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean type, String backInfo) {
                // A false flag is ignored and onError only logs, so on failure the tap appears to
                // do nothing.
                if (type) {
                    Log.e("ORDER_BESPEAK_BACK", "");
                    if (!TextUtils.isEmpty(backInfo)) {
                        JSONObject json = JSONObject.parseObject(backInfo);
                        JSONObject Json = json.getJSONObject("details");
                        // This Bundle is shared by both destinations; "time" goes in as an int
                        // here, while the tracking screen receives it as a string.
                        Bundle bd = new Bundle();
                        bd.putString("orderNumber", numbers);
                        bd.putString("imageSrc", object.getString("imageSrc"));
                        bd.putString("productName", object.getString("productName"));
                        bd.putInt("time", object.getIntValue("time"));
                        bd.putString("productList",object.getString("productList"));
                        bd.putString("depositAmount",object.getString("depositAmount"));
                        Intent intent = new Intent();
                        intent.putExtras(bd);
                        // An empty-string reservation means no pickup is booked, and so does
                        // reservationSuccess "N"; both open the return form. Any other reservation
                        // opens the booked-pickup screen with the reservation object serialised
                        // under "json".
                        if (Json.get("reservation").equals("")) {
                            intent.setClass(mContext, GoodsRetrunActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            JSONObject jsons = Json.getJSONObject("reservation");
                            if (TextUtils.equals(jsons.getString("reservationSuccess"), "N")) {
                                intent.setClass(mContext, GoodsRetrunActivity.class);
                                mContext.startActivity(intent);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("json", jsons.toString());
                                intent.setClass(mContext, BespeakSentGoodsSuccessActivity.class);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String errorStr) {
                Log.e("ORDER_BESPEAK_BACK", "");
            }
        },false);
    }

    /**
     * 取消订单
     */
    private void requestCancle(final int code, String num) {
        // Sends token, order number, the order's current state code and an empty reason to the
        // cancel endpoint.
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("order_number", num);
        parmsJson.put("order_state", code);
        parmsJson.put("reason", "");
        Log.e("order_number", num + "");
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mContext, "https://api.shop.example/iOS/1.0/order/cancel", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                if (flag) {
                    Log.e("CANCLE_ORDER_LIST", result);
                    // On success it shows a confirmation dialog; the adapter does not change its
                    // data itself.
                    dialogUtil.successDialog(mContext, "成功取消订单");
                    //发送粘性事件
                    EventBus.getDefault().postSticky(new CancleMessageEvent("cancle"));
                } else {
                    Log.e("CANCLE_ORDER_LIST", result);
                }
            }

            @Override
            public void onError(String errorStr) {
                Log.e("CANCLE_ORDER_LIST", errorStr);
            }
        },false);
    }

    /**
     * 删除订单
     */
    private void sentDlete(final String numbers, final int position) {
        // Sends token and order number to the delete endpoint. The position argument is not used
        // in the body, so the row is not removed locally.
        JSONObject parmsJson = new JSONObject();
        parmsJson.put("token", token);
        parmsJson.put("order_number", numbers);
        Log.e("DELETE_ORDER_LIST", numbers + "");
        HttpRequestUtils utils = new HttpServiceUtils();
        utils.loadingDataPost(mContext, "https://api.shop.example/iOS/1.0/order/delete", parmsJson, new OnLoadDataListener() {
            @Override
            public void onLoadCallBack(boolean flag, String result) {
                if (flag) {
                    Log.e("DELETE_ORDER_LIST", result);
                    dialogUtil.successDialog(mContext, "成功删除订单");
                    //发送粘性事件
                    EventBus.getDefault().postSticky(new CancleMessageEvent("dlete"));
                } else {
                    Log.e("DELETE_ORDER_LIST", result);
                }
            }

            @Override
            public void onError(String errorStr) {
                Log.e("DELETE_ORDER_LIST", errorStr);
            }
        },false);
    }

    /**
     * Gives a button the delete-with-confirmation action; used when a state 1 row turns into a
     * delete row after its countdown ends or after it is cancelled, so the button works without a
     * rebind.
     */
    private void bindDeleteClick(TextView button, final int position) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order number is looked up at click time, so the position must still refer to
                // the same order in the current array.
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

    /**
     * Stops every running countdown so none keeps writing to its TextView. Exceptions are
     * swallowed per entry so one failure does not stop the rest.
     */
    public void cancelAllTimers() {
        Set<Map.Entry<TextView,TextViewTimeCountUtil>> entries =
                leftTimeMap.entrySet();
        for (Iterator<Map.Entry<TextView,TextViewTimeCountUtil>> iterator = entries.iterator();
             iterator.hasNext(); ) {
            try {
                Map.Entry<TextView,TextViewTimeCountUtil> pairs = iterator.next();
                TextViewTimeCountUtil timer = pairs.getValue();
                timer.cancel();
            } catch (Exception e) {
            }
        }
        // Clearing the map drops the TextView references; getView then starts new timers as rows
        // are bound.
        leftTimeMap.clear();
    }
}
