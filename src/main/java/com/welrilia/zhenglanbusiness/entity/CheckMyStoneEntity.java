/*
 * Model of the shop list response. Gson fills id, name, leftReapy and status for each shop. The
 * shop screen sets selected afterwards by comparing each id with the current shop id. Its click
 * handler then uses selected to skip switching to the shop that is already current.
 */
package com.welrilia.zhenglanbusiness.entity;

import java.util.List;

/**
 * 门店列表 /shop/list
 */
public class CheckMyStoneEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String leftReapy;
        private int status;
        /** 当前门店，由界面标记 */
        private boolean selected;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLeftReapy() {
            return leftReapy;
        }

        public int getStatus() {
            return status;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
