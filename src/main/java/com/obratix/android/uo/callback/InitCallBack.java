/*
 * Game-side init result; GameSdkProxy sends every failure to onFinished together with its error.
 */
package com.obratix.android.uo.callback;

import com.obratix.android.uo.ObraTixError;

public interface InitCallBack {
	void onSuccess();

	void onFinished(ObraTixError error);
}
