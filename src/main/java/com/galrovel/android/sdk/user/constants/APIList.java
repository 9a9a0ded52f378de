/*
 * Holds the server endpoint URLs as constants. Account, login and bind paths are appended to
 * HOSTS, and payment and Google Play paths are appended to PAYHOSTS. The two UnionPay services use
 * their own full address. Each field joins static final Strings, so it is a compile-time constant
 * that gets inlined into every caller. Code compiled against an old host keeps that host until it
 * is rebuilt.
 */
package com.galrovel.android.sdk.user.constants;

public class APIList {

	/**
	 * This base ends in a slash, so each suffix below starts without one; adding a leading slash
	 * would give a double slash in the path.
	 */
	public static final String HOSTS = "http://passport.gamesdk.example/";
	
    /**
     * The same trailing-slash rule as HOSTS applies here; the payment record, report and Google
     * Play paths build on this base.
     */
    public static final String PAYHOSTS = "http://account.gamesdk.example/";
	/**
	 * Only the path segment differs between these entries, so moving the passport service means
	 * editing HOSTS alone.
	 */
	public static final String VISITOR_LOGIN = HOSTS + "visitor/login";
	public static final String REPORT_LOGIN = HOSTS + "user/login";
	public static final String USER_LOGOUT = HOSTS + "user/logout";
	public static final String BECOME_REG_USER = HOSTS + "visitor/becomeRegUser";
	public static final String BECOME_BIND_USER = HOSTS + "visitor/becomeBindUser";
	public static final String UINFO_LOGIN = HOSTS + "reguser/login";
	public static final String UINFO_REGISTER = HOSTS + "reguser/register";
	public static final String FIND_PASSWORD = HOSTS + "reguser/resetPassword";
	
	public static final String BIND_QUESTION = HOSTS + "reguser/addQa";
	public static final String BIND_PHONE = HOSTS + "reguser/addTel";
	public static final String BIND_EMAIL = HOSTS + "reguser/addEmail";
	public static final String SEND_PHONE_AUTH_CODE = HOSTS + "reguser/sendMsg";
	public static final String SEND_EMAIL_AUTH_CODE = HOSTS + "reguser/sendMail";
	public static final String BIND_RELATED = HOSTS + "reguser/checkAllAppend";
	public static final String UINFO_RELATED = null;
	public static final String UNBIND_APPEND = HOSTS + "reguser/removeAppend";
	
	/**
	 * This path stops at "user" with no trailing slash, so it is a complete path rather than a
	 * base like HOSTS.
	 */
	public static final String POST_URL = HOSTS + "user";
	
	/**
	 * Unlike the account paths, the payment record and report paths end with the fixed segment
	 * cookiesoccer after the action.
	 */
	public static final String PAY_INFO = PAYHOSTS + "alipay/record/cookiesoccer";
	public static final String PAY_RELATED = PAYHOSTS + "alipay/report/cookiesoccer";
	
    /**
     * 银联支付结果查询接口
     */
	public static final String PAY_RESULT_REPORT_UNION = "http://op.gamesdk.example/onlinepay/unionpay/QueryService.php";
	
	/**
	 * 用户反馈
	 */
	public static final String USER_FEEDBACK = HOSTS + "feedback/add";
	
	
	/**
	 * 请求GooglePlay的ProductID的接口
	 */
	public static final String REQUEST_GOOGLEPLAY_PRODUCTID = PAYHOSTS + "getCookieIds.php?platform=android";
	
	/**
	 * 请求GooglePlay的OrderId的接口
	 */
	public static final String REQUEST_GOOGLEPLAY_ORDERID = PAYHOSTS + "googleplay/getOrderId/cookiesoccer";
	
	/**
	 * 上报GooglePlay订单支付结果的接口
	 */
	public static final String REQUEST_GOOGLEPLAY_CALLBACK = PAYHOSTS + "googleplay/callback/cookiesoccer";
	
	// 银联支付提交订单接口
	public static final String UNION_PAY_PAYMSG_REQUEST = "http://op.gamesdk.example/onlinepay/unionpay/SubmitService.php";
	
}
