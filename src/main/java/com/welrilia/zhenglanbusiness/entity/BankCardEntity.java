/*
 * Read-only model of the bank card list response: a code and a message, plus a list of cards that
 * each have a number, a name and an icon. Fields have getters only, so values come from a
 * name-based JSON mapper, and field names must match the response keys.
 */
package com.welrilia.zhenglanbusiness.entity;

import java.util.List;

/**
 * 银行卡列表 /my/bank/list
 */
public class BankCardEntity {
    private String code;
    private String msg;
    private List<bankDataEntity> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<bankDataEntity> getData() {
        return data;
    }

    public static class bankDataEntity {
        private String cardNo;
        private String name;
        private String icon;

        public String getCardNo() {
            return cardNo;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
