/*
 * Implements IConstant by returning Constants.SDK_VER, which SdkLoaderTest expects SdkLoader to
 * install.
 */
package com.obratix.android;

import com.obratix.android.dynamic.IConstant;
import com.obratix.android.uo.Constants;

/** 默认常量实现，DExt.jar 加载失败时使用 */
public class DefaultConstants implements IConstant {
	@Override
	public String getSDK_Version() {
		return Constants.SDK_VER;
	}
}
