/*
 * Returns ANDROID_ID when the platform gives a non-empty one. Otherwise it falls back to a random
 * UUID kept under "id" in the private "hwid" preferences. That UUID is created and committed on
 * first need, so later calls return the same value.
 */
package com.obratix.android.uo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备唯一标识：ANDROID_ID，取不到时生成一次并保存
 */
public class HwIdHelper {
	public static String getHwId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			SharedPreferences sp = context.getSharedPreferences("hwid", Context.MODE_PRIVATE);
			id = sp.getString("id", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				sp.edit().putString("id", id).commit();
			}
		}
		return id;
	}
}
