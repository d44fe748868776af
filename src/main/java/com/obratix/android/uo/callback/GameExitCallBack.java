/*
 * Game-side exit result; GameSdkProxy's exit calls only onGameExit.
 */
package com.obratix.android.uo.callback;

import com.obratix.android.uo.ObraTixError;

public interface GameExitCallBack {
	void onError(ObraTixError error);

	void onGameExit();

	void onCancel();
}
