/*
 * Runs Google Play in-app purchases, Google sign-in and binding, and Play Games achievements and
 * leaderboards, with all state kept in static fields shared by every method and listener.
 * googlePayInit must run first: it stores the activity and the login and bind callbacks, fetches
 * the server's product id list, builds mGoogleApiClient on the UI thread and creates mHelper. The
 * purchase path is google_pay (server order id), then launchPurchaseFlow, then
 * mPurchaseFinishedListener, then consumeAsync, then mConsumeFinishedListener, then
 * galrovelCallback (server confirmation), then payCallback. Sign-in and bind both connect
 * mGoogleApiClient; onConnected reads the profile and loginType sends it to requestLogin or
 * requestBind. The host activity must forward onActivityResult for purchase and sign-in results to
 * arrive.
 */
package com.galrovel.android.sdk.user.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.googlebilling.helper.IabHelper;
import com.googlebilling.helper.IabResult;
import com.googlebilling.helper.Inventory;
import com.googlebilling.helper.Purchase;
import com.googlebilling.helper.SkuDetails;
import com.galrovel.android.sdk.user.Galrovel;
import com.galrovel.android.sdk.user.callback.GalrovelBindCallback;
import com.galrovel.android.sdk.user.callback.GalrovelLoginCallback;
import com.galrovel.android.sdk.user.callback.GalrovelPayCallback;
import com.galrovel.android.sdk.user.utils.ConfigValueHandler;
import com.galrovel.android.sdk.user.utils.Encrypter;
import com.galrovel.android.sdk.user.utils.IdentifierGetter;
import com.galrovel.android.sdk.user.utils.JSONParser;
import com.galrovel.android.sdk.user.utils.LogUtils;
import com.galrovel.android.sdk.user.utils.PackageInfoGetter;
import com.galrovel.android.sdk.user.utils.ParamsMapBuilder;
import com.galrovel.android.sdk.user.utils.PhoneInfoGetter;
import com.galrovel.android.sdk.user.utils.ResourceGetter;
import com.galrovel.android.sdk.user.utils.SPValueHandler;
import com.galrovel.android.sdk.user.utils.Task;
import com.galrovel.android.sdk.user.utils.TaskHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Type GalrovelGooglePay.
 * <p>
 * 類或接口簡述： Google支付等操作SDK
 * <p>
 */
public class GalrovelGooglePay {
    /**
     * Log tag used by both Log and LogUtils output throughout the class.
     */
    public static String TAG = "GooglePay"; // 日誌輸出標識

    /**
     * Set by googlePayInit and used as the context for reporting consumed purchases to the server;
     * the purchase listener reports failure -10015 instead of consuming when it is null.
     */
    public static Activity g_activity;

    /**
     * Replaced on every google_pay call, so listeners always report to the most recent caller. It
     * is null until the first google_pay, which is why every listener checks it before use:
     * leftover purchases consumed at startup can finish before any pay call.
     */
    public static GalrovelPayCallback payCallback = null; // 購買結果回調

    /**
     * Order id returned by the order request in google_pay. It is sent as the developer payload of
     * the purchase and returned as the third argument of onSuccess.
     */
    public static String galrovelOrderID = null; // zplay訂單號

    /**
     * Request codes for the achievements and leaderboard screens; onActivityResult never compares
     * against them, it only checks RC_SIGN_IN.
     */
    private static final int REQUEST_LEADERBOARD = 100;
    private static final int REQUEST_ACHIEVEMENTS = 100;

    /**
     * Fetched again from mHelper on each getGooglePrice call and used for a direct getSkuDetails
     * query.
     */
    private static IInAppBillingService billingservice; // 用于獲取Google商品信息的類
    public static HashMap<String, String> billingcode;

    /**
     * Default product ids, used whenever the server list is missing, unparseable or holds exactly
     * as many entries as this array.
     */
    public static String[] SKU_STAR = { "cookie_6", "cookie_30", "cookie_68",
            "cookie_328", "cookie_648" };

    /* 服務端下發的商品id列表 */
    public static String[] SKU_STAR_NEW = null;
    /**
     * Same ids as SKU_STAR_NEW, held as a list because the sku details Bundle needs an ArrayList;
     * the two are always assigned and reset together.
     */
    public static ArrayList<String> skus_new = null;

    /* 用戶要購買的產品id */
    public static String productCode = null;
    /**
     * Set only after an order id is obtained; sent as totalfee to the confirmation request and
     * passed to onSuccess. It starts as an empty string, so a leftover purchase confirmed before
     * any google_pay reports that value.
     */
    public static String money = "";
    /**
     * Both are filled from the data object of a successful login or bind response and also written
     * to shared preferences.
     */
    static String uid = null;
    static String galrovelToken = null;

    /* 用戶登錄回調 */
    static GalrovelLoginCallback loginCallback = null;

    /* 用戶綁定回調 */
    static GalrovelBindCallback bindCallback = null;

    /**
     * Routes every sign-in outcome: the value "login" goes to loginCallback, and any other value
     * is treated as bind and goes to bindCallback. It starts as "login", so a connection begun by
     * an achievement or leaderboard call also ends in a login request.
     */
    static String loginType = "login";

    /**
     * Set to 1 by googleLogin and bindGoogleAccount, and to 2 by onActivityResult after the
     * sign-in screen returns. Only code 1 launches the resolution screen on a connection failure,
     * so a second failure after the user comes back is reported instead of opening the screen
     * again.
     */
    static int code = 0; // 登錄狀態標示，1為用戶主動發起登錄或綁定

