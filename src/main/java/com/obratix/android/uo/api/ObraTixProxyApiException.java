/*
 * Checked exception: the public mCode holds the server or network code, and getMessage holds the
 * text.
 */
package com.obratix.android.uo.api;

/**
 * 服务器调用失败：错误码与错误信息
 */
public class ObraTixProxyApiException extends Exception {
	public int mCode;

	public ObraTixProxyApiException(int code, String message) {
		super(message);
		this.mCode = code;
	}
}
