/*
 * Holds an order record as a tree of plain mutable objects: a head with a code and a message, and
 * a details part carrying order-wide amounts, state, an express entry and a list of per-order
 * entries. Every class here only stores and returns values; nothing is computed, validated or
 * converted, so numbers, dates and flags stay as the strings that were set. Setters and getters
 * may be called in any order, and each getter returns null until its setter has run. The tree
 * holds references only, so nested objects and the orders list are shared with whoever set them.
 */
package com.velbenia.android.Bean;

import java.util.List;

/**
 * Root of the tree; both parts start as null, so a reader must check getHead and getDetails before
 * going deeper.
 */
public class OrderProductBean1 {

    /**
     * Replaced wholesale by setDetails; the same DetailsBean instance is kept, not a copy, so
     * later edits made through the caller's reference show up here.
     */
    private DetailsBean details;
    private HeadBean head;

    /**
     * Returns the live DetailsBean, so setters called on the result change this object's contents.
     */
    public DetailsBean getDetails() {
        return details;
    }

    public void setDetails(DetailsBean details) {
        this.details = details;
    }

    /**
     * Head and details are independent: setting one never touches the other, and nothing here ties
     * a given code to whether details is present.
     */
    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    /**
     * Static nested class, so it can be created without an OrderProductBean1 instance, as new
     * OrderProductBean1.HeadBean().
     */
    public static class HeadBean {

        /**
         * The code is held as a String, so callers compare it as text: "0" and " 0" are different
         * values here, because no trimming or parsing is done.
         */
        private String code;
        private String message;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        /**
         * Returned exactly as set; nothing pairs a particular code with a particular message.
         */
        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * Order-wide part. Like HeadBean it is static nested, and it holds ExpressBean and OrdersBean,
     * so outside code names them as OrderProductBean1.DetailsBean.OrdersBean.
     */
    public static class DetailsBean {

        /**
         * All amount fields in this class are Strings and no arithmetic happens here. A caller
         * that wants a total must parse each one and handle null or non-numeric text itself:
         * "12.50" parses to 12.5, while an unset field stays null.
         */
        private String couponAmount;
        /**
         * The date is kept as unparsed text, so sorting by this field sorts strings, not times:
         * "9" sorts after "10".
         */
        private String createDate;
        private String depositAmount;
        private ExpressBean express;
        private String insuranceAmount;
        private String outAddress;
        private String remark;
        private String rentAmount;
        /**
         * Three separate state fields, stored independently; nothing keeps state, stateId and
         * stateValue consistent with each other.
         */
        private String state;
        private String stateId;
        private String stateValue;
        private String totalAmount;
        private String transportType;
        private String zmAmount;
        /**
         * Held as text with no default like the other amounts, so an unset reletAmount reads back
         * as null, not as "0".
         */
        private String reletAmount;
        /**
         * The flag is kept as a String and this class gives its values no meaning, so any truth
         * test is a string comparison made by the caller.
         */
        private String parentReturnFlag;
        /**
         * Per-order entries. The list is null until setOrders runs, so code that loops over
         * getOrders() must check for null; an empty list is a different state from an unset one.
         */
        private List<OrdersBean> orders;

        public String getParentReturnFlag() {
            return parentReturnFlag;
        }

        public void setParentReturnFlag(String parentReturnFlag) {
            this.parentReturnFlag = parentReturnFlag;
        }

        public String getReletAmount() {
            return reletAmount;
        }

        public void setReletAmount(String reletAmount) {
            this.reletAmount = reletAmount;
        }

        public String getCouponAmount() {
            return couponAmount;
        }

