package com.velbenia.android.Bean;

import java.util.List;

/**
 * orderInfo/reservation/list: the sub-orders that can be returned or renewed.
 */
public class ChooseRenewBean {
    private DetailsBean details;

    public DetailsBean getDetails() { return details; }

    public static class DetailsBean {
        private List<OrdersBean> orders;

        public List<OrdersBean> getOrders() { return orders; }

        /** A sub-order, with the fields of an order details sub-order. */
        public static class OrdersBean extends OrderProductBean1.DetailsBean.OrdersBean {
        }
    }
}
