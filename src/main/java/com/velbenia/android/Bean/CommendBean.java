/*
 * Models a video details response as a tree of plain objects: CommendBean wraps one DetailsBean,
 * which carries the total as a string, one VideoBean and three lists of CommentsBean, RandomBean
 * and ProductsBean. Every field has a getter and setter that store and return the value as given,
 * with no check or copy, so a list handed to a setter is the same object a later getter returns.
 * All values, counts and flags included, are strings or nested beans, so callers parse any number
 * themselves.
 */
package com.velbenia.android.Bean;

import java.util.List;

/**
 * video/details response: details{total, video, comments[], random[] (recommended videos),
 * products[] (products to try)}.
 */
public class CommendBean {

    private DetailsBean details;

    public DetailsBean getDetails() { return details; }
    public void setDetails(DetailsBean details) { this.details = details; }

    public static class DetailsBean {

        /**
         * The total is a string, not a number; a reader that needs a count must parse it and
         * handle null or non-numeric text.
         */
        private String total;
        private VideoBean video;
        private List<CommentsBean> comments;
        /**
         * random and products are separate lists with no link between their entries; a RandomBean
         * refers to a product only through its own productId and productName.
         */
        private List<RandomBean> random;
        private List<ProductsBean> products;

        public String getTotal() { return total; }
        public void setTotal(String total) { this.total = total; }
        public VideoBean getVideo() { return video; }
        public void setVideo(VideoBean video) { this.video = video; }
        public List<CommentsBean> getComments() { return comments; }
        public void setComments(List<CommentsBean> comments) { this.comments = comments; }
        public List<RandomBean> getRandom() { return random; }
        public void setRandom(List<RandomBean> random) { this.random = random; }
        public List<ProductsBean> getProducts() { return products; }
        public void setProducts(List<ProductsBean> products) { this.products = products; }

        /** The video itself: source is the stream URL, background the cover. */
        public static class VideoBean {

            /**
             * source and background are held as plain strings; nothing in this class checks that
             * they are URLs.
             */
            private String source;
            private String background;
            private String title;
            private String desc;
            private String datetime;
            /**
             * showCount is held as a String even though it names a count, so it needs a parse
             * before any arithmetic.
             */
            private String showCount;
            /**
             * is_collect keeps a snake_case name among camelCase fields, and its accessors are
             * named getIs_collect and setIs_collect to match, so renaming the field means renaming
             * them too.
             */
            private String is_collect;

            public String getSource() { return source; }
            public void setSource(String source) { this.source = source; }
            public String getBackground() { return background; }
            public void setBackground(String background) { this.background = background; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getDesc() { return desc; }
            public void setDesc(String desc) { this.desc = desc; }
            public String getDatetime() { return datetime; }
            public void setDatetime(String datetime) { this.datetime = datetime; }
            public String getShowCount() { return showCount; }
            public void setShowCount(String showCount) { this.showCount = showCount; }
            public String getIs_collect() { return is_collect; }
            public void setIs_collect(String is_collect) { this.is_collect = is_collect; }
        }

        /**
         * One comment on the video; each carries its own videoId, since the enclosing VideoBean
         * has no id field that could name the video.
         */
        public static class CommentsBean {

            private String commentId;
            private String uid;
            private String nickname;
            private String headThumb;
            private String content;
            private String datetime;
            /**
             * isPraise and hot are both strings; any parsing or comparison of them is left to the
             * caller.
             */
            private String isPraise;
            private String hot;
            private String videoId;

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
            public String getVideoId() { return videoId; }
            public void setVideoId(String videoId) { this.videoId = videoId; }
        }

        /**
         * A recommended video entry; it holds both a videoId and a productId, and like VideoBean
         * it keeps showCount and is_collect as strings.
         */
        public static class RandomBean {

            private String videoId;
            private String videoType;
            private String productId;
            private String productName;
            private String imageSrc;
            private String showCount;
            private String is_collect;

            public String getVideoId() { return videoId; }
            public void setVideoId(String videoId) { this.videoId = videoId; }
            public String getVideoType() { return videoType; }
            public void setVideoType(String videoType) { this.videoType = videoType; }
            public String getProductId() { return productId; }
            public void setProductId(String productId) { this.productId = productId; }
            public String getProductName() { return productName; }
            public void setProductName(String productName) { this.productName = productName; }
            public String getImageSrc() { return imageSrc; }
            public void setImageSrc(String imageSrc) { this.imageSrc = imageSrc; }
            public String getShowCount() { return showCount; }
            public void setShowCount(String showCount) { this.showCount = showCount; }
            public String getIs_collect() { return is_collect; }
            public void setIs_collect(String is_collect) { this.is_collect = is_collect; }
        }

        /**
         * A product entry; its field names mix camelCase (productId, productName, weekRent) and
         * snake_case (type_id, image_src), and each accessor repeats the field's spelling, as in
         * getType_id and getImage_src.
         */
        public static class ProductsBean {

            private String productId;
            private String type_id;
            private String productName;
            private String image_src;
            /**
             * weekRent is a string amount; this class does no parsing or formatting of it.
             */
            private String weekRent;

            public String getProductId() { return productId; }
            public void setProductId(String productId) { this.productId = productId; }
            public String getType_id() { return type_id; }
            public void setType_id(String type_id) { this.type_id = type_id; }
            public String getProductName() { return productName; }
            public void setProductName(String productName) { this.productName = productName; }
            public String getImage_src() { return image_src; }
            public void setImage_src(String image_src) { this.image_src = image_src; }
            public String getWeekRent() { return weekRent; }
            public void setWeekRent(String weekRent) { this.weekRent = weekRent; }
        }
    }
}
