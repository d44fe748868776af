package com.obratix.android.helper;

import android.content.Context;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.Constants;
import com.obratix.android.uo.api.HttpManager;
import com.obratix.android.uo.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/** 向服务器查询是否允许退出，依次尝试Constants.httpList中的地址 */
public class RequestHelper {
	private final Context context;

	public RequestHelper(Context context) {
		this.context = context;
	}

	/** 返回服务器应答文本，所有地址都失败时返回null */
	public String queryExitResult() {
		BSGameInfo info = BSGameInfo.getInstance();
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("app_id", info.appId));
		params.add(new BasicNameValuePair("cp_id", info.cpId));
		params.add(new BasicNameValuePair("channel_id", info.channelId));
		params.add(new BasicNameValuePair("sdk_ver", Constants.SDK_VER));
		for (String base : Constants.httpList) {
			try {
				HttpPost post = new HttpPost(base + "api/exit");
				post.addHeader("User-Agent", Constants.BILIBILI_HTTP_UA_GAMESDK);
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				return HttpManager.executeForString(context, post);
			} catch (Exception e) {
				LogUtils.printExceptionStackTrace(e);
			}
		}
		return null;
	}
}
