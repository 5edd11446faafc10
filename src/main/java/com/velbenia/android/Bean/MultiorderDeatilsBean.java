/*
 * Holds the order preview as a tree under DetailsBean: amounts as strings, a checkFlag int, and
 * lists of coupons, insurance choices, cart entries and pickup points, plus one delivery address.
 * Every field has only a getter except ListsBean.type, which has a setter so the screen can tag
 * each entry after reading. The nested CouponBean adds nothing to the coupon details class it
 * extends, so each coupon here is serializable and has that class's setters.
 */
package com.velbenia.android.Bean;

import java.util.List;

/**
 * shopping/order/init: the order about to be made from cart entries, with its amounts (strings
 * like "0.00"), coupons, insurances, pickup points and delivery address (null when the user has
 * none).
 */
public class MultiorderDeatilsBean {
    private DetailsBean details;

    public DetailsBean getDetails() { return details; }

    public static class DetailsBean {
        private String rentAmount;
        private String depositAmount;
        private String minDepositAmount;
        private String couponAmount;
        private String reliefAmount;
        private String zmAmount;
        /**
         * checkFlag is a primitive int, so an absent value reads as 0 and falls in the no-check
         * case.
         */
        private int checkFlag;
        private String agreementUrl;
        /**
         * The nested CouponBean shadows the top-level CouponBean by simple name inside this class,
         * which is why its extends clause spells out the full package path.
         */
        private List<CouponBean> coupon;
        private List<InsurancesBean> insurances;
        private List<ListsBean> lists;
        private List<SelfsBean> selfs;
        private DeliveryBean delivery;

        public String getRentAmount() { return rentAmount; }
        public String getDepositAmount() { return depositAmount; }
        public String getMinDepositAmount() { return minDepositAmount; }
        public String getCouponAmount() { return couponAmount; }
        public String getReliefAmount() { return reliefAmount; }
        public String getZmAmount() { return zmAmount; }
        /** 1: Zhima authorisation needed, 2: face verification needed, other: none. */
        public int getCheckFlag() { return checkFlag; }
        public String getAgreementUrl() { return agreementUrl; }
        public List<CouponBean> getCoupon() { return coupon; }
        public List<InsurancesBean> getInsurances() { return insurances; }
        public List<ListsBean> getLists() { return lists; }
        public List<SelfsBean> getSelfs() { return selfs; }
        public DeliveryBean getDelivery() { return delivery; }

        /** A coupon usable on this order. */
        public static class CouponBean extends com.velbenia.android.Bean.CouponBean.DetailsBean {
        }

        /** insurance_flag: "0" none, "2" chosen already, else optional. */
        public static class InsurancesBean {
            private int listId;
            private String insurance_flag;
            /**
             * insurance_amount is a double while the order amounts above are strings, so combining
             * them needs a parse of the strings first.
             */
            private double insurance_amount;

            public int getListId() { return listId; }
            public String getInsurance_flag() { return insurance_flag; }
            public double getInsurance_amount() { return insurance_amount; }
        }

        /** A cart entry of the order. type is set by the screen: 0 for one product, 1 for several. */
        public static class ListsBean {
            private List<ProductsBean> products;
            /**
             * As an int, type is 0, the one-product value, until setType changes it, so an entry
             * that is never tagged reads as a single product.
             */
            private int type;

            public List<ProductsBean> getProducts() { return products; }
            public int getType() { return type; }
            public void setType(int type) { this.type = type; }

            public static class ProductsBean {
                private String productName;
                private String imageSrc;
                /**
                 * insuranceFlag here is a per-product string, apart from the per-entry
                 * InsurancesBean list above; this class does not tie the two together.
                 */
                private String insuranceFlag;
                private List<String> insuranceRange;
                private String attributes;
                private String rentDay;

                public String getProductName() { return productName; }
                public String getImageSrc() { return imageSrc; }
                public String getInsuranceFlag() { return insuranceFlag; }
                public List<String> getInsuranceRange() { return insuranceRange; }
                public String getAttributes() { return attributes; }
                public String getRentDay() { return rentDay; }
            }
        }

        /** A pickup point. */
        public static class SelfsBean {
            private String selfId;
            private String selfName;
            private String selfAddress;

            public String getSelfId() { return selfId; }
            public String getSelfName() { return selfName; }
            public String getSelfAddress() { return selfAddress; }
        }

        /**
         * The delivery address, kept as separate province, city, area and address strings; joining
         * them for display is left to the caller.
         */
        public static class DeliveryBean {
            private String delivery_id;
            private String name;
            private String phone;
            private String province;
            private String city;
            private String area;
            private String address;

            public String getDelivery_id() { return delivery_id; }
            public String getName() { return name; }
            public String getPhone() { return phone; }
            public String getProvince() { return province; }
            public String getCity() { return city; }
            public String getArea() { return area; }
            public String getAddress() { return address; }
        }
    }
}
