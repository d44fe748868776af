/*
 * Pay result; GameSdkProxy maps success to onCheckOrder and failure to onError.
 */
package com.obratix.android.uo.callback;

import com.obratix.android.uo.ObraTixError;

public interface PayCallBack {
	void onError(ObraTixError error);

	void onCheckVipCallBack(boolean isSuccess);

	void onCheckOrder(boolean isSuccess);
}
