/*
 * Passed to ObraTix.exit; onExit takes no arguments, so the caller learns only that exit was
 * allowed.
 */
package com.obratix.android.callbacklistener;

/** 服务器允许退出时回调 */
public interface ExitCallbackListener {
	void onExit();
}
