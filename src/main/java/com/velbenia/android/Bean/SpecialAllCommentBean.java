/*
 * Holds one page of a theme's comments: details is the list of comment entries and result carries
 * the paging state for the next request. All fields have plain getters and setters with no checks
 * or copies. Only DetailsBean is Serializable, so a single comment can be passed in an intent,
 * while the outer bean and ResultBean cannot.
 */
package com.velbenia.android.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * theme/comments: a page of a theme's comments; result holds the paging cursor.
 */
public class SpecialAllCommentBean {
    private List<DetailsBean> details;
    private ResultBean result;

    public List<DetailsBean> getDetails() { return details; }
    public void setDetails(List<DetailsBean> details) { this.details = details; }
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    /** A theme comment; isPraise is "Y" or "N", hot the praise count. */
    public static class DetailsBean implements Serializable {
        private String commentId;
        private String uid;
        private String nickname;
        private String headThumb;
        private String content;
        private String datetime;
        private String isPraise;
        private String hot;
        private String themeId;

        public String getCommentId() { return commentId; }
        public void setCommentId(String commentId) { this.commentId = commentId; }
        public String getUid() { return uid; }
        public void setUid(String uid) { this.uid = uid; }
        public String getNickname() { return nickname; }
        public void setNickname(String nickname) { this.nickname = nickname; }
        public String getHeadThumb() { return headThumb; }
        public void setHeadThumb(String headThumb) { this.headThumb = headThumb; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getDatetime() { return datetime; }
        public void setDatetime(String datetime) { this.datetime = datetime; }
        public String getIsPraise() { return isPraise; }
        public void setIsPraise(String isPraise) { this.isPraise = isPraise; }
        public String getHot() { return hot; }
        public void setHot(String hot) { this.hot = hot; }
        public String getThemeId() { return themeId; }
        public void setThemeId(String themeId) { this.themeId = themeId; }
    }

    /** more: 0 when there is no next page; start: the cursor of the next page. */
    public static class ResultBean {
        /**
         * more is a primitive int, so when it is absent it reads as 0, the no-next-page value, and
         * paging stops.
         */
        private int more;
        /**
         * start is a String here, while the long-rent list's ResultBean holds it as an int; code
         * that shares paging logic between the two must convert it.
         */
        private String start;

        public int getMore() { return more; }
        public void setMore(int more) { this.more = more; }
        public String getStart() { return start; }
        public void setStart(String start) { this.start = start; }
    }
}
