/*
 * Static helpers for the app's private storage and its installed package: writing and reading a
 * string in a private file, pulling one entry out of the package archive, closing streams quietly,
 * and checking whether a string fits a 5 MB limit and the free storage. The write and read helpers
 * swallow every exception, so callers see a failure only as an empty result or an unchanged file.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.StatFs;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.util.EncodingUtils;

import com.obratix.android.uo.utils.LogUtils;

/**
 * 文件操作工具
 */
public class FileUtils {
	
	public static void writeFileData(Context context,String fileName,String message){
		FileOutputStream fout = null;
		try {
			// MODE_PRIVATE replaces any existing content instead of appending, so the file holds
			// only the latest message.
			fout = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			byte[] buffer = message.getBytes();
			fout.write(buffer);
		} catch (Exception e) {
			
		}finally{
			close(fout);
		}
	}

	public static String readFileData(Context context,String fileName){
		String res = "";
		FileInputStream fin = null;
		try {
			// A missing file throws here and is caught, so the method returns the empty string it
			// started with.
			fin = context.openFileInput(fileName);
			// The buffer is sized from available() and filled by a single read call before being
			// decoded as UTF-8.
			int length = fin.available();
			byte [] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "utf-8");
		} catch (Exception e) {
			
		}finally{
			close(fin);
		}
		return res;
	}

	/**
	 * 读取安装包中 META-INF/hotfix 条目的内容
	 * @param context
	 * @return 条目内容，未找到时为空串
	 */
	public static String checkHotFixDebug(Context context) {
		String result = "";

		String path = context.getApplicationInfo().sourceDir;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(path);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// contains() matches any entry whose name includes this text, and the break keeps
				// only the first match in archive order.
				if (entry.getName().contains("META-INF/hotfix")) {
					InputStream in = zipFile.getInputStream(entry);
					int length = (int) entry.getSize();
					byte buffer[] = new byte[length];
					// readFully keeps reading until the buffer, sized from the entry's recorded
					// size, is full; a short entry throws EOFException, which is caught below and
					// leaves result empty.
					new DataInputStream(in).readFully(buffer);
					result = EncodingUtils.getString(buffer, "utf-8");
					in.close();
					break;
				}
			}

		} catch (IOException e) {
			LogUtils.printExceptionStackTrace(e);
		} finally {
			if (null != zipFile) {
				try {
					zipFile.close();
				} catch (IOException e) {
					LogUtils.printExceptionStackTrace(e);
				}
			}
		}

		return result;
	}
	
	
	/**
	 * 关闭流
	 * @param obj
	 */
	public static void close(Object obj){
		if(obj != null){
			try {
				// Only these four types are closed; any other object is ignored, and errors from
				// close are dropped.
				if(obj instanceof InputStream){
					((InputStream) obj).close();
				}else if(obj instanceof OutputStream){
					((OutputStream) obj).close();
				}else if(obj instanceof Writer){
					((Writer) obj).close();
				}else if(obj instanceof Reader){
					((Reader) obj).close();
				}
			} catch (IOException e) {
				
			}
		}
	}
	
	/**
	 * 检查是否能生成文件，文件不能太大，5MB
	 * @param context
	 * @param content
	 * @return true,能生成文件，false不能
	 */
	public static boolean isEnoughToStore(Context context,String content){
		boolean flag = true;
		// 5 * 1024 * 1024 = 5,242,880 bytes.
		int maxSize = 5*1024*1024;
		
		File dir = context.getFilesDir();
		File file = new File(dir,"collectApi_params_cache");
		// length() is 0 when the cache file does not exist yet.
		long fileSize = file.length();
		
		int currentSize = content.getBytes().length;
		if(currentSize > maxSize){
			flag = false;
		}else{
			// Free space is block size times available blocks, plus the current cache file length;
			// with 4096-byte blocks, 100 free blocks and a 100,000-byte cache file that is
			// 509,600, so a 600,000-byte string gives false. If StatFs rejects the path, flag
			// stays true.
			try {
				StatFs fs = new StatFs(dir.getPath());
				long blockSize = fs.getBlockSize();
				long availableBlocks = fs.getAvailableBlocks();
				long space = blockSize * availableBlocks;
				if(currentSize > (space+fileSize)){
					flag = false;
				}
			} catch (IllegalArgumentException e) {
			}
		}
		
		return flag;
	}
}
