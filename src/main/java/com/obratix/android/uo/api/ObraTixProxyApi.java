/*
 * Client for the SDK server. Each public call lists form fields, and params puts the app, CP,
 * channel and SDK-version fields in front of them. post sends the form to each base in
 * Constants.httpList in order and returns the first body it gets. request parses that body as JSON
 * and turns no answer, bad JSON or a nonzero code into ObraTixProxyApiException. The do* methods
 * then copy fields such as user_id or bs_trade_no back into the caller's objects, while
 * sendRoleData swallows every failure.
 */
package com.obratix.android.uo.api;

import android.content.Context;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.Constants;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.utils.HwIdHelper;
import com.obratix.android.uo.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * SDK服务器接口：每个请求依次尝试Constants.httpList中的地址，POST表单，应答为JSON，code非0即失败
 */
public class ObraTixProxyApi {
	/** 所有地址都连不上时的错误码 */
	private static final int CODE_NETWORK = -100;

	/** 渠道账号换取SDK用户ID，结果写入param.userID */
	public static void doGetBSOpenId(Context context, UserParam p) throws ObraTixProxyApiException {
		// A missing kaopu_info is replaced by an empty one, so reading k's fields below cannot
		// throw NullPointerException.
		UserParam.KaopuInfo k = p.kaopu_info != null ? p.kaopu_info : new UserParam.KaopuInfo();
		// Keys and values alternate. Since params keeps a pair only when its value is non-null,
		// channel fields left unset are simply not sent.
		JSONObject rsp = request(context, "api/user/login",
				"channel_uid", p.channelUID, "channel_token", p.channelToken, "channel_uname", p.channelUName,
				"samsung_sign", p.samsungSignValue, "jrtt_user_type", p.jrtt_user_type,
				"toutiao_open_id", p.toutiao_open_id, "lyg_agentgame", p.lyg_agentgame, "lyg_url", p.lyg_url,
				"nubia_game_id", p.nubia_game_id, "huawei_timestamp", p.huawei_timestamp, "level", p.level,
				"quicksdk_channel_id", p.quickSDK_channel_id, "tencent_login_type", p.tencentLoginType,
				"ip", p.ip, "machine_id", p.machine_id, "pps_timestamp", p.pps_timestamp, "pps_sign", p.pps_sign,
				"kugou_timestamp", p.kugou_timestamp, "ouwan_timestamp", p.ouwan_timestamp,
				"kaopu_url", k.url, "kaopu_appid", k.appid, "kaopu_uname", k.uname, "kaopu_token", k.token,
				"kaopu_sign", k.sign, "kaopu_r", k.r, "kaopu_channel_key", k.channelKey, "kaopu_tag", k.tag,
				"kaopu_tagid", k.tagid, "kaopu_imei", k.imei, "kaopu_devicetype", k.devicetype,
				"kaopu_openid", k.openid, "oppo_ssoid", p.oppo_ssoid, "kuaikan_device_login", p.kuaikan_deviceLogin);
		// If the answer has no user_id, userID becomes null instead of throwing.
		p.userID = rsp.optString("user_id", null);
	}

	/** 预下单，服务器订单号写入order.bs_trade_no */
	public static void doBuildOrder(Context context, OrderModel order) throws ObraTixProxyApiException {
		// Plain orders reuse the Tencent path with all six Tencent arguments null; params drops
		// those fields, and tencent_success becomes false.
		doBuildTencentOrder(context, order, null, null, null, null, null, null);
	}

	public static void doBuildTencentOrder(Context context, OrderModel o, String openid, String openKey, String payToken,
			String pf, String pfkey, String tencentLoginType) throws ObraTixProxyApiException {
		// Numeric fields go through String.valueOf because every form value is a String.
		JSONObject rsp = request(context, "api/order/create",
				"uid", o.uid, "username", o.username, "role", o.role, "role_id", o.roleId, "zone_id", o.zoneId,
				"total_fee", String.valueOf(o.total_fee), "game_money", String.valueOf(o.game_money),
				"cp_out_trade_no", o.cp_out_trade_no, "product_id", o.product_id, "product_name", o.productName,
				"subject", o.subject, "extension_info", o.extension_info,
				"openid", openid, "openkey", openKey, "pay_token", payToken, "pf", pf, "pfkey", pfkey,
				"tencent_login_type", tencentLoginType);
		o.bs_trade_no = rsp.optString("bs_trade_no", null);
		// Records only whether Tencent credentials were passed (openid non-null); nothing in the
		// server answer affects it.
		o.tencent_success = openid != null;
	}

