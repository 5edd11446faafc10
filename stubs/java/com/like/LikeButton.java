/* Stand-in for jd-alexander's LikeButton (not served): a star that a tap toggles, reporting liked()/unLiked(). */
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class LikeButton extends ImageView {
    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLiked(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLiked(!liked);
                if (onLikeListener != null) {
                    if (liked) {
                        onLikeListener.liked();
                    } else {
                        onLikeListener.unLiked();
                    }
                }
            }
        });
    }

    public void setLiked(Boolean status) {
        liked = status;
        // Uses the platform star drawables with no animation and ignores XML attributes, unlike
        // the library's animated, configurable icon.
        setImageResource(liked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        onLikeListener = likeListener;
    }
}
