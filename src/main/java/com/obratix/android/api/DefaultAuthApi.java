package com.obratix.android.api;

/** 默认认证实现，DExt.jar 加载失败时使用 */
public class DefaultAuthApi implements AuthApi {
}
