/*
 * Builds and sends usage-report requests. The constructor gathers game, device, network and
 * version fields into an ordered list of name/value pairs. Each action method then appends its own
 * fields plus an actionname, and a background task turns the list into a GET query on COLLECT_URL.
 * Fields with null or empty values are left out of the query. The activate report is sent only
 * while a local marker file is empty, and the marker is written once a request returns without an
 * exception. Responses are only logged; failures print a stack trace and are otherwise dropped.
 */
package com.obratix.android.uo.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.Constants;
import com.obratix.android.uo.utils.DeviceInfo;
import com.obratix.android.uo.utils.HwIdHelper;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.utils.FileUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @Description:统计用户使用
 * 
 */

public class BSCollectApi {
	public Context context;
	/**
	 * Query fields in send order. Entries are only ever appended, so a second action call on the
	 * same instance also resends every field added by the first.
	 */
	private List<BasicNameValuePair> params;
	public static final String USERNAME = "username";
	public static final String ROLE = "role";
	public static final String ROLE_ID = "role_id";
	public static final String ROLE_NAME = "role_name";
	public static final String TOTAL_FEE = "total_fee";
	public static final String OUT_TRADE_NO = "out_trade_no";
	public static final String SUBJECT = "subject";
	public static final String RES = "res";
	public static final String ACCOUNT = "account";
	public static final String SERVER_NAME = "server_name";
	public static final String GAME_ROLE_ID = "game_role_id";
	public static final String GAME_ROLE_NAME = "game_role_name";
	public static final String CODE = "code";

	private static final String UID = "uid";
	private static final String SERVER_ID = "server_id";
	private static final String MERCHANT_ID = "merchant_id";
	private static final String APP_ID = "app_id";
	private static final String UDID = "udid";
	private static final String TYPE = "type";
	private static final String VER = "ver";
	private static final String CHANNEL_ID = "channel_id";
	public static final String GAME_MONEY = "game_money";
	private static final String PLATFORM = "platform";
	private static final String OPERATORS = "operators";// 1-移动，2-联通，3-电信
	private static final String ACTIONNAME = "actionname";
	private static final String NET = "net";
	private static final String MODEL = "model";
	private static final String PF_VER = "pf_ver";
	private static final String SDK_VER = "sdk_ver";
	private static final String LJCHANNEL_LABEL = "lengjing_channel_label";
	/**
	 * Both default to "5" (other). They keep that value when getNetStatus finds no known carrier,
	 * no connection, or an unmapped network type.
	 */
	public String operator = "5";
	public String net = "5";
	public String model = "";
	public String pf_ver = "";
	private DeviceInfo deviceInfo;

	public static String COLLECT_URL = "https://game-infoc.biligame.com";

	private static final String GPRS = "1";// 2g网络
	private static final String _3G = "3";// 3g网络
	private static final String EDGE = "2";// edge网络
	private static final String WIFI = "4";// wifi网络
	private static final String OTHER_NET = "5";// 5其他网络

	private static final String CHINA_MOBILE = "1";// 移动运营商
	private static final String CHINA_UNICOM = "2";// 联通运营商
	private static final String CHINA_TELCOM = "3";// 电信运营商

	/**
	 * Shared by all instances for the life of the process and filled on the first getUdid call.
	 */
	private static String udid;

	/**
	 * 取硬件ID作为UDID，首次获取后缓存。
	 */

	private static String getUdid(Context ctx) {
		if (udid == null) {
			udid = HwIdHelper.getHwId(ctx);
		}
		return udid;
	}

