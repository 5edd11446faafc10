/*
 * Holds a coupon's data in the nested DetailsBean, which implements Serializable so an instance
 * can be put into an intent or bundle; the outer CouponBean has no fields and no methods and only
 * serves as its namespace. Each of the ten fields is a string with a plain getter and setter, so
 * couponValue and couponRequest must be parsed by the caller before any arithmetic.
 */
package com.velbenia.android.Bean;

import java.io.Serializable;

/**
 * A coupon the user can use on an order; passed between screens in an intent.
 */
public class CouponBean {

    /**
     * Serializable without a declared serialVersionUID, so the runtime computes one from the class
     * shape; adding or removing a field changes it, and a copy serialized under the old shape then
     * fails to deserialize.
     */
    public static class DetailsBean implements Serializable {
        private String userCouponId;
        private String couponId;
        private String couponName;
        private String couponValue;
        private String couponRequest;
        private String couponType;
        /**
         * couponState is a string; this class places no limit on its values.
         */
        private String couponState;
        private String couponImageSrc;
        private String couponExpireDatetime;
        private String rentType;

        public String getUserCouponId() { return userCouponId; }
        public void setUserCouponId(String userCouponId) { this.userCouponId = userCouponId; }
        public String getCouponId() { return couponId; }
        public void setCouponId(String couponId) { this.couponId = couponId; }
        public String getCouponName() { return couponName; }
        public void setCouponName(String couponName) { this.couponName = couponName; }
        /** Money off, or the discount for couponType "discount". */
        public String getCouponValue() { return couponValue; }
        public void setCouponValue(String couponValue) { this.couponValue = couponValue; }
        /** The least rent the coupon needs. */
        public String getCouponRequest() { return couponRequest; }
        public void setCouponRequest(String couponRequest) { this.couponRequest = couponRequest; }
        /** "money" or "discount". */
        public String getCouponType() { return couponType; }
        public void setCouponType(String couponType) { this.couponType = couponType; }
        public String getCouponState() { return couponState; }
        public void setCouponState(String couponState) { this.couponState = couponState; }
        public String getCouponImageSrc() { return couponImageSrc; }
        public void setCouponImageSrc(String couponImageSrc) { this.couponImageSrc = couponImageSrc; }
        public String getCouponExpireDatetime() { return couponExpireDatetime; }
        public void setCouponExpireDatetime(String couponExpireDatetime) { this.couponExpireDatetime = couponExpireDatetime; }
        public String getRentType() { return rentType; }
        public void setRentType(String rentType) { this.rentType = rentType; }
    }
}
