/*
 * Handles the positive button of the no-network dialog. It dismisses the dialog and reports
 * NO_NETWORK (-100) to the ShowNetworkAlert's callback listener, so button and cancel end the same
 * way.
 */
package com.obratix.android;

import android.content.DialogInterface;

import com.obratix.android.uo.ObraTixError;

/** 无网络提示的确定按钮：关闭对话框并回调失败 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
	/** 网络未连接的错误码，CancelListener 也用它 */
	static final int NO_NETWORK = -100;

	final ShowNetworkAlert showNetworkAlert;

	ConfirmClickListener(ShowNetworkAlert showNetworkAlert) {
		this.showNetworkAlert = showNetworkAlert;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		showNetworkAlert.callbackListener.onFailed(new ObraTixError(NO_NETWORK, "网络未连接"));
	}
}
