/*
 * Holds the SDK's shared constants in one interface. These include config file and storage
 * directory names and the parameter names put into server requests. Also here are action values,
 * bind and recovery type codes, Activity request codes, and Google purchase field keys. Every
 * field is implicitly public static final, and String and primitive values are inlined into
 * callers at compile time. Several names hold the same string, and some near-identical names
 * differ only in case. Pick a constant by which request it belongs to, not by its value.
 */
package com.galrovel.android.sdk.user.constants;

public interface ConstantsHolder {
	
	/**
	 * This name includes the .xml extension, while LAUNCH_CONFIG_FILE has none, so one cannot be
	 * derived from the other by adding a suffix.
	 */
	public static final String CONFIG_FILE = "GalrovelConfig.xml";
	public static final String LAUNCH_CONFIG_FILE = "GalroVelLaunchConfig";
	/**
	 * Because this is a compile-time constant, classes built against an older value keep reporting
	 * that value until they are recompiled.
	 */
	public static final String SDK_VERSION = "1.0.0";

	/**
	 * Each directory starts and ends with a slash, so it can sit between a root path and a file
	 * name with no extra separators.
	 */
	public static final String DIR_APK = "/.galrovel/olsdk/apk/";
	public static final String DIR_IMG = "/.galrovel/olsdk/img/";
	public static final String DIR_LOG = "/.galrovel/olsdk/log/";
	
	/**
	 * This has the same value as KEY_GALROVEL_VISITORUID, so both names yield the identical key
	 * string.
	 */
	public static final String GALROVEL_UID = "galrovel_uid";
	// start of launcher config definition
	public static final String GALROVEL_LAUNCH_CONFIG_FILE = ConstantsHolder.LAUNCH_CONFIG_FILE;
	/**
	 * This has the same value as KEY_GALROVEL_USER_IMEI.
	 */
	public static final String GALROVEL_KEY_IMEI = "user_imei";
	// end of launcher config definition
	
	public static final String LAUNCHER_ACTIVITY = "com.galrovel.android.sdk.oep.GalrovelActivity";
	
	/**
	 * SEPERACTOR is a semicolon and COMMA is a comma; split a joined value on the same separator
	 * that was used to join it.
	 */
	public static final String SEPERACTOR = ";";
	public static final String COMMA = ",";
	
	/**
	 * This has the same value as KEY_GALROVEL_USER_ANDROIDID.
	 */
	public static final String GALROVEL_ANDROID_ID = "android_id";
	
	public static final String KEY_ISSHOWLOG = "ISSHOWLOG";
	
	public static final String KEY_GAMEID = "GameID";

	public static final String KEY_CHANNEL = "ChannelID";

	public static final String KEY_PAY_CONFIG = "Pay_Config";

	public static final String KEY_CURRENCY = "currency";

	public static final String KEY_SDKKEY = "SDK_KEY";

	/**
	 * KEY_TOKEN's value is code, not token; API_KEY_TOKEN below holds token, so the two are not
	 * interchangeable.
	 */
	public static final String KEY_TOKEN = "code";

	/**
	 * KEY_UID is uid while API_KEY_UID is userid; mixing them sends a different parameter name.
	 */
	public static final String KEY_UID = "uid";

	public static final String KEY_PRODUCTID = "productid";

	/**
	 * This has the same value, platform, as API_KEY_PLATFORM.
	 */
	public static final String KEY_PLATFORM_TYPE = "platform";
	
	public static final String KEY_GALROVEL_VISITORUID = "galrovel_uid";
	
	public static final String API_KEY_BIND_KEY = null;

	public static final String API_KEY_BIND_PHONE_VERIFY_CODE = "captcha";

	public static final String API_KEY_BIND_PHONE = "tel";

	public static final String API_KEY_BIND_EMAIL = "email";
	
	public static final String API_KEY_BIND_VALUE = "value";

	public static final String API_KEY_BIND_TYPE = "type";
	
	/**
	 * These are bind type values: qa, sms and mail, one for each bind method.
	 */
	public static final String API_VALUE_BIND_QA = "qa";

