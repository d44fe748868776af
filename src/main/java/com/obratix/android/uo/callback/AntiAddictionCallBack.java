/*
 * Game-side result of the anti-addiction query; GameSdkProxy puts the status text in the error's
 * message.
 */
package com.obratix.android.uo.callback;

import com.obratix.android.uo.ObraTixError;

public interface AntiAddictionCallBack {
	void onError(ObraTixError error);

	void onAntiAddictionCallBack(ObraTixError result);
}
