package com.obratix.android.dynamic;

/** 工具接口（标记），默认实现或 DExt.jar 中的实现 */
public interface IUtils {
}
