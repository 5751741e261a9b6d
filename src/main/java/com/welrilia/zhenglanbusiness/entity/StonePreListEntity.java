/*
 * One model serves both the prepayment record list and the withdrawal request list, since both are
 * read as a code plus rows of amount, time and status. The values stay strings as received.
 */
package com.welrilia.zhenglanbusiness.entity;

import java.util.List;

/**
 * 预付款记录 /charge/list 和请款记录 /draw/list
 */
public class StonePreListEntity {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String amount;
        private String time;
        private String status;

        public String getAmount() {
            return amount;
        }

        public String getTime() {
            return time;
        }

        public String getStatus() {
            return status;
        }
    }
}
