/*
 * Keeps a context for one call: queryExitResult posts to api/exit through ObraTixProxyApi.post
 * with no extra fields, so only the common fields are sent.
 */
package com.obratix.android.helper;

import android.content.Context;

import com.obratix.android.uo.api.ObraTixProxyApi;

/** 向服务器查询是否允许退出 */
public class RequestHelper {
	private final Context context;

	public RequestHelper(Context context) {
		this.context = context;
	}

	/** 返回服务器应答文本，所有地址都失败时返回null */
	public String queryExitResult() {
		return ObraTixProxyApi.post(context, "api/exit");
	}
}
