package com.obratix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obratix.android.uo.AbsGameSdk;
import com.obratix.android.uo.Constants;
import com.obratix.android.uo.api.BSCollectApi;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;

import java.io.IOException;
import java.util.LinkedList;
import java.util.function.BooleanSupplier;

import stubserver.SdkServer;

/** Starts the replacement server once, points the app's settings at it, and waits for answers. */
public final class TestEnv {
	private static SdkServer server;

	public static synchronized SdkServer server() {
		try {
			if (server == null) {
				server = SdkServer.start(0);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Constants.httpList = new LinkedList<>();
		Constants.httpList.add(server.baseUrl());
		BSCollectApi.COLLECT_URL = server.collectUrl();
		return server;
	}

	/** Runs the main looper until the condition holds (background work answers on it), at most 10 s. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for an answer");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** An adapter that does nothing, for the proxy's and the splash's own rules. */
	public static class BareSdk extends AbsGameSdk {
		public void init(Activity a, CallbackListener l) {}
		public void login(Activity a) {}
		public boolean isLogin(Activity a) { return false; }
		public void logout(Activity a) {}
		public void exit(Activity a, ExiterListener l) {}
	}
}
