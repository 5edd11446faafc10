/* Stand-in for LikeButton's OnLikeListener (not served): told when a tap likes or unlikes (see LikeButton). */
package com.like;

public interface OnLikeListener {
    void liked();

    void unLiked();
}
