package com.obratix.android.dynamic;

/** 常量接口，默认实现或 DExt.jar 中的实现 */
public interface IConstant {
	String getSDK_Version();
}
