/*
 * Holds the game and channel configuration read from the application's manifest meta-data, plus
 * the app name and device id, as one process-wide instance. loadFromManifest must run first
 * because it creates the instance; until then getInstance throws IllegalStateException naming the
 * application class to configure. The fields are public and mutable, so any later code can change
 * them.
 */
package com.obratix.android.uo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.obratix.android.uo.utils.HwIdHelper;
import com.obratix.android.uo.utils.Orientation;

import java.util.Locale;

public class BSGameInfo {
	/**
	 * CPID
	 */
	public String cpId;

	/**
	 * 母包ID
	 */
	public String appId;

	/**
	 * 渠道ID
	 */
	public String channelId;

	/**
	 * 渠道CPID
	 */
	public String channelCpId;

	/**
	 * 渠道APPID
	 */
	public String channelAppId;

	/**
	 * 渠道APPKEY
	 */

	public String channelAppKey;
	public String channelAppSecret;

	/**
	 * 渠道SERVERID
	 */
	public String channelServerId;

	/**
	 * 渠道SDK版本
	 */
	public String channelSdkVersion;

	/**
	 * 渠道支付比例
	 */
	public String channelPaymentRatio;

	/**
	 * 渠道简称
	 */
	public String LJChannelLabel;

	

	/**
	 * 游戏名称
	 */
	public String appName;

	/**
	 * 当前设备的udid
	 */
	public String udid;

	public Orientation orientation;

	public boolean debug = false;

	private static BSGameInfo instance;

	public static BSGameInfo getInstance() {
		if (instance == null) {
			throw new IllegalStateException("请将application指定为\"com.obratix" +
					".android.uo.BSGameApplication\"或者其子类！");
		}
		return instance;
	}

	private BSGameInfo() {
	}

	public static BSGameInfo loadFromManifest(Context ctx) {
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Each call builds a new instance, so loading a second time discards all earlier values.
		instance = new BSGameInfo();

		instance.appName = instance.getApplicationName(ctx);
		instance.udid = HwIdHelper.getHwId(ctx);

		// Without meta-data every key reads as absent.
		if (applicationInfo.metaData == null) {
			applicationInfo.metaData = new Bundle();
		}
		Object object = applicationInfo.metaData.get(Constants.META_KEY_CPID);
		// cpId stays null when the key is absent. The fields below go through String.valueOf,
		// which turns a missing key into the string "null".
		if (object != null) {
			instance.cpId = String.valueOf(object);
		}

		object = applicationInfo.metaData.get(Constants.META_KEY_APPID);
		instance.appId = String.valueOf(object);

		object = applicationInfo.metaData.get(Constants.META_KEY_CHANNELID);
		instance.channelId = String.valueOf(object);

		object = applicationInfo.metaData.get(Constants.META_KEY_CHANNEL_CPID);
		instance.channelCpId = String.valueOf(object);

		object = applicationInfo.metaData.get(Constants.META_KEY_CHANNEL_APPID);
		instance.channelAppId = String.valueOf(object);

		object = applicationInfo.metaData.get(Constants.META_KEY_CHANNEL_VERSION);
		instance.channelSdkVersion = String.valueOf(object);

		object = applicationInfo.metaData.get(Constants.META_KEY_CHANNEL_SERVERID);
		instance.channelServerId = String.valueOf(object);

		// 未配置支付比例时默认为1
		object = applicationInfo.metaData.get(Constants.META_KEY_CHANNEL_PAYMENT_RATIO);
		if (object == null) {
			object = "1";
		}
		// Reading the value with get plus String.valueOf keeps numeric meta-data, for example 10,
		// as the string "10".
		instance.channelPaymentRatio = String.valueOf(object);

		// getString returns null when the key is absent or when Android stored the value as a
		// number, so these two fields can be null.
		instance.channelAppKey = applicationInfo.metaData
				.getString(Constants.META_KEY_CHANNEL_APPKEY);
		instance.channelAppSecret = applicationInfo.metaData.getString(Constants.META_KEY_CHANNEL_APPSECRET);

		String ori = applicationInfo.metaData.getString(Constants.META_KEY_ORIENTATION);
		try {
			// The name is upper-cased with Locale.US, so "landscape" maps to LANDSCAPE. A missing
			// key (null) or an unknown name throws, and the result falls back to UNSPECIFIED.
			instance.orientation = Orientation.valueOf(ori
					.toUpperCase(Locale.US));
		} catch (Exception e) {
			instance.orientation = Orientation.UNSPECIFIED;
		}
		return instance;
	}

	public boolean isLandScape() {
		return orientation == Orientation.LANDSCAPE;
	}

	private String getApplicationName(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}

		return packageManager
				.getApplicationLabel(applicationInfo).toString();
	}
}
