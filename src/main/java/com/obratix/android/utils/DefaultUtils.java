package com.obratix.android.utils;

import com.obratix.android.dynamic.IUtils;

/** 默认工具实现，DExt.jar 加载失败时使用 */
public class DefaultUtils implements IUtils {
}
