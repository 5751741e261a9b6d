/*
 * Model of the version check response: a code, plus a data object with a version string, an
 * integer force value and a url. Only getters exist, so values come from a name-based JSON mapper.
 */
package com.welrilia.zhenglanbusiness.entity;

/**
 * 版本检查 /common/version
 */
public class CheckVersionEntity {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String version;
        private int force;
        private String url;

        public String getVersion() {
            return version;
        }

        public int getForce() {
            return force;
        }

        public String getUrl() {
            return url;
        }
    }
}
