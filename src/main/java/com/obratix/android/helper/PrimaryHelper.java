/*
 * Holds one eagerly created shared instance; init stores the activity and returns that same
 * instance so calls can be chained.
 */
package com.obratix.android.helper;

import android.app.Activity;

/** 单例，init 时保存 Activity */
public class PrimaryHelper {
	private static final PrimaryHelper instance = new PrimaryHelper();
	private Activity activity;

	public static PrimaryHelper getInstance() {
		return instance;
	}

	public PrimaryHelper init(Activity activity) {
		this.activity = activity;
		return this;
	}
}
