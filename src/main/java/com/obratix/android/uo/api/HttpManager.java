/*
 * Runs one HTTP request on a fresh client and returns the body as UTF-8 text. ObraTixProxyApi.post
 * calls it once per base address and moves on to the next base on any exception.
 */
package com.obratix.android.uo.api;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 执行HTTP请求，返回UTF-8文本；非2xx状态抛HttpException。
 * 用DefaultHttpClient：HttpClients.createDefault()在android-all旁会因其旧版org.apache.http.conn.ssl类而失败
 */
public class HttpManager {
	public static String executeForString(Context context, HttpUriRequest request) throws IOException, HttpException {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// Only statuses 200 to 299 pass; a 302 or a 404, for example, throws with the status
			// and URI in the message.
			if (status < 200 || status >= 300) {
				throw new HttpException("HTTP " + status + ": " + request.getURI());
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			// Runs in finally, so the client is closed both after a return and after a throw.
			client.close();
		}
	}
}
