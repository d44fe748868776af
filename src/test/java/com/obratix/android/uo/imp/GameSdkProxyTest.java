/*
 * Exercises the GameSdkProxy singleton over BDGameSDK, whose static fields loginResultCode,
 * payResultCode and accountUid decide its outcomes. Before each test, initProxy builds an
 * activity, inits the proxy, sets the user listener and waits for init to succeed. Listeners
 * append to heard and results, and lastHeard(n) waits for the nth entry, so tests read events in
 * arrival order. resetStandIn puts the BDGameSDK fields back after each test.
 */
package com.obratix.android.uo.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.obratix.TestEnv;
import com.obratix.android.uo.AbsGameSdk;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.GameSdkProxyCommonImp;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.InitCallBack;
import com.obratix.android.uo.callback.PayCallBack;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.uo.demo.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class GameSdkProxyTest {
	private final SdkServer server = TestEnv.server();
	private final GameSdkProxy proxy = GameSdkProxy.sharedInstance();
	/**
	 * Entries are "login <userID>", "failed <code>" or "logout", as the listener below writes
	 * them.
	 */
	private final List<String> heard = new ArrayList<>();
	private final List<Object> results = new ArrayList<>();
	private Activity activity;

	private final UserListener users = new UserListener() {
		public void onLogout() {
			heard.add("logout");
		}

		public void onLoginSuccess(User user) {
			heard.add("login " + user.userID);
		}

		public void onLoginFailed(ObraTixError error) {
			heard.add("failed " + error.getErrorCode());
		}
	};

	private final CallbackListener payListener = new CallbackListener() {
		public void onSuccess(Bundle params) {
			results.add(params);
		}

		public void onFailed(ObraTixError error) {
			results.add(error.getErrorCode());
		}
	};

	@Before
	public void initProxy() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		proxy.init(activity, new InitCallBack() {
			public void onSuccess() {
				heard.add("init");
			}

			public void onFinished(ObraTixError e) {
				heard.add("init failed");
			}
		});
		proxy.setUserListener(users);
		// remove returns true only once "init" is present, and it also takes the entry out, so
		// every test starts counting heard from 1. If init reports failure, "init failed" is added
		// instead and this wait never succeeds.
		TestEnv.await(() -> heard.remove("init"));
	}

	@After
	public void resetStandIn() {
		// Restores login result 0, pay result -31 and accountUid "2688001". Tests that change
		// these rely on this reset rather than undoing it themselves.
		BDGameSDK.loginResultCode = 0;
		BDGameSDK.payResultCode = -31;
		BDGameSDK.accountUid = "2688001";
	}

	/**
	 * The count is 1-based: lastHeard(3) waits for at least three events and returns the third.
	 */
	private String lastHeard(int count) {
		TestEnv.await(() -> heard.size() >= count);
		return heard.get(count - 1);
	}

	private void login() {
		proxy.login(activity);
		// Requires the event heard after this login to be a login success.
		assertTrue(lastHeard(heard.size() + 1).startsWith("login "));
	}

	private void enterServer() {
		UserExtData.Role role = new UserExtData.Role(7L, "role7", 3);
		// Sets a role create time because UserExtData counts as complete only with one (see
		// ModelTest).
		role.roleCreateTime = "1700000000";
		proxy.setUserExtData(activity, new UserExtData(UserExtData.Type.EnterServer, role,
				new UserExtData.Server("s1", "server one", "cp1", "cp server")));
	}

	@Test
	public void refusedCancelledAndFailedLoginsReachOnLoginFailed() {
		// Three failures in turn. An empty accountUid gives 1001, which also reaches the
		// collection server as a code. loginResultCode -20 gives -102. -1, through the
		// two-argument login, gives -103.
		BDGameSDK.accountUid = "";
		proxy.login(activity);
		assertEquals("failed 1001", lastHeard(1));
		TestEnv.await(() -> server.records("collect").stream().anyMatch(r -> "1001".equals(r.get("code"))));
		BDGameSDK.loginResultCode = -20;
		proxy.login(activity);
		assertEquals("failed -102", lastHeard(2));
		BDGameSDK.loginResultCode = -1;
		proxy.login(activity, 0);
		assertEquals("failed -103", lastHeard(3));
	}

	@Test
	public void switchUserChangeAccountAndSessionInvalid() {
		// swichUser first delivers a login, whose text is kept to compare with the re-login after
		// the account change.
		proxy.swichUser(activity);
		String login = lastHeard(1);
		assertTrue(login.startsWith("login "));
		BDGameSDK.changeAccountListener.onResponse(0, "", null);
		assertEquals("logout", lastHeard(2));
		// Advancing the main looper by one second lets the posted re-login run. It must carry the
		// same user as before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(login, lastHeard(3));
		BDGameSDK.sessionInvalidListener.onResponse(0, "", null);
		assertEquals("logout", lastHeard(4));
		// After a session-invalid response the listener hears logout and BDGameSDK reports no
		// login.
		assertTrue(!BDGameSDK.isLogined());
	}

	@Test
	public void payWithProductIdHandsItOn() {
		List<String> ids = new ArrayList<>();
		AbsGameSdk sdk = new TestEnv.BareSdk() {
			@Override
			public void pay(Activity a, String productId, int money, String name, int count, String tradeNo,
					String desc, String ext, CallbackListener l) {
				ids.add(productId);
			}
		};
		// Only checks that the product-id overload passes "p6" on unchanged to the AbsGameSdk's
		// pay.
		new GameSdkProxyCommonImp(sdk) {}.pay(activity, "p6", 6, "gold", 600, "t1", "600 gold", "ext", payListener);
		assertEquals(List.of("p6"), ids);
	}

	@Test
	public void payNeedsRoleDataAndRefusedOrderReachesOnError() {
		login();
		// With the user ext data cleared, pay throws IllegalStateException before any order is
		// made.
		proxy.setUserExtData(activity, null);
		try {
			proxy.pay(activity, 6, "gold", 600, "t1", "600 gold", "ext", payListener);
			fail("pay before setUserExtData");
		} catch (IllegalStateException expected) {
		}
		enterServer();
		// A zero amount for zero game money: the order is refused and the PayCallBack's onError
		// gets 2002 as the first result.
		proxy.pay(activity, 0, "gold", 0, "t2", "nothing", "ext", new PayCallBack() {
			public void onError(ObraTixError error) {
				results.add(error.getErrorCode());
			}

			public void onCheckVipCallBack(boolean isSuccess) {
			}

			public void onCheckOrder(boolean isSuccess) {
				results.add(isSuccess);
			}
		});
		TestEnv.await(() -> !results.isEmpty());
		assertEquals(2002, results.get(0));
	}

	@Test
	public void paidOrderReachesGameWithBothTradeNumbersAndIsReported() {
		login();
		enterServer();
		// payResultCode 0 makes BDGameSDK report the payment as done. The Bundle then carries the
		// game's trade number t3 and the serial given to BDGameSDK, and the collect record for t3
		// has res "0".
		BDGameSDK.payResultCode = 0;
		proxy.pay(activity, "product-9", 6, "gold", 600, "t3", "600 gold", "ext", payListener);
		TestEnv.await(() -> !results.isEmpty());
		Bundle paid = (Bundle) results.get(0);
		assertEquals("t3", paid.getString("out_trade_no"));
		assertEquals(BDGameSDK.lastPayOrder.cooperatorOrderSerial, paid.getString("bs_out_trade_no"));
		assertTrue(paid.getBoolean("result"));
		TestEnv.await(() -> server.records("collect").stream()
				.anyMatch(r -> "t3".equals(r.get("out_trade_no")) && "0".equals(r.get("res"))));
	}

	@Test
	public void channelIdFromAdapterThenManifest() {
		// channelid returns 12 both before and after BSGameInfo's channelId is set to "0".
		assertEquals(12, proxy.channelid());
		BSGameInfo.getInstance().channelId = "0";
		assertEquals(12, proxy.channelid());
	}

	@Test
	public void lifecycleReachesBaiduAdPagesAndAnalytics() throws Exception {
		// Setting up GameActivity puts it as a key into BDGameSdkImpl's adPages and analytics
		// maps, and pause, stop and destroy take it out of both.
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity game = controller.get();
		assertTrue(adapterMap("adPages").containsKey(game));
		assertTrue(adapterMap("analytics").containsKey(game));
		controller.pause().stop().destroy();
		assertTrue(!adapterMap("adPages").containsKey(game));
		assertTrue(!adapterMap("analytics").containsKey(game));
	}

	/**
	 * Reads, by reflection, the private gameSdk field of GameSdkProxyCommonImp on the proxy, then
	 * the named map field on that object. Field.get throws IllegalArgumentException if gameSdk is
	 * not a BDGameSdkImpl.
	 */
	private Map<?, ?> adapterMap(String name) throws Exception {
		Field sdk = com.obratix.android.uo.GameSdkProxyCommonImp.class.getDeclaredField("gameSdk");
		sdk.setAccessible(true);
		Field map = BDGameSdkImpl.class.getDeclaredField(name);
		map.setAccessible(true);
		return (Map<?, ?>) map.get(sdk.get(proxy));
	}
}
