package com.obratix.android.proxy;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f02004a;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;
		public static final int AppTheme = 0x7f080001;
	}
}
