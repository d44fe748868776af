/*
 * Drives the static ObraTixProxyHelper calls against the SdkServer from TestEnv, then checks both
 * what the server stored and what each listener received. Every call gets its own Rec, registered
 * under a key in recs. await blocks until each registered Rec holds a result, so all calls of a
 * test are issued before the single await. Channel UIDs carry System.nanoTime, so records that
 * earlier runs left in the server can be told apart by channel_uid.
 */
package com.obratix.android.uo;

import static com.obratix.android.uo.ObraTixProxyHelper.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;

import com.obratix.TestEnv;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.OrderCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ObraTixProxyHelperTest {
	private Activity a;
	private SdkServer server;
	private final Map<String, Rec> recs = new HashMap<>();

	/**
	 * Keeps in r whatever the latest callback delivered: a User, an OrderModel, a Bundle or an
	 * ObraTixError. onLogout leaves r untouched, so a Rec that only hears a logout keeps await
	 * waiting.
	 */
	static class Rec implements UserListener, OrderCallbackListener, CallbackListener {
		Object r;
		public void onLogout() {}
		public void onLoginSuccess(User u) { r = u; }
		public void onLoginFailed(ObraTixError e) { r = e; }
		public void onSuccess(OrderModel o) { r = o; }
		public void onSuccess(Bundle b) { r = b; }
		public void onFailed(ObraTixError e) { r = e; }
	}

	/**
	 * Creates and registers a fresh Rec. Reusing a key replaces the earlier Rec in the map, so
	 * await would stop waiting on the replaced one.
	 */
	private Rec r(String k) {
		Rec x = new Rec();
		recs.put(k, x);
		return x;
	}

	private void await() {
		// A failure counts as a result here as much as a success does, which is why the refusal
		// test can wait the same way.
		TestEnv.await(() -> recs.values().stream().allMatch(x -> x.r != null));
	}

	/**
	 * The cast throws ClassCastException when the call succeeded and r holds a User or Bundle
	 * instead of an error.
	 */
	private static int code(Rec x) {
		return ((ObraTixError) x.r).getErrorCode();
	}

	@Before
	public void setUp() {
		server = TestEnv.server();
		a = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void channelLoginsSendTheirFields() {
		// Each call's channel_uid is n plus its key, e.g. "t2v" + nanoTime + "jrtt", which is how
		// the loop below finds its server record.
		String n = "t2v" + System.nanoTime();
		UserParam.KaopuInfo k = new UserParam.KaopuInfo();
		k.url = "ku";
		k.openid = "ko";
		doGetJRTTBSOpenId(a, r("jrtt"), n + "jrtt", "oid", "tk", "nm", "ut");
		doGetLYGBSOpenId(a, r("lyg"), n + "lyg", "tk", "nm", "ag", "cu");
		doGetNubiaBSOpenId(a, r("nubia"), n + "nubia", "tk", "nm", "gid");
		doGetHuaweiBSOpenId(a, r("hw"), n + "hw", "tk", "nm", "hts");
		doGetQuickBSOpenId(a, r("quick"), n + "quick", "tk", "nm", "qc");
		doGetTencentBSOpenId(a, r("qq"), n + "qq", "tk", "nm", "wx");
		doGetSinaBSOpenId(a, r("sina"), n + "sina", "tk", "nm", "1.2.3.4", "mid");
		doGetPPSBSOpenId(a, r("pps"), n + "pps", "pn", "pts", "psg");
		doGetKugouBSOpenId(a, r("kugou"), n + "kugou", "tk", "nm", "kts");
		doGetOuwanBSOpenId(a, r("ouwan"), n + "ouwan", "tk", "nm", "ots");
		doGetKaopuBSOpenId(a, r("kaopu"), n + "kaopu", "tk", "nm", k);
		doGetOppoBSOpenId(a, r("oppo"), n + "oppo", "tk", "sso", "nm");
		doGetKuaikanBSOpenId(a, r("kk"), n + "kk", "tk", "nm", true);
		doGetSamsungBSOpenId(a, r("ss"), n + "ss", "tk", "nm", "ssv");
		// The same login helper is called once with a JSON token and once with a plain one; the
		// assertions at the end compare how each lands in the User.
		doGetGioneeGameBSOpenId(a, r("gio"), n + "gio", "{\"h\":\"x\"}", "nm");
		doGetGioneeGameBSOpenId(a, r("gio2"), n + "gio2", "plain", "nm");
		await();
		// Pairs of a Rec key and the fields its user record must hold. Only the listed keys are
		// compared, so other fields in the record are ignored. app_id=2001 and channel_id=12 are
		// checked only on the first call's record.
		String[] exp = {
				"jrtt", "toutiao_open_id=oid&jrtt_user_type=ut&channel_token=tk&channel_uname=nm&app_id=2001&channel_id=12",
				"lyg", "lyg_agentgame=ag&lyg_url=cu", "nubia", "nubia_game_id=gid",
				"hw", "huawei_timestamp=hts&level=-1", "quick", "quicksdk_channel_id=qc",
				"qq", "tencent_login_type=wx", "sina", "ip=1.2.3.4&machine_id=mid",
				"pps", "pps_timestamp=pts&pps_sign=psg&channel_uname=pn", "kugou", "kugou_timestamp=kts",
				"ouwan", "ouwan_timestamp=ots", "kaopu", "kaopu_url=ku&kaopu_openid=ko",
				"oppo", "oppo_ssoid=sso&channel_uname=nm", "kk", "kuaikan_device_login=1",
				"ss", "samsung_sign=ssv", "gio", "channel_token={\"h\":\"x\"}", "gio2", "channel_token=plain" };
		List<Map<String, String>> users = server.records("user");
		for (int i = 0; i < exp.length; i += 2) {
			String uid = n + exp[i];
			// If no record with this channel_uid reached the server, get() throws
			// NoSuchElementException and the test fails on that channel.
			Map<String, String> rec = users.stream().filter(m -> uid.equals(m.get("channel_uid"))).findFirst().get();
			for (String kv : exp[i + 1].split("&")) {
				// A limit of 2 keeps any later '=' inside the value rather than splitting it off.
				String[] p = kv.split("=", 2);
				assertEquals(uid + " " + p[0], p[1], rec.get(p[0]));
			}
			// The user_id the server stored must be the userID handed to the listener.
			assertEquals(rec.get("user_id"), ((User) recs.get(exp[i]).r).userID);
		}
		// The server got the raw string as channel_token in both cases, yet the JSON {"h":"x"}
		// yields channelToken "x" in the User, while the plain token yields "".
		assertEquals("x", ((User) recs.get("gio").r).channelToken);
		assertEquals("", ((User) recs.get("gio2").r).channelToken);
	}

	@Test
	public void samsungLoginParams() {
		// With an app id the listener gets a Bundle whose login_param joins appid, sdk_version and
		// package_name in that order, plus a positive c_time. A null app id ends in error code
		// 3001.
		doGetSanmsungLoginParam(a, "8800123", "2.1", "p.k", r("ok"));
		doGetSanmsungLoginParam(a, null, "2.1", "p.k", r("no"));
		await();
		Bundle b = (Bundle) recs.get("ok").r;
		assertEquals("appid=8800123&sdk_version=2.1&package_name=p.k", b.getString("login_param"));
		assertTrue(Long.parseLong(b.getString("c_time")) > 0);
		assertEquals(3001, code(recs.get("no")));
	}

	@Test
	public void refusalsReachTheListeners() {
		// The user id "t2nouser" in the order and the null token on the login are the inputs these
		// refusals are expected for. The login expects 1001, and both order builders expect 2001.
		OrderModel m = new OrderModel("t2nouser", "nm", "role", "z1", 600, 60, "cp1", "subj", "ext");
		doGetBSOpenId(a, r("login"), "t2r", null, "nm");
		doBuildOrder(a, m, r("order"));
		doBuildTencentOrder(a, m, "oid", "ok", "pt", "pf", "pk", "qq", r("tx"));
		await();
		assertEquals(1001, code(recs.get("login")));
		assertEquals(2001, code(recs.get("order")));
		assertEquals(2001, code(recs.get("tx")));
	}
}