	/** 返回 {login_param, c_time} */
	public static String[] getSamsungLoginParams(Context context, String channelAppId, String sdkVersion,
			String packageName) throws ObraTixProxyApiException {
		JSONObject rsp = request(context, "api/samsung/login_param",
				"channel_appid", channelAppId, "sdk_version", sdkVersion, "package_name", packageName);
		// optString without a fallback gives an empty string for a missing key, so both array
		// slots are non-null.
		return new String[] { rsp.optString("login_param"), rsp.optString("c_time") };
	}

	public static void doNotifyZone(Context context, UserExtData data, User user) {
		sendRoleData(context, "api/zone", data, user);
	}

	public static void doCreteRole(Context context, UserExtData data, User user) {
		sendRoleData(context, "api/role", data, user);
	}

	/** 首次启动激活 */
	public static void doLogActivate(Context context) throws ObraTixProxyApiException {
		// The device id comes from HwIdHelper, so a device without ANDROID_ID sends the UUID that
		// was saved on first use.
		request(context, "api/activate", "udid", HwIdHelper.getHwId(context), "app_ver",
				BSCollectApi.getAppVersion(context));
	}

	private static void sendRoleData(Context context, String path, UserExtData d, User user) {
		try {
			// All arguments are evaluated inside the try block. A null user, serverInfo or
			// roleInfo, like a network error or a nonzero code, is caught below, logged and
			// dropped, so zone and role reports never reach the caller.
			request(context, path, "user_id", user.userID, "server_id", d.serverInfo.id,
					"server_name", d.serverInfo.name, "cp_server_id", d.serverInfo.cp_id,
					"cp_server_name", d.serverInfo.cp_name, "role_id", String.valueOf(d.roleInfo.id),
					"role_name", d.roleInfo.name, "role_level", String.valueOf(d.roleInfo.level),
					"role_create_time", d.roleInfo.roleCreateTime, "vip_level", d.vipLevel,
					"balance", String.valueOf(d.balance));
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	/** 公共参数(应用ID、CPID、渠道ID、SDK版本)加上成对给出的键值，值为null的略过 */
	private static List<BasicNameValuePair> params(String... kv) {
		// The common fields are read from the BSGameInfo singleton on every call, so a change to
		// appId shows in the next request. They are added without a null check.
		BSGameInfo info = BSGameInfo.getInstance();
		List<BasicNameValuePair> list = new LinkedList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("app_id", info.appId));
		list.add(new BasicNameValuePair("cp_id", info.cpId));
		list.add(new BasicNameValuePair("channel_id", info.channelId));
		list.add(new BasicNameValuePair("sdk_ver", Constants.SDK_VER));
		// The test i + 1 < kv.length drops a trailing key that has no value. For 3 entries, i=0
		// adds the pair (kv[0], kv[1]), then i=2 fails 3 < 3 and the loop stops.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			// A pair whose value is null is skipped, so ("openid", null) sends nothing at all.
			if (kv[i + 1] != null) {
				list.add(new BasicNameValuePair(kv[i], kv[i + 1]));
			}
		}
		return list;
	}

	/** 依次尝试各地址，返回第一个应答的文本；所有地址都失败时返回null */
	public static String post(Context context, String path, String... kv) {
		// The list is built once; only the form entity is rebuilt for each base address.
		List<BasicNameValuePair> params = params(kv);
		// Bases are tried in list order. Any exception, such as a failed connection or a non-2xx
		// status, is logged and the next base is tried.
		for (String base : Constants.httpList) {
			try {
				HttpPost post = new HttpPost(base + path);
				post.addHeader("User-Agent", Constants.BILIBILI_HTTP_UA_GAMESDK);
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				LogUtils.d("post " + base + path + " " + params);
				// The first body returned ends the loop, so later bases are not contacted.
				return HttpManager.executeForString(context, post);
			} catch (Exception e) {
				LogUtils.printExceptionStackTrace(e);
			}
		}
		// Reached when httpList is empty or every base failed, so callers of post must handle
		// null.
		return null;
	}

	/** 应答为JSON，服务器拒绝(code非0)时抛出其错误码和信息 */
	private static JSONObject request(Context context, String path, String... kv) throws ObraTixProxyApiException {
		JSONObject rsp;
		try {
			// A null body from post and a body that is not JSON both land in this catch and become
			// the same CODE_NETWORK error, so callers cannot tell the two apart.
			rsp = new JSONObject(post(context, path, kv));
		} catch (Exception e) {
			throw new ObraTixProxyApiException(CODE_NETWORK, "网络错误，请稍后重试");
		}
		// A missing code defaults to -1. An answer of {} is therefore treated as a rejection with
		// code -1, and optString gives an empty message.
		int code = rsp.optInt("code", -1);
		if (code != 0) {
			throw new ObraTixProxyApiException(code, rsp.optString("message"));
		}
		return rsp;
	}
}
