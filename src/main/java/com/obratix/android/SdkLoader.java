/*
 * Fills shared static fields with default IConstant, IUtils and AuthApi implementations and
 * initialises the two helper singletons. It then copies DExt.jar from the app's assets into
 * private storage and loads replacement classes from it with DexClassLoader. Other code reads
 * these static fields, so init must run before them. If copying or class loading fails, the
 * defaults assigned first stay in place.
 */
package com.obratix.android;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.obratix.android.api.AuthApi;
import com.obratix.android.api.DefaultAuthApi;
import com.obratix.android.dynamic.IConstant;
import com.obratix.android.dynamic.IUtils;
import com.obratix.android.helper.PrimaryHelper;
import com.obratix.android.helper.SecondaryHelper;
import com.obratix.android.utils.DefaultUtils;
import com.obratix.android.uo.utils.LogUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SdkLoader {
	public static IConstant constants;
	public static IUtils utils;
	public static AuthApi authApi;
	public static SecondaryHelper secondaryHelper;
	public static PrimaryHelper primaryHelper;
	
	@SuppressLint("NewApi")
	public static void init(Activity activity) {
		// 默认实现，动态加载失败时使用
		constants = new DefaultConstants();
		utils = new DefaultUtils();
		authApi = new DefaultAuthApi();
		
		// Both helpers are set up before the jar copy, so an early return on I/O failure still
		// leaves them initialised.
		primaryHelper = PrimaryHelper.getInstance().init(activity);
		secondaryHelper = SecondaryHelper.getInstance().init(activity);

		String dir = activity.getFilesDir().getAbsolutePath() + "/jars/"
				+ activity.getPackageName();
		String apkName = dir + "/DExt.jar";
		
		// 将assets中的DExt.jar复制到私有目录
		File file = new File(apkName);
		try (InputStream is = activity.getResources().getAssets()
					.open("DExt.jar")) {
			// A leftover copy is deleted so that createNewFile below returns true and the jar is
			// rewritten from assets on every init.
			if (file.exists()) {
				file.delete();
			}

			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}

			if (file.createNewFile()) {
				byte[] temp = new byte[1024];
				int i = 0;
				try (FileOutputStream fos = new FileOutputStream(file)) {
					// Copies in 1024-byte chunks; read returns -1 at end of stream, and only the i
					// bytes actually read are written.
					while ((i = is.read(temp)) != -1) {
						fos.write(temp, 0, i);
					}
				}
			}
		} catch (IOException ex) {
			// A missing asset or any other IOException returns before class loading, so all three
			// fields keep their defaults.
			LogUtils.d("load dynamic fail, jar file not exist or other io exception");
			return;
		}

		String optimizedDir = activity.getCacheDir().getAbsolutePath()
				+ "/sdkCache";
		File dex = new File(optimizedDir);
		if (dex.exists()) {
			dex.delete();
		}
		dex.mkdirs();

		// 从DExt.jar加载实现类，失败时保留默认实现
		DexClassLoader dexClassLoader = new DexClassLoader(apkName,
				optimizedDir, null, activity.getClassLoader());
		// Classes are loaded and instantiated in order. If one fails, those already replaced stay
		// dynamic and the rest keep their defaults: for example, if DUtils is missing, constants
		// comes from the jar while utils and authApi remain default. The parent loader is the
		// activity's, so the jar's classes resolve the same interface types and the casts can
		// succeed.
		try {
			Class<?> constantsClass = dexClassLoader
					.loadClass("com.obratix.android.DConstant");
			
			constants = (IConstant) constantsClass.newInstance();
			System.out.println("SDK_VER" + constants.getSDK_Version());
			
			Class<?> utilsClass = dexClassLoader
					.loadClass("com.obratix.android.utils.DUtils");
			utils = (IUtils) utilsClass.newInstance();
			
			Class<?> authClass = dexClassLoader
					.loadClass("com.obratix.android.api.DBSGameSdkAuthApi");
			authApi = (AuthApi) authClass.newInstance();
		} catch (ClassNotFoundException e) {
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		}
	}
}
