package com.obratix.android.uo.utils;

import android.content.Context;
import android.content.res.Resources;

public final class R {

	private static String packageName;
	private static Resources resources;

	public static void init(Context queryContext) {
		resources = queryContext.getResources();
		packageName = queryContext.getPackageName();
	}
}
