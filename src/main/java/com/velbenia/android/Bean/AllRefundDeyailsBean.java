/*
 * Holds the refund of a whole order as a read-only tree: the outer object wraps one DetailsBean,
 * which carries the order number, its amounts as strings, the refund state, the rent total and the
 * list of sub-orders. Every field has only a getter, so nothing in this class can change a value
 * once it is set, and any field left unset reads as null, or 0 for rentTotal.
 */
package com.velbenia.android.Bean;

import java.util.List;

/**
 * orderInfo/refund/allDetail: the refund of a whole order. Amounts are strings as the server sends
 * them.
 */
public class AllRefundDeyailsBean {
    private DetailsBean details;

    public DetailsBean getDetails() { return details; }

    public static class DetailsBean {
        private String orderNo;
        private String couponAmount;
        private String depositAmount;
        private String insuranceAmount;
        private String reletAmount;
        private String rentAmount;
        private String totalAmount;
        private String zmAmount;
        private String deductAmount;
        private String refundAmount;
        private String refundState;
        /**
         * The only numeric field of DetailsBean; it is a primitive int, so an absent value reads
         * as 0 rather than null.
         */
        private int rentTotal;
        private List<OrderListBean> orderList;

        public String getOrderNo() { return orderNo; }
        public String getCouponAmount() { return couponAmount; }
        public String getDepositAmount() { return depositAmount; }
        public String getInsuranceAmount() { return insuranceAmount; }
        public String getReletAmount() { return reletAmount; }
        public String getRentAmount() { return rentAmount; }
        public String getTotalAmount() { return totalAmount; }
        public String getZmAmount() { return zmAmount; }
        public String getDeductAmount() { return deductAmount; }
        public String getRefundAmount() { return refundAmount; }
        public String getRefundState() { return refundState; }
        public int getRentTotal() { return rentTotal; }
        public List<OrderListBean> getOrderList() { return orderList; }

        /** A sub-order of the refunded order, with the fields of an order details sub-order. */
        public static class OrderListBean extends OrderProductBean1.DetailsBean.OrdersBean {
        }
    }
}
