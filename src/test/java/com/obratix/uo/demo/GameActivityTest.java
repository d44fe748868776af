/*
 * Drives GameActivity's buttons and checks SdkServer's records and BDGameSDK's static fields.
 * SdkServer keeps records across tests, so each test notes counts before acting and reads only
 * records beyond them, or uses last, which returns the newest match. authenticateState, which one
 * test sets, is reset after each test.
 */
package com.obratix.uo.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.bilibili.sdmht.baidu.R;
import com.obratix.TestEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private final SdkServer server = TestEnv.server();
	private GameActivity activity;

	@After
	public void resetStandIn() {
		BDGameSDK.authenticateState = 0;
	}

	private GameActivity start() {
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Setup counts as finished only once the login button is visible.
		TestEnv.await(() -> shown(R.id.login));
		return activity;
	}

	private boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private String info() {
		return ((TextView) activity.findViewById(R.id.info)).getText().toString();
	}

	private void login() {
		activity.findViewById(R.id.login).performClick();
		TestEnv.await(() -> shown(R.id.game));
	}

	/**
	 * Scans from the newest record backwards and returns null when nothing matches.
	 */
	private Map<String, String> last(String kind, String key, String value) {
		List<Map<String, String>> all = server.records(kind);
		for (int i = all.size() - 1; i >= 0; i--) {
			if (value.equals(all.get(i).get(key))) {
				return all.get(i);
			}
		}
		return null;
	}

	private long count(String kind, String key, String value) {
		return server.records(kind).stream().filter(r -> value.equals(r.get(key))).count();
	}

	@Test
	public void startShowsAppAndLoginAndSendsActivation() {
		// Counts taken before start, so the record at index activations is the first one this
		// start produced.
		int activations = server.records("activate").size();
		long reports = count("collect", "actionname", "activate");
		start();
		assertTrue(info().startsWith("UO游戏Demov1.0"));
		TestEnv.await(() -> server.records("activate").size() > activations
				&& count("collect", "actionname", "activate") > reports);
		assertEquals("2001", server.records("activate").get(activations).get("app_id"));
	}

	@Test
	public void loginShowsServerUserIdAndIsReported() {
		start();
		long reports = count("collect", "actionname", "login");
		login();
		// The server's user record for BDGameSDK's accountUid gives the user_id that the info text
		// and the toast must show.
		String userId = last("user", "channel_uid", BDGameSDK.accountUid).get("user_id");
		assertTrue(info().contains("欢迎您：" + userId + "-" + BDGameSDK.accountUid));
		assertEquals("登录成功：" + userId, ShadowToast.getTextOfLatestToast());
		TestEnv.await(() -> count("collect", "actionname", "login") > reports);
		Map<String, String> report = last("collect", "actionname", "login");
		assertEquals(userId, report.get("uid"));
		assertEquals("0", report.get("res"));
	}

	@Test
	public void createRoleAndChooseServerReachServerAndReports() {
		start();
		login();
		int roles = server.records("role").size();
		int zones = server.records("zone").size();
		long roleReports = count("collect", "actionname", "create_role");
		long zoneReports = count("collect", "actionname", "game_zone");
		activity.findViewById(R.id.createRole).performClick();
		activity.findViewById(R.id.chooseServer).performClick();
		// Waits for all four: the role and zone records, and both collect reports.
		TestEnv.await(() -> server.records("role").size() > roles && server.records("zone").size() > zones
				&& count("collect", "actionname", "game_zone") > zoneReports
				&& count("collect", "actionname", "create_role") > roleReports);
		Map<String, String> role = server.records("role").get(roles);
		assertEquals("120042342", role.get("role_id"));
		assertEquals("1002", role.get("server_id"));
		assertFalse(role.get("role_create_time").isEmpty());
		// The role and the zone records must belong to the same user.
		assertEquals(role.get("user_id"), server.records("zone").get(zones).get("user_id"));
	}

	@Test
	public void chargeBuildsOrderAndHandsCentsAndRatioToBaidu() {
		start();
		login();
		activity.findViewById(R.id.createRole).performClick();
		activity.findViewById(R.id.chooseServer).performClick();
		int orders = server.records("order").size();
		activity.findViewById(R.id.charge).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_fee)).setText("6");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEnv.await(() -> server.records("order").size() > orders);
		Map<String, String> order = server.records("order").get(orders);
		// Waits until the pay report for the order's cp_out_trade_no exists before it is read
		// below.
		TestEnv.await(() -> last("collect", "out_trade_no", order.get("cp_out_trade_no")) != null);
		assertEquals("6", order.get("total_fee"));
		assertEquals("600", order.get("game_money"));
		assertEquals(order.get("bs_trade_no"), BDGameSDK.lastPayOrder.cooperatorOrderSerial);
		// 6 cents at ratio 100 gives 6 × 100 = 600, the game_money in the order record.
		assertEquals(6, BDGameSDK.lastPayOrder.totalPriceCent);
		assertEquals(100, BDGameSDK.lastPayOrder.ratio);
		// the stand-in pays nothing: the failure is reported with payFailed's code
		Map<String, String> report = last("collect", "out_trade_no", order.get("cp_out_trade_no"));
		assertEquals("1", report.get("res"));
		assertEquals("-202", report.get("code"));
	}

	@Test
	public void logoutShowsLoginAndBackExits() {
		start();
		login();
		activity.findViewById(R.id.logout).performClick();
		assertTrue(shown(R.id.login));
		assertFalse(shown(R.id.game));
		// After logout BDGameSDK also reports no login, not only the swapped views.
		assertFalse(BDGameSDK.isLogined());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void antiAddictionShowsBaiduStateAndRealNameSucceeds() {
		start();
		login();
		// The authenticate state set here, 2, must appear in the info text after antiAddiction,
		// along with the real-name success message.
		BDGameSDK.authenticateState = 2;
		activity.antiAddiction();
		activity.realNameReg();
		assertTrue(info().contains("防沉迷信息：2"));
		assertTrue(info().contains("实名制验证成功"));
	}
}
