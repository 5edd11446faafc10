/*
 * Binds a RecyclerView of short comment lines from a fastjson array. Each row reads "nickname:"
 * and a tab, then the detail, and the text from the first colon onward is drawn in the
 * defaultFornt color. Rows are inflated from ad_dis_comment and recycled through ViewHolder.
 * getItemCount reports zero while the array is null.
 */
package com.velbenia.android.adapter.Tab2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velbenia.android.R;

public class DisCommentAdapter extends RecyclerView.Adapter<DisCommentAdapter.ViewHolder>{

    private Context mContext;
    private JSONArray getArray;

    /**
     * Caches the single TextView so binding avoids repeated findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView commentTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            commentTxt=(TextView)itemView.findViewById(R.id.comment_txt_content);
        }
    }

    public DisCommentAdapter(Context context, JSONArray toArray) {
        this.mContext = context;
        this.getArray = toArray;
    }

    @Override
    public DisCommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches row views itself.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.ad_dis_comment, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject json = getArray.getJSONObject(position);
        String str = json.getString("nick_name")+":"+"\t"+json.getString("detail");
        SpannableString span = new SpannableString(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.defaultFornt));
        // Colors from the first colon to the end. For "Ann:\tHi", indexOf gives 3 and the length
        // is 7, so ":\tHi" is colored. A colon inside the nickname would move the start earlier.
        span.setSpan(foregroundColorSpan,str.indexOf(":"),str.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
        span.setSpan(foregroundColorSpan,str.indexOf(":"),str.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.commentTxt.setText(span);
    }

    @Override
    public int getItemCount() {
        return getArray == null ? 0 : getArray.size();
    }

}
