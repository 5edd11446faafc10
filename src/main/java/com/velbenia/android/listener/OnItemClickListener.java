/*
 * Item click callback with two forms: position with view and holder, or position with id and type.
 */
package com.velbenia.android.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemClickListener {

    void onItemClick(int position, View view, RecyclerView.ViewHolder holder);

    void onItemClick2(int position,String id,String type);
}
