/*
 * Lazily created singleton that hands a BDGameSdkImpl to GameSdkProxyCommonImp. It adds overloads
 * that take the game-side callback types. Each overload wraps that callback in an anonymous
 * CallbackListener or ExiterListener and calls the inherited method of the same name, so success
 * and failure are translated into the game's own callback methods.
 */
package com.obratix.android.uo.imp;

import android.app.Activity;
import android.os.Bundle;

import com.obratix.android.uo.Constants;
import com.obratix.android.uo.GameSdkProxyCommonImp;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.AntiAddictionCallBack;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.GameExitCallBack;
import com.obratix.android.uo.callback.InitCallBack;
import com.obratix.android.uo.callback.PayCallBack;
import com.obratix.android.uo.callback.RealNameRegCallBack;

/**
 * 游戏接入入口：百度渠道的代理，回调转成游戏的回调接口
 */
public class GameSdkProxy extends GameSdkProxyCommonImp {
	private static GameSdkProxy instance;

	/**
	 * synchronized, so two threads making the first call together cannot create two instances;
	 * every later call returns the same one.
	 */
	public static synchronized GameSdkProxy sharedInstance() {
		if (instance == null) {
			instance = new GameSdkProxy();
		}
		return instance;
	}

	/**
	 * The private constructor leaves sharedInstance as the only way to get an instance.
	 */
	private GameSdkProxy() {
		super(new BDGameSdkImpl());
	}

	/**
	 * Success drops the Bundle and calls onSuccess; failure is passed on to onFinished unchanged.
	 */
	public void init(Activity activity, final InitCallBack callBack) {
		init(activity, new CallbackListener() {
			@Override
			public void onSuccess(Bundle params) {
				callBack.onSuccess();
			}

			@Override
			public void onFailed(ObraTixError error) {
				callBack.onFinished(error);
			}
		});
	}

	public void pay(Activity activity, int moneyAmount, String productName, int productCount, String tradeNo,
					String subject, String extInfo, final PayCallBack callBack) {
		// The arguments keep the order of IGameSdk's eight-argument pay: money, productname,
		// quantity, callbackInfo, productdesc, ext.
		pay(activity, moneyAmount, productName, productCount, tradeNo, subject, extInfo, new CallbackListener() {
			@Override
			public void onSuccess(Bundle params) {
				// Bundle.getBoolean gives false when RESULT_KEY is absent, so a success Bundle
				// without the key reports onCheckOrder(false).
				callBack.onCheckOrder(params.getBoolean(Constants.RESULT_KEY));
			}

			@Override
			public void onFailed(ObraTixError error) {
				callBack.onError(error);
			}
		});
	}

	public void exit(Activity activity, final GameExitCallBack callBack) {
		// ExiterListener has only onExit, so GameExitCallBack's onError and onCancel are never
		// called from here.
		exit(activity, new ExiterListener() {
			@Override
			public void onExit() {
				callBack.onGameExit();
			}
		});
	}

	public void antiAddictionQuery(Activity activity, final AntiAddictionCallBack callBack) {
		antiAddictionQuery(activity, new CallbackListener() {
			// String.valueOf accepts any stored type: an int 1 becomes "1", and a missing key
			// becomes "null". The ObraTixError with code 0 serves only to carry that text.
			@Override
			public void onSuccess(Bundle params) {
				// 状态在AbsGameSdk中为String，百度为int，统一以文字放入错误信息
				callBack.onAntiAddictionCallBack(new ObraTixError(0,
						String.valueOf(params.get(Constants.ANITADDICTION_STATUS))));
			}

			@Override
			public void onFailed(ObraTixError error) {
				callBack.onError(error);
			}
		});
	}

	public void realNameRegister(Activity activity, final RealNameRegCallBack callBack) {
		realNameRegister(activity, new CallbackListener() {
			@Override
			public void onSuccess(Bundle params) {
				callBack.onSuccess();
			}

			@Override
			public void onFailed(ObraTixError error) {
				callBack.onError(error);
			}
		});
	}
}
