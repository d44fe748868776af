/*
 * Eagerly built singleton; init keeps the given activity and returns the same instance, so
 * getInstance().init(a) chains.
 */
package com.obratix.android.helper;

import android.app.Activity;

/** 单例，init 时保存 Activity */
public class SecondaryHelper {
	private static final SecondaryHelper instance = new SecondaryHelper();
	private Activity activity;

	public static SecondaryHelper getInstance() {
		return instance;
	}

	public SecondaryHelper init(Activity activity) {
		this.activity = activity;
		return this;
	}
}
