package com.velbenia.android.Bean;

import java.util.List;

/**
 * theme/info, read for the comments shown with the theme.
 */
public class SpecialCommentBean {
    private DetailsBean details;

    public DetailsBean getDetails() { return details; }

    public static class DetailsBean {
        private List<CommentsBean> comments;

        public List<CommentsBean> getComments() { return comments; }

        /** A theme comment, the same as one of theme/comments. */
        public static class CommentsBean extends SpecialAllCommentBean.DetailsBean {
        }
    }
}
