/*
 * Checks FileUtils in three areas. writeFileData overwrites, and readFileData gives "" for a
 * missing file. checkHotFixDebug returns the text of a META-INF/hotfix entry in the APK at
 * sourceDir, or "" when there is none. isEnoughToStore weighs a string against free space shaped
 * through ShadowStatFs and a fixed cap.
 */
package com.obratix.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void writeAndRead() {
		FileUtils.writeFileData(context, "f", "hello world");
		// Writing a shorter string after a longer one must leave only the shorter, with no tail of
		// the old content.
		FileUtils.writeFileData(context, "f", "hi");
		assertEquals("hi", FileUtils.readFileData(context, "f"));
		assertEquals("", FileUtils.readFileData(context, "missing"));
	}

	/**
	 * Writes a temporary zip whose entries each hold "text of <name>" and points sourceDir at it.
	 * The finally block restores sourceDir so later tests see the real path.
	 */
	private String hotfix(String... entries) throws Exception {
		File zip = File.createTempFile("apk", ".zip");
		zip.deleteOnExit();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String e : entries) {
				out.putNextEntry(new ZipEntry(e));
				out.write(("text of " + e).getBytes());
			}
		}
		ApplicationInfo info = context.getApplicationInfo();
		String old = info.sourceDir;
		info.sourceDir = zip.getPath();
		try {
			return FileUtils.checkHotFixDebug(context);
		} finally {
			info.sourceDir = old;
		}
	}

	@Test
	public void hotfixEntry() throws Exception {
		assertEquals("text of META-INF/hotfix", hotfix("classes.dex", "META-INF/hotfix"));
		assertEquals("", hotfix("classes.dex", "META-INF/MANIFEST.MF"));
	}

	@Test
	public void storageCheck() throws Exception {
		File dir = context.getFilesDir();
		ShadowStatFs.registerStats(dir, 100, 10, 10); // 10 free blocks of 4096 bytes
		// "abc" fits in 40960 free bytes and 50000 characters do not.
		assertTrue(FileUtils.isEnoughToStore(context, "abc"));
		String big = "x".repeat(50000);
		assertFalse(FileUtils.isEnoughToStore(context, big));
		// After a 20000-byte collectApi_params_cache file is written, the same 50000-character
		// string is accepted, so that file's presence changes the answer.
		Files.write(new File(dir, "collectApi_params_cache").toPath(), new byte[20000]);
		assertTrue(FileUtils.isEnoughToStore(context, big));

		// 10000 free blocks are about 40 MB, far above 5 MiB. The cutoff below, where 5 << 20 =
		// 5242880 characters pass and one more fails, therefore comes from a cap and not from free
		// space.
		ShadowStatFs.registerStats(dir, 10000, 10000, 10000);
		assertTrue(FileUtils.isEnoughToStore(context, "x".repeat(5 << 20)));
		assertFalse(FileUtils.isEnoughToStore(context, "x".repeat((5 << 20) + 1)));
	}
}
