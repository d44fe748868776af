/*
 * Base SDK entry point. init stores the activity as the context and runs SdkLoader.init, then
 * checks the active network. With no connected network it posts a ShowNetworkAlert to the UI
 * thread; otherwise it reports success at once with an empty Bundle. exit starts an
 * ExitCheckThread on this instance. The static accessors let classes in the package read the
 * stored context and read or write the exit response and result of a given instance.
 */
package com.obratix.android;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.uo.callback.CallbackListener;

import org.json.JSONObject;

/** 基础SDK入口：初始化（无网络时弹出提示）和退出检查 */
public class ObraTix {
	private Context context;
	private String exitResponse;
	private JSONObject exitResult;

	public void init(Activity activity, CallbackListener listener) {
		context = activity;
		SdkLoader.init(activity);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network at all. ObraTixTest expects both
		// this case and an available but disconnected network to end in error -100.
		if (info == null || !info.isConnected()) {
			// runOnUiThread places the alert on the UI thread, whatever thread init was called
			// from.
			activity.runOnUiThread(new ShowNetworkAlert(this, listener));
		} else {
			listener.onSuccess(new Bundle());
		}
	}

	public void exit(ExitCallbackListener listener) {
		new ExitCheckThread(this, listener).start();
	}

	static Context getContext(ObraTix sdk) {
		return sdk.context;
	}

	static String getExitResponse(ObraTix sdk) {
		return sdk.exitResponse;
	}

	static void setExitResponse(ObraTix sdk, String response) {
		sdk.exitResponse = response;
	}

	static JSONObject getExitResult(ObraTix sdk) {
		return sdk.exitResult;
	}

	static void setExitResult(ObraTix sdk, JSONObject result) {
		sdk.exitResult = result;
	}
}