	public static final String API_VALUE_BIND_PHONE = "sms";

	public static final String API_VALUE_BIND_EMAIl = "mail";
	
	/**
	 * Type codes are held as strings: password 1, telephone 2, email 3, security question 4. The
	 * declaration order does not follow the numbers.
	 */
	public static final String API_KEY_TYPE_QA = "4";
	
	public static final String API_KEY_TYPE_PASSWORD = "1";
	
	public static final String API_KEY_TYPE_TELEPHONE = "2";
	
	public static final String API_KEY_TYPE_EMAIL = "3";

	/**
	 * These are the recovery pair: the account value goes under uservalue and its kind under
	 * usertype.
	 */
	public static final String API_KEY_FIND_VALUE = "uservalue";

	public static final String API_KEY_FIND_TYPE = "usertype";

	public static final String API_KEY_CHANNELID = "channelid";

	public static final String API_KEY_GAMEID = "gameid";

	public static final String API_KEY_ACTION = "action";

	public static final String API_KEY_PRODUCTNAME = "name";

	public static final String API_KEY_QUANTITY = "quantity";

	public static final String API_KEY_TOTALFEE = "totalfee";

	public static final String API_KEY_ORDERID = "orderid";

	public static final String API_KEY_GAMEORDERID = "gameOrderId";
	
	public static final String API_KEY_LANGUAGE = "lan";

	public static final String API_KEY_TIMESTAMP = "ts";

	/**
	 * API_KEY_SIGN and API_KEY_SING both hold sign.
	 */
	public static final String API_KEY_SIGN = "sign";

	/**
	 * This repeats the value type already held by API_KEY_BIND_TYPE.
	 */
	public final static String API_KEY_TYPE = "type";

	public final static String API_KEY_SP = "op";

	/**
	 * The value is verify, distinct from API_KEY_VERIFY_CODE_SHOULD_VERIFY, whose value is
	 * ifVerify.
	 */
	public final static String API_KEY_VERIFY = "verify";

	public final static String API_KEY_VERSION = "ver";

	public final static String API_KEY_PAY_RESULT = "payresult";

	public final static String API_KEY_GAMEUSERID = "gameUserId";

	public final static String API_KEY_SING = "sign";

	/**
	 * The start and end keys of a duration are separate parameters and are sent as a pair.
	 */
	public final static String API_KEY_DURATION_END = "durationEnd";

	public final static String API_KEY_DURATION_START = "durationStart";

	/**
	 * This has the same value, cpDefineInfo, as API_KEY_CP_DEFINNIED_INFO.
	 */
	public final static String API_KEY_CPDEFINEINFO = "cpDefineInfo";

	public final static String API_KEY_FEEWAY = "feeway";
	
	/**
	 * The value siteName differs only in case from KEY_GALROVEL_SITE_NAME's sitename.
	 */
	public final static String API_PAY_TYPE = "siteName";

	/**
	 * The value lastID differs in case from API_KEY_LAST_ID's lastid.
	 */
	public final static String API_PAY_LASTID = "lastID";

	public final static String DES_KEY = "12345678";

	public static final String DEVICE_TYPE = "android";
	/**
	 * This key's matching value is DEVICE_TYPE, android.
	 */
	public static final String API_KEY_DEVICE_TYPE = "devicetype";
	/**
	 * 订单上报的本地重试门槛
	 */
	public static final int ORDER_REPORT_RETRY_THRESHOLD = 3;
	/**
	 * 验证码时效，超过10分钟无效
	 */
	public static final long VERIFY_CODE_INVALID_TIME = 10 * 60 * 1000;
	/**
	 * 验证码粘贴心跳计时器每30秒执行一次
	 */
	public static final long STICK_TIMER_RECORD_INTERVAL = 30 * 1000;
	/**
	 * 验证码的分割起始位置
	 */
	public static final int VERIFY_CODE_SPLIT_START = 17;
	/**
	 * 验证码的分割结束位置
	 */
	public static final int VERIFY_CODE_SPLIT_END = 21;

