/*
 * Base for channel adapters of the game SDK and splash lifecycle interfaces. It keeps the
 * logged-in user and the current player data as shared state. The wrapped user listener records
 * the user on login success. setUserExtData stores role data and forwards server entry or role
 * creation to ObraTixProxyHelper along with that user. pay refuses to run until role data is
 * set. Lifecycle hooks are empty defaults. PayTask builds an order off the UI thread and hands it
 * to a subclass's payOnChannelSdk only when the order comes back with a trade number.
 */
package com.obratix.android.uo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.api.ObraTixProxyApiException;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;

public abstract class AbsGameSdk implements IGameSdk, ISplashActivityLifecycle {
	protected User mUser;
	protected UserExtData curPlayer;
	protected UserListener userListener;

	/**
	 * 包装callback，自动注入用户信息
	 */
	@Override
	public void setUserListener(final UserListener listener) {
		// The wrapper stores the user in mUser before forwarding onLoginSuccess, so later
		// notifyZone and createRole calls pass that user along.
		this.userListener = new UserListener() {
			@Override
			public void onLogout() {
				listener.onLogout();
			}

			@Override
			public void onLoginSuccess(User user) {
				mUser = user;
				listener.onLoginSuccess(user);
			}

			@Override
			public void onLoginFailed(ObraTixError error) {
				listener.onLoginFailed(error);
			}
		};
	}

	@Override
	public int channelid() {
		// getInstance throws IllegalStateException if the manifest was never loaded. parseInt
		// throws NumberFormatException for non-numeric text, including the string "null" that
		// loadFromManifest stores for a missing key.
		BSGameInfo info = BSGameInfo.getInstance();

		return Integer.parseInt(info.channelId);
	}

	@Override
	public void setUserExtData(Activity activity, UserExtData data) {
		// curPlayer is replaced even by null or incomplete data, and checkExtData sees that value.
		// Only complete data of type EnterServer or CreateRole triggers a server call; other types
		// are just stored.
		this.curPlayer = data;

		if (data == null || !data.isComplete()) {
			return;
		}

		// 这里统一处理角色信息
		if (data.dataType == UserExtData.Type.EnterServer) {
			notifyZone(activity, data);
		}
		// 创建角色另立
		else if (data.dataType == UserExtData.Type.CreateRole) {
			createRole(activity, data);
		}
	}

	@Override
	public void login(Activity activity, int frameType) {
		// frameType is ignored and the call goes to login(activity).
		login(activity);
	}

	@Override
	public void swichUser(Activity activity) {
		// 切换账号即重新登录
		login(activity);
	}

	@Override
	public void pay(Activity activity, int money, String productname,
					int quantity, String callbackInfo, String productdesc, String ext,
					CallbackListener listener) throws IllegalStateException {
		// The base pay only runs checkExtData, throwing IllegalStateException until setUserExtData
		// has supplied server and role info; it starts no payment itself.
		checkExtData();
	}

	@Override
	public void pay(Activity activity, String channelProductId, int money,
					String productname, int quantity, String callbackInfo,
					String productdesc, String ext, CallbackListener listener)
			throws IllegalStateException {
		// channelProductId is dropped and the remaining arguments go to the other pay, so the same
		// ext-data check applies.
		pay(activity, money, productname, quantity, callbackInfo, productdesc,
				ext, listener);
	}

	@Override
	public void destroy(Activity activity) {
		// After this, pay throws until setUserExtData is called again. mUser is not cleared.
		this.curPlayer = null;
		this.userListener = null;
	}

	protected void checkExtData() {
		// Requires curPlayer and both its serverInfo and roleInfo to be non-null.
		if (this.curPlayer == null || this.curPlayer.serverInfo == null
				|| this.curPlayer.roleInfo == null) {
			throw new IllegalStateException("请先正确的setUserExtData()");
		}
	}

	// 非必接接口
	@Override
	public void onCreate(Activity activity, Bundle bundle) {
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
	}

