/*
 * Runs BaseSplashActivity through the subclass S. Its loadGameSdkProxy returns the static proxy
 * and copies the static hide into notShowSplash, and its onSplashStop counts the stop and
 * finishes. start sets both statics before create, because S reads them during creation. The first
 * test captures AsyncTask work in a list so each splash image loads only when the test runs its
 * task.
 */
package com.obratix.android.uo.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obratix.TestEnv;
import com.obratix.android.SdkLoaderTest;
import com.obratix.android.uo.AbsGameSdk;
import com.obratix.android.uo.GameSdkProxyCommonImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseSplashActivityTest {
	/**
	 * Static because Robolectric constructs S itself; each start call overwrites both before the
	 * activity is created.
	 */
	static GameSdkProxyCommonImp proxy;
	static boolean hide;

	public static class S extends BaseSplashActivity {
		/**
		 * Counts onSplashStop calls; the tests expect exactly one at the end of a splash run, or
		 * none when the proxy takes over.
		 */
		int stops;
		AssetManager assets;

		@Override
		protected GameSdkProxyCommonImp loadGameSdkProxy() {
			notShowSplash = hide;
			return proxy;
		}

		@Override
		protected void onSplashStop() {
			stops++;
			finish();
		}

		/** The images from the class path in an AssetManager: the build's assets folder doesn't reach Robolectric's. */
		@Override
		public AssetManager getAssets() {
			// Built once per activity and cached. A missing class-path image makes readAllBytes
			// throw NullPointerException, which surfaces wrapped in IllegalStateException.
			if (assets == null) {
				try {
					byte[] png = getClass().getResourceAsStream("/assets/bs_splash/1.png").readAllBytes();
					byte[] png2 = getClass().getResourceAsStream("/assets/bs_splash/2.png").readAllBytes();
					assets = SdkLoaderTest.assets(new File(getCacheDir(), "s.zip"),
							Map.of("bs_splash/1.png", png, "bs_splash/2.png", png2));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
			return assets;
		}
	}

	private static ActivityController<S> start(GameSdkProxyCommonImp p, boolean h) {
		proxy = p;
		hide = h;
		return Robolectric.buildActivity(S.class).create();
	}

	@Test
	public void imagesInTurnThenStop() {
		List<Runnable> tasks = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add); // each image loads when the test says
		ActivityController<S> controller = start(null, false).start().resume();
		S s = controller.get();
		controller.pause().resume(); // back while the first image loads: still one chain
		assertEquals(1, tasks.size());
		// The first child of the content view's first child is the ImageView the splash draws
		// into.
		ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) s.findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(0);
		List<Object> shown = new ArrayList<>();
		// Two images, each loaded by running one captured task. stops stays 0 until the second has
		// finished.
		for (int i = 0; i < 2; i++) {
			assertEquals(0, s.stops);
			tasks.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle(); // plays the whole 2 s animation
			shown.add(image.getDrawable());
			assertEquals(View.GONE, image.getVisibility());
		}
		// The drawables differ, one stop happened, no load is left over, and the clock advanced at
		// least 4000 ms, i.e. two 2 s animations.
		assertNotSame(shown.get(0), shown.get(1));
		assertEquals(1, s.stops);
		assertTrue(tasks.isEmpty());
		assertTrue(SystemClock.uptimeMillis() >= 4000);
	}

	@Test
	public void proxySkipsOrNotShown() {
		AbsGameSdk sdk = new TestEnv.BareSdk() {
			@Override
			public boolean onSplashCreate(Activity a, Bundle b) {
				return true;
			}
		};
		// When the proxy's onSplashCreate returns true, no view is added and onSplashStop is not
		// called.
		S s = start(new GameSdkProxyCommonImp(sdk) {}, false).get();
		assertEquals(0, s.stops);
		assertEquals(0, ((ViewGroup) s.findViewById(android.R.id.content)).getChildCount());

		// With hide true and a null proxy, the splash adds no view and stops once.
		s = start(null, true).get();
		assertEquals(1, s.stops);
		assertEquals(0, ((ViewGroup) s.findViewById(android.R.id.content)).getChildCount());
	}
}