	// 获取粘贴验证码后上报发送给服务器的时间间隔
	public static final long VERIFY_CODE_REPORT_INTERVAL = 2 * 60 * 1000;

	public static final String PWD_KEY_PREFIX = "galrovel";
	public static final String PWD_KEY_SUFFIX = "YOUR_PWD_KEY_SUFFIX";
	public static final String API_KEY_DEVICEID = "deviceid";
	public static final String API_KEY_IDFA = "idfa";
	public static final String API_KEY_IMEI = "imei";
	public static final String API_KEY_PAY_TIME = "paytime";
	public static final String API_KEY_PAY_MONEY = "paymoney";
	public static final String API_KEY_PAY_PATTERN = "paypattern";
	/**
	 * Action names have mixed case, such as getOrderid and onekeyRegister, so copy the strings
	 * verbatim rather than rebuilding them from the field name.
	 */
	public static final String ACTION_REQUEST_ORDER = "getOrderid";
	public static final String ACTION_REPORT_ORDER = "reportResult";
	public static final String ACTION_REPORT_VERIFY_CODE = "reportCode";
	public static final String ACTION_REPORT_MSG = "reportMsg";
	public static final String ACTION_CHECK_SECURITY = "checkQA";
	public static final String ACTION_CHANGE_PWD = "changePwd";
	public static final String ACTION_GET_PWD = "getPwd";
	public static final String ACTION_GET_PAY_LIST = "getPaylist";
	public static final String ACTION_LOGIN = "login";
	public static final String ACTION_REGISTER = "register";
	public static final String ACTION_QUICK_REGISTER = "onekeyRegister";
	public static final String ACTION_SET_SECURITY = "setQA";
	public static final String ACTION_SET_NICK_NAME = "changeName";
	public static final String ACTION_GET_ID = "getId";
	public final static String ACTION_ENTER = "enter";
	public final static String ACTION_GET_BINDS = "getBinds";
	public final static String ACTION_CANCEL_BINDS = "cancelBind";
	public final static String ACTION_SET_BINDS = "setBind";
	// 签名的key
	public static final String API_KEY_SECRET_KEY = "YOUR_API_SECRET_KEY";
	/**
	 * This has the same value as KEY_PLATFORM_TYPE.
	 */
	public static final String API_KEY_PLATFORM = "platform";
	// 上报sdk渠道的游戏版本号 渠道编号
	public static final String KEY_GALROVEL_USER_GAME_VERSION = "game_version";
	public static final String KEY_GALROVEL_USER_CHANNEL_ID = "game_channel_id";

	/**
	 * This is lowercase sitename, unlike API_PAY_TYPE's siteName.
	 */
	public static final String KEY_GALROVEL_SITE_NAME = "sitename";
	/**
	 * This has the same value as GALROVEL_KEY_IMEI.
	 */
	public static final String KEY_GALROVEL_USER_IMEI = "user_imei";
	public static final String KEY_GALROVEL_GOOGLEPLAYID = "googleplayid";
	/**
	 * This has the same value as GALROVEL_ANDROID_ID.
	 */
	public static final String KEY_GALROVEL_USER_ANDROIDID = "android_id";
	
	
	/**
	 * The purchase field keys all start with google_ and are otherwise lowercase, except
	 * google_purchaseState.
	 */
	public static final String GALROVEL_GOOGLE_TOKEN = "google_token";
	public static final String GALROVEL_GOOGLE_ORDERID = "google_orderid";
	public static final String GALROVEL_GOOGLE_PRODUCTID = "google_productid";
	public static final String GALROVEL_GOOGLE_PURCHASETIME = "google_purchasetime";
	public static final String GALROVEL_GOOGLE_PURCHASESTATE = "google_purchaseState";
	public static final String GALROVEL_GOOGLE_ITEMTYPE = "google_itemtype";
	public static final String GALROVEL_GOOGLE_SIGNATURE = "google_signature";
	public static final String GALROVEL_GOOGLE_ORIGINALJSON = "google_originaljson";
	public static final String GALROVEL_GOOGLE_DEVELOPERPAYLOAD = "google_developerpayload";