        public void setCouponAmount(String couponAmount) {
            this.couponAmount = couponAmount;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getDepositAmount() {
            return depositAmount;
        }

        public void setDepositAmount(String depositAmount) {
            this.depositAmount = depositAmount;
        }

        /**
         * Null until setExpress runs, so a caller reading express fields must check it first.
         */
        public ExpressBean getExpress() {
            return express;
        }

        public void setExpress(ExpressBean express) {
            this.express = express;
        }

        public String getInsuranceAmount() {
            return insuranceAmount;
        }

        public void setInsuranceAmount(String insuranceAmount) {
            this.insuranceAmount = insuranceAmount;
        }

        public String getOutAddress() {
            return outAddress;
        }

        public void setOutAddress(String outAddress) {
            this.outAddress = outAddress;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getRentAmount() {
            return rentAmount;
        }

        public void setRentAmount(String rentAmount) {
            this.rentAmount = rentAmount;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getStateId() {
            return stateId;
        }

        public void setStateId(String stateId) {
            this.stateId = stateId;
        }

        public String getStateValue() {
            return stateValue;
        }

        public void setStateValue(String stateValue) {
            this.stateValue = stateValue;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getTransportType() {
            return transportType;
        }

        public void setTransportType(String transportType) {
            this.transportType = transportType;
        }

        public String getZmAmount() {
            return zmAmount;
        }

        public void setZmAmount(String zmAmount) {
            this.zmAmount = zmAmount;
        }

        /**
         * Returns the stored list itself, so adding or removing through the result changes this
         * bean's contents.
         */
        public List<OrdersBean> getOrders() {
            return orders;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list are
         * visible through getOrders. Passing null makes the orders unset again.
         */
        public void setOrders(List<OrdersBean> orders) {
            this.orders = orders;
        }

        /**
         * Small holder with two text fields, reachable only through DetailsBean.getExpress; it
         * keeps no link to the orders list.
         */
        public static class ExpressBean {

            /**
             * The time is kept as text, with no parsing or time zone handling.
             */
            private String expressAcceptTime;
            private String orderStateDetails;

            public String getExpressAcceptTime() {
                return expressAcceptTime;
            }

            public void setExpressAcceptTime(String expressAcceptTime) {
                this.expressAcceptTime = expressAcceptTime;
            }

            public String getOrderStateDetails() {
                return orderStateDetails;
            }

            public void setOrderStateDetails(String orderStateDetails) {
                this.orderStateDetails = orderStateDetails;
            }
        }

        /**
         * One entry of the orders list, with every field a String and no defaults. Several names
         * repeat those in DetailsBean (couponAmount, depositAmount, insuranceAmount, outAddress,
         * rentAmount, transportType, zmAmount), but they are separate fields; nothing here sums
         * them into the details level or copies from it.
         */
        public static class OrdersBean {

            private String allPayCycle;
            private String appRemark;
            private String appraiseId;
            private String backAddress;
            /**
             * backDate, beginDate and endDate are plain text; nothing checks that beginDate comes
             * before endDate, or that either one is set.
             */
            private String backDate;
            private String beginDate;
            private String couponAmount;
            private String couponId;
            private String couponName;
            private String createDatetime;
            private String deliveryAddress;
            private String deliveryId;
            private String deliveryName;
            private String deliveryPhone;
            private String depositAmount;
            private String depositPaymentId;
            private String endDate;
            private String expectedSendDatetime;
            private String imageSrc;
            private String insuranceAmount;
            private String orderFreight;
            /**
             * orderId and orderNumber are separate fields and may hold different values; nothing
             * here derives one from the other.
             */
            private String orderId;
            private String orderNumber;
            /**
             * Like the details-level state fields, orderState and orderStateId are stored
             * independently, with no check that they agree.
             */
            private String orderState;
            private String orderStateId;
            private String orderType;
            private String outAddress;
            private String partsId;
            private String paymentType;
            private String productId;
            /**
             * productList is a single String, not a List; any structure inside it is not parsed by
             * this class.
             */
            private String productList;
            private String productName;
            private String productRent;
            /**
             * refundFlag, returnFlag and supportFlag are text flags whose values carry no meaning
             * inside this class.
             */
            private String refundFlag;
            /**
             * The day count is held as text, so "3" + "4" in Java gives "34" unless the caller
             * parses to numbers first.
             */
            private String reletDay;
            private String rentAmount;
            private String rentAgreement;
            private String rentPaymentId;
            private String rentTotal;
            private String renewRent;
            private String returnFlag;
            private String selfId;
            private String skuName;
            private String stockNumber;
            private String stockSource;
            private String supportFlag;
            private String time;
            private String transportType;
            private String typeId;
            private String zmAmount;
            /**
             * rentType is declared further below, among the accessors; a Java class body may
             * declare fields in any position.
             */
            private String buyAmount;

            public String getRenewRent() {
                return renewRent;
            }

            public void setRenewRent(String renewRent) {
                this.renewRent = renewRent;
            }

            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public String getBuyAmount() {
                return buyAmount;
            }

            public void setBuyAmount(String buyAmount) {
                this.buyAmount = buyAmount;
            }

            public String getRentAgreement() {
                return rentAgreement;
            }

            public void setRentAgreement(String rentAgreement) {
                this.rentAgreement = rentAgreement;
            }

            public String getAllPayCycle() {
                return allPayCycle;
            }

            public void setAllPayCycle(String allPayCycle) {
                this.allPayCycle = allPayCycle;
            }

            public String getSkuName() {
                return skuName;
            }

            public void setSkuName(String skuName) {
                this.skuName = skuName;
            }

            /**
             * Reads rentType even though its declaration follows this accessor; Java resolves
             * field names across the whole class body, so the later position changes nothing.
             */
            public String getRentType() {
                return rentType;
            }

            public void setRentType(String rentType) {
                this.rentType = rentType;
            }

            /**
             * It sits between accessors rather than with the other fields, but still starts as
             * null like the rest.
             */
            private String rentType;

            public String getPartsId() {
                return partsId;
            }

            public void setPartsId(String partsId) {
                this.partsId = partsId;
            }

            public String getAppRemark() {
                return appRemark;
            }

            public void setAppRemark(String appRemark) {
                this.appRemark = appRemark;
            }

            public String getAppraiseId() {
                return appraiseId;
            }

            public void setAppraiseId(String appraiseId) {
                this.appraiseId = appraiseId;
            }

            public String getBackAddress() {
                return backAddress;
            }

            public void setBackAddress(String backAddress) {
                this.backAddress = backAddress;
            }

            public String getBackDate() {
                return backDate;
            }

            public void setBackDate(String backDate) {
                this.backDate = backDate;
            }

            public String getBeginDate() {
                return beginDate;
            }

            public void setBeginDate(String beginDate) {
                this.beginDate = beginDate;
            }

            public String getCouponAmount() {
                return couponAmount;
            }

            public void setCouponAmount(String couponAmount) {
                this.couponAmount = couponAmount;
            }

            public String getCouponId() {
                return couponId;
            }

            public void setCouponId(String couponId) {
                this.couponId = couponId;
            }

            public String getCreateDatetime() {
                return createDatetime;
            }

            public void setCreateDatetime(String createDatetime) {
                this.createDatetime = createDatetime;
            }

            public String getDeliveryAddress() {
                return deliveryAddress;
            }

            public void setDeliveryAddress(String deliveryAddress) {
                this.deliveryAddress = deliveryAddress;
            }

            public String getDeliveryId() {
                return deliveryId;
            }

            public void setDeliveryId(String deliveryId) {
                this.deliveryId = deliveryId;
            }

            public String getDeliveryName() {
                return deliveryName;
            }

            public void setDeliveryName(String deliveryName) {
                this.deliveryName = deliveryName;
            }

            public String getDeliveryPhone() {
                return deliveryPhone;
            }

            public void setDeliveryPhone(String deliveryPhone) {
                this.deliveryPhone = deliveryPhone;
            }

            public String getDepositAmount() {
                return depositAmount;
            }

            public void setDepositAmount(String depositAmount) {
                this.depositAmount = depositAmount;
            }

            public String getDepositPaymentId() {
                return depositPaymentId;
            }

            public void setDepositPaymentId(String depositPaymentId) {
                this.depositPaymentId = depositPaymentId;
            }

            public String getEndDate() {
                return endDate;
            }

            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }

            public String getExpectedSendDatetime() {
                return expectedSendDatetime;
            }

            public void setExpectedSendDatetime(String expectedSendDatetime) {
                this.expectedSendDatetime = expectedSendDatetime;
            }

            public String getImageSrc() {
                return imageSrc;
            }

            public void setImageSrc(String imageSrc) {
                this.imageSrc = imageSrc;
            }

            public String getInsuranceAmount() {
                return insuranceAmount;
            }

            public void setInsuranceAmount(String insuranceAmount) {
                this.insuranceAmount = insuranceAmount;
            }

            public String getOrderFreight() {
                return orderFreight;
            }

            public void setOrderFreight(String orderFreight) {
                this.orderFreight = orderFreight;
            }

            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public String getOrderNumber() {
                return orderNumber;
            }

            public void setOrderNumber(String orderNumber) {
                this.orderNumber = orderNumber;
            }

            public String getOrderState() {
                return orderState;
            }

            public void setOrderState(String orderState) {
                this.orderState = orderState;
            }

            public String getOrderStateId() {
                return orderStateId;
            }

            public void setOrderStateId(String orderStateId) {
                this.orderStateId = orderStateId;
            }

            public String getOrderType() {
                return orderType;
            }

            public void setOrderType(String orderType) {
                this.orderType = orderType;
            }

            public String getOutAddress() {
                return outAddress;
            }

            public void setOutAddress(String outAddress) {
                this.outAddress = outAddress;
            }

            public String getPaymentType() {
                return paymentType;
            }

            public void setPaymentType(String paymentType) {
                this.paymentType = paymentType;
            }

            public String getProductId() {
                return productId;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            /**
             * Returns the raw text as set; callers that treat it as a collection must split or
             * parse it themselves.
             */
            public String getProductList() {
                return productList;
            }

            public void setProductList(String productList) {
                this.productList = productList;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getProductRent() {
                return productRent;
            }

            public void setProductRent(String productRent) {
                this.productRent = productRent;
            }

            public String getRefundFlag() {
                return refundFlag;
            }

            public void setRefundFlag(String refundFlag) {
                this.refundFlag = refundFlag;
            }

            public String getReletDay() {
                return reletDay;
            }

            public void setReletDay(String reletDay) {
                this.reletDay = reletDay;
            }

            public String getRentAmount() {
                return rentAmount;
            }

            public void setRentAmount(String rentAmount) {
                this.rentAmount = rentAmount;
            }

            public String getRentPaymentId() {
                return rentPaymentId;
            }

            public void setRentPaymentId(String rentPaymentId) {
                this.rentPaymentId = rentPaymentId;
            }

            public String getRentTotal() {
                return rentTotal;
            }

            public void setRentTotal(String rentTotal) {
                this.rentTotal = rentTotal;
            }

            public String getReturnFlag() {
                return returnFlag;
            }

            public void setReturnFlag(String returnFlag) {
                this.returnFlag = returnFlag;
            }

            public String getSelfId() {
                return selfId;
            }

            public void setSelfId(String selfId) {
                this.selfId = selfId;
            }

            public String getStockNumber() {
                return stockNumber;
            }

            public void setStockNumber(String stockNumber) {
                this.stockNumber = stockNumber;
            }

            public String getStockSource() {
                return stockSource;
            }

            public void setStockSource(String stockSource) {
                this.stockSource = stockSource;
            }

            public String getSupportFlag() {
                return supportFlag;
            }

            public void setSupportFlag(String supportFlag) {
                this.supportFlag = supportFlag;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            /**
             * This is the order-level transportType, separate from DetailsBean.transportType;
             * setting one leaves the other unchanged.
             */
            public String getTransportType() {
                return transportType;
            }

            public void setTransportType(String transportType) {
                this.transportType = transportType;
            }

            public String getTypeId() {
                return typeId;
            }

            public void setTypeId(String typeId) {
                this.typeId = typeId;
            }

            /**
             * Per-order zmAmount, distinct from the details-level field of the same name.
             */
            public String getZmAmount() {
                return zmAmount;
            }

            public void setZmAmount(String zmAmount) {
                this.zmAmount = zmAmount;
            }


        }
    }
}
