/*
 * Adapts the Baidu game SDK to the AbsGameSdk interface. init configures and starts BDGameSDK.
 * login registers callbacks that turn Baidu login and account-switch results into calls on the
 * internal mUserListener, which stores the user, forwards to the outer userListener and shows or
 * hides the float view. pay first builds an order through ObraTixProxyHelper, then hands that
 * order to Baidu payment and maps its result codes onto the caller's listener. The Activity
 * lifecycle methods keep per-Activity ad page and analytics objects in two maps. The context field
 * is set only by login, so the session-loss logout, the float view and antiAddictionQuery use the
 * Activity saved by the latest login.
 */
package com.obratix.android.uo.imp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.obratix.android.uo.AbsGameSdk;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.Constants;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.ObraTixErrorCode;
import com.obratix.android.uo.ObraTixProxyHelper;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.OrderCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/** 这个是百度的实现，里面可能会有一些自己的实现细节，切记不要把这些细节暴露到接口中 */
class BDGameSdkImpl extends AbsGameSdk {
    /**
     * Activity saved by the latest login call; it is read instead of the Activity argument by the
     * session-invalid handler, mUserListener and antiAddictionQuery.
     */
    private Activity context;
    /**
     * Set to true as soon as BDGameSDK.init has been started, not when its response arrives, and
     * cleared again by destroy.
     */
    private boolean isInited;
    /**
     * Created in init on the calling thread; login's account-switch handler needs it, so init must
     * run before login.
     */
    private Handler mHandler;

