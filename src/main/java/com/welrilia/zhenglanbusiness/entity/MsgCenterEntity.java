/*
 * Model of the message list response: a code and a message, plus a list of entries that each have
 * a title, a time and content. All values stay strings as received, and fields are filled by a
 * name-based JSON mapper.
 */
package com.welrilia.zhenglanbusiness.entity;

import java.util.List;

/**
 * 消息列表 /my/message/list
 */
public class MsgCenterEntity {
    private String code;
    private String msg;
    private List<msgDataEntity> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<msgDataEntity> getData() {
        return data;
    }

    public static class msgDataEntity {
        private String title;
        private String time;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }
    }
}
