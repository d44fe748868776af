/*
 * Robolectric tests for ObraTix, where each init result is recorded in heard as "ok" or the error
 * code. exitOnlyOnResultOne checks that exit's listener fires against TestEnv's stub server, and
 * does not fire when appId is null, when the body is not JSON or when nothing answers.
 * noNetworkAlert checks that both ways out of the no-network dialog report -100, and that a
 * connected network reports success.
 */
package com.obratix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.obratix.TestEnv;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.Constants;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.CallbackListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ObraTixTest {
	/**
	 * setup drives the activity through create, start and resume, so it can show dialogs.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<Object> heard = new ArrayList<>();
	private final CallbackListener listener = new CallbackListener() {
		@Override
		public void onSuccess(Bundle params) {
			heard.add("ok");
		}

		@Override
		public void onFailed(ObraTixError error) {
			heard.add(error.getErrorCode());
		}
	};

	private void network(NetworkInfo info) {
		shadowOf((ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(info);
	}

	@Test
	public void exitOnlyOnResultOne() throws Exception {
		TestEnv.server();
		ObraTix sdk = new ObraTix();
		sdk.init(activity, listener);
		Semaphore exits = new Semaphore(0);
		// Each onExit releases one permit on a semaphore that starts at zero. exit works on a
		// thread, so a timed tryAcquire tells whether the listener ran.
		sdk.exit(exits::release);
		assertTrue(exits.tryAcquire(10, TimeUnit.SECONDS));

		String appId = BSGameInfo.getInstance().appId;
		// With appId null the exit must not be allowed; finally restores the value so later tests
		// see the manifest one.
		BSGameInfo.getInstance().appId = null;
		try {
			sdk.exit(exits::release);
			assertFalse(exits.tryAcquire(1, TimeUnit.SECONDS));
		} finally {
			BSGameInfo.getInstance().appId = appId;
		}

		HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bad.createContext("/", x -> {
			// A 200 answer whose 8-byte body is "not json": the HTTP step succeeds, so only
			// parsing can block the exit.
			x.sendResponseHeaders(200, 8);
			x.getResponseBody().write("not json".getBytes());
			x.close();
		});
		bad.start();
		try {
			// This replaces the only base address, so no fallback base is tried.
			Constants.httpList.set(0, "http://127.0.0.1:" + bad.getAddress().getPort() + "/");
			sdk.exit(exits::release);
			assertFalse(exits.tryAcquire(1, TimeUnit.SECONDS));
			// Once the server is stopped nothing listens on the port, so the request itself fails
			// and exit must still not fire.
			bad.stop(0);
			sdk.exit(exits::release);
			assertFalse(exits.tryAcquire(1, TimeUnit.SECONDS));
		} finally {
			bad.stop(0);
			// TestEnv.server() restores the stub server as the sole base address.
			TestEnv.server();
		}
	}

	@Test
	public void noNetworkAlert() {
		// A null active network is the first no-network case.
		network(null);
		new ObraTix().init(activity, listener);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the queued click and dismiss work before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, false));
		new ObraTix().init(activity, listener);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();

		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, true));
		new ObraTix().init(activity, listener);
		// Two -100 failures, from the button and from cancel, then one success; the first two
		// inits never report success.
		assertEquals(List.of(-100, -100, "ok"), heard);
	}
}
