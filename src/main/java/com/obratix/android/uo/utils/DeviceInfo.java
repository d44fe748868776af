/*
 * Collects build, telephony and display details into one JSONObject. getVal rebuilds the whole
 * object on every call and returns one key as a string. Getters that can return null go through
 * translateNullValue so their keys stay present. If an exception interrupts collection, the partly
 * filled object is still logged and returned.
 */
package com.obratix.android.uo.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.URLEncoder;

import org.json.JSONObject;

public class DeviceInfo {

	private Context mContext = null;

	/**
	 * 构造
	 * 
	 * @param _context
	 */
	public DeviceInfo(Context _context) {
		super();
		this.mContext = _context;
	}

	/**
	 * 获取设备信息的某个某个字段值
	 * 
	 * @param _key
	 * @return
	 */
	public String getVal(String _key) {
		String result = "";
		try {
			JSONObject json = this.getDeviceInfo();
			result = json.getString(_key);
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 获取设备信息并拼接成JSON
	 * 
	 * @return
	 */
	public JSONObject getDeviceInfo() {
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		JSONObject json = new JSONObject();
		try {
			// phone info
			json.put("brand", Build.BRAND);
			json.put("model", Build.MODEL);
			json.put("sdk", Build.VERSION.SDK_INT);
			json.put("release", Build.VERSION.RELEASE);

			// TelephonyManager info
			json.put("SoftwareVersion", this.translateNullValue(telephonyManager.getDeviceSoftwareVersion()));
			json.put("Line1Number", this.translateNullValue(telephonyManager.getLine1Number()));
			json.put("NetworkCountryIso", telephonyManager.getNetworkCountryIso());
			json.put("NetworkOperator", telephonyManager.getNetworkOperator());
			// Only the network operator name is URL-encoded as UTF-8, so a space in it appears as
			// +; SimOperatorName is stored as is.
			json.put("NetworkOperatorName", URLEncoder.encode(telephonyManager.getNetworkOperatorName(), "UTF-8"));
			json.put("NetworkType", String.valueOf(telephonyManager.getNetworkType()));
			json.put("PhoneType", String.valueOf(telephonyManager.getPhoneType()));
			json.put("SimCountryIso", telephonyManager.getSimCountryIso());
			json.put("SimOperator", telephonyManager.getSimOperator());
			json.put("SimOperatorName", telephonyManager.getSimOperatorName());
			json.put("SimSerialNumber", this.translateNullValue(telephonyManager.getSimSerialNumber()));
			json.put("SimState", "" + telephonyManager.getSimState());
			json.put("imsi", this.translateNullValue(telephonyManager.getSubscriberId()));
			json.put("imei", this.translateNullValue(telephonyManager.getDeviceId()));

			// provider info
			String ProvidersName = "UNKNOW";
			if (telephonyManager.getSubscriberId() != null) {
				if (telephonyManager.getSubscriberId().startsWith("46000") || telephonyManager.getSubscriberId().startsWith("46002")) {
					ProvidersName = "CHINA_MOBILE";
				} else if (telephonyManager.getSubscriberId().startsWith("46001")) {
					ProvidersName = "CHINA_UNICOM";
				} else if (telephonyManager.getSubscriberId().startsWith("46003")) {
					ProvidersName = "CHINA_TELCOM";
				}
			}
			// This key ends with a space, so getVal must be given "ProvidersName " exactly.
			json.put("ProvidersName ", ProvidersName);
			json.put("VoiceMailNumber", this.translateNullValue(telephonyManager.getVoiceMailNumber()));

			DisplayMetrics displayMetrics = this.mContext.getResources().getDisplayMetrics();
			if (displayMetrics != null) {
				int width = displayMetrics.widthPixels;
				int height = displayMetrics.heightPixels;
				// Puts the smaller side first whatever the orientation, so 1920 by 1080 at 480 dpi
				// gives 1080*1920*480.
				json.put("Display", Math.min(width, height) + "*" + Math.max(width, height) + "*" + displayMetrics.densityDpi);
			}
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}

		// Only the keys are logged, so the IMEI, IMSI, SIM serial and numbers stay out of the log.
		LogUtils.d("head:" + json.names());
		return json;
	}

	/**
	 * 转换NULL的字段
	 * 
	 * @param _str
	 * @return
	 */
	private String translateNullValue(String _str) {
		// JSONObject.put with a null value removes the key instead of storing it, so the getters
		// above that are not wrapped drop their key when they return null.
		return _str == null ? "" : _str;
	}
}
