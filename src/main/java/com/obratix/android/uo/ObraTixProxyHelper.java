/*
 * Wraps blocking ObraTixProxyApi calls so callers get results through listeners. Most helpers are
 * login helpers. Each one builds a UserParam from a channel user id, token and name, plus extras
 * specific to that channel. ObraTixProxyApi.doGetBSOpenId then runs on that UserParam, and the
 * same object goes to UserListener.onLoginSuccess. Two order helpers pass an OrderModel through
 * the API in the same way and report to OrderCallbackListener. On failure, a caught
 * ObraTixProxyApiException is turned into an ObraTixError that carries the exception's mCode and
 * message. doNotifyZone and doCreateRole send data and report nothing back.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.api.ObraTixProxyApiException;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.OrderCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.model.UserParam;

import org.json.JSONObject;

/**
 * Static helpers that run one blocking ObraTixProxyApi call each on an AsyncTask and report the
 * outcome to a listener. AsyncTask runs doInBackground on a worker thread and onPostExecute on the
 * main thread, so every listener callback here arrives on the main thread. These methods must be
 * called from the main thread, because AsyncTask.execute requires it. Tasks started with execute
 * share AsyncTask's default executor, so concurrent calls queue behind each other rather than run
 * in parallel.
 */
public class ObraTixProxyHelper {

    /**
     * Builds an order in the background and returns the same OrderModel instance to l.onSuccess.
     * Whatever ObraTixProxyApi.doBuildOrder writes into that object is what the listener sees.
     * The listener must be non-null because onPostExecute calls it unconditionally.
     */
    public static void doBuildOrder(final Activity activity, OrderModel m, final OrderCallbackListener l) {
        // Only the OrderModel travels through execute's varargs. activity and l are captured as
        // final locals, so the task keeps the Activity reachable until it has finished.
        new AsyncTask<OrderModel, Void, OrderModel> () {

            // Written on the worker thread when the API call throws, and read in onPostExecute on
            // the main thread. AsyncTask orders those two callbacks, so the write is visible when
            // it is read. Each task instance has its own field, so concurrent calls never see each
            // other's error.
            ObraTixProxyApiException e;

            @Override
            protected OrderModel doInBackground(OrderModel... params) {

                OrderModel order = params[0];

                try {

                    // Only ObraTixProxyApiException is caught. Any other exception leaves
                    // doInBackground, and no listener callback is made for it.
                    ObraTixProxyApi.doBuildOrder(activity, order);

                } catch(ObraTixProxyApiException ex) {
                    // Setting order to null is what sends onPostExecute to the failure branch.
                    // Without it, the order that was partly processed would be handed to
                    // onSuccess.
                    order = null;
                    e = ex;
                }

                // On success this is the caller's own OrderModel reference from execute(m), not a
                // new object.
                return order;
            }

            @Override
            protected void onPostExecute(OrderModel result) {

                // A null result with no captured exception can only come from a null OrderModel
                // passed in. That case is reported with the no-argument ObraTixError. A caught
                // exception instead forwards its mCode and message.
                if (result == null) {
                    if (e == null) {
                        l.onFailed(new ObraTixError ());
                    } else {
                        // The exception's mCode and message are carried over unchanged, so the
                        // listener sees exactly the code the API raised.
                        l.onFailed(new ObraTixError (e.mCode, e.getMessage()));
                    }
                } else {
                    l.onSuccess(result);
                }
            }
        }.execute(m);
    }


