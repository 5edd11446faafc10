/*
 * Lists strings in a RecyclerView, splitting each at its first "*" into two text views.
 */
package com.velbenia.android.adapter.Tab;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbenia.android.R;

import java.util.List;

public class packListAdapter extends RecyclerView.Adapter<packListAdapter.ViewHolder>{

	private Context mContext;
	private List<String >getList;
	
	public packListAdapter(Context context, List<String> toList) {
		super();
		this.mContext = context;
		this.getList=toList;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ad_pack_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

	@Override
    public void onBindViewHolder(ViewHolder holder, int position) {
		// Each string must contain "*": for "Tent*2" indexOf gives 4, so packTxt shows "Tent" and
		// packTxt2 shows "*2", keeping the asterisk; without one, indexOf returns -1 and substring
		// throws StringIndexOutOfBoundsException.
		holder.packTxt.setText(getList.get(position).substring(0, getList.get(position).indexOf("*")));
		holder.packTxt2.setText(getList.get(position).substring(getList.get(position).indexOf("*"), getList.get(position).length()));
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so nothing is bound.
		return getList==null?0:getList.size();
	}
	
	
	class ViewHolder extends RecyclerView.ViewHolder {
		public TextView packTxt;
		public TextView packTxt2;
        public ViewHolder(View itemView) {
            super(itemView);
            packTxt=(TextView) itemView.findViewById(R.id.pack_txt);
            packTxt2=(TextView) itemView.findViewById(R.id.pack_txt2);
        }
    }

}
