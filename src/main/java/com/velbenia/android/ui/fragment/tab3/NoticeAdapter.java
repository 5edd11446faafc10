/*
 * Turns the notice list into list rows of three layouts, chosen from each item's type string.
 * getView inflates the matching layout for a new row and stores its holder as the row's tag, or
 * reads the holder back from a recycled row. It then fills the holder from the item and attaches
 * click listeners. These open a web details page, the authorization screen, or an order details
 * screen. setItems swaps the list and notifies the ListView so it redraws.
 */
package com.velbenia.android.ui.fragment.tab3;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velbenia.android.Bean.NoticeBean;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.ui.activity.OrderProductActivity1;
import com.velbenia.android.ui.activity.tab.ProductMoreDeatilsActivity;
import com.velbenia.android.ui.activity.tab.credit.AuthoActivity;
import com.velbenia.android.utils.CustomToast;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null; getCount, getItem and getItemViewType treat a null list as empty.
     */
    private List<NoticeBean.DetailsBean> items;

    private CustomToast toaster;
    /**
     * Set from the clicked order row's state id just before deciding whether to open the order
     * details.
     */
    private String stateId;
    /**
     * Reassigned from getItemViewType on each getView call; no value carries over between rows.
     */
    private int type;//消息类型
    //未使用的变量
    private int spareInt;//占位


    /**
     * Keeps the caller's list reference, so rows that NoticeActivity appends to that list appear
     * once the adapter is notified.
     */
    public NoticeAdapter(Context context, List<NoticeBean.DetailsBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * 设置消息的类型
     */
    private final int TYPE_TEXT = 0;  //文字
    private final int TYPE_IMAGE_TEXT = 1;  //图文
    private final int TYPE_ORDER = 2;    //订单

    /**
     * Maps the item's type string to a constant: "0" gives TYPE_TEXT, "1" TYPE_IMAGE_TEXT, "2"
     * TYPE_ORDER. Any other string, for example "5", falls back to TYPE_TEXT.
     */
    @Override
    public int getItemViewType(int position) {
        if (items != null) {
            NoticeBean.DetailsBean entity = items.get(position);
            String itemType = entity.getType();
            if (itemType.equals("0")) {
                return TYPE_TEXT;
            }
            if (itemType.equals("1")) {
                return TYPE_IMAGE_TEXT;
            }
            if (itemType.equals("2")) {
                return TYPE_ORDER;
            }
        }
        return TYPE_TEXT;
    }

    /**
     * Must cover every value getItemViewType returns, 0 through 2. The ListView then recycles a
     * row only for an item of the same type, which keeps the tag casts in getView matching.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    /**
     * The position is used as the id, so ids are not stable across insertions.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type is assigned; the other two stay null and are not
        // read in the switch below.
        TextViewHolder orderHolder = null;
        ImagerTextViewHolder imagerTextHolder = null;
        OrderViewHolder orderViewHolder = null;
        type=getItemViewType(position);
        // A new row gets its layout inflated and its holder stored as the tag, so later reuse
        // skips both the inflation and the view lookups.
        if (convertView == null) {
            switch (type) {
                case TYPE_TEXT:
                    convertView = View.inflate(context, R.layout.notice_item_text, null);
                    orderHolder = new TextViewHolder(convertView);
                    convertView.setTag(orderHolder);
                    break;

                case TYPE_IMAGE_TEXT:
                    convertView = View.inflate(context, R.layout.notice_item_imagertext, null);
                    imagerTextHolder = new ImagerTextViewHolder(convertView);
                    convertView.setTag(imagerTextHolder);
                    break;
                case TYPE_ORDER:
                    convertView = View.inflate(context, R.layout.notice_item_order, null);
                    orderViewHolder = new OrderViewHolder(convertView);
                    convertView.setTag(orderViewHolder);
                    break;
            }
        } else {
            // A recycled row already carries the holder for its type, because the ListView hands
            // back only views of the same view type.
            type=getItemViewType(position);
            switch (type){
                case TYPE_TEXT:
                    orderHolder = (TextViewHolder) convertView.getTag();
                    break;
                case TYPE_IMAGE_TEXT:
                    imagerTextHolder = (ImagerTextViewHolder) convertView.getTag();
                    break;
                case TYPE_ORDER:
                    orderViewHolder = (OrderViewHolder) convertView.getTag();
                    break;
            }
        }
        // Kept final so the click listeners capture this item. Listeners are set again on every
        // bind, so a recycled row never opens the previous item.
        final NoticeBean.DetailsBean detail = items.get(position);
         type = getItemViewType(position);
        switch (type) {
            case TYPE_TEXT:
                //文字
                orderHolder.textTitle.setText(detail.getTitle());
                orderHolder.textContent.setText(detail.getDetails());
                orderHolder.textTime.setText(detail.getFormatDate());
                // An empty url hides the divider and the link text, so the row shows no clickable
                // link.
                if (detail.getUrl().equals("")) {
                    orderHolder.textLine.setVisibility(View.GONE);
                    orderHolder.textProduct.setVisibility(View.GONE);
                } else {
                    orderHolder.textLine.setVisibility(View.VISIBLE);
                    orderHolder.textProduct.setVisibility(View.VISIBLE);
                }
                orderHolder.textProduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One particular url opens AuthoActivity with flag 1; any other url opens
                        // ProductMoreDeatilsActivity with that url and an empty title.
                        if (detail.getUrl().equals("http://m.shop-app.example/self/zhima.html")) {//芝麻认证
                            Intent zhimaAuth = new Intent(context, AuthoActivity.class);
                            zhimaAuth.putExtra("flag", 1);
                            context.startActivity(zhimaAuth);
                        } else {
                            Intent moreIntent = new Intent(context, ProductMoreDeatilsActivity.class);
                            moreIntent.putExtra("url", detail.getUrl());
                            moreIntent.putExtra("title","");
                            context.startActivity(moreIntent);
                        }

                    }
                });
                break;
            case TYPE_IMAGE_TEXT:
                //图文
                imagerTextHolder.imagertextTitle.setText(detail.getTitle());
                imagerTextHolder.imagertextContent.setText(detail.getDetails());
                imagerTextHolder.imagertextTime.setText(detail.getFormatDate());
                if (detail.getUrl().equals("")) {
                    imagerTextHolder.imagertextLine.setVisibility(View.GONE);
                    imagerTextHolder.iamgertextProduct.setVisibility(View.GONE);
                } else {
                    imagerTextHolder.imagertextLine.setVisibility(View.VISIBLE);
                    imagerTextHolder.iamgertextProduct.setVisibility(View.VISIBLE);
                }
                int height=Integer.parseInt(detail.getHeight());
                int width=Integer.parseInt(detail.getWidth());
                //图片高度
                int imageHeight=height* MyApplication.getScreenWidth()/width;
                ViewGroup.LayoutParams layoutParams=imagerTextHolder.imagertextImg.getLayoutParams();
                layoutParams.height=imageHeight;
                imagerTextHolder.imagertextImg.setLayoutParams(layoutParams);
                // An empty source loads null, so a recycled row does not keep showing the image of
                // its previous item.
                if (!detail.getImageSrc().equals("")) {
                    Glide.with(context).load(detail.getImageSrc()).into(imagerTextHolder.imagertextImg);
                } else {
                    Glide.with(context).load((String) null).into(imagerTextHolder.imagertextImg);
                }
                imagerTextHolder.iamgertextProduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent moreIntent = new Intent(context, ProductMoreDeatilsActivity.class);
                        moreIntent.putExtra("url", detail.getUrl());
                        moreIntent.putExtra("title","");
                        context.startActivity(moreIntent);
                    }
                });

                break;
            case TYPE_ORDER:
                //订单
                orderViewHolder.orderTime.setText(detail.getFormatDate());
                orderViewHolder.orderName.setText(detail.getDetails());
                orderViewHolder.orderState.setText(detail.getTitle());
                if (!detail.getImageSrc().equals("")) {
                    Glide.with(context).load(detail.getImageSrc()).into(orderViewHolder.orderImag);
                } else {
                    Glide.with(context).load((String) null).into(orderViewHolder.orderImag);
                }
                // The order number comes from the item's extra field; the same value is passed as
                // "orderNo" when the row is clicked.
                orderViewHolder.orderNum.setText("订单编号：" + detail.getExtra());
                orderViewHolder.orderLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent intentNo = new Intent(context, OrderProductActivity1.class);//查看订单详情
                        intentNo.putExtra("orderNo", detail.getExtra());
                        stateId = detail.getState_id();
                        // An empty state id shows an "order does not exist" toast instead of
                        // opening the order details screen.
                        if (stateId.isEmpty()) {
                            CustomToast.showToast(context, "订单不存在");
                        } else {
                            context.startActivity(intentNo);
                        }
                    }
                });
                break;
        }

        return convertView;
    }

    /**
     * Replaces the list reference and notifies the ListView. NoticeActivity passes back the same
     * list it appended to.
     */
    public void setItems(List<NoticeBean.DetailsBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    //文字形式
    static class TextViewHolder {
        @Bind(R.id.text_time)
        TextView textTime;
        @Bind(R.id.text_title)
        TextView textTitle;
        @Bind(R.id.text_content)
        TextView textContent;
        @Bind(R.id.text_line)
        TextView textLine;
        @Bind(R.id.text_product)
        TextView textProduct;
        @Bind(R.id.text_layout)
        LinearLayout textLayout;

        TextViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    //图文形式
    static class ImagerTextViewHolder {
        @Bind(R.id.imagertext_time)
        TextView imagertextTime;
        @Bind(R.id.imagertext_img)
        ImageView imagertextImg;
        @Bind(R.id.imagertext_title)
        TextView imagertextTitle;
        @Bind(R.id.imagertext_content)
        TextView imagertextContent;
        @Bind(R.id.imagertext_line)
        TextView imagertextLine;
        @Bind(R.id.iamgertext_product)
        TextView iamgertextProduct;
        @Bind(R.id.imagertext_layout)
        LinearLayout imagertextLayout;

        ImagerTextViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    //订单形式
    static class OrderViewHolder {
        @Bind(R.id.order_time)
        TextView orderTime;
        @Bind(R.id.order_state)
        TextView orderState;
        @Bind(R.id.order_imag)
        ImageView orderImag;
        @Bind(R.id.order_name)
        TextView orderName;
        @Bind(R.id.order_num)
        TextView orderNum;
        @Bind(R.id.order_layout)
        RelativeLayout orderLayout;

        OrderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