	public BSCollectApi(Context context, String server_id, String uid) {

		String merchant_id = BSGameInfo.getInstance().cpId;
		String app_id = BSGameInfo.getInstance().appId;
		String type = "2";
		String platform = "3";
		String channel_id = BSGameInfo.getInstance().channelId;
		String ljChannelLabel = BSGameInfo.getInstance().LJChannelLabel;
		String ver = getAppVersion(context);
		String udid = getUdid(context);

		// context must be set before getNetStatus runs, because that method reads it.
		this.context = context;
		params = new LinkedList<BasicNameValuePair>();
		// 取net
		getNetStatus();

		// net, operator, model and pf_ver are read at the moment they are added below.
		// getNetStatus must therefore run first, or their field defaults would be sent instead.
		params.add(new BasicNameValuePair(SERVER_ID, server_id));
		params.add(new BasicNameValuePair(MERCHANT_ID, merchant_id));
		params.add(new BasicNameValuePair(APP_ID, app_id));
		params.add(new BasicNameValuePair(UID, uid));
		params.add(new BasicNameValuePair(UDID, udid));
		params.add(new BasicNameValuePair(TYPE, type));
		params.add(new BasicNameValuePair(VER, ver));
		params.add(new BasicNameValuePair(CHANNEL_ID, channel_id));
		// A null label is left out here. generateUrl would also skip it, just as it skips an empty
		// uid or server_id.
		if (ljChannelLabel != null) {
			params.add(new BasicNameValuePair(LJCHANNEL_LABEL, ljChannelLabel));
		}
		params.add(new BasicNameValuePair(PLATFORM, platform));
		params.add(new BasicNameValuePair(NET, net));
		params.add(new BasicNameValuePair(OPERATORS, operator));
		params.add(new BasicNameValuePair(MODEL, model));
		params.add(new BasicNameValuePair(PF_VER, pf_ver));
		params.add(new BasicNameValuePair(SDK_VER, Constants.SDK_VER));
	}

	public void login(int res, String account, int code) {
		// res and code are sent as decimal text; for example, res 1 becomes "1".
		params.add(new BasicNameValuePair(RES, res + ""));
		params.add(new BasicNameValuePair(ACCOUNT, account));
		params.add(new BasicNameValuePair(CODE, code + ""));
		params.add(new BasicNameValuePair(ACTIONNAME, "login"));

		LogUtils.d("params:" + params.toString());
		doPostParams();
	}

