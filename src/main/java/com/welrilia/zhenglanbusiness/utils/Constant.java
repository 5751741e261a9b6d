/*
 * Holds the merchant app name and the integer codes that tell avatar and ID-card image requests
 * apart on Android releases below or above 4.4.
 */
package com.welrilia.zhenglanbusiness.utils;

public class Constant {
    /** 商户app名称 */
    public static final String App = "MerchantWallet";
    /** 4.4以下版本：头像 */
    public static final int HEADICON_KITKAT_LESS = 1;
    /** 4.4以下版本：身份证 */
    public static final int IDCARD_KITKAT_LESS = 2;
    /** 4.4以上版本：头像 */
    public static final int HEADICON_KITKAT_ABOVE = 11;
    /** 4.4以上版本：身份证 */
    public static final int IDCARD_KITKAT_ABOVE = 12;
}
