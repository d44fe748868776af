/*
 * onCreate loads BSGameInfo from the manifest before any activity of the app starts.
 */
package com.obratix.android.uo;

import android.app.Application;

/**
 * 启动时从manifest读取游戏配置
 */
public class BSGameApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		BSGameInfo.loadFromManifest(this);
	}
}
