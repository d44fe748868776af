/*
 * Checks SdkLoader.init. With no DExt.jar asset, init leaves no jar file and installs the default
 * constants, utils and auth API, plus both helper singletons holding the activity. With the asset
 * present, a stale jar file is replaced by exactly the asset's bytes.
 */
package com.obratix.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.obratix.android.api.DefaultAuthApi;
import com.obratix.android.helper.PrimaryHelper;
import com.obratix.android.helper.SecondaryHelper;
import com.obratix.android.uo.Constants;
import com.obratix.android.utils.DefaultUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Robolectric's DexClassLoader finds no class in a jar (not even plain .class files), so with the
 * asset present the copy is checked and the defaults stay.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkLoaderTest {
	/**
	 * An activity whose getResources can be swapped, so a test can show SdkLoader a chosen set of
	 * assets.
	 */
	public static class A extends Activity {
		Resources res;

		@Override
		public Resources getResources() {
			// While res is null the activity's normal resources are used.
			return res != null ? res : super.getResources();
		}
	}

	/** An AssetManager over a zip holding the given files under assets/ (the build's assets are not seen). */
	public static AssetManager assets(File zip, Map<String, byte[]> files) throws IOException {
		// Entries go under assets/ so the AssetManager exposes them by bare name, such as
		// "DExt.jar".
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (Map.Entry<String, byte[]> e : files.entrySet()) {
				out.putNextEntry(new ZipEntry("assets/" + e.getKey()));
				out.write(e.getValue());
			}
		}
		AssetManager am = new AssetManager();
		am.addAssetPath(zip.getPath());
		return am;
	}

	private static void init(Activity a) throws Exception {
		// Clearing the statics first ensures the asserts see what this init call assigned, not
		// values left from an earlier call.
		SdkLoader.constants = null;
		SdkLoader.utils = null;
		SdkLoader.authApi = null;
		SdkLoader.init(a);
		assertEquals(Constants.SDK_VER, SdkLoader.constants.getSDK_Version());
		assertTrue(SdkLoader.constants instanceof DefaultConstants);
		assertTrue(SdkLoader.utils instanceof DefaultUtils);
		assertTrue(SdkLoader.authApi instanceof DefaultAuthApi);
		assertSame(PrimaryHelper.getInstance(), SdkLoader.primaryHelper);
		assertSame(SecondaryHelper.getInstance(), SdkLoader.secondaryHelper);
		for (Object h : new Object[] {SdkLoader.primaryHelper, SdkLoader.secondaryHelper}) {
			// activity is private in both helpers, so reflection reads it to confirm that init
			// passed this same activity.
			Field f = h.getClass().getDeclaredField("activity");
			f.setAccessible(true);
			assertSame(a, f.get(h));
		}
	}

	@Test
	public void defaultsAndJarCopy() throws Exception {
		A a = Robolectric.buildActivity(A.class).setup().get();
		File jar = new File(a.getFilesDir(), "jars/" + a.getPackageName() + "/DExt.jar");
		init(a);
		assertFalse(jar.exists());

		// 2500 bytes of i*7 cut to a byte, a pattern that a partial or missing copy would not
		// match.
		byte[] data = new byte[2500];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 7);
		}
		a.res = new Resources(assets(new File(a.getCacheDir(), "x.zip"), Map.of("DExt.jar", data)),
				null, null);
		jar.getParentFile().mkdirs();
		// The stale file is 4000 bytes, longer than the asset. Writing over its start without
		// truncating would leave 4000 bytes, so the test passes only if the file is fully
		// replaced.
		Files.write(jar.toPath(), new byte[4000]);
		init(a);
		assertArrayEquals(data, Files.readAllBytes(jar.toPath()));
	}
}