	public static final String GOOGLE_PUBLIC_KEY = "Google_Public_Key";
	/**
	 * The value uses mixed case, Google_service_token, so lookups must match it exactly.
	 */
	public static final String GOOGOE_SERVICE_TOKEN = "Google_service_token";

    /**
     * These are distinct Activity request codes, 3225 and 3224, so onActivityResult can tell which
     * of the two pay flows returned.
     */
    public static final int REQUEST_CODE_UNION_PAY = 3225;
    public static final int REQUEST_CODE_YEEP_PAY = 3224;

	public static final String YEEP_CUSTOMER = "cnyudpdd9HsqrIZIk37Qjg==";
	public static final String YEEP_KEY = "C1LGTj3NWi4dRAogDiSZrco5IX7VVkbiBsv6nFyGHGt8ra0QYLOa5QxIKKLL vTtkbtFw0cEb6+1U5D2H6vT1/Q==";

	public static final String ALIPAY_PARTNER = "yqzcuznjcsLPtsRF2qYwPC9Oxmzup9yK";
	public static final String ALIPAY_SELLER = "yqzcuznjcsLPtsRF2qYwPC9Oxmzup9yK";
	public static final String ALIPAY_PLUGIN_APK = "alipay_plugin.apk";
	public static final String ALIPAY_RSA_PRIVATE = "tPPL+GtUERxVl7AEDqKk9o8wNArHf0icflRCT40q9N8ed4TGjIKmawL4yAMg 0qc9Ip6aAd9LxK66p+zOYkavXrtVAgth+e9wU0TmSgS3PZ9Kl53f5GS7JW/v 50uZzLXq0FY/rGcQqS2eRCAl80YZcODPBsUU87XZ3Wxs6HHeybhQi/quVQWM sdGN7AodKTNbSMD4dyTFzh29LgtTbeP/sFCHzGKVOS7wDRS7ZRweqBng1gXq R6dxy/qmzN5FDBggEjP2XYqaoZY4WF10IeQkSN06hMo44QW3T5PkVTbgBKDt oZ18RD3n+vf72++eU8DVWvYE861QVMUrJ4son4ZzM2o6eksKltGJkpudbZ8Z O/UoKF2hzf1mFbVp7te0FnB1V5SJORqNPblyndtj3A0nXDXlYA+c76SspR4m LjVD3FCRZomINqrEJIz3Adj07lYK9RvxBjL5uQP0ka/oItGDjH4ayAU3xCe9 XDB7sDgedHH6jEKNyQdRzZ7Mb/3W++YRjSwPf/lcvl/U4ixNyeEOk+VkErE7 au5K7P0uYkSSXjh4GnT66QebJ2Ex4RM9wIUN7Na5DU/b1Ta20rlBspVAI+Qp EV5rjZtINpA3A+rHEpEOcP6kOYwbcF5cG36U2QUVtiCZ1kiLgaapSzTCY1Hw 86f6Hwj0fhZ+b9qA5P+hPbGYYGuvEmACipIn3OfKEvg2GcHOs1aZ2gcRX+iI mhj0PIJBNd9fkOFBt+FSnf02OHKTaDbuq2DmvnOLHXXi/hxZDIGkuK/OcLEJ JRmcgGfZ1CqTxyCEAEYpJrW9FTJFD1JvVIiibb1/Q3mLNYqBeleuk7WvQxBf bKwE69SyXxLUfmUO546OkrxWFkIlI5nfReSAPli7etZebcE/0UaHyKIMUDeQ yZOu52LJKkCwsRHOQSZFx4r39UNIEtMGO1t2Bg7SEFlCo0ZdsNfdz/YCeA6h tUyWtdhyzqcIO/BJmC7JlvyRur2XMuOHXzitv9runTPyAU4NV9i9AxrjwD9s mGLkaTIEGlJMsjBXOb4KVFIDgm2kPttnFYr6UnzIVNEMRsZIEKbGPRzBK7Ay S5leZzyqZRZ3eWCawF628MQ0wapg6AkXCOuiS8XMprNqlWuyr3M=";
	public static final String ALIPAY_RSA_PUBLIC = "me6sz1cJZcXnPjRXvJFRevd3Iymezq5GUjiwn/0oLk5tSHjllWHbivJs2HXz XHjiJCqvKXTIy0ZYTPOdvQCBobZHCuThBYQOdix/QvkslUTDJKbQ/3I6cw0A sJlNAht1g5IDg/GOe+o=";

