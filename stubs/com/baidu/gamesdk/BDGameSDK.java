// Stand-in for Baidu's game SDK (sign-in and billing service): only the members BDGameSdkImpl calls.
// Answers synchronously on the calling thread. Pay answers "not paid" unless a test sets payResultCode.
package com.baidu.gamesdk;

import android.app.Activity;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {
    /** Test hooks: the result codes of login and pay, the uid login signs in, the real-name state. */
    public static int loginResultCode = 0;
    public static int payResultCode = -31;
    public static String accountUid = "2688001";
    public static int authenticateState = 0;
    /** Listeners kept so a test can fire them. */
    public static IResponse<Void> sessionInvalidListener;
    public static IResponse<Void> changeAccountListener;
    /** The last order handed to pay, kept so a test can read it. */
    public static PayOrderInfo lastPayOrder;

    private static String loginUid;
    private static String accessToken;

    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
        boolean ok = setting.appId > 0 && setting.appKey != null && !setting.appKey.isEmpty();
        response.onResponse(ok ? 0 : -10, ok ? "init success" : "bad app id or key", null);
    }

    public static void login(Activity activity, IResponse<Void> response) {
        if (loginResultCode == 0) {
            loginUid = accountUid;
            accessToken = UUID.randomUUID().toString();
        }
        response.onResponse(loginResultCode, loginResultCode == 0 ? "login success" : "login failed", null);
    }

    public static boolean isLogined() {
        return loginUid != null;
    }

    public static String getLoginUid() {
        return loginUid;
    }

    public static String getLoginAccessToken() {
        return accessToken;
    }

    public static void logout() {
        loginUid = null;
        accessToken = null;
    }

    public static void pay(Activity activity, PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
        lastPayOrder = order;
        response.onResponse(payResultCode, payResultCode == 0 ? "paid" : "not paid", order);
    }

    public static void gameExit(Activity activity, OnGameExitListener listener) {
        listener.onGameExit();
    }

    public static void queryLoginUserAuthenticateState(Activity activity, IResponse<Integer> response) {
        if (isLogined()) {
            response.onResponse(0, "ok", authenticateState);
        } else {
            response.onResponse(-1, "not logined", null);
        }
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void getAnnouncementInfo(Activity activity) {
    }

    public static void showFloatView(Activity activity) {
    }

    public static void closeFloatView(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
