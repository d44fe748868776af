/*
 * Factory methods that build a new ObraTixError on every call: init and login failures use codes
 * -101 to -103, and payment failures use -202 and -203.
 */
package com.obratix.android.uo;

/**
 * 常用错误
 */
public class ObraTixErrorCode {
	public static ObraTixError initFailed() {
		return new ObraTixError(-101, "初始化失败");
	}

	public static ObraTixError loginCancelled() {
		return new ObraTixError(-102, "登录取消");
	}

	public static ObraTixError loginFailed() {
		return new ObraTixError(-103, "登录失败");
	}

	public static ObraTixError payFailed() {
		return new ObraTixError(-202, "支付失败");
	}

	public static ObraTixError payCancelled() {
		return new ObraTixError(-203, "支付取消");
	}
}
