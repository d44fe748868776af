/*
 * Immutable pair of error code and message with no setters; the no-argument constructor fills in
 * code -1 and a generic unknown-error message.
 */
package com.obratix.android.uo;

/**
 * SDK错误：错误码与错误信息
 */
public class ObraTixError {
	private int errorCode;
	private String errorMessage;

	public ObraTixError() {
		this(-1, "未知错误");
	}

	public ObraTixError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
