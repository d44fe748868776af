/*
 * Outcome of real-name registration: success without data, or an error.
 */
package com.obratix.android.uo.callback;

import com.obratix.android.uo.ObraTixError;

public interface RealNameRegCallBack {
	void onSuccess();

	void onError(ObraTixError error);
}
