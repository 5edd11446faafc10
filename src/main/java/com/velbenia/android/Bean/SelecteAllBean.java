/*
 * Holds every theme as a list under details, with no wrapper object, and each theme as eight
 * string fields that have only getters.
 */
package com.velbenia.android.Bean;

import java.util.List;

/**
 * themes: all themes.
 */
public class SelecteAllBean {
    private List<DetailsBean> details;

    public List<DetailsBean> getDetails() { return details; }

    /** A theme, as theme/info names its fields. */
    public static class DetailsBean {
        private String id;
        private String title;
        private String subtitle;
        private String tag;
        private String desc;
        private String image;
        private String url;
        /**
         * viewCount is a string, so sorting or summing it needs a parse first; a missing value
         * reads as null.
         */
        private String viewCount;

        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getSubtitle() { return subtitle; }
        public String getTag() { return tag; }
        public String getDesc() { return desc; }
        public String getImage() { return image; }
        public String getUrl() { return url; }
        public String getViewCount() { return viewCount; }
    }
}
