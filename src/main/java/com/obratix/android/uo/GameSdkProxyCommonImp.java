/*
 * Wraps a concrete AbsGameSdk and forwards game-SDK calls and both host and splash Activity
 * lifecycle callbacks to it. Init, login, user switching, payment, logout, exit, anti-addiction
 * and real-name calls are posted to the Activity's UI thread before delegating. Payment and login
 * results go through local listeners. These listeners first pass each result to the caller, then
 * report it through BSCollectApi. mContext holds the last Activity given to init, login or
 * swichUser. It is read later by channelid and by the login listener.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obratix.android.uo.api.BSCollectApi;
import com.obratix.android.uo.api.BSCollectApiTask;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.utils.LogUtils;

public abstract class GameSdkProxyCommonImp implements IGameSdk, ISplashActivityLifecycle {

    /**
     * Set by init (on the UI thread), login and swichUser. It stays null until one of them has
     * run.
     */
    protected Context mContext;
    protected AbsGameSdk gameSdk;

    /**
     * Writes the flag both to the BSGameInfo instance and to the static LogUtils.DEBUG, so one
     * call switches both.
     */
    public void setDebuggable(boolean debug) {
        BSGameInfo.getInstance().debug = debug;
        LogUtils.DEBUG = debug;
    }

    protected GameSdkProxyCommonImp(AbsGameSdk gameSdk) {
        this.gameSdk = gameSdk;
    }

    @Override
    public void init(final Activity activity, final CallbackListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mContext is assigned inside the posted runnable, so it stays unset until the UI
                // thread runs this. The collection SDK is initialised only after the wrapped init
                // call returns.
                mContext = activity;
                gameSdk.init(activity, listener);

                //初始化采集SDK
                BSCollectApiTask.init(activity);
            }
        });
    }

    @Override
    public void login(final Activity activity) {
        // Unlike init, login sets mContext at once on the calling thread, before the delegated
        // call is posted.
        mContext = activity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.login(activity);
            }
        });
    }

    @Override
    public void login(final Activity activity, final int type) {
        mContext = activity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.login(activity, type);
            }
        });
    }

    @Override
    public void swichUser(final Activity activity) {
        mContext = activity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.swichUser(activity);
            }
        });
    }

    @Override
    public boolean isLogin(final Activity activity) {
        // isLogin and destroy call the wrapped SDK directly on the calling thread, with no
        // UI-thread posting.
        return gameSdk.isLogin(activity);
    }

    @Override
    public int channelid() {
        int channelId = 0;
        if (null != gameSdk) {
            channelId = gameSdk.channelid();
        }

        //创建采集接口
        BSCollectApi bsCollectApi = null;
        try {
            // A failure here is only logged, and bsCollectApi stays null. The report calls below
            // would then throw into their catch blocks, but only after channelId has been
            // assigned, so the parsed value is kept.
            bsCollectApi = new BSCollectApi(mContext, "serverInfo.id", "userID");
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }

        if (0 == channelId) {
            try {
                // parseInt throws for null or non-numeric text. The catch then leaves channelId at
                // 0, so the manifest lookup runs next.
                channelId = Integer.parseInt(BSGameInfo.getInstance().channelId);
                bsCollectApi.channelId(1, "channelid_test_1", channelId);
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }

        if (0 == channelId) {
            try {
                // A null mContext, a lookup failure, null metadata or a non-numeric value all end
                // in an exception caught below, which leaves channelId at 0. A missing key gives
                // the text "null" through String.valueOf, so it also fails to parse.
                ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                Object channelIdObject = applicationInfo.metaData.get(Constants.META_KEY_CHANNELID);
                channelId = Integer.parseInt(String.valueOf(channelIdObject));
                bsCollectApi.channelId(1, "channelid_test_2", channelId);
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }

        return channelId;
    }

    @Override
    public void pay(final Activity activity, final int moneyAmount, final String productName, final int productCount, final String tradeNo, final String subject, final String extInfo, final CallbackListener listener) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CallbackListener local = new CallbackListener() {
                    @Override
                    public void onSuccess(Bundle params) {
                        listener.onSuccess(params);

                        //支付成功
                        BSCollectApi bsCollectApi = new BSCollectApi(activity, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID);
                        // Amount and count are sent as decimal text, so 600 becomes "600". The
                        // last argument is the error code, and 0 is passed for success.
                        bsCollectApi.pay(0, moneyAmount + "", gameSdk.mUser.userID, gameSdk.curPlayer.roleInfo.name, productCount + "", tradeNo, subject, 0);
                    }

                    @Override
                    public void onFailed(ObraTixError error) {
                        listener.onFailed(error);

                        //支付失败
                        BSCollectApi bsCollectApi = new BSCollectApi(activity, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID);
                        bsCollectApi.pay(1, moneyAmount + "", gameSdk.mUser.userID, gameSdk.curPlayer.roleInfo.name, productCount + "", tradeNo, subject, error.getErrorCode());
                    }
                };
                gameSdk.pay(activity, moneyAmount, productName, productCount, tradeNo, subject, extInfo, local);
            }
        });


    }

    @Override
    public void pay(final Activity activity, final String productId, final int moneyAmount, final String productName, final int productCount, final String tradeNo, final String subject, final String extInfo, final CallbackListener listener) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CallbackListener local = new CallbackListener() {
                    @Override
                    public void onSuccess(Bundle params) {
                        listener.onSuccess(params);

                        //支付成功
                        BSCollectApi bsCollectApi = new BSCollectApi(activity, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID);
                        bsCollectApi.pay(0, moneyAmount + "", gameSdk.mUser.userID, gameSdk.curPlayer.roleInfo.name, productCount + "", tradeNo, subject, 0);
                    }

                    @Override
                    public void onFailed(ObraTixError error) {
                        listener.onFailed(error);

                        //支付失败
                        BSCollectApi bsCollectApi = new BSCollectApi(activity, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID);
                        bsCollectApi.pay(1, moneyAmount + "", gameSdk.mUser.userID, gameSdk.curPlayer.roleInfo.name, productCount + "", tradeNo, subject, error.getErrorCode());
                    }
                };
                gameSdk.pay(activity, productId, moneyAmount, productName, productCount, tradeNo, subject, extInfo, local);
            }
        });


    }

    @Override
    public void setUserExtData(final Activity activity, UserExtData data) {
        // The data goes to the wrapped SDK on the calling thread, before any check. Only then are
        // reports made.
        gameSdk.setUserExtData(activity, data);

        // Reports only complete data for a user who is logged in. EnterServer sends a notify
        // report and CreateRole sends a createRole report. Any other type sends nothing.
        if (null != data && data.isComplete() && gameSdk.mUser != null) {
            //采集数据
            if (data.dataType == UserExtData.Type.EnterServer) {  //进入服务器
                BSCollectApi bsCollectApi = new BSCollectApi(activity, data.serverInfo.id, gameSdk.mUser.userID);
                // The first argument is always an empty string here. The role id is converted to
                // text with String.valueOf.
                bsCollectApi.notify("", data.serverInfo.name, String.valueOf(data.roleInfo.id), data.roleInfo.name);
            } else if (data.dataType == UserExtData.Type.CreateRole) { //角色创建
                BSCollectApi bsCollectApi = new BSCollectApi(activity, data.serverInfo.id, gameSdk.mUser.userID);
                bsCollectApi.createRole(gameSdk.mUser.userID, data.serverInfo.id, String.valueOf(data.roleInfo.id), data.roleInfo.name);
            }

        }
    }

    @Override
    public void logout(final Activity activity) {
        // Posting logout and exit keeps the wrapped SDK's UI work on the main thread, even when
        // called from a game thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                gameSdk.logout(activity);
            }
        });

    }

    @Override
    public void exit(final Activity activity, final ExiterListener listener) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                gameSdk.exit(activity, listener);
            }
        });

    }

    @Override
    public void destroy(Activity activity) {
        gameSdk.destroy(activity);
    }

    @Override
    public void antiAddictionQuery(final Activity activity, final CallbackListener listener) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                gameSdk.antiAddictionQuery(activity, listener);
            }
        });
    }

    @Override
    public void realNameRegister(final Activity activity, final CallbackListener listener) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                gameSdk.realNameRegister(activity, listener);
            }
        });
    }

    @Override
    public void setUserListener(final UserListener listener) {
        UserListener cb = new UserListener() {

            @Override
            public void onLogout() {
                listener.onLogout();
            }

            @Override
            public void onLoginSuccess(User user) {
                listener.onLoginSuccess(user);

                //登录成功
                if (null != mContext) {
                    // No server id is known at login, so an empty string is sent. The report
                    // carries the channel UID with status 0 and error code 0.
                    BSCollectApi bsCollectApi = new BSCollectApi(mContext, "", user.userID);
                    bsCollectApi.login(0, user.channelUID, 0);
                }
            }

            @Override
            public void onLoginFailed(ObraTixError error) {
                //登录失败
                if (null != mContext) {
                    BSCollectApi bsCollectApi = new BSCollectApi(mContext, "", "");
                    // Status 1 marks failure. The user fields are empty because no user exists
                    // yet, and the error code is taken from the error.
                    bsCollectApi.login(1, "", error.getErrorCode());
                    listener.onLoginFailed(error);
                }
            }
        };
        gameSdk.setUserListener(cb);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // This and the lifecycle methods after it forward their arguments unchanged on the calling
        // thread, with no reporting.
        gameSdk.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onStart(Activity activity) {
        gameSdk.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        gameSdk.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        gameSdk.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        gameSdk.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        gameSdk.onStop(activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        gameSdk.onSaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        gameSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity activity) {
        gameSdk.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent newIntent) {
        gameSdk.onNewIntent(activity, newIntent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        gameSdk.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public boolean onSplashCreate(Activity activity, Bundle savedInstanceState) {
        // Returns the wrapped SDK's result unchanged. Its meaning is set by that implementation.
        return gameSdk.onSplashCreate(activity, savedInstanceState);
    }

    @Override
    public void onSplashStart(Activity activity) {
        gameSdk.onSplashStart(activity);
    }

    @Override
    public void onSplashRestart(Activity activity) {
        gameSdk.onSplashRestart(activity);
    }

    @Override
    public void onSplashResume(Activity activity) {
        gameSdk.onSplashResume(activity);
    }

    @Override
    public void onSplashPause(Activity activity) {
        gameSdk.onSplashPause(activity);
    }

    @Override
    public void onSplashStop(Activity activity) {
        gameSdk.onSplashStop(activity);
    }

    @Override
    public void onSplashSaveInstanceState(Activity activity, Bundle outState) {
        gameSdk.onSplashSaveInstanceState(activity, outState);
    }

    @Override
    public void onSplashConfigurationChanged(Activity activity, Configuration newConfig) {
        gameSdk.onSplashConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onSplashNewIntent(Activity activity, Intent newIntent) {
        gameSdk.onSplashNewIntent(activity, newIntent);
    }

    @Override
    public void onSplashActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Splash callbacks go to separate wrapped methods, so the splash Activity's events are
        // kept apart from the main Activity's.
        gameSdk.onSplashActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onSplashDestroy(Activity activity) {
        gameSdk.onSplashDestroy(activity);
    }
}
