/*
 * Cancelling the no-network dialog dismisses it, then reports failure with code NO_NETWORK (-100)
 * to the callback listener held by the ShowNetworkAlert it was built with.
 */
package com.obratix.android;

import android.content.DialogInterface;

import com.obratix.android.uo.ObraTixError;

/** 无网络提示被取消：关闭对话框并回调失败 */
class CancelListener implements DialogInterface.OnCancelListener {
	final ShowNetworkAlert showNetworkAlert;

	CancelListener(ShowNetworkAlert showNetworkAlert) {
		this.showNetworkAlert = showNetworkAlert;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		showNetworkAlert.callbackListener.onFailed(new ObraTixError(ConfirmClickListener.NO_NETWORK, "网络未连接"));
	}
}
