/*
 * Lists help questions by their "questionTitle". Tapping a title opens HelpDetailsActivity and
 * passes the question's title and "questionContent" as the "title" and "content" extras. The array
 * given to the constructor is the only data source and is never replaced.
 */
package com.velbenia.android.adapter.Tab4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;
import com.velbenia.android.ui.activity.tab4.HelpDetailsActivity;
import com.velbenia.android.utils.ListViewHolder;

public class HelpAdapter extends BaseAdapter {

    private JSONArray getArray;
    private Activity mActivity;

    public HelpAdapter(Activity mActivity, JSONArray getArray) {
        this.mActivity = mActivity;
        this.getArray = getArray;
    }

    @Override
    public int getCount() {
        // A null array shows no rows.
        return getArray == null ? 0 : getArray.size();
    }

    @Override
    public Object getItem(int position) {
        // The item and its id are both just the position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(mActivity, convertView, parent, R.layout.self_help_item, position);
        // Captured as final so the click listener opens this row's question; because each bind
        // sets a new listener, a recycled row never opens the question it showed before.
        final JSONObject intoJson = getArray.getJSONObject(position);
        TextView titleTxt = holder.getView(R.id.self_help_title);
        titleTxt.setText(intoJson.getString("questionTitle"));
        titleTxt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity, HelpDetailsActivity.class);
                Bundle bd=new Bundle();
                bd.putString("title",intoJson.getString("questionTitle"));
                bd.putString("content",intoJson.getString("questionContent"));
                intent.putExtras(bd);
                mActivity.startActivity(intent);

            }
        });


        return holder.getConvertView();
    }

}
