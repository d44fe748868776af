/*
 * Hooks that a splash activity forwards its lifecycle events to, one method per Activity callback,
 * each given that activity. Only onSplashCreate returns a value.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 闪屏Activity生命周期回调；onSplashCreate返回true时不显示闪屏
 */
public interface ISplashActivityLifecycle {
	/**
	 * The bundle is the saved state and is null on a first creation, as in Activity.onCreate.
	 */
	boolean onSplashCreate(Activity activity, Bundle bundle);

	void onSplashStart(Activity activity);

	void onSplashRestart(Activity activity);

	void onSplashResume(Activity activity);

	void onSplashPause(Activity activity);

	void onSplashStop(Activity activity);

	void onSplashSaveInstanceState(Activity activity, Bundle outState);

	void onSplashConfigurationChanged(Activity activity, Configuration newConfig);

	void onSplashNewIntent(Activity activity, Intent intent);

	void onSplashActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onSplashDestroy(Activity activity);
}
