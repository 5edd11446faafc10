/*
 * Shows the user's delivery addresses, one row each with name, phone and the province, city, area
 * and street joined without separators. A checkbox marks the default address. Tapping it posts the
 * saved token and the row's "delivery_id" through HttpServiceUtils. A successful reply toggles a
 * local list of flags that keeps at most one row marked and sets ifChange, so later binds draw the
 * checkbox from that list instead of the record's "delivery_default". Tapping anywhere else on the
 * row forwards its position to the OnItemPositionClickListener.
 */
package com.velbenia.android.adapter.Tab4;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.listener.OnItemPositionClickListener;
import com.velbenia.android.share.ShareUtil;
import com.velbenia.android.utils.CustomToast;
import com.velbenia.android.utils.ListViewHolder;
import com.velbenia.android.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter {
    private OnItemPositionClickListener mClickListener;
    private Activity mActivity;
    private ShareUtil util;
    private JSONArray getArray;
    private String token;
    private SharePreferenceUtil sp;
    /**
     * A type of 1 hides the default checkbox on every row. Any other value shows it.
     */
    private int mType = -1;
    private RelativeLayout enterEdit;
    /**
     * Stays false until the first successful default request. While false, the checkbox reflects
     * the server's "delivery_default" flag.
     */
    private Boolean ifChange;
    /**
     * One flag per row, filled in the constructor from the initial array's size. Afterwards only
     * the request callback changes it.
     */
    private List<Boolean> isChecked;

    public AddressAdapter(Activity mActivity, JSONArray jsonArray, int type) {
        this.mActivity = mActivity;
        this.getArray = jsonArray;
        this.mType = type;
        this.util = new ShareUtil(mActivity);
        // The token is read once at construction and sent with every default-address request made
        // by this adapter.
        this.token = SharePreferenceUtil.getToken(mActivity);
        this.ifChange = false;
        this.isChecked = new ArrayList<>();

        // Every local flag starts false. What the user first sees comes from the JSON, because
        // ifChange is still false.
        for (int i = 0; i < jsonArray.size(); i++) {
            isChecked.add(i, false);
            Log.i("toArraySize", "" + isChecked.get(i));
        }
    }

    public void setOnItemClickListener(OnItemPositionClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public int getCount() {
        return getArray == null ? 0 : getArray.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ListViewHolder holder = ListViewHolder.get(mActivity, convertView, parent, R.layout.self_address_item, position);
        final JSONObject intoJson = getArray.getJSONObject(position);
        TextView nameTxt = holder.getView(R.id.self_add_name);
        TextView telTxt = holder.getView(R.id.self_add_tel);
        TextView addTxt = holder.getView(R.id.self_add_address);
        CheckBox addDefault = holder.getView(R.id.self_address_default);
        RelativeLayout enterEdit = holder.getView(R.id.self_add_enter_edit);
        nameTxt.setText(intoJson.getString("name"));
        telTxt.setText(intoJson.getString("phone"));
        addTxt.setText(intoJson.getString("province") + intoJson.getString("city") + intoJson.getString("area") + intoJson.getString("address"));

        if (mType == 1) {
            addDefault.setVisibility(View.GONE);
        } else {
            addDefault.setVisibility(View.VISIBLE);
        }

        // After a successful change the local flags decide the checkmark. Before that, a
        // "delivery_default" of exactly "Y" checks the box and any other value leaves it clear.
        if (ifChange) {
            addDefault.setChecked(isChecked.get(position));
        } else {
            addDefault.setChecked(intoJson.getString("delivery_default").equals("Y") ? true : false);
        }

        addDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request body carries the token and this row's "delivery_id" as "address_id".
                final JSONObject parmsJson = new JSONObject();
                parmsJson.put("token", token);
                parmsJson.put("address_id", intoJson.getString("delivery_id"));

                HttpRequestUtils util = new HttpServiceUtils();
                util.loadingDataPost(mActivity, "https://api.shop.example/iOS/1.0/user/address/default", parmsJson, new OnLoadDataListener() {
                    @Override
                    public void onLoadCallBack(boolean requestSuccess, String response) {
                        if (requestSuccess) {
                            // A success with an empty response body leaves the flags and the list
                            // unchanged.
                            if (!TextUtils.isEmpty(response)) {
                                Log.e("default", response);
                                try {
                                    // Tapping a row that is already marked clears it, leaving no
                                    // row marked. Otherwise every mark is cleared before this row
                                    // is set, so at most one flag is true. Example:
                                    // [true,false,false] and a tap on row 2 gives
                                    // [false,false,true]. A second tap on row 2 gives
                                    // [false,false,false].
                                    if (isChecked.get(position)) {
                                        isChecked.set(position, false);
                                    } else {
                                        for (int i = 0; i < isChecked.size(); i++) {
                                            if (isChecked.get(i)) {
                                                isChecked.set(i, false);
                                            }
                                        }
                                        isChecked.set(position, true);
                                    }
                                    AddressAdapter.this.notifyDataSetChanged();
                                    // From here on, binds take the checkbox state from isChecked
                                    // rather than from the possibly stale JSON flags.
                                    ifChange = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // The CheckBox already toggled itself when tapped. Rebinding after an
                            // error puts it back to the stored state, and the message is shown as
                            // a toast.
                            Log.e("err", response);
                            CustomToast.showToast(mActivity, response);
                            AddressAdapter.this.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String status) {
                        Log.e("err", status);
                        CustomToast.showToast(mActivity, status);
                        AddressAdapter.this.notifyDataSetChanged();
                    }
                }, false);
            }
        });
        // A tap on the rest of the row goes to the position listener. Nothing happens when no
        // listener has been set.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onItemClick(position);
                }
            }
        });
        return holder.getConvertView();
    }

}