    /**
     * Fetches login parameters in the background through ObraTixProxyApi.getSamsungLoginParams and
     * delivers them to l.onSuccess as a Bundle. The three strings go through execute in order, so
     * params[0], params[1] and params[2] are channel_appid, sdk_version and package_name. Unlike
     * the login helpers, success is judged by the returned array and not only by whether the call
     * threw.
     */
    public static void doGetSanmsungLoginParam(final Activity activity, String channel_appid, String sdk_version, String package_name, final CallbackListener l) {
        new AsyncTask<String, Void, String[]>() {

            // Holds the caught exception for onPostExecute. Here it is also printed before being
            // stored.
            ObraTixProxyApiException e;

            @Override
            protected String[] doInBackground(String... params) {

                // Stays null when the API throws. A null or empty array is what sends
                // onPostExecute to the failure branch.
                String[] res = null;
                try {

                    res = ObraTixProxyApi.getSamsungLoginParams(activity, params[0], params[1], params[2]);

                } catch(ObraTixProxyApiException ex) {
                    ex.printStackTrace();
                    e = ex;
                }

                return res;
            }

            @Override
            protected void onPostExecute(String[] result) {

                // An empty array fails just like null. If no exception was captured, meaning the
                // API returned nothing usable without throwing, the error gets the fixed code -104
                // and the literal message. The other helpers use the no-argument ObraTixError in
                // that case.
                if (result == null || result.length == 0) {
                    if (e == null) {
                        l.onFailed(new ObraTixError (-104, "登录参数获失败"));
                    } else {
                        l.onFailed(new ObraTixError (e.mCode, e.getMessage()));
                    }
                } else {

                    // The success path reads result[0] and result[1], so it relies on the API
                    // returning at least two elements. Listeners must read the values back under
                    // the keys login_param and c_time.
                    Bundle bundle = new Bundle ();
                    bundle.putString("login_param", result[0]);
                    bundle.putString("c_time", result[1]);
                    l.onSuccess(bundle);
                }
            }
        }.execute(channel_appid, sdk_version, package_name);
    }



