/*
 * Screen orientation values; ConfigTest expects UNSPECIFIED for a missing or unknown manifest
 * value.
 */
package com.obratix.android.uo.utils;

public enum Orientation {
	LANDSCAPE, PORTRAIT, UNSPECIFIED
}
