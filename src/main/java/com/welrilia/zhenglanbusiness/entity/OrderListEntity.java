/*
 * Model of the shop order list response: a message, plus a data object that carries paging
 * counters and the orders of the returned page. Each order has an id, name, time, amount and
 * status, all kept as strings. Nothing here converts or checks them. With only getters present,
 * values come from a name-based JSON mapper.
 */
package com.welrilia.zhenglanbusiness.entity;

import java.util.List;

/**
 * 门店订单 /order/list
 */
public class OrderListEntity {
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * currentPage, pageNumber and totalCount are stored as given in the response, and result holds
     * the orders for that one page.
     */
    public static class DataBean {
        private int currentPage;
        private int pageNumber;
        private int totalCount;
        private List<ResultBean> result;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getPageNumber() {
            return pageNumber;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public List<ResultBean> getResult() {
            return result;
        }

        public static class ResultBean {
            /**
             * The getter follows the field's spelling; renaming the field changes which JSON key a
             * name-based mapper fills it from.
             */
            private String oderId;
            private String name;
            private String time;
            private String amount;
            private String status;

            public String getOderId() {
                return oderId;
            }

            public String getName() {
                return name;
            }

            public String getTime() {
                return time;
            }

            public String getAmount() {
                return amount;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
