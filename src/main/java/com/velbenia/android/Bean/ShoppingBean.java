package com.velbenia.android.Bean;

import java.util.List;

/**
 * shopping/list: the cart. faceFlag says whether face verification is needed before checkout.
 */
public class ShoppingBean {
    private DetailsBean details;

    public DetailsBean getDetails() { return details; }

    public static class DetailsBean {
        private List<ListBean> list;
        private boolean faceFlag;

        public List<ListBean> getList() { return list; }
        public boolean getFaceFlag() { return faceFlag; }

        /**
         * A cart entry: one or more products rented for one period (epoch milliseconds), and their rent. type is
         * set by the cart screen: 0 for one product, 1 for several.
         */
        public static class ListBean {
            private int listId;
            private String beginDate;
            private String endDate;
            private String rentAmount;
            private List<ProductsBean> products;
            private int type;

            public int getListId() { return listId; }
            public String getBeginDate() { return beginDate; }
            public String getEndDate() { return endDate; }
            public String getRentAmount() { return rentAmount; }
            public List<ProductsBean> getProducts() { return products; }
            public int getType() { return type; }
            public void setType(int type) { this.type = type; }

            public static class ProductsBean {
                private String productId;
                private String typeId;
                private String productName;
                private String imageSrc;
                private String attributes;
                private String rentDay;

                public String getProductId() { return productId; }
                public String getTypeId() { return typeId; }
                public String getProductName() { return productName; }
                public String getImageSrc() { return imageSrc; }
                public String getAttributes() { return attributes; }
                public String getRentDay() { return rentDay; }
            }
        }
    }
}