	public void activate() {
		// The marker file holds a value only after an earlier activate request completed. An empty
		// read means activation still has to be sent.
		String activate_res = FileUtils.readFileData(context, "collectApi_activate");
		if (TextUtils.isEmpty(activate_res)) {
			params.add(new BasicNameValuePair(ACTIONNAME, "activate"));

			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					String url = generateUrl();
					HttpGet httpRequest = new HttpGet(url);
					httpRequest.addHeader("User-Agent", Constants.BILIBILI_HTTP_UA_GAMESDK);
					LogUtils.d("get url: " + url);
					String rsp;
					try {
						rsp = HttpManager.executeForString(context, httpRequest);
						LogUtils.d(rsp);
						// The marker is written only when executeForString returned without
						// throwing. On an IOException or HttpException the marker stays empty, so
						// a later activate call sends the report again.
						FileUtils.writeFileData(context, "collectApi_activate", "activate");
					} catch (IOException e) {
						e.printStackTrace();
					} catch (HttpException e) {
						e.printStackTrace();
					}
					return null;
				}

			}.execute();
		}
	}

	public void channelId(int res, String account, int code) {
		params.add(new BasicNameValuePair(RES, res + ""));
		params.add(new BasicNameValuePair(ACCOUNT, account));
		params.add(new BasicNameValuePair(CODE, code + ""));
		params.add(new BasicNameValuePair(ACTIONNAME, "channelId"));

		LogUtils.d("params:" + params.toString());
		doPostParams();
	}

	public void pay(int res, String total_fee, String username, String role,
			String game_money, String out_trade_no, String subject, int code) {

		params.add(new BasicNameValuePair(RES, res + ""));
		params.add(new BasicNameValuePair(TOTAL_FEE, total_fee + ""));
		params.add(new BasicNameValuePair(OUT_TRADE_NO, out_trade_no));
		params.add(new BasicNameValuePair(USERNAME, username));
		params.add(new BasicNameValuePair(ROLE, role));
		params.add(new BasicNameValuePair(SUBJECT, subject));
		params.add(new BasicNameValuePair(GAME_MONEY, game_money + ""));
		params.add(new BasicNameValuePair(CODE, code + ""));
		params.add(new BasicNameValuePair(ACTIONNAME, "pay"));

		LogUtils.d("params:" + params.toString());

		doPostParams();
	}

	public void notify(String account, String server_name, String role_id,
			String role_name) {
		params.add(new BasicNameValuePair(ACTIONNAME, "game_zone"));
		params.add(new BasicNameValuePair(ACCOUNT, account));
		params.add(new BasicNameValuePair(SERVER_NAME, server_name));
		params.add(new BasicNameValuePair(GAME_ROLE_ID, role_id));
		params.add(new BasicNameValuePair(GAME_ROLE_NAME, role_name));

		LogUtils.d("params:" + params.toString());
		doPostParams();
	}

	public void createRole(String user_id, String server_id, String role_id,
			String role_name) {
		params.add(new BasicNameValuePair(ACTIONNAME, "create_role"));
		// The constructor already added uid and server_id, so the query can carry each key twice,
		// with the constructor's value first. Empty values are skipped, so only the non-empty
		// copies appear.
		params.add(new BasicNameValuePair(UID, user_id));
		params.add(new BasicNameValuePair(SERVER_ID, server_id));
		params.add(new BasicNameValuePair(ROLE_ID, role_id));
		params.add(new BasicNameValuePair(ROLE_NAME, role_name));

		LogUtils.d("params:" + params.toString());
		doPostParams();
	}

	// do post request
	private void doPostParams() {

		// Runs the request off the calling thread. The URL is built inside doInBackground, so
		// params is sent as it stands when the task runs.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				String url = generateUrl();
				HttpGet httpRequest = new HttpGet(url);
				httpRequest.addHeader("User-Agent", Constants.BILIBILI_HTTP_UA_GAMESDK);
				LogUtils.d("get url: " + url);
				String rsp;
				try {
					rsp = HttpManager.executeForString(context, httpRequest);
					LogUtils.d(rsp);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (HttpException e) {
					e.printStackTrace();
				}
				return null;
			}

		}.execute();
	}

	/**
	 * Joins params in list order as key=encodedValue pairs separated by '&', skips null or empty
	 * values, then drops the trailing '&'. Example: server_id "", type "2" and platform "3" give
	 * COLLECT_URL + "/?type=2&platform=3". If no value is non-empty, the result ends in "/?".
	 */
	private String generateUrl() {
		String url = COLLECT_URL + "/?";
		String value;
		try {
			for (BasicNameValuePair p : params) {
				String key = p.getName();
				value = p.getValue();
				if (value == null || value.length() == 0)
					continue;
				url += key + "=" + URLEncoder.encode(value, "utf-8") + "&";
			}
			if (url.endsWith("&") && url.length() >= 2) {
				url = url.substring(0, url.length() - 1);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}


	/**
	 * Returns the installed package's versionName, or "" when the package lookup fails. A null
	 * versionName is returned as null and then left out of the query.
	 */
	static String getAppVersion(Context context) {
		String version = "";
		PackageManager manager = context.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 设置运营商、机型、系统版本及net:1-2g,2-edge,3-3g,4-wifi,5-other
	 */
	private void getNetStatus() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = manager.getActiveNetworkInfo();

		// 取devince信息
		deviceInfo = new DeviceInfo(context);
		JSONObject deviceJson = deviceInfo.getDeviceInfo();
		// Stays "UNKNOWN" when the device JSON lacks the key, so operator keeps its default.
		String operators = "UNKNOWN";
		try {

			operators = deviceJson.getString("ProvidersName ");
		} catch (Exception e1) {
		}
		if (!operators.equals("UNKNOWN")) {// 不是未知的运营商
			// Any carrier name other than these three leaves operator at "5".
			if (operators.equals("CHINA_MOBILE")) {
				operator = CHINA_MOBILE;
			} else if (operators.equals("CHINA_UNICOM")) {
				operator = CHINA_UNICOM;
			} else if (operators.equals("CHINA_TELCOM")) {
				operator = CHINA_TELCOM;
			}
		}

		// Each lookup has its own try, so a missing key leaves only that field at its empty
		// default.
		try {
			model = deviceJson.getString("model");
		} catch (Exception e1) {
		}
		try {
			pf_ver = deviceJson.getString("release");
		} catch (Exception e1) {
		}

		// With no active connection, or for connection types other than wifi and mobile, net stays
		// "5".
		if (active != null && active.isConnectedOrConnecting()) {
			switch (active.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				// wifi
				net = WIFI;
				break;
			case ConnectivityManager.TYPE_MOBILE:
				// Mobile subtypes map as follows: GPRS to "1", EDGE to "2", and the EVDO, HSPA,
				// UMTS and eHRPD families to "3". CDMA, unknown and any other subtype map to "5".
				switch (active.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_CDMA:
					// 电信
					net = OTHER_NET;
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					// 联通
					net = GPRS;
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					net = _3G;
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					net = _3G;
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					net = _3G;
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					net = _3G;
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					net = _3G;
					break;
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					net = _3G;
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					net = _3G;
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					net = _3G;
					break;
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					net = _3G;
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					net = EDGE;
					break;
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					net = OTHER_NET;
					break;
				default:
					net = OTHER_NET;
					break;
				}
				break;
			}
		}
	}
}
