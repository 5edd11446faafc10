/*
 * Lists comments from a JSON array in a RecyclerView, each as one text line that joins the
 * commenter's nick_name and detail with a colon and a tab. The part from the colon onward is
 * tinted with the defaultFornt color, and the name before it keeps the text view's own color.
 * getItemCount treats a null array as empty.
 */
package com.velbenia.android.adapter.Tab;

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

/**
 * Description：动态评论
 */

public class ShareCommentAdapter extends RecyclerView.Adapter<ShareCommentAdapter.ViewHolder> {

    private Context mContext;
    private JSONArray getArray;

    public ShareCommentAdapter(Context context,JSONArray getArray) {
        this.mContext = context;
        this.getArray=getArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.ad_share_comment, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject json = getArray.getJSONObject(position);
        // Example: nick_name ab and detail cd give "ab:\tcd", and the tint then covers ":\tcd".
        // indexOf finds the first colon, so a colon inside the name moves the tint's start into
        // the name.
        String content=json.getString("nick_name")+":\t"+json.getString("detail");

        SpannableString span = new SpannableString(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.defaultFornt));
        span.setSpan(colorSpan,content.indexOf(":"),content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);

        span.setSpan(colorSpan,content.indexOf(":"),content.length() ,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.commentTxt.setText(span);
    }

    @Override
    public int getItemCount() {
        return getArray==null?0:getArray.size();
    }

    /**
     * Looks up the comment text view once per created view, so each bind reuses it instead of
     * searching again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView commentTxt;

        public ViewHolder(View itemView) {
            super(itemView);

            commentTxt = (TextView) itemView.findViewById(R.id.comment_txt_content);
        }
    }
}
