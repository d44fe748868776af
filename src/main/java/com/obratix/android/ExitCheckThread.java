/*
 * Worker thread that queries the exit result through RequestHelper, stores the raw response and
 * then its parsed JSON on the ObraTix instance, and calls onExit only when the JSON field result
 * equals 1.
 */
package com.obratix.android;

import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.helper.RequestHelper;
import com.obratix.android.uo.utils.LogUtils;

import org.json.JSONObject;

	class ExitCheckThread extends Thread {
		final ObraTix gameSdk;
		final ExitCallbackListener exitListener;
		
		ExitCheckThread(ObraTix gameSdk, ExitCallbackListener exitListener) {
			this.gameSdk = gameSdk;
			this.exitListener = exitListener;
		}
		@Override
		public void run() {
			ObraTix.setExitResponse(gameSdk, new RequestHelper(ObraTix.getContext(gameSdk)).queryExitResult());
			// A null or empty response skips parsing, so the listener is never called.
			if ((ObraTix.getExitResponse(gameSdk) != null) && (!ObraTix.getExitResponse(gameSdk).equalsIgnoreCase(""))) {
				try {
					ObraTix.setExitResult(gameSdk, new JSONObject(ObraTix.getExitResponse(gameSdk)));
					// 返回result为1时回调退出
					if (1 == ObraTix.getExitResult(gameSdk).getInt("result")) {
						// onExit runs on this worker thread, not the UI thread.
						this.exitListener.onExit();
					}
				} catch (Exception e) {
					// Malformed JSON or a missing result key ends here and is only logged; no
					// callback fires.
					LogUtils.printExceptionStackTrace(e);
				}
			}
		}
	}