    @Override
    public void init(Activity c, CallbackListener listener) {
        // A repeat call reports success with an empty Bundle without reinitializing, even while
        // the first init's response is still pending.
        if (isInited) {
            listener.onSuccess(new Bundle());
        }else {
            mHandler = new Handler();
            final BDGameSDKSetting setting = new BDGameSDKSetting();
            BSGameInfo gameInfo = BSGameInfo.getInstance();
            int appId;
            try {
                // channelAppId must be a decimal integer string, e.g. "12345" becomes 12345.
                // Anything else is rethrown as IllegalArgumentException, which leaves isInited
                // false while mHandler has already been replaced.
                appId = Integer.parseInt(gameInfo.channelAppId);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("百度的AppID配置错误，应该是integer类型");
            }
            setting.setAppID(appId);
            setting.setAppKey(gameInfo.channelAppKey);
            // The debug flag of the game info selects Baidu's DEBUG domain; otherwise RELEASE is
            // used.
            setting.setDomain(gameInfo.debug ? BDGameSDKSetting.Domain.DEBUG : BDGameSDKSetting.Domain.RELEASE);
            setting.setOrientation(gameInfo.isLandScape() ? BDGameSDKSetting.Orientation.LANDSCAPE : BDGameSDKSetting.Orientation.PORTRAIT);

            IResponse<Void> responser = new IResponse<Void>() {
                @Override
                public void onResponse(int resultCode, String resultDesc, Void extraData) {
                    // Only result code 0 counts as success: the announcement is requested and then
                    // success is reported. Every other code maps to initFailed.
                    switch (resultCode) {
                        case 0:
                            BDGameSDK.getAnnouncementInfo(c);
                            listener.onSuccess(new Bundle());
                            break;
                        default:
                            listener.onFailed(ObraTixErrorCode.initFailed());
                            break;
                    }
                }
            };
            BDGameSDK.init(c, setting, responser);
            // When the SDK reports a lost session with code 0, logout runs on the UI thread with
            // the Activity stored by login.
            BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
                @Override
                public void onResponse(int resultCode, String resultDesc, Void extraData) {
                    //可前往登录页面
                    if (resultCode == 0) {
                        c.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 跳转到游戏的登录界面
                                logout(context);
                            }
                        });

                    }
                }
            });
            // Set before the asynchronous init response, so a failed init still blocks a retry
            // until destroy is called.
            isInited = true;
        }

    }

    @Override
    public void login(final Activity c) {
        // Kept for later calls that receive no Activity of their own, or that ignore the one they
        // receive.
        context = c;
        BDGameSDK.login(c, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                Log.d("login", "this resultCode is " + resultCode);
                // Code 0 is a successful login, -20 is a cancelled login, and every other code is
                // a failure. Each outcome is posted to the UI thread of c.
                switch (resultCode) {
                    case 0:
                        c.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 登录成功
                                String token = BDGameSDK.getLoginAccessToken();
                                String uid = BDGameSDK.getLoginUid();
                                // Exchanges the Baidu uid and access token for the platform user.
                                // The last argument prefixes the uid, so uid "123" gives "bd123".
                                // The outcome arrives through mUserListener.
                                ObraTixProxyHelper.doGetBSOpenId(c, mUserListener, uid, token, "bd" + uid);
                            }
                        });
                        break;
                    case -20:
                        c.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 登录取消
                                mUserListener.onLoginFailed(ObraTixErrorCode.loginCancelled());
                            }
                        });
                        break;
                    default:
                        c.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mUserListener.onLoginFailed(ObraTixErrorCode.loginFailed());
                            }
                        });
                        break;
                }
            }

        });
        // Registered again on each login call, so the listener from the latest call is the one in
        // effect.
        BDGameSDK.setSuspendWindowChangeAccountListener(c, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Code 0 means the account switch succeeded; -21 means it failed and only a logout
                // is reported, on the SDK's callback thread; any other code is treated as a cancel
                // and only logged.
                switch (resultCode) {
                    case 0:

                        //切换账号登录成功
                        c.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mUserListener.onLogout();
                                // The 1000 ms delay runs on mHandler's thread after the logout has
                                // been reported, then fetches the new account's credentials and
                                // logs in again the same way as a normal login.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String token = BDGameSDK.getLoginAccessToken();
                                        String uid = BDGameSDK.getLoginUid();
                                        ObraTixProxyHelper.doGetBSOpenId(c, mUserListener, uid, token, "bd" + uid);
                                    }
                                }, 1000);

                            }
                        });
                        break;
                    case -21:
                        mUserListener.onLogout();
                        LogUtils.w("切换账号登录失败");
                        break;
                    default:
                        LogUtils.i("取消切换账号");
                        break;
                }
            }
        });

    }

    @Override
    public void logout(Activity c) {
        // The Activity argument is not used; the float view is closed inside
        // mUserListener.onLogout using the saved context.
        BDGameSDK.logout();
        mUserListener.onLogout();
    }

    @Override
    public boolean isLogin(Activity c) {
        return BDGameSDK.isLogined();
    }

    @Override
    public void pay(final Activity c, int moneyAmount, String productName, int productCount, String tradeNo,
                    String subject, String extInfo, final CallbackListener listener) throws IllegalStateException {
        // The base class runs first, and the order is then built from mUser and curPlayer, so a
        // logged-in user and a current role and server must be present.
        super.pay(c, moneyAmount, productName, productCount, tradeNo, subject, extInfo, listener);
        final OrderModel order = new OrderModel(mUser.userID, mUser.channelUName, curPlayer.roleInfo.name, curPlayer.serverInfo.id, moneyAmount,
                productCount, tradeNo, subject, extInfo);
        order.productName = productName;

        // The server order must be created before Baidu payment starts; a failure here is passed
        // to the caller unchanged, and Baidu pay is not called.
        ObraTixProxyHelper.doBuildOrder(c, order, new OrderCallbackListener() {
            @Override
            public void onSuccess(OrderModel order) {
                PayOrderInfo payOrderInfo = new PayOrderInfo();
                payOrderInfo.setCooperatorOrderSerial(order.bs_trade_no);
                payOrderInfo.setProductName(order.subject);
                payOrderInfo.setTotalPriceCent(order.total_fee);
                // The ratio is game_money divided by total_fee, e.g. 1000 game money for 100 cents
                // gives 10.
                payOrderInfo.setRatio(order.game_money / order.total_fee);
                payOrderInfo.setExtInfo(order.extension_info);
                // The cooperator uid is the Baidu uid of the current login, not the platform user
                // ID.
                payOrderInfo.setCpUid(BDGameSDK.getLoginUid());
                LogUtils.d(order.bs_trade_no + "    " + order.subject + "    " + order.total_fee + "    " + BDGameSDK.getLoginUid());
                BDGameSDK.pay(c, payOrderInfo, null, new IResponse<PayOrderInfo>() {
                    @Override
                    public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
                        LogUtils.d("#########   " + resultCode + "    " + resultDesc);
                        String resultStr = "";
                        // Code 0 reports success with both trade numbers and RESULT_KEY true; -31
                        // and -30 report failure and cancellation. For -32 (order submitted,
                        // result unknown) and any other code the listener is never called, and the
                        // result is only logged.
                        switch (resultCode) {
                            case 0:
                                resultStr = "支付成功:" + resultDesc;
                                Bundle bundle = new Bundle();
                                bundle.putString(Constants.TRADE_NO, order.cp_out_trade_no);
                                bundle.putString(Constants.BS_TRADE_NO, order.bs_trade_no);
                                bundle.putBoolean(Constants.RESULT_KEY, true);
                                listener.onSuccess(bundle);
                                break;

                            case -31:
                                resultStr = "支付失败：" + resultDesc;
                                listener.onFailed(ObraTixErrorCode.payFailed());
                                break;
                            case -30:
                                resultStr = "取消支付";
                                listener.onFailed(ObraTixErrorCode.payCancelled());
                                break;
                            case -32:
                                resultStr = "订单已经提交，支付结果未知";
                                break;
                        }
                        LogUtils.d(resultStr);
                    }
                });
            }

            @Override
            public void onFailed(ObraTixError error) {
                listener.onFailed(error);
            }
        });
    }

    @Override
    public void setUserExtData(Activity c, UserExtData extdata) {
        super.setUserExtData(c, extdata);
    }

    @Override
    public void exit(final Activity c, final ExiterListener listener) {
        // listener.onExit is called only when Baidu's exit dialog reports that the game should
        // exit.
        BDGameSDK.gameExit(c, new OnGameExitListener() {
            @Override
            public void onGameExit() {
                listener.onExit();

            }
        });
    }

    @Override
    public void destroy(Activity c) {
        // Clears the user and the init flag so that the next init reinitializes the SDK; the
        // handler, context and both maps are left as they are.
        mUser = null;
        isInited = false;
    }

    /** Activity生命周期回调，部分SDK需要在生命周期回调中添加相应的接口实现 */

    @Override public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // Each Activity gets its own analytics and ad page objects, stored by Activity so that the
        // later lifecycle calls can find them.
        analytics.put(activity, new ActivityAnalytics(activity));
        ActivityAdPage adpage=new ActivityAdPage(activity, new ActivityAdPage.Listener() {
            @Override
            public void onClose() {   /*广告窗口关闭时回调*/

            }
        });
        adPages.put(activity,adpage);

    }

    @Override public void onPause(Activity activity) {
        super.onPause(activity);
        BDGameSDK.onPause(activity);
        // The null checks skip any Activity whose onCreate did not pass through this class.
        ActivityAdPage adPage = adPages.get(activity);
        if (adPage != null) {
            adPage.onPause();
        }
        ActivityAnalytics activityAnalytics = analytics.get(activity);
        if (activityAnalytics != null) {
            activityAnalytics.onPause();
        }

    }

    @Override public void onResume(Activity activity) {
        super.onResume(activity);
        BDGameSDK.onResume(activity);
        ActivityAdPage adPage = adPages.get(activity);
        if (adPage != null) {
            adPage.onResume();
        }
        ActivityAnalytics activityAnalytics = analytics.get(activity);
        if (activityAnalytics != null) {
            activityAnalytics.onResume();
        }

    }

    @Override public void onStop(Activity activity) {
        super.onStop(activity);
        // Only the ad page receives onStop; analytics and BDGameSDK get no stop call.
        ActivityAdPage adPage = adPages.get(activity);
        if (adPage != null) {
            adPage.onStop();
        }

    }

    @Override public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        BDGameSDK.closeFloatView(activity);
        // Removing the entries releases the destroyed Activity from both maps after its float view
        // is closed.
        ActivityAdPage adPage = adPages.remove(activity);
        if (adPage != null) {
            adPage.onDestroy();
        }
        analytics.remove(activity);

    }
    /**
     * Filled in onCreate and emptied in onDestroy, one entry per live Activity.
     */
    private Map<Activity, ActivityAdPage> adPages = new HashMap<>();
    private Map<Activity, ActivityAnalytics> analytics = new HashMap<>();

    @Override
    public void antiAddictionQuery(Activity c, CallbackListener listener) {
        // Queries with the Activity saved by login, not with c.
        BDGameSDK.queryLoginUserAuthenticateState(context, new IResponse<Integer>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Integer extraData) {
                Bundle bundle = new Bundle();
                // The status is added only for code 0; any other code still reports success, with
                // an empty Bundle.
                if (resultCode == 0) {
                    int status = extraData;
                    bundle.putInt(Constants.ANITADDICTION_STATUS, status);
                }
                listener.onSuccess(bundle);
            }
        });

    }

    /**
     * Receives all login results from this class and ObraTixProxyHelper; it updates mUser,
     * forwards to the base class's userListener, and then shows or closes the float view when
     * login has stored an Activity.
     */
    private UserListener mUserListener = new UserListener() {
        @Override public void onLogout() {
            mUser = null;
            userListener.onLogout();
            if (context != null) {
                BDGameSDK.closeFloatView(context);
            }
        }

        @Override public void onLoginSuccess(User user) {
            mUser = user;
            userListener.onLoginSuccess(user);
            if (context != null) {
                BDGameSDK.showFloatView(context);
            }
        }

        @Override public void onLoginFailed(ObraTixError error) {
            userListener.onLoginFailed(error);
        }
    };

}
