package com.obratix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obratix.android.uo.Constants;
import com.obratix.android.uo.api.BSCollectApi;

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
}
