/*
 * Holds the shares of a tag as a read-only list: the top-level details field is itself a list of
 * DetailsBean, with no wrapper object between them, and each share has only getters.
 */
package com.velbenia.android.Bean;

import java.util.List;

/**
 * tag/shares: the shares under a tag, shown as a list.
 */
public class HotListBean {
    private List<DetailsBean> details;

    public List<DetailsBean> getDetails() { return details; }

    /** A share: author, cover image, text, tag, time and counts. */
    public static class DetailsBean {
        private String share_id;
        private String uuid;
        private String nick_name;
        private String head_thumb;
        private String image_src;
        private String detail;
        private String tag;
        private String datetime;
        /**
         * count_praise and comment_count are primitive ints, so a missing value reads as 0,
         * whereas is_praise stays a string and reads as null when absent.
         */
        private int count_praise;
        private String is_praise;
        private int comment_count;

        public String getShare_id() { return share_id; }
        public String getUuid() { return uuid; }
        public String getNick_name() { return nick_name; }
        public String getHead_thumb() { return head_thumb; }
        public String getImage_src() { return image_src; }
        public String getDetail() { return detail; }
        public String getTag() { return tag; }
        public String getDatetime() { return datetime; }
        public int getCount_praise() { return count_praise; }
        public String getIs_praise() { return is_praise; }
        public int getComment_count() { return comment_count; }
    }
}
