/*
 * Starts one background thread that performs activation once per install. While the marker file is
 * empty, it calls the proxy activation log and then sends the collect activate report.
 */
package com.obratix.android.uo.api;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.utils.FileUtils;

public class BSCollectApiTask {
	public static void init(final Context context) {
		new Thread() {
			@Override
			public void run() {
				// Up to three attempts, repeated only when doLogActivate throws
				// ObraTixProxyApiException. Any normal pass breaks out.
				for (int i = 0; i < 3; i++) {
					try {
						String activate_res = FileUtils.readFileData(context, "collectApi_activate");
						if (TextUtils.isEmpty(activate_res)) {
							ObraTixProxyApi.doLogActivate(context);
							// Empty server_id and uid are dropped from the query by generateUrl.
							// activate reads the marker file again before it sends.
							BSCollectApi collectApi = new BSCollectApi(context,"","");
							collectApi.activate();
						}
						break;
					} catch (ObraTixProxyApiException e) {
						LogUtils.printExceptionStackTrace(e);
					}
				}
			};
		}.start();
	}

}
