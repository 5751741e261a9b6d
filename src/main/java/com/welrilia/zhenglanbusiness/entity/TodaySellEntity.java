/*
 * Model of the daily sales response: a code and a message, plus a data object holding the day's
 * total and its orders. The daily sales screen parses it with Gson. It shows the total in a header
 * and the orders in its list, and it reads code to pick between success, message and login.
 */
package com.welrilia.zhenglanbusiness.entity;

import java.util.List;

/**
 * 今日流水 /order/today/list
 */
public class TodaySellEntity {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Kept as a string; the daily sales screen puts it after the currency sign without parsing
         * it as a number.
         */
        private String total;
        private List<OrdersBean> orders;

        public String getTotal() {
            return total;
        }

        public List<OrdersBean> getOrders() {
            return orders;
        }

        public static class OrdersBean {
            private String name;
            private String time;
            private String amount;

            public String getName() {
                return name;
            }

            public String getTime() {
                return time;
            }

            public String getAmount() {
                return amount;
            }
        }
    }
}