    /**
     * Resolves a user through doGetBSOpenId with the three channel strings plus samsungSignValue,
     * and reports through UserListener's login callbacks. Only the three channel strings go
     * through execute. samsungSignValue is captured from the enclosing call.
     */
    public static void doGetSamsungBSOpenId(final Activity activity, final UserListener l,
                                 final String channel_user_id, final String channel_token, final String channel_uname, final String samsungSignValue) {
        new AsyncTask<String, Void, User>() {

            // Set only when doGetBSOpenId throws ObraTixProxyApiException. It is then read on the
            // main thread to build the ObraTixError.
            ObraTixProxyApiException e;

            @Override
            protected User doInBackground(String... params) {

                // Remains null unless doGetBSOpenId returns normally, so a null result in
                // onPostExecute means the call threw.
                User user = null;
                try {

                    // Arguments go in by position: an empty string first, then params[0],
                    // params[1] and params[2], which are channel_user_id, channel_token and
                    // channel_uname in the order given to execute. UserParam is assignable to
                    // User, since it is returned as one.
                    UserParam param = new UserParam("",params[0], params[1], params[2]);
                    // Extras must be set before doGetBSOpenId runs, because the API receives this
                    // same UserParam and the listener later gets it too.
                    param.samsungSignValue = samsungSignValue;

                    ObraTixProxyApi.doGetBSOpenId(activity, param);

                    // The UserParam itself, after the API has worked on it, becomes the result. No
                    // separate User object is built.
                    user = param;

                } catch(ObraTixProxyApiException ex) {
                    ex.printStackTrace();
                    e = ex;
                }

                return user;
            }

            @Override
            protected void onPostExecute(User result) {

                // A non-null result means doGetBSOpenId completed without throwing. Any extras set
                // earlier stay on the object the listener receives.
                if (result == null) {
                    if (e == null) {
                        l.onLoginFailed(new ObraTixError ());
                    } else {
                        l.onLoginFailed(new ObraTixError (e.mCode, e.getMessage()));
                    }
                } else {
                    l.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channel_token, channel_uname);
    }


    /**
     * Same login flow as doGetBSOpenId. On success it also rewrites channelToken on the main
     * thread before the listener sees it.
     */
    public static void doGetGioneeGameBSOpenId(final Activity activity, final UserListener l,
                                            final String channel_user_id, final String channel_token, final String channel_uname) {
        new AsyncTask<String, Void, User>() {

            ObraTixProxyApiException e;

            @Override
            protected User doInBackground(String... params) {

                User user = null;
                try {

                    // The three channel strings alone populate the UserParam. This channel sets no
                    // extra field before the API call.
                    UserParam param = new UserParam("",params[0], params[1], params[2]);
                    ObraTixProxyApi.doGetBSOpenId(activity, param);

                    user = param;

                } catch(ObraTixProxyApiException ex) {
                    ex.printStackTrace();
                    e = ex;
                }

                return user;
            }

            @Override
            protected void onPostExecute(User result) {

                if (result == null) {
                    if (e == null) {
                        l.onLoginFailed(new ObraTixError ());
                    } else {
                        l.onLoginFailed(new ObraTixError (e.mCode, e.getMessage()));
                    }
                } else {
                    // channelToken is parsed as a JSON object and replaced by its h member.
                    // optString gives an empty string when h is absent. For example, a token of
                    // {"h":"abc","t":1} becomes abc, and {"t":1} becomes an empty string. A token
                    // that is not JSON, or is null, throws, and the catch below also sets an empty
                    // string. In every case onLoginSuccess still runs.
                    try {
                        JSONObject obj = new JSONObject(result.channelToken);
                        result.channelToken = obj.optString("h");
                    } catch (Exception ex) {
                        result.channelToken = "";
                    }
                    l.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channel_token, channel_uname);
    }


    /**
     * Same order flow as doBuildOrder. The six Tencent strings are captured and passed unchanged
     * to ObraTixProxyApi.doBuildTencentOrder, and only the OrderModel rides through execute.
     * Unlike the login helpers, the exception here is stored but not printed.
     */
    public static void doBuildTencentOrder(final Activity activity, OrderModel m,
                                           final String openid, final String openKey, final String payToken,
                                           final String pf, final String pfkey, final String tencentLoginType,
                                           final OrderCallbackListener l) {
        new AsyncTask<OrderModel, Void, OrderModel> () {

            ObraTixProxyApiException e;

            @Override
            protected OrderModel doInBackground(OrderModel... params) {

                // This is m, the caller's OrderModel, which is handed to the API together with the
                // captured Tencent values.
                OrderModel order = params[0];

                try {

                    ObraTixProxyApi.doBuildTencentOrder(activity, order, openid, openKey, payToken, pf, pfkey, tencentLoginType);

                } catch(ObraTixProxyApiException ex) {
                    // Clearing order on failure is what makes onPostExecute take the onFailed
                    // branch instead of onSuccess.
                    order = null;
                    e = ex;
                }

                return order;
            }

            @Override
            protected void onPostExecute(OrderModel result) {

                if (result == null) {
                    if (e == null) {
                        l.onFailed(new ObraTixError ());
                    } else {
                        l.onFailed(new ObraTixError (e.mCode, e.getMessage()));
                    }
                } else {
                    l.onSuccess(result);
                }
            }
        }.execute(m);
    }


    /**
     * Base form of the login flow. The three channel strings alone build the UserParam sent to
     * doGetBSOpenId. l receives either that filled object or an ObraTixError built from the
     * exception.
     */
    public static void doGetBSOpenId(final Activity activity, final UserListener l,
                                   final String channel_user_id, final String channel_token, final String channel_uname) {
        new AsyncTask<String, Void, User>() {

            ObraTixProxyApiException e;

            @Override
            protected User doInBackground(String... params) {

                User user = null;
                try {

                    UserParam param = new UserParam("",params[0], params[1], params[2]);
                    ObraTixProxyApi.doGetBSOpenId(activity, param);

                    user = param;

                } catch(ObraTixProxyApiException ex) {
                    // The stack trace is printed, and the exception is also kept in e so the
                    // listener gets its code and message.
                    ex.printStackTrace();
                    e = ex;
                }

                return user;
            }

            @Override
            protected void onPostExecute(User result) {

                if (result == null) {
                    if (e == null) {
                        l.onLoginFailed(new ObraTixError ());
                    } else {
                        l.onLoginFailed(new ObraTixError (e.mCode, e.getMessage()));
                    }
                } else {
                    // The listener gets the UserParam as a User. Any fields the API filled in are
                    // read from it, because no copy is made.
                    l.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channel_token, channel_uname);
    }


    /**
     * user_type and channel_openId are captured values, not execute arguments, so params still
     * holds only the user id, token and name. Both are set on the UserParam before the API call.
     */
    public static void doGetJRTTBSOpenId(final Activity activity, final UserListener l,
                                         final String channel_user_id, final String channel_openId,final String channel_token, final String channel_uname, final String user_type) {
        new AsyncTask<String, Void, User>() {

            ObraTixProxyApiException e;

            @Override
            protected User doInBackground(String... params) {

                User user = null;
                try {

                    UserParam param = new UserParam("",params[0], params[1], params[2]);
                    param.jrtt_user_type = user_type;
                    // toutiao_open_id takes the captured channel_openId, which is a separate value
                    // from the channel_user_id in params[0].
                    param.toutiao_open_id=channel_openId;
                    ObraTixProxyApi.doGetBSOpenId(activity, param);

                    user = param;

                } catch(ObraTixProxyApiException ex) {
                    ex.printStackTrace();
                    e = ex;
                }

                return user;
            }

            @Override
            protected void onPostExecute(User result) {

                if (result == null) {
                    if (e == null) {
                        l.onLoginFailed(new ObraTixError ());
                    } else {
                        l.onLoginFailed(new ObraTixError (e.mCode, e.getMessage()));
                    }
                } else {
                    l.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channel_token, channel_uname);
    }


    /**
     * agentgame and check_url are stored in lyg_agentgame and lyg_url on the UserParam before the
     * API call. They are captured, not passed through execute.
     */
    public static void doGetLYGBSOpenId(final Activity activity, final UserListener l,
                                   final String channel_user_id, final String channel_token, final String channel_uname, final String agentgame, final String check_url) {
        new AsyncTask<String, Void, User>() {

            ObraTixProxyApiException e;

            @Override
            protected User doInBackground(String... params) {

                User user = null;
                try {

                    UserParam param = new UserParam("",params[0], params[1], params[2]);
                    param.lyg_agentgame = agentgame;
                    param.lyg_url = check_url;
                    ObraTixProxyApi.doGetBSOpenId(activity, param);

                    user = param;

                } catch(ObraTixProxyApiException ex) {
                    ex.printStackTrace();
                    e = ex;
                }

                return user;
            }

            @Override
            protected void onPostExecute(User result) {

                if (result == null) {
                    if (e == null) {
                        l.onLoginFailed(new ObraTixError ());
                    } else {
                        l.onLoginFailed(new ObraTixError (e.mCode, e.getMessage()));
                    }
                } else {
                    l.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channel_token, channel_uname);
    }


    /**
     * game_id is captured and set on nubia_game_id before doGetBSOpenId runs. Everything else
     * follows the base login flow.
     */
    public static void doGetNubiaBSOpenId(final Activity activity, final UserListener l,
                                          final String channel_user_id, final String channel_token, final String channel_uname, final String game_id) {
        new AsyncTask<String, Void, User>() {

            ObraTixProxyApiException e;

            @Override
            protected User doInBackground(String... params) {

                User user = null;
                try {

                    UserParam param = new UserParam("",params[0], params[1], params[2]);
                    param.nubia_game_id = game_id;
                    ObraTixProxyApi.doGetBSOpenId(activity, param);

                    user = param;

                } catch(ObraTixProxyApiException ex) {
                    ex.printStackTrace();
                    e = ex;
                }

                return user;
            }

            @Override
            protected void onPostExecute(User result) {

                if (result == null) {
                    if (e == null) {
                        l.onLoginFailed(new ObraTixError ());
                    } else {
                        l.onLoginFailed(new ObraTixError (e.mCode, e.getMessage()));
                    }
                } else {
                    l.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channel_token, channel_uname);
    }


    /**
     * Delegates to the seven-argument overload with level set to the string "-1", so callers that
     * pass no level still send a value in that field.
     */
    public static void doGetHuaweiBSOpenId(final Activity activity, final UserListener l,
                                          final String channel_user_id, final String channel_token, final String channel_uname, final String ts) {
        doGetHuaweiBSOpenId(activity, l, channel_user_id, channel_token, channel_uname, ts, "-1");
    }


    /**
     * ts goes into huawei_timestamp and level into the level field. Both are captured, so only the
     * three channel strings pass through execute.
     */
    public static void doGetHuaweiBSOpenId(final Activity activity, final UserListener l,
                                           final String channel_user_id, final String channel_token, final String channel_uname, final String ts, final String level) {
        new AsyncTask<String, Void, User>() {

            ObraTixProxyApiException e;

            @Override
            protected User doInBackground(String... params) {

                User user = null;
                try {

                    UserParam param = new UserParam("",params[0], params[1], params[2]);
                    param.huawei_timestamp = ts;
                    param.level = level;
                    ObraTixProxyApi.doGetBSOpenId(activity, param);

                    user = param;

                } catch(ObraTixProxyApiException ex) {
                    ex.printStackTrace();
                    e = ex;
                }

                return user;
            }

            @Override
            protected void onPostExecute(User result) {

                if (result == null) {
                    if (e == null) {
                        l.onLoginFailed(new ObraTixError ());
                    } else {
                        l.onLoginFailed(new ObraTixError (e.mCode, e.getMessage()));
                    }
                } else {
                    l.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channel_token, channel_uname);
    }


    /**
     * quickSDK_channel_id is captured and copied onto the UserParam field of the same name before
     * the API call.
     */
    public static void doGetQuickBSOpenId(final Activity activity, final UserListener l,
                                           final String channel_user_id, final String channel_token, final String channel_uname, final String quickSDK_channel_id) {
        new AsyncTask<String, Void, User>() {

            ObraTixProxyApiException e;

            @Override
            protected User doInBackground(String... params) {

                User user = null;
                try {

                    UserParam param = new UserParam("",params[0], params[1], params[2]);
                    param.quickSDK_channel_id = quickSDK_channel_id;
                    ObraTixProxyApi.doGetBSOpenId(activity, param);

                    user = param;

                } catch(ObraTixProxyApiException ex) {
                    ex.printStackTrace();
                    e = ex;
                }

                return user;
            }

            @Override
            protected void onPostExecute(User result) {

                if (result == null) {
                    if (e == null) {
                        l.onLoginFailed(new ObraTixError ());
                    } else {
                        l.onLoginFailed(new ObraTixError (e.mCode, e.getMessage()));
                    }
                } else {
                    l.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channel_token, channel_uname);
    }


    /**
     * loginType is captured and stored in tencentLoginType. The result and error handling match
     * the base login flow.
     */
    public static void doGetTencentBSOpenId(final Activity activity, final UserListener l,
                                           final String channel_user_id, final String channel_token, final String channel_uname, final String loginType) {
        new AsyncTask<String, Void, User>() {

            ObraTixProxyApiException e;

            @Override
            protected User doInBackground(String... params) {

                User user = null;
                try {

                    UserParam param = new UserParam("",params[0], params[1], params[2]);
                    param.tencentLoginType = loginType;
                    ObraTixProxyApi.doGetBSOpenId(activity, param);

                    user = param;

                } catch(ObraTixProxyApiException ex) {
                    ex.printStackTrace();
                    e = ex;
                }

                return user;
            }

            @Override
            protected void onPostExecute(User result) {

                if (result == null) {
                    if (e == null) {
                        l.onLoginFailed(new ObraTixError ());
                    } else {
                        l.onLoginFailed(new ObraTixError (e.mCode, e.getMessage()));
                    }
                } else {
                    l.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channel_token, channel_uname);
    }



    /**
     * ip and machineid are passed through execute as the fourth and fifth arguments and read back
     * as params[3] and params[4], unlike most login helpers, which capture their extras. The
     * argument order in execute must match those indices.
     */
    public static void doGetSinaBSOpenId(final Activity activity, final UserListener l,
                                            final String channel_user_id, final String channel_token, final String channel_uname, final String ip, final String machineid) {
        new AsyncTask<String, Void, User>() {

            ObraTixProxyApiException e;

            @Override
            protected User doInBackground(String... params) {

                User user = null;
                try {

                    UserParam param = new UserParam("",params[0], params[1], params[2]);
                    // params[3] is ip and params[4] is machineid because execute lists them in
                    // that order after the three channel strings.
                    param.ip = params[3];
                    param.machine_id = params[4];
                    ObraTixProxyApi.doGetBSOpenId(activity, param);

                    user = param;

                } catch(ObraTixProxyApiException ex) {
                    ex.printStackTrace();
                    e = ex;
                }

                return user;
            }

            @Override
            protected void onPostExecute(User result) {

                if (result == null) {
                    if (e == null) {
                        l.onLoginFailed(new ObraTixError ());
                    } else {
                        l.onLoginFailed(new ObraTixError (e.mCode, e.getMessage()));
                    }
                } else {
                    l.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channel_token, channel_uname, ip, machineid);
    }


    /**
     * Four strings go through execute in the order channel_user_id, channelUName, pps_timestamp,
     * pps_sign, and doInBackground reads them back by index.
     */
    public static void doGetPPSBSOpenId(final Activity activity, final UserListener l,
                                         final String channel_user_id, final String channelUName, final String pps_timestamp, final String pps_sign) {
        new AsyncTask<String, Void, User>() {

            ObraTixProxyApiException e;

            @Override
            protected User doInBackground(String... params) {

                User user = null;
                try {

                    // By index the constructor receives params[0], params[3] and params[1], that
                    // is channel_user_id, pps_sign and channelUName. pps_sign is also stored
                    // separately below, and params[2] supplies pps_timestamp.
                    UserParam param = new UserParam("",params[0], params[3], params[1]);
                    param.pps_timestamp = params[2];
                    param.pps_sign = params[3];
                    ObraTixProxyApi.doGetBSOpenId(activity, param);

                    user = param;

                } catch(ObraTixProxyApiException ex) {
                    ex.printStackTrace();
                    e = ex;
                }

                return user;
            }

            @Override
            protected void onPostExecute(User result) {

                if (result == null) {
                    if (e == null) {
                        l.onLoginFailed(new ObraTixError ());
                    } else {
                        l.onLoginFailed(new ObraTixError (e.mCode, e.getMessage()));
                    }
                } else {
                    l.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channelUName, pps_timestamp, pps_sign);
    }

    /**
     * kugou_timestamp is passed through execute as the fourth argument and read back as params[3].
     * Moving it in the execute call would shift that index.
     */
    public static void doGetKugouBSOpenId(final Activity activity, final UserListener l,
                                            final String channel_user_id, final String channel_token, final String channel_uname, final String kugou_timestamp) {
        new AsyncTask<String, Void, User>() {

            ObraTixProxyApiException e;

            @Override
            protected User doInBackground(String... params) {

                User user = null;
                try {

                    UserParam param = new UserParam("",params[0], params[1], params[2]);
                    // Set after construction and before the API call, so the background request
                    // includes the timestamp.
                    param.kugou_timestamp = params[3];
                    ObraTixProxyApi.doGetBSOpenId(activity, param);

                    user = param;

                } catch(ObraTixProxyApiException ex) {
                    ex.printStackTrace();
                    e = ex;
                }

                return user;
            }

            @Override
            protected void onPostExecute(User result) {

                if (result == null) {
                    if (e == null) {
                        l.onLoginFailed(new ObraTixError ());
                    } else {
                        l.onLoginFailed(new ObraTixError (e.mCode, e.getMessage()));
                    }
                } else {
                    l.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channel_token, channel_uname, kugou_timestamp);
    }


    /**
     * ouwan_timestamp rides through execute as the fourth argument and is copied from params[3]
     * into ouwan_timestamp before doGetBSOpenId runs.
     */
    public static void doGetOuwanBSOpenId(final Activity activity, final UserListener l,
                                       final String channel_user_id, final String channel_token, final String channel_uname, final String ouwan_timestamp) {
        new AsyncTask<String, Void, User>() {

            ObraTixProxyApiException e;

            @Override
            protected User doInBackground(String... params) {

                User user = null;
                try {

                    UserParam param = new UserParam("",params[0], params[1], params[2]);
                    param.ouwan_timestamp = params[3];
                    ObraTixProxyApi.doGetBSOpenId(activity, param);

                    user = param;

                } catch(ObraTixProxyApiException ex) {
                    ex.printStackTrace();
                    e = ex;
                }

                return user;
            }

            @Override
            protected void onPostExecute(User result) {

                if (result == null) {
                    if (e == null) {
                        l.onLoginFailed(new ObraTixError ());
                    } else {
                        l.onLoginFailed(new ObraTixError (e.mCode, e.getMessage()));
                    }
                } else {
                    l.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channel_token, channel_uname, ouwan_timestamp);
    }


    /**
     * The KaopuInfo object is attached by reference, not rebuilt. Changes the caller makes to it
     * before the background call runs are seen by the API.
     */
    public static void doGetKaopuBSOpenId(final Activity activity, final UserListener l,
                                            final String channel_user_id, final String channel_token, final String channel_uname, final UserParam.KaopuInfo kaopu) {
        new AsyncTask<String, Void, User>() {

            ObraTixProxyApiException e;

            @Override
            protected User doInBackground(String... params) {

                User user = null;
                try {

                    UserParam param = new UserParam("",params[0], params[1], params[2]);
                    param.kaopu_info = kaopu;
                    ObraTixProxyApi.doGetBSOpenId(activity, param);

                    user = param;

                } catch(ObraTixProxyApiException ex) {
                    ex.printStackTrace();
                    e = ex;
                }

                return user;
            }

            @Override
            protected void onPostExecute(User result) {

                if (result == null) {
                    if (e == null) {
                        l.onLoginFailed(new ObraTixError ());
                    } else {
                        l.onLoginFailed(new ObraTixError (e.mCode, e.getMessage()));
                    }
                } else {
                    l.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channel_token, channel_uname);
    }


    /**
     * This method's parameters are ordered user id, token, oppo_ssoid, name, but execute receives
     * only channel_user_id, channel_token and channel_uname. oppo_ssoid is captured and set on the
     * UserParam separately.
     */
    public static void doGetOppoBSOpenId(final Activity activity, final UserListener l,
                                         final String channel_user_id, final String channel_token, final String oppo_ssoid, final String channel_uname) {
        new AsyncTask<String, Void, User>() {

            ObraTixProxyApiException e;

            @Override
            protected User doInBackground(String... params) {

                User user = null;
                try {

                    UserParam param = new UserParam("",params[0], params[1], params[2]);
                    param.oppo_ssoid = oppo_ssoid;
                    ObraTixProxyApi.doGetBSOpenId(activity, param);

                    user = param;

                } catch(ObraTixProxyApiException ex) {
                    ex.printStackTrace();
                    e = ex;
                }

                return user;
            }

            @Override
            protected void onPostExecute(User result) {

                if (result == null) {
                    if (e == null) {
                        l.onLoginFailed(new ObraTixError ());
                    } else {
                        l.onLoginFailed(new ObraTixError (e.mCode, e.getMessage()));
                    }
                } else {
                    l.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channel_token, channel_uname);
    }


    /**
     * Follows the base login flow with one flag added. The boolean is captured, converted to a
     * string, and stored on the UserParam before the API call.
     */
    public static void doGetKuaikanBSOpenId(final Activity activity, final UserListener l,
                                            final String channel_user_id, final String channel_token, final String channel_uname, final boolean isDeviceLogin) {
        new AsyncTask<String, Void, User>() {

            ObraTixProxyApiException e;

            @Override
            protected User doInBackground(String... params) {

                User user = null;
                try {
                    UserParam param = new UserParam("",params[0], params[1], params[2]);
                    // true becomes the string "1" and false becomes "0". kuaikan_deviceLogin holds
                    // a string, not a boolean.
                    param.kuaikan_deviceLogin = isDeviceLogin ?"1":"0";
                    ObraTixProxyApi.doGetBSOpenId(activity, param);

                    user = param;

                } catch(ObraTixProxyApiException ex) {
                    ex.printStackTrace();
                    e = ex;
                }

                return user;
            }

            @Override
            protected void onPostExecute(User result) {

                if (result == null) {
                    if (e == null) {
                        l.onLoginFailed(new ObraTixError ());
                    } else {
                        l.onLoginFailed(new ObraTixError (e.mCode, e.getMessage()));
                    }
                } else {
                    l.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channel_token, channel_uname);
    }



    /**
     * Sends the UserExtData and user to ObraTixProxyApi.doNotifyZone and reports nothing. The
     * UserExtData goes through execute, and user is captured. With no try block and no
     * onPostExecute, the caller never learns whether the call succeeded, and any exception it
     * throws leaves doInBackground with no callback.
     */
    public static void doNotifyZone(final Activity activity, UserExtData m, final User user) {
        new AsyncTask<UserExtData, Void, Void>() {

            @Override
            protected Void doInBackground(UserExtData... params) {

                ObraTixProxyApi.doNotifyZone(activity, params[0], user);

                // Null is the only value the Void result type allows. With no onPostExecute
                // defined, the result is discarded.
                return null;
            }

        }.execute(m);
    }


    /**
     * Same fire-and-forget shape as doNotifyZone, but calls ObraTixProxyApi.doCreteRole. It runs
     * on the same shared executor, so it waits behind any tasks already queued.
     */
    public static void doCreateRole(final Activity activity, UserExtData m, final User user) {
        new AsyncTask<UserExtData, Void, Void>() {

            @Override
            protected Void doInBackground(UserExtData... params) {

                ObraTixProxyApi.doCreteRole(activity, params[0], user);

                // No result or error is passed back to the main thread, so a caller that needs
                // confirmation must get it some other way.
                return null;
            }

        }.execute(m);
    }
}
