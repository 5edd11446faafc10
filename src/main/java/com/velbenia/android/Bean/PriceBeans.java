package com.velbenia.android.Bean;

import java.util.List;

/**
 * product/price: the price tiers, in the top-level result.
 */
public class PriceBeans {
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        private List<PriceBean> price;

        public List<PriceBean> getPrice() { return price; }
        public void setPrice(List<PriceBean> price) { this.price = price; }

        /** From date (a number of rental days) on, price is the rent per day. */
        public static class PriceBean {
            private String date;
            private String price;

            public String getDate() { return date; }
            public void setDate(String date) { this.date = date; }
            public String getPrice() { return price; }
            public void setPrice(String price) { this.price = price; }
        }
    }
}
