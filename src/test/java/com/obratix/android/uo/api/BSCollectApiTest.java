/*
 * Checks three things. BSCollectApi events must arrive among SdkServer's "collect" records with
 * the expected fields. DeviceInfo must read the IMEI without writing it to the log. activate must
 * be sent only once. Each event carries a nanoTime-based value so find can pick it out among
 * records other tests left, and every check polls with TestEnv.await because sending happens later
 * than the call.
 */
package com.obratix.android.uo.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.obratix.TestEnv;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.utils.DeviceInfo;
import com.obratix.android.utils.FileUtils;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class BSCollectApiTest {
	private final SdkServer server = TestEnv.server();
	private final Context c = RuntimeEnvironment.getApplication();

	/**
	 * Returns the first collect record whose key equals value, or null while none has arrived.
	 */
	private Map<String, String> find(String key, String value) {
		return server.records("collect").stream().filter(m -> value.equals(m.get(key))).findFirst().orElse(null);
	}

	/**
	 * Counts the activate records for one uid, so duplicates from a second activate call would
	 * show.
	 */
	private long activations(String uid) {
		return server.records("collect").stream()
				.filter(m -> uid.equals(m.get("uid")) && "activate".equals(m.get("actionname"))).count();
	}

	@Test
	public void eventsReachTheCollectionServer() {
		String n = "t2c" + System.nanoTime();
		new BSCollectApi(c, "", "").login(1, n + "L", 0);
		new BSCollectApi(c, "", "").channelId(0, n + "C", 7);
		new BSCollectApi(c, "s1", "u1").pay(1, "600", n + "P", "hero", "60", "cp9", "", 0);
		new BSCollectApi(c, "", "").notify(n + "N", "srv", "r1", "rn");
		new BSCollectApi(c, "", "").createRole("u42", "s2", "r2", n + "R");
		String[] exp = {
				"account", "L", "actionname=login&res=1&code=0",
				"account", "C", "actionname=channelId&res=0&code=7",
				"username", "P", "actionname=pay&res=1&total_fee=600&game_money=60&out_trade_no=cp9&role=hero&code=0&server_id=s1&uid=u1",
				"account", "N", "actionname=game_zone&server_name=srv&game_role_id=r1&game_role_name=rn",
				"role_name", "R", "actionname=create_role&uid=u42&server_id=s2&role_id=r2" };
		for (int i = 0; i < exp.length; i += 3) {
			String key = exp[i], value = n + exp[i + 1];
			TestEnv.await(() -> find(key, value) != null);
			Map<String, String> rec = find(key, value);
			for (String kv : (exp[i + 2] + "&app_id=2001&channel_id=12").split("&")) {
				String[] p = kv.split("=", 2);
				assertEquals(value + " " + p[0], p[1], rec.get(p[0]));
			}
		}
		// Keys are also checked for absence. The two constructor arguments become server_id and
		// uid (the pay record shows s1 and u1), so the login built with empty ones has neither,
		// and the pay record has no subject.
		assertFalse(find("account", n + "L").containsKey("uid"));
		assertFalse(find("account", n + "L").containsKey("server_id"));
		assertFalse(find("username", n + "P").containsKey("subject"));
	}

	@Test
	public void deviceInfoKeepsTheImeiOutOfTheLog() {
		// Shadows supply the device id and grant READ_PHONE_STATE. Debuggable is switched on so
		// DeviceInfo logs, and switched off in finally even when the assertion fails.
		shadowOf(c.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		GameSdkProxy.sharedInstance().setDebuggable(true);
		try {
			assertEquals("860000000000001", new DeviceInfo(c).getDeviceInfo().optString("imei"));
		} finally {
			GameSdkProxy.sharedInstance().setDebuggable(false);
		}
		// There must be some log output; without this, an empty log would pass the loop below
		// trivially.
		assertFalse(ShadowLog.getLogs().isEmpty());
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("860000000000001"));
		}
	}

	@Test
	public void activateSendsOnce() {
		String n = "t2a" + System.nanoTime();
		new BSCollectApi(c, "", n).activate();
		// The collectApi_activate file turning non-empty marks that the first activation has been
		// handled.
		TestEnv.await(() -> !FileUtils.readFileData(c, "collectApi_activate").isEmpty());
		assertEquals(1, activations(n));
		new BSCollectApi(c, "", n).activate();
		// tasks run in order: once the login arrives, a second activation would have too
		new BSCollectApi(c, "", n).login(1, n, 0);
		TestEnv.await(() -> find("account", n) != null);
		// Still one, so the second activate call sent nothing.
		assertEquals(1, activations(n));
	}
}
