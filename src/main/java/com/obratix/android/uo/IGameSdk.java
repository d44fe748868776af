/*
 * Contract that a channel adapter implements. Account calls (init, login, swichUser, logout),
 * payment, player data, exit and the compliance queries report through callback interfaces. The
 * on* methods mirror the Activity lifecycle, so the game forwards each event together with the
 * activity it came from.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.UserExtData;

/**
 * 游戏SDK对外接口
 */
public interface IGameSdk {
	void init(Activity activity, CallbackListener listener);

	void login(Activity activity);

	/**
	 * Same as login(activity) but with an int frame type; the values it accepts are decided by the
	 * implementation.
	 */
	void login(Activity activity, int frameType);

	void swichUser(Activity activity);

	boolean isLogin(Activity activity);

	int channelid();

	/**
	 * IllegalStateException is unchecked, so declaring it warns callers but does not force them to
	 * catch it.
	 */
	void pay(Activity activity, int money, String productname, int quantity, String callbackInfo,
			String productdesc, String ext, CallbackListener listener) throws IllegalStateException;

	/**
	 * Same as the other pay with the channel's own product id added in front; money and the other
	 * fields keep their order.
	 */
	void pay(Activity activity, String channelProductId, int money, String productname, int quantity,
			String callbackInfo, String productdesc, String ext, CallbackListener listener)
			throws IllegalStateException;

	void setUserExtData(Activity activity, UserExtData data);

	void logout(Activity activity);

	void exit(Activity activity, ExiterListener listener);

	void destroy(Activity activity);

	void antiAddictionQuery(Activity activity, CallbackListener listener);

	void realNameRegister(Activity activity, CallbackListener listener);

	/**
	 * login takes no callback parameter, while the UserListener set here has methods for login
	 * success, login failure and logout.
	 */
	void setUserListener(UserListener listener);

	void onCreate(Activity activity, Bundle bundle);

	void onStart(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onSaveInstanceState(Activity activity, Bundle outState);

	void onNewIntent(Activity activity, Intent intent);

	void onConfigurationChanged(Activity activity, Configuration newConfig);

	/**
	 * Forwarded with the request and result codes unchanged, so the adapter can pick out its own
	 * activity results.
	 */
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onDestroy(Activity activity);
}
