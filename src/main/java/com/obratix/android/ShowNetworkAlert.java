/*
 * Runnable that, when run, builds and shows an alert dialog on the SDK's context saying the
 * network is not connected. The confirm button and the cancel action each get a listener that is
 * handed this runnable.
 */
package com.obratix.android;

import android.app.AlertDialog;

import com.obratix.android.uo.callback.CallbackListener;

class ShowNetworkAlert implements Runnable {
	final ObraTix gameSdk;
	final CallbackListener callbackListener;
	
	ShowNetworkAlert(ObraTix gameSdk, CallbackListener callbackListener) {
		this.gameSdk = gameSdk;
		this.callbackListener = callbackListener;
	}
	@Override
	public void run() {
		// Showing an AlertDialog needs a thread with a Looper, normally the UI thread, so this
		// runnable should be posted there.
		AlertDialog.Builder builder = new AlertDialog.Builder(ObraTix.getContext(gameSdk));
		builder.setTitle("提示");
		builder.setMessage("网络未连接，请先连接到互联网");
		builder.setPositiveButton("确定", new ConfirmClickListener(this));
		builder.setOnCancelListener(new CancelListener(this));
		builder.show();
	}
}
