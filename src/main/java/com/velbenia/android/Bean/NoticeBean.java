/*
 * Holds a list of notices, each a flat set of string fields with plain getters and setters that
 * store and return values as given. The outer list is held by reference, so changes made to the
 * list returned by getDetails show in the bean.
 */
package com.velbenia.android.Bean;

import java.util.List;

/**
 * notify/push response: details[] are the notices (type "0" text, "1" image-text, "2" order).
 */
public class NoticeBean {

    private List<DetailsBean> details;

    public List<DetailsBean> getDetails() { return details; }
    public void setDetails(List<DetailsBean> details) { this.details = details; }

    /** One notice. width and height are numeric strings; extra is the order number of type "2". */
    public static class DetailsBean {

        private String type;
        private String title;
        /**
         * The notice's text field is also named details, the same name as the outer list; the two
         * are unrelated, one a String and one a List.
         */
        private String details;
        private String formatDate;
        private String url;
        private String imageSrc;
        /**
         * width and height stay strings; a caller computing an aspect ratio must parse both and
         * guard against a zero or missing height before dividing.
         */
        private String width;
        private String height;
        private String extra;
        private String state_id;

        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getDetails() { return details; }
        public void setDetails(String details) { this.details = details; }
        public String getFormatDate() { return formatDate; }
        public void setFormatDate(String formatDate) { this.formatDate = formatDate; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getImageSrc() { return imageSrc; }
        public void setImageSrc(String imageSrc) { this.imageSrc = imageSrc; }
        public String getWidth() { return width; }
        public void setWidth(String width) { this.width = width; }
        public String getHeight() { return height; }
        public void setHeight(String height) { this.height = height; }
        public String getExtra() { return extra; }
        public void setExtra(String extra) { this.extra = extra; }
        public String getState_id() { return state_id; }
        public void setState_id(String state_id) { this.state_id = state_id; }
    }
}
