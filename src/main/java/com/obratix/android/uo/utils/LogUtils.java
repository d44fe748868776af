/*
 * Logging wrappers that write under one tag only while the public DEBUG flag is true; stack traces
 * go to Log.w.
 */
package com.obratix.android.uo.utils;

import android.util.Log;

/**
 * 日志工具，DEBUG由setDebuggable打开
 */
public class LogUtils {
	private static final String TAG = "UOSDK";
	public static boolean DEBUG = false;

	public static void d(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (DEBUG) {
			Log.i(TAG, msg);
		}
	}

	public static void w(String msg) {
		if (DEBUG) {
			Log.w(TAG, msg);
		}
	}

	public static void printExceptionStackTrace(Throwable e) {
		if (DEBUG) {
			Log.w(TAG, e);
		}
	}

	/**
	 * 打印调用者的方法名
	 */
	public static void printCurrentMethod() {
		// Index 0 of the stack trace is printCurrentMethod itself, so index 1 names the method
		// that called it.
		d(new Throwable().getStackTrace()[1].getMethodName());
	}
}
