/*
 * Checks BSGameInfo.loadFromManifest against the test manifest, then edits the metadata in place.
 * The edits cover landscape, an integer payment ratio read back as the string "10", unknown and
 * missing orientation giving UNSPECIFIED, and a missing ratio. stringsToArray's null, empty and
 * filtering cases are checked as well.
 */
package com.obratix.android.uo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.uo.utils.Orientation;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
	@Test
	public void gameInfoFromManifest() {
		Context c = RuntimeEnvironment.getApplication();
		BSGameInfo g = BSGameInfo.loadFromManifest(c);
		assertEquals("1088 2001 12 8800123 bdDemoAppKey 1 UO游戏Demo", g.cpId + " " + g.appId + " " + g.channelId
				+ " " + g.channelAppId + " " + g.channelAppKey + " " + g.channelPaymentRatio + " " + g.appName);
		assertEquals(Orientation.PORTRAIT, g.orientation);
		// This is the shadow's live metadata bundle, so each change shows in the next
		// loadFromManifest call.
		Bundle md = shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName()).applicationInfo.metaData;
		md.putString(Constants.META_KEY_ORIENTATION, "landscape");
		md.putInt(Constants.META_KEY_CHANNEL_PAYMENT_RATIO, 10);
		g = BSGameInfo.loadFromManifest(c);
		assertTrue(g.isLandScape());
		assertEquals("10", g.channelPaymentRatio);
		md.putString(Constants.META_KEY_ORIENTATION, "sideways");
		assertEquals(Orientation.UNSPECIFIED, BSGameInfo.loadFromManifest(c).orientation);
		md.remove(Constants.META_KEY_ORIENTATION);
		assertEquals(Orientation.UNSPECIFIED, BSGameInfo.loadFromManifest(c).orientation);
		md.putString(Constants.META_KEY_ORIENTATION, "portrait");
		md.remove(Constants.META_KEY_CHANNEL_PAYMENT_RATIO);
		// There is no assertion here; the call only shows that a missing ratio does not throw.
		BSGameInfo.loadFromManifest(c);
	}

	@Test
	public void stringsToArray() {
		assertNull(Constants.stringsToArray(null));
		assertNull(Constants.stringsToArray(new String[0]));
		// null and empty entries are dropped and order is kept: {null, "b", "", "a"} gives [b, a].
		assertEquals(Arrays.asList("b", "a"), Constants.stringsToArray(new String[] {null, "b", "", "a"}));
		// An array of only empty strings gives an empty list, while an empty array gives null.
		assertTrue(Constants.stringsToArray(new String[] {""}).isEmpty());
	}
}