	/**
	 * The value infos is the node name for channel game ids.
	 */
	public static final String NODE_CHANNEL_GAMEID = "infos";
	
	/**
	 * Feedback is sent as a title and content pair, with userMsg as a separate key.
	 */
	public static final String API_KEY_USER_MSG = "userMsg";
	public static final String API_KEY_USER_FEEDBACK_TITLE = "title";
	public static final String API_KEY_USER_FEEDBACK_CONTENT = "content";

	public static final String API_KEY_USERINFO = "userInfo";

	/**
	 * Security questions go under q and answers under a.
	 */
	public static final String API_KEY_SECURITY_QUESTIONS = "q";

	public static final String API_KEY_SECURITY_ANSWERS = "a";

	/**
	 * These are short operator codes: CMCC, CT and CU.
	 */
	public static final String CMCC = "CMCC";
	public static final String CHINA_TELECOM = "CT";
	public static final String CHINA_UNICOME = "CU";

	public static final String API_KEY_UID = "userid";
	/**
	 * This has the same value, username, as UINFO_USER_NAME.
	 */
	public static final String API_KEY_NICK_NAME = "username";
	public static final String API_KEY_TOKEN = "token";
	public static final String API_KEY_VERIFY_CODE_SHOULD_VERIFY = "ifVerify";
	public static final String API_KEY_START_TIME = "starttime";
	public static final String API_KEY_PWD = "userPwd";
	public static final String API_KEY_LAST_ID = "lastid";
	/**
	 * API_KEY_ZPLAYORDERID carries galrovelOrderId, the SDK-side order id that
	 * GalrovelPayCallback.onSuccess also returns.
	 */
	public static final String API_KEY_ZPLAYORDERID = "galrovelOrderId";
	public static final String API_KEY_CP_DEFINNIED_INFO = "cpDefineInfo";
	/**
	 * SDK_KEY's value is galrovel_key, whereas KEY_SDKKEY's value is the text SDK_KEY.
	 */
	public static final String SDK_KEY = "galrovel_key";
	/**
	 * This is a fixed uid value; compare against this constant rather than a copied literal.
	 */
	public static final String API_VALUE_DEFAULT_UID = "z00000000";
	public static final String UINFO_USER_NAME = "username";
	public static final String UINFO_USER_PASSWORD = "password";

	/**
	 * This goes with UINFO_USER_PASSWORD when a password is confirmed on registration.
	 */
	public static final String UINFO_USER_CONFIRM_PASSWORD = "confirm_password";
	public static final String UINFO_DEVICE_ID = "device_key";

	/**
	 * 60 * 1000L is 60000 milliseconds, one minute. The L suffix makes the product a long, so
	 * multiplying it by large minute counts stays in long arithmetic.
	 */
	public static final long MIN_UNIT = 60 * 1000L;

	/**
	 * 密保问题列表
	 */
	public static final String[] SECURITY_QUESTIONS = { "您母親的生日是？", "您的學號(或工號)是？",
			"您小學班主任的名字是？", "您最熟悉的好友的生日是？", "您最崇拜的偶像名字是？",
			"您印象最深刻的一組數字是？" };

	/**
	 * 找回密码方式列表
	 */
	public static final String[] FIND_PWD_METHODS = { "通過密保問題找回", "通過綁定的手機找回",
			"通過綁定的郵箱找回" };

}
