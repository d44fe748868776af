package com.obratix.android.api;

/** 认证接口（标记），默认实现或 DExt.jar 中的实现 */
public interface AuthApi {
}
