package com.velbenia.android.Bean;

import java.util.List;

/**
 * longProducts: a page of long-rent products with the banner; result holds the paging cursor.
 */
public class LongRentBean {
    private DetailsBean details;
    private ResultBean result;

    public DetailsBean getDetails() { return details; }
    public ResultBean getResult() { return result; }

    public static class DetailsBean {
        private List<ProductsBean> products;
        private BannersBean banners;

        public List<ProductsBean> getProducts() { return products; }
        public BannersBean getBanners() { return banners; }

        /** The banner; link carries the product's type_id and product_id as query parameters. */
        public static class BannersBean {
            private String image_src;
            private String link;

            public String getImage_src() { return image_src; }
            public String getLink() { return link; }
        }

        /** A product list item. */
        public static class ProductsBean {
            private String product_id;
            private String type_id;
            private String name;
            private String image_src;
            private String rent;
            private String tag;
            private String description;
            private float avg_score;

            public String getProduct_id() { return product_id; }
            public String getType_id() { return type_id; }
            public String getName() { return name; }
            public String getImage_src() { return image_src; }
            public String getRent() { return rent; }
            public String getTag() { return tag; }
            public String getDescription() { return description; }
            public float getAvg_score() { return avg_score; }
        }
    }

    /** more: 0 when there is no next page; start: the cursor of the next page. */
    public static class ResultBean {
        private int more;
        private int start;

        public int getMore() { return more; }
        public int getStart() { return start; }
    }
}