    /**
     * CP-defined info from google_pay, returned as the second argument of onSuccess.
     */
    public static String orderId = null; // CP自定義訂單信息

    /**
     * Runs after helper setup and after a new server product list arrives. It consumes at most one
     * owned but unconsumed purchase per query, because the loop returns after the first match; the
     * consume listener then reports it to the server. Any other leftover purchases wait for the
     * next inventory query.
     */
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                Inventory inventory) {
            Log.d(TAG, "QueryInventoryFinishedListener!");
            // error
            if (inventory == null) {
                // A null inventory means the query failed; nothing is consumed and no callback
                // fires.
                return;
            }

            // success
            if (SKU_STAR_NEW != null
                    && SKU_STAR_NEW.length > SKU_STAR.length) {
                // The server list is used only when it is longer than the defaults. For example, 7
                // server ids loop over all 7, while a stored server list of 3 ids falls back to
                // the 5 defaults, even though getGoogleProductID stores any list whose length
                // differs.
                for (int i = 0; i < SKU_STAR_NEW.length; i++) {
                    Purchase gasPurchase = inventory
                            .getPurchase(SKU_STAR_NEW[i]);
                    // if not null it means it was a purchase made but not
                    // consumed
                    if (gasPurchase != null
                            && verifyDeveloperPayload(gasPurchase)) {
                        Log.d(TAG, "We have gas. Consuming it.");
                        // Fetches the purchase again by the same id; it is the same purchase just
                        // checked. The return that follows stops the scan after this one consume.
                        mHelper.consumeAsync(
                                inventory.getPurchase(SKU_STAR_NEW[i]),
                                mConsumeFinishedListener);
                        return;
                    }
                }
            } else {
                // Default branch, taken when no server list exists or it is not longer than
                // SKU_STAR; the same one-consume-per-query rule applies.
                for (int i = 0; i < SKU_STAR.length; i++) {
                    Purchase gasPurchase = inventory.getPurchase(SKU_STAR[i]);
                    // if not null it means it was a purchase made but not
                    // consumed
                    if (gasPurchase != null
                            && verifyDeveloperPayload(gasPurchase)) {
                        Log.d(TAG, "We have gas. Consuming it.");
                        mHelper.consumeAsync(
                                inventory.getPurchase(SKU_STAR[i]),
                                mConsumeFinishedListener);
                        return;
                    }
                }
            }
        }
    };

    /**
     * Consumption is the step that triggers server confirmation, so a purchase is reported only
     * after Google has consumed it. This handles both fresh purchases and leftovers found in
     * inventory.
     */
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // called when consumption is complete
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase
                    + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null)
                return;

            // 當IabResult的response為IABHELPER_OK時，isSuccess返回true，表示商品已成功消耗
            if (result.isSuccess()) {
                // successfully consumed, so report the purchase to the server
                LogUtils.v(TAG, "--Consumption successful. Provisioning");
                // The developer payload is passed twice, as google_orderid and as
                // google_developerpayload; it holds the galrovelOrderID given to
                // launchPurchaseFlow. Purchase state and purchase time are turned into strings by
                // concatenating them with an empty string.
                galrovelCallback(g_activity,
                        purchase.getToken(),
                        purchase.getDeveloperPayload(),
                        purchase.getDeveloperPayload(),
                        purchase.getItemType(),
                        purchase.getOriginalJson(),
                        purchase.getSignature(),
                        purchase.getPurchaseState() + "",
                        purchase.getPurchaseTime() + "",
                        purchase.getSku());
            } else {
                if (payCallback != null) {
                    // When consumption fails the item stays owned, so the next inventory query
                    // will try to consume it again.
                    payCallback.onFailed(-10000, "Consumption no-successful. Provisioning");
                }

                LogUtils.v(TAG, "--Consumption no-successful. Provisioning");
            }
        }
    };

    // 購買回調
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Runs when the purchase screen result has been passed through handleActivityResult in
        // onActivityResult.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null)
                return;

            // Success does not call onSuccess directly; the item is consumed first and the server
            // confirms it later, so the caller hears only the final outcome.
            if (result.isSuccess()) {
                // consume the purchased item
                if (purchase == null || g_activity == null) {
                    if (payCallback != null) {
                        payCallback.onFailed(-10015, "purchase is null");
                    }
                } else {
                    // The consume result goes to mConsumeFinishedListener, which performs the
                    // server confirmation.
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }
            } else if (result.isFailure()) {
                if (payCallback != null) {
                    payCallback.onFailed(-10016, "google callback isFailure");
                }
            } else {
                if (payCallback != null) {
                    payCallback.onFailed(-10017, "google callback is other");
                }
            }
        }
    };

    // Google登錄請求碼
    protected static final int RC_SIGN_IN = 88888;
    /**
     * Assigned inside a UI-thread runnable in setGoogleListener, so it stays null until that
     * runnable has run. Login, bind and the Games methods dereference it without a null check.
     */
    static GoogleApiClient mGoogleApiClient;

    // Google支付的初始工作
    static IabHelper mHelper;

    /**
     * google支付初始化.
     *
     * @param activity
     *            the activity
     * @param callback
     *            the callback
     * @param bindcallback
     *            the bind callback
     */
    public static void googlePayInit(Activity activity, GalrovelLoginCallback callback, GalrovelBindCallback bindcallback) {
        // 保存上下文对象和登錄结果回調
        g_activity = activity;
        // Both callbacks are used by the sign-in paths, several of which call them without a null
        // check, so googlePayInit expects non-null values.
        loginCallback = callback;
        bindCallback = bindcallback;

        // 商品列表获取
        getGoogleProductID(activity);

        // 註冊goolge登錄監聽器
        setGoogleListener(activity);

        // 构建googleplay支付
        google_init(activity);
    }

    // 獲取商品列表
    private static void getGoogleProductID(Activity activity) {

        // 驗證簽名參數
        long time = System.currentTimeMillis();

        // 獲取商品列表
        new TaskHandler(activity, false, "正在處理訂單，請稍候...", new Task() {
            // Receives the server's product id response, or null when the request failed. A null
            // result leaves SKU_STAR_NEW and skus_new unchanged.
            @Override
            public void doTask(String result, String error) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = JSONParser.buildJSON(result);
                        JSONArray jsonArray = JSONParser
                                .getJSONArrayFromJSONObject(jsonObject, "data");
                        String errnoString = JSONParser
                                .getValueFromJSONObject(jsonObject,
                                        "errno");

                        // 請求標示
                        if (errnoString != null && errnoString.equals("0")) {
                            // The server list replaces the defaults only when its count differs
                            // from 5. A server list of exactly 5 ids, even different ones, is
                            // ignored, and no new inventory query starts.
                            if (jsonArray.length() != SKU_STAR.length) {
                                SKU_STAR_NEW = new String[jsonArray.length()];
                                skus_new = new ArrayList<String>();
                                for (int i = 0; i < jsonArray
                                        .length(); i++) {
                                    if (i >= jsonArray.length()) {
                                        return;
                                    }

                                    JSONObject jsonObject1 = JSONParser
                                            .getJSONObjectFromJSONArray(
                                                    jsonArray, i);
                                    // Each entry's "id" is stored in both the array and the list,
                                    // so they stay index-aligned.
                                    SKU_STAR_NEW[i] = JSONParser
                                            .getValueFromJSONObject(
                                                    jsonObject1, "id");
                                    skus_new.add(JSONParser
                                            .getValueFromJSONObject(
                                                    jsonObject1, "id"));
                                }

                                // Re-queries inventory so purchases of server-only products can be
                                // consumed. If the helper does not exist yet, google_init creates
                                // it, and its setup-finished query already sees the new list.
                                if (mHelper != null) {
                                    mHelper.queryInventoryAsync(mGotInventoryListener);
                                } else {
                                    google_init(activity);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any parse failure clears both lists, so every later lookup uses the
                        // defaults.
                        SKU_STAR_NEW = null;
                        skus_new = null;
                    }
                }
            }
        }).execute(ParamsMapBuilder.buildParams("http://hk.g.account.vendor.example/getCookieIds.php?platform=android",
                new String[] { "ver", "platform", "time" }, new String[] {
                        PackageInfoGetter.getAppVersionName(activity),
                        "android", time + "" }));
    }

    /**
     * 功能简述：設置google登錄監聽的. 功能詳細描述: 設置google登錄監聽的
     *
     * @param activity
     *            the activity 注意： NULL
     */
    public static void setGoogleListener(final Activity activity) {
        // The client is built on the UI thread and mGoogleApiClient is assigned only when this
        // runs.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 設置登錄網絡客戶端類
                mGoogleApiClient = new GoogleApiClient.Builder(activity)
                        // 連接回調函數
                        .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                            // 連接成功
                            @Override
                            public void onConnected(Bundle arg0) {
                                // 獲取Google基本信息
                                getProfileInformation(activity);
                            }

                            // 連接斷開
                            @Override
                            public void onConnectionSuspended(int arg0) {

                            }
                        })
                        // 連接失敗回調
                        .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                            @Override
                            public void onConnectionFailed(ConnectionResult result) {
                                // A resolvable failure opens the sign-in screen with RC_SIGN_IN
                                // only for a user-started attempt (code 1); its result comes back
                                // through onActivityResult, which reconnects. Otherwise the
                                // failure goes to the login or bind callback chosen by loginType.
                                if (result.hasResolution()) {
                                    try {
                                        if (code == 1) {
                                            result.startResolutionForResult(activity, RC_SIGN_IN);
                                        } else {
                                            // 非用戶主動發起的連接
                                            if (loginType.equals("login")) {
                                                loginCallback.loginFailed("-100022", "login fail");
                                            } else {
                                                bindCallback.onBindFailed("-100023", "bind fail");
                                            }
                                        }

                                    } catch (IntentSender.SendIntentException e) {
                                        // If the resolution intent cannot be sent, the client
                                        // retries the connection, which may lead back into this
                                        // same failure handler.
                                        mGoogleApiClient.connect();
                                    }
                                } else if (loginType.equals("login")) {
                                    // Failures with no resolution are always reported, whatever
                                    // the value of code.
                                    loginCallback.loginFailed("-100022", "login fail");
                                } else {
                                    bindCallback.onBindFailed("-100023", "bind fail");
                                }
                            }
                        })
                        .addApi(Plus.API, Plus.PlusOptions.builder().build())
                        .addScope(Plus.SCOPE_PLUS_PROFILE)
                        .addScope(Plus.SCOPE_PLUS_LOGIN)
                        .addApi(Games.API)
                        .addScope(Games.SCOPE_GAMES)
                        .build();
            }
        });
    }

    /**
     * google登錄请求.
     *
     * @param activity
     *            the activity
     */
    static void getProfileInformation(Activity activity) {
        // Called from onConnected. It reads the signed-in profile and starts the server login or
        // bind request, and any exception on the way is reported as a login or bind failure.
        try {
            if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
                Person currentPerson = Plus.PeopleApi
                        .getCurrentPerson(mGoogleApiClient);
                String personName = currentPerson.getDisplayName();
                // getImage is dereferenced directly; if it throws, the catch below reports the
                // failure through the callback.
                String headImageUrl = currentPerson.getImage().getUrl();
                String personGooglePlusProfile = currentPerson.getUrl();
                String email = Plus.AccountApi.getAccountName(mGoogleApiClient);
                String guid = currentPerson.getId();
                // The literal "none" is what both server requests send as their "code" parameter;
                // only the Google person id identifies the user.
                String token = "none";

                // The bind request uses g_activity rather than the activity passed to this method.
                if (loginType.equals("login")) {
                    // 請求服務端token
                    requestLogin(activity, guid, token, headImageUrl);
                } else {
                    // 請求服務端token
                    requestBind(g_activity, guid, token, headImageUrl);
                }
            } else {
                // A null person only shows a toast; neither loginCallback nor bindCallback is
                // called, so the caller gets no result.
                Toast.makeText(activity,
                        "Person information is null", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            // The same failure codes, -100022 for login and -100023 for bind, are used here as in
            // the connection-failure listener.
            if (loginType.equals("login")) {
                loginCallback.loginFailed("-100022", "login fail");
            } else {
                bindCallback.onBindFailed("-100023", "bind fail");
            }
            e.printStackTrace();
        }
    }

    /**
     * Google登錄接口
     *
     * @param activity
     *            the activity 注意： NULL
     */
    public static void googleLogin(final Activity activity) {
        // Runs on the UI thread so the mode flags and connect happen after setGoogleListener's
        // runnable has queued. When already connected it signs out, clears the default account and
        // reconnects, so onConnected fires again and the profile is read fresh.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginType = "login";
                code = 1;
                // mGoogleApiClient must already be built by googlePayInit; it is dereferenced here
                // without a null check.
                if (mGoogleApiClient.isConnected()) {
                    Games.signOut(mGoogleApiClient);
                    Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                    mGoogleApiClient.disconnect();
                    mGoogleApiClient.connect();
                } else {
                    mGoogleApiClient.connect();
                }
            }
        });
    }

    /**
     * 綁定Google帳號.
     *
     * @param activity
     *            the activity
     */
    public static void bindGoogleAccount(final Activity activity) {
        // Same reconnect sequence as googleLogin, but loginType "bind" sends the profile to
        // requestBind and bindCallback.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                loginType = "bind";
                code = 1;
                if (mGoogleApiClient.isConnected()) {
                    Games.signOut(mGoogleApiClient);
                    Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                    mGoogleApiClient.disconnect();
                    mGoogleApiClient.connect();
                } else {
                    mGoogleApiClient.connect();
                }
            }
        });
    }

    /**
     * google支付初始化
     *
     * @param activity
     *            the activity
     */
    public static void google_init(Activity activity) {
        /*
         * base64 encoded public key
         */
        String base64EncodedPublicKey = ConfigValueHandler.getGooglePublicKey(activity);

        // Some sanity checks to see if the developer really followed the
        // instructions to run this sample
        if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
            // Stops initialization with an exception when the configured public key still contains
            // the marker text, so billing never starts with that key.
            throw new RuntimeException(
                    "Please put your app's public key in MainActivity.java. See README.");
        }
        // Package names starting with com.example are rejected the same way.
        if (activity.getPackageName().startsWith("com.example")) {
            throw new RuntimeException(
                    "Please change the sample's package name! See README.");
        }

        Log.d(TAG, "Creating IAB helper.");
        // Each call creates a new helper and replaces mHelper. The listeners read mHelper at call
        // time, and a null mHelper makes them quit.
        mHelper = new IabHelper(activity, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        // Setup runs asynchronously; only when it succeeds is inventory queried, which consumes a
        // leftover purchase if one exists.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) {
                        return;
                    }

                    if (result.isSuccess()) {
                        LogUtils.v(TAG, "--googleplay init success");
                    }
                    // A setup failure returns silently; no pay or login callback is told.
                    if (!result.isSuccess()) {
                        // there was a problem setting up in-app billing
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) {
                        return;
                    }

                    // IAB is fully set up. Now, let's get an inventory of stuff
                    // we own.
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    // Uses the server list if getGoogleProductID has already stored one; otherwise
                    // the defaults are queried.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            });
        // Logged as soon as setup has started, before the result is known.
        LogUtils.v(TAG, "--googleplay init over");
    }

    /**
     * Verify developer payload.
     *
     * @param p
     *            the p
     * @return true, if successful
     */
    static boolean verifyDeveloperPayload(Purchase p) {
        // The payload is read but not compared with anything; the method returns true for every
        // purchase, so every unconsumed purchase the inventory finds is consumed and reported.
        String payload = p.getDeveloperPayload();

        /*
         * TODO: verify that the developer payload of the purchase is correct.
         * It will be the same one that you sent when initiating the purchase.
         *
         * WARNING: Locally generating a random string when starting a purchase
         * and verifying it here might seem like a good approach, but this will
         * fail in the case where the user purchases an item on one device and
         * then uses your app on a different device, because on the other device
         * you will not have access to the random string you originally
         * generated.
         *
         * So a good developer payload has these characteristics:
         *
         * 1. If two different users purchase an item, the payload is different
         * between them, so that one user's purchase can't be replayed to
         * another user.
         *
         * 2. The payload must be such that you can verify it even when the app
         * wasn't the one who initiated the purchase flow (so that items
         * purchased by the user on one device work on other devices owned by
         * the user).
         *
         * Using your own server to store and verify developer payloads across
         * app installations is recommended.
         */

        return true;
    }

    /**
     * Generic pay.
     *
     * @param activity
     *            the activity
     * @param uName
     *            the game user id
     * @param money
     *            the money
     * @param productName
     *            the product name
     * @param productID
     *            the product id
     * @param cpDefiniedInfo
     *            the cp defined info
     * @param callback
     *            the callback
     */
    public static void google_pay(final Activity activity, final String uName,
            final String money, final String productName,
            final String productID, final String cpDefiniedInfo,
            final GalrovelPayCallback callback) {

        if (g_activity != null) {
            g_activity = activity;
        }

        // Stores the SDK key in preferences so galrovelCallback can read it later; that request
        // sends a fallback key when the stored value reads as "null".
        SPValueHandler.setGalrovel_SDK_KEY(activity, Galrovel.getGalrovelSdkKey());

        // Stored statically for the listeners; a second google_pay made before the first finishes
        // replaces both values.
        payCallback = callback;
        productCode = productID;

        // 產生系統訂單
        new TaskHandler(activity, true, ResourceGetter.getString(activity,
                IdentifierGetter.getStringIdentifier(activity,
                        "galrovel_show_tost8")), new Task() {
            // Handles the order request. That request sends cpDefiniedInfo as both cpDefineInfo
            // and gameOrderId. Its sign is the uppercase MD5 of SDK key, cpDefiniedInfo, uName and
            // a constant suffix. Its currency falls back to "HK" when the stored Google currency
            // code reads as "null".
            @Override
            public void doTask(String result, String error) {
                // No response body gives failure -10010 and no purchase screen is shown.
                if (result == null) {
                    callback.onFailed(-10010,
                            "service callback orierId is null");
                } else {
                    try {
                        JSONObject jsonObject = JSONParser.buildJSON(result);
                        // A missing or non-integer errno throws JSONException, which the catch
                        // reports as -10013.
                        int errCode = jsonObject.getInt("errno");
                        if (errCode == 0) {
                            JSONObject dataObject = JSONParser
                                    .getDataJSONObject(jsonObject);
                            // The order id comes from the response's data object and becomes the
                            // developer payload of the purchase.
                            galrovelOrderID = JSONParser
                                    .getValueFromJSONObject(dataObject,
                                            "orderId");

                            LogUtils.v(TAG, "生成的订单信息：" + galrovelOrderID);

                            // money and orderId are set only once an order exists, so the
                            // confirmation request and onSuccess report this purchase's values.
                            GalrovelGooglePay.money = money;
                            GalrovelGooglePay.orderId = cpDefiniedInfo;

                            try {
                                // Starts the purchase screen with request code 10001 and the order
                                // id as payload; the result returns through onActivityResult. Any
                                // exception, including a null mHelper, reports -10011 and rebuilds
                                // the helper for the next attempt.
                                GalrovelGooglePay.mHelper.launchPurchaseFlow(activity, GalrovelGooglePay.productCode, 10001, galrovelOrderID, mPurchaseFinishedListener);
                            } catch (Exception e1) {
                                Log.i("ORDERdata12", "---error=1" + e1.toString());

                                callback.onFailed(-10011, "pay is error");
                                google_init(activity);
                            }
                        } else {
                            // A nonzero errno means the server refused to create an order,
                            // reported as -10012.
                            callback.onFailed(-10012,
                                    "get oriderid error");
                        }
                    } catch (JSONException e) {
                        callback.onFailed(-10013,
                                "get oriderId error");
                        e.printStackTrace();
                    }
                }
            }
        }
                ).execute(ParamsMapBuilder.buildParams("http://hk.g.account.vendor.example/googleplay/getOrderId/cookiesoccer",
                        new String[] {
                                "galrovel_key",
                                "ChannelID",
                                "quantity",
                                "currency",
                                "productid",
                                "totalfee",
                                "feeway",
                                "imei",
                                "idfa",
                                "platform",
                                "gameUserId",
                                "cpDefineInfo", "gameOrderId", "name", "sign",
                                "ver", "sitename" },
                        new String[] {
                                Galrovel.getGalrovelSdkKey(),
                                ConfigValueHandler.getChannel(activity),
                                "1",
                                SPValueHandler.getGoogleCurrencyCode(activity)
                                        .equals("null") ? "HK"
                                        : SPValueHandler
                                                .getGoogleCurrencyCode(activity),
                                productID, money, "",
                                PhoneInfoGetter.getIMEI(activity),
                                "",
                                "android",
                                uName,
                                cpDefiniedInfo,
                                cpDefiniedInfo,
                                productName,
                                Encrypter.doMD5EncodeWithUppercase(Galrovel.getGalrovelSdkKey() + cpDefiniedInfo + uName + "YOUR_SIGN_SALT"),
                                PackageInfoGetter.getAppVersionName(activity),
                                "googleplay" }));
    }

    /**
     * 內部回調函數，並將商品的購買结果同步返回CP.
     *
     * @param activity
     *            the activity
     * @param google_token
     *            the google_token
     * @param google_orderid
     *            the google_orderid
     * @param google_developerpayload
     *            the google_developerpayload
     * @param google_itemtype
     *            the google_itemtype
     * @param google_originaljson
     *            the google_originaljson
     * @param google_signature
     *            the google_signature
     * @param google_purchaseState
     *            the google_purchase state
     * @param google_purchase_time
     *            the google_purchase_time
     * @param google_productid
     *            the google_productid
     */
    public static void galrovelCallback(final Activity activity, final String google_token,
            final String google_orderid, final String google_developerpayload,
            final String google_itemtype, final String google_originaljson,
            final String google_signature, final String google_purchaseState,
            final String google_purchase_time, final String google_productid) {

        // Confirms a consumed purchase with the server. The sign is the uppercase MD5 of SDK key,
        // payload, token, purchase time and a constant suffix. On success onSuccess gets the
        // static money, orderId and galrovelOrderID from the last google_pay, not values read from
        // this purchase.
        new TaskHandler(activity, false, "正在查詢支付結果，請稍候...", new Task() {
            @Override
            public void doTask(String result, String error) {
                // A null response means the server was not reached; the purchase is already
                // consumed, so it will not be found in inventory again.
                if (result == null) {
                    if (payCallback != null) {
                        payCallback.onFailed(-10001, "service callback pay status is null");
                    }
                } else {
                    try {
                        JSONObject jsonObject = JSONParser.buildJSON(result);
                        // errno and errmsg are both required: if either is missing a JSONException
                        // is thrown, which reports -10003 even when errno would have been 0.
                        int errCode = jsonObject.getInt("errno");
                        String errmsg = jsonObject.getString("errmsg");

                        if (errCode == 0) {
                            if (payCallback != null) {
                                payCallback.onSuccess(money, orderId, galrovelOrderID);
                            }
                        } else {
                            if (payCallback != null) {
                                // The server's errno and errmsg are passed on inside the message
                                // text; the code passed to onFailed is always -10002.
                                payCallback.onFailed(-10002, ("service callback pay status is error：errCode=" + errCode + ";errmsg=" + errmsg));
                            }
                        }
                    } catch (JSONException e) {
                        if (payCallback != null) {
                            payCallback.onFailed(-10003, "service callback pay status data is error");
                        }
                        e.printStackTrace();
                    }

                }
            }
        }).execute(ParamsMapBuilder.buildParams("http://hk.g.account.vendor.example/googleplay/callback/cookiesoccer",
                new String[] { "galrovel_key", "ChannelID", "quantity",
                        "feeway", "totalfee", "imei", "idfa", "platform",
                        "galrovelOrderId", "google_token", "google_orderid",
                        "google_developerpayload", "google_itemtype",
                        "google_originaljson", "google_productid",
                        "google_purchasetime", "google_purchaseState",
                        "google_signature", "sign", "ver", "sitename" },
                new String[] {
                        SPValueHandler.getGalrovel_SDK_KEY(activity).equals(
                                "null") ? "YOUR_SDK_KEY" : SPValueHandler
                                .getGalrovel_SDK_KEY(activity),
                        ConfigValueHandler.getChannel(activity), "1", "",
                        money,
                        PhoneInfoGetter.getIMEI(activity),
                        "",
                        "android",
                        google_developerpayload,
                        google_token,
                        google_orderid,
                        google_developerpayload,
                        google_itemtype,
                        google_originaljson,
                        google_productid,
                        google_purchase_time,
                        google_purchaseState,
                        google_signature,
                        Encrypter.doMD5EncodeWithUppercase(Galrovel
                                .getGalrovelSdkKey()
                                + google_developerpayload
                                + google_token
                                + google_purchase_time + "YOUR_SIGN_SALT"),
                        PackageInfoGetter.getAppVersionName(activity),
                        "googleplay" }));
    }

    /**
     * On activity result.
     *
     * @param requestCode
     *            the request code
     * @param resultCode
     *            the result code
     * @param data
     *            the data
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must call this from its own onActivityResult. Nothing is done while
        // mHelper is null, and that includes the sign-in result.
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper != null) {
            // Pass on the activity result to the helper for handling
            if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
                Log.d(TAG, "onActivityResult handled by IABUtil.");

            }

            // Setting code to 2 makes a further resolvable connection failure get reported instead
            // of opening the sign-in screen again. connect is skipped if a connection is already
            // in progress.
            if (requestCode == RC_SIGN_IN) {
                code = 2;

                if (!mGoogleApiClient.isConnecting()) {
                    mGoogleApiClient.connect();
                }
            }
        }
    }

    /**
     * 功能简述：綁定Google網絡請求. 功能詳細描述: 綁定Google網絡請求
     *
     * @param activity
     *            the activity 注意： NULL
     * @param guid
     *            the guid
     * @param idToken
     *            the id token
     * @param headImageUrl
     *            the head image url
     */
    private static void requestBind(final Activity activity, final String guid,
            final String idToken, final String headImageUrl) {
        // Sends the currently stored login user id as galrovel_uid together with the Google person
        // id, so the server can attach the Google account to that existing user; it runs on the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new TaskHandler(activity, true, ResourceGetter.getString(
                        activity, IdentifierGetter.getStringIdentifier(
                                activity, "galrovel_show_tost7")), new Task() {
                    @Override
                    public void doTask(String result, String error) {
                        // A null response reports -300009 and also shows a toast; the int from
                        // getStringIdentifier is used as a string resource id.
                        if (result == null) {
                            if (bindCallback != null) {
                                bindCallback.onBindFailed("-300009",
                                        "galrovel request data null");
                            }
                            Toast.makeText(
                                    activity,
                                    IdentifierGetter.getStringIdentifier(
                                            activity, "galrovel_request_data_null"),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                JSONObject jsonObject = JSONParser
                                        .buildJSON(result);
                                int errCode = jsonObject.getInt("errno");
                                String errmsg = jsonObject.getString("errmsg");
                                // On success the uid is stored as both user id and nickname, along
                                // with the token and the login type "google".
                                if (errCode == 0) {
                                    JSONObject dataObject = JSONParser
                                            .getJSONObjectFromJSONObject(
                                                    jsonObject, "data");

                                    uid = JSONParser.getValueFromJSONObject(
                                            dataObject, "uid");
                                    galrovelToken = JSONParser
                                            .getValueFromJSONObject(dataObject,
                                                    "galrovel_token");

                                    SPValueHandler.setLoginUserID(activity, uid);
                                    SPValueHandler.setLoginUserNickName(activity, uid);
                                    SPValueHandler.setLoginUserToken(activity, galrovelToken);
                                    SPValueHandler.setLoginType(activity, "google");

                                    // Unlike the failure paths, this call does not check
                                    // bindCallback for null.
                                    bindCallback.onBindSuccess(uid, galrovelToken, headImageUrl, "google");
                                    Log.i(TAG, "uid:" + uid);
                                } else {
                                    if (bindCallback != null) {
                                        bindCallback.onBindFailed(
                                                "-300010", "errCode:" + errCode
                                                        + ",errmsg:" + errmsg + "");
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse error reuses -300010, the same code as a server-side
                                // error, with a different message.
                                if (bindCallback != null) {
                                    bindCallback
                                            .onBindFailed(
                                                    "-300010",
                                                    "galrovel request have exception");
                                }
                                e.printStackTrace();
                            }
                        }
                    }
                }).execute(
                        ParamsMapBuilder.buildParams(
                                "http://hk.g.passport.vendor.example/visitor/becomeBindUser",
                                new String[] { "galrovel_key", "platform", "code",
                                        "uid", "galrovel_uid", "device_key",
                                        "android_id", "game_channel_id",
                                        "game_version", "user_imei",
                                        "googleplayid" }, new String[] {
                                        Galrovel.getGalrovelSdkKey(), "googleplay",
                                        idToken, guid,
                                        SPValueHandler.getLoginUserID(activity),
                                        SPValueHandler.getDeviceID(activity),
                                        PhoneInfoGetter.getAndroidID(activity),
                                        ConfigValueHandler.getChannel(activity),
                                        PhoneInfoGetter
                                                .getAppVersionName(activity),
                                        PhoneInfoGetter.getIMEI(activity),
                                        PhoneInfoGetter
                                                .getGooglePlayID(activity) }));
            }
        });
    }

    /**
     * 功能简述：GOOGLE登錄網絡請求. 功能詳細描述: GOOGLE登錄網絡請求
     *
     * @param activity
     *            the activity
     * @param guid
     *            the guid
     * @param idToken
     *            the id token
     * @param headImageUrl
     *            the head image url
     */
    private static void requestLogin(final Activity activity, final String guid,
            final String idToken, final String headImageUrl) {
        // Same flow as requestBind, but it calls the login endpoint without galrovel_uid or
        // device_key and reports to loginCallback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new TaskHandler(activity, true, ResourceGetter.getString(
                        activity, IdentifierGetter.getStringIdentifier(
                                activity, "galrovel_show_tost7")), new Task() {
                    @Override
                    public void doTask(String result, String error) {
                        // Failure codes on this path are -30017 for no response, -30018 for a
                        // server error and -30019 for a parse error.
                        if (result == null) {
                            loginCallback.loginFailed("-30017",
                                    "galrovel request data null");
                            Toast.makeText(
                                    activity,
                                    IdentifierGetter.getStringIdentifier(
                                            activity, "galrovel_request_data_null"),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                JSONObject jsonObject = JSONParser
                                        .buildJSON(result);
                                int errCode = jsonObject.getInt("errno");
                                String errmsg = jsonObject.getString("errmsg");
                                // A successful login stores the same preference values as a bind,
                                // so later calls see the user as logged in with type "google".
                                if (errCode == 0) {
                                    JSONObject dataObject = JSONParser
                                            .getJSONObjectFromJSONObject(
                                                    jsonObject, "data");
                                    uid = JSONParser.getValueFromJSONObject(
                                            dataObject, "uid");
                                    galrovelToken = JSONParser
                                            .getValueFromJSONObject(dataObject,
                                                    "galrovel_token");

                                    SPValueHandler.setLoginUserID(activity, uid);
                                    SPValueHandler.setLoginUserNickName(activity, uid);
                                    SPValueHandler.setLoginUserToken(activity, galrovelToken);
                                    SPValueHandler.setLoginType(activity, "google");

                                    loginCallback.loginSuccess(uid,
                                            galrovelToken, headImageUrl, "google");
                                } else {
                                    loginCallback.loginFailed("-30018",
                                            "errCode:"
                                                    + errCode
                                                    + ",errmsg:"
                                                    + errmsg
                                                    + "");
                                }
                            } catch (JSONException e) {
                                loginCallback.loginFailed("-30019",
                                        "galrovel request data error");
                                e.printStackTrace();
                            }
                        }
                    }
                }).execute(
                        ParamsMapBuilder.buildParams(
                                "http://hk.g.passport.vendor.example/user/login",
                                new String[] { "galrovel_key", "platform", "code",
                                        "uid", "android_id", "game_channel_id",
                                        "game_version", "user_imei",
                                        "googleplayid" },
                                new String[] {
                                        Galrovel.getGalrovelSdkKey(),
                                        "googleplay",
                                        idToken,
                                        guid,
                                        PhoneInfoGetter
                                                .getAndroidID(activity),
                                        ConfigValueHandler
                                                .getChannel(activity),
                                        PhoneInfoGetter
                                                .getAppVersionName(activity),
                                        PhoneInfoGetter.getIMEI(activity),
                                        PhoneInfoGetter
                                                .getGooglePlayID(activity) }));
            }
        });
    }

    /**
     * 获取商品信息.
     *
     * @param activity
     *            the activity
     * @return the the string
     */
    public static String getGooglePrice(final Activity activity) {
        // Queries the billing service synchronously and returns the sku details as a JSON array
        // string, or null on any failure. If the helper does not exist yet it is only created and
        // null is returned, so the caller must call again once setup has finished.
        Bundle skuDetails;
        try {
            if (mHelper == null) {
                google_init(activity);
            } else {
                ArrayList<String> skus = new ArrayList<String>();
                skus.add("cookie_6");
                skus.add("cookie_30");
                skus.add("cookie_68");
                skus.add("cookie_328");
                skus.add("cookie_648");

                billingservice = mHelper.getService();

                skuDetails = new Bundle();
                // Mirrors the inventory rule with a different test: the server list is used when
                // it exists and its size differs from 5, for example 3 or 7 server ids, otherwise
                // the 5 defaults are used.
                if (skus_new != null && skus_new.size() != skus.size()) {
                    skuDetails.putStringArrayList("ITEM_ID_LIST", skus_new);
                } else {
                    skuDetails.putStringArrayList("ITEM_ID_LIST", skus);
                }

                try {
                    // Billing API version 3 with item type "inapp"; a RemoteException returns
                    // null.
                    skuDetails = billingservice.getSkuDetails(3, activity.getPackageName(),
                                    "inapp", skuDetails);
                } catch (RemoteException e) {
                    return null;
                }

                // A missing DETAILS_LIST falls through to the final return null.
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                if (responseList != null) {
                    try {
                        // The currency is taken from the first detail entry only and stored for
                        // later order requests: TWD stores an empty code, USD stores "US" and any
                        // other value stores "HK". A parse failure leaves the stored code
                        // unchanged.
                        SkuDetails d = new SkuDetails(responseList.get(0));
                        if (d.getPrice_currency_code() != null && d.getPrice_currency_code().equals("TWD")) {
                            SPValueHandler.setGoogleCurrencyCode(activity, "");
                        } else if (d.getPrice_currency_code() != null && d.getPrice_currency_code().equals("USD")) {
                            SPValueHandler.setGoogleCurrencyCode(activity, "US");
                        } else {
                            // HK
                            SPValueHandler.setGoogleCurrencyCode(activity, "HK");
                        }
                    } catch (Exception e) {
                        // none
                    }

                    // One unparseable entry makes the whole result null rather than a partial
                    // array.
                    JSONArray array = new JSONArray();
                    for (String thisResponse : responseList) {
                        try {
                            array.put(new JSONObject(thisResponse));
                        } catch (JSONException e) {
                            return null;
                        }
                    }
                    return array.toString();
                }

            }
        } catch (Exception e) {
            // Any other exception, including a null service from getService, also yields null.
            return null;
        }

        return null;
    }

    /**
     * When not connected this only starts a connection and shows nothing, so the caller must call
     * again. A successful connection runs onConnected, which reads the profile and sends a login
     * or bind request according to loginType.
     */
    public static void onShowAchievement(Activity activity) {
        if (mGoogleApiClient.isConnected()) {
            activity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), REQUEST_ACHIEVEMENTS);
        } else {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Same rule: the unlock is sent only while connected, and otherwise the call is dropped after
     * connect starts.
     */
    public static void onUnLockAchievement(Activity activity, String my_achievement_id) {
        if (mGoogleApiClient.isConnected()) {
            Games.Achievements.unlock(mGoogleApiClient, my_achievement_id);
        } else {
            mGoogleApiClient.connect();
        }
    }

    /**
     * The increment value arrives as a string; a non-numeric value makes Integer.parseInt throw
     * NumberFormatException, which reaches the caller.
     */
    public static void onIncrementAchievement(Activity activity, String my_incremental_achievment_id, String my_Incrementvalue) {
        if (mGoogleApiClient.isConnected()) {
            Games.Achievements.increment(mGoogleApiClient, my_incremental_achievment_id, Integer.parseInt(my_Incrementvalue));
        } else {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Opens the leaderboard for the given id when connected; otherwise it only starts a
     * connection.
     */
    public static void onShowLeaderboards(Activity activity, String leaderbiard_id) {
        Log.i(TAG, "showLeaderboards");
        if (mGoogleApiClient.isConnected()) {
            activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, leaderbiard_id), REQUEST_LEADERBOARD);

        } else {
            mGoogleApiClient.connect();
        }
    }

    /**
     * The score is submitted only while connected; when not connected the score is dropped and
     * only a connection is started.
     */
    public static void onCommitLeaderboards(Activity activity, String leaderbiard_id, long score) {
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        } else {
            Log.i(TAG, "commit " + score);
            Games.Leaderboards.submitScore(mGoogleApiClient, leaderbiard_id, score);
        }
    }

}
