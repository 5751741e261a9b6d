/*
 * Collects the server base address, the relative API paths joined to it, and separate base
 * addresses for the Qiniu media bucket and the H5 pages.
 */
package com.welrilia.zhenglanbusiness.utils;

public class HttpUrl {
    /**
     * The base has no trailing slash and every path below starts with one, so plain concatenation
     * yields exactly one separator.
     */
    public static String HttpUrlService = "https://merchant.wallet-service.example";//服务器地址

    /**
     * These fields are static but not final, so any code can reassign them at runtime, and later
     * requests then use the new value.
     */
    public static String verifyCode = "/common/verifycode";//发送验证码
    public static String Login = "/user/login";//登陆
    public static String ShopDefault = "/shop/default";//默认店铺信息
    public static String FeedBack = "/common/feedback";//反馈信息
    public static String QiNiuUrl = "/common/qiniu/token";//获取七牛token
    public static String ChangeStoneMsg = "/shop/update";//修改门店信息
    public static String ShopDetail = "/shop/detail";//默认店铺详情
    public static String MessageList = "/my/message/list";//消息列表
    public static String PrePayList = "/charge/list";//预计预充值
    public static String DrawList = "/draw/list";//预计提现列表
    public static String LogOut = "/user/logout";//注销
    public static String BankList = "/my/bank/list";//对私银行卡列表
    public static String OrderList = "/order/list";//门店订单
    public static String ChargePay = "/charge/apply";//提交充值申请
    public static String DrawApply = "/draw/apply";//提交提现申请
    public static String TodaySell = "/order/today/list";//今日出售列表
    public static String StoneList = "/shop/list";//门店列表，更多门店
    public static String SwitchShop = "/shop/switch";//切换门店
    public static String OrderDetail = "/order/detail";//订单详情
    public static String RefundTreat = "/refund/treat";//退款处理
    public static String CheckVersion = "/common/version";//检查更新

    /**
     * Unlike the API base, this address ends with a slash, so keys appended to it should not start
     * with one; it is also final.
     */
    public static final String QiNiuBaseUrl = "http://media-bucket.example/";//七牛服务器地址

    /**
     * Also ends with a slash, but stays reassignable like the API fields.
     */
    public static String H5Service = "http://h5.wallet-service.example/";//H5服务器地址
}