	@Override
	public void onConfigurationChanged(Activity activity,
									   Configuration newConfig) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
								 int resultCode, Intent data) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void antiAddictionQuery(Activity activity, CallbackListener listener) {
		Bundle bundle = new Bundle();
		// The base query always succeeds, with status "2" in the bundle.
		bundle.putString(Constants.ANITADDICTION_STATUS, "2");
		listener.onSuccess(bundle);
	}

	@Override
	public void realNameRegister(Activity activity, CallbackListener listener) {
		// The base real-name registration always reports success with an empty bundle.
		listener.onSuccess(new Bundle());
	}

	public void notifyZone(Activity activity, UserExtData data) {
		// mUser is null unless a login succeeded through the listener wrapped by setUserListener.
		ObraTixProxyHelper.doNotifyZone(activity, data, mUser);
	}

	// 特有接口，创建角色时调用
	public void createRole(Activity activity, UserExtData data) {
		ObraTixProxyHelper.doCreateRole(activity, data, mUser);
	}

	@Override
	public boolean onSplashCreate(Activity activity, Bundle bundle) {
		return false;
	}

	@Override
	public void onSplashStart(Activity activity) {
	}

	@Override
	public void onSplashRestart(Activity activity) {
	}

	@Override
	public void onSplashResume(Activity activity) {
	}

	@Override
	public void onSplashPause(Activity activity) {
	}

	@Override
	public void onSplashStop(Activity activity) {
	}

	@Override
	public void onSplashSaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onSplashConfigurationChanged(Activity activity,
											 Configuration newConfig) {
	}

	@Override
	public void onSplashNewIntent(Activity activity, Intent intent) {
	}

	@Override
	public void onSplashActivityResult(Activity activity, int requestCode,
									   int resultCode, Intent data) {
	}

	@Override
	public void onSplashDestroy(Activity activity) {
	}

	/**
	 * AsyncTask flow: onPreExecute shows a progress dialog on the UI thread, doInBackground builds
	 * the order, and onPostExecute dismisses the dialog and then either reports the error or
	 * starts the channel payment. Start it with executeCompat.
	 */
	public static abstract class PayTask extends AsyncTask<Void, Void, Void> {
		protected Activity activity;
		protected CallbackListener listener;
		protected ObraTixError error;
		protected OrderModel order;
		protected ProgressDialog dialog;

		protected PayTask(Activity activity, OrderModel order, CallbackListener listener) {
			this.activity = activity;
			this.listener = listener;
			this.order = order;
		}

		@Override
		protected void onPreExecute() {
			this.dialog = new ProgressDialog(activity);
			dialog.setMessage("创建订单...");
			dialog.setCancelable(false);
			// The dialog cannot be dismissed by the user, so it stays up until onPostExecute.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// 预下单
				ObraTixProxyApi.doBuildOrder(activity.getApplicationContext(),
						order);
				// A build that returns without setting bs_trade_no fails with code -201, the same
				// code used when the API throws.
				if (order.bs_trade_no == null) {
					error = new ObraTixError(
							-201,
							"订单创建失败");
				}
			} catch (ObraTixProxyApiException e) {
				error = new ObraTixError(
						-201,
						e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// error alone decides the branch: non-null goes to onFailed, null goes to
			// payOnChannelSdk.
			dialog.dismiss();
			if (this.error != null) {
				listener.onFailed(error);
			} else {
				// 统一调用SDK实现类
				payOnChannelSdk();
			}
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void executeCompat() {
			// 判断当前程序的sdk版本来调用对应的方法
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// From API 11 on, plain execute runs tasks one at a time, so the thread pool lets
				// this order request run alongside other AsyncTasks. Older versions use plain
				// execute.
				executeOnExecutor(THREAD_POOL_EXECUTOR);
			} else {
				super.execute();
			}
		}

		/**
		 * Called on the UI thread after a successful build, when order.bs_trade_no is set.
		 */
		protected abstract void payOnChannelSdk();
	}
}
