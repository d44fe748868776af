/*
 * Extends User with per-channel login parameters such as timestamps, signatures, device ids and
 * the nested KaopuInfo group; all are public and null until assigned.
 */
package com.obratix.android.uo.model;

public class UserParam extends User {
	/**
	 * Copies only the four fields the User constructor takes. The source's pf, pfkey, sessionid,
	 * coolpad fields, tencentLoginType, creator and channelPayToken are not carried over.
	 */
	public UserParam(User user) {
		super(user.userID, user.channelUID, user.channelToken, user.channelUName);
	}

	public UserParam(String userID, String channelUserID, String token, String channelUserName) {
		super(userID, channelUserID, token, channelUserName);
	}

	public String level;
	public String ip;

	public String quickSDK_channel_id;

	public String machine_id;
	public String oppo_ssoid;

	public String jrtt_user_type;
	public String toutiao_open_id;
	public String huawei_timestamp;


	public String nubia_game_id;


	public String kugou_timestamp;

	// 靠谱参数
	public static class KaopuInfo {
		public String url;
		public String appid;
		public String uname;
		public String token;
		public String sign;
		public String r;
		public String channelKey;
		public String tag;
		public String tagid;
		public String imei;
		public String devicetype;
		public String openid;
	}

	public KaopuInfo kaopu_info;
	public String samsungSignValue;
	// PPS 参数
	public String pps_timestamp;
	public String pps_sign;

	// 乐元宝参数
	public String lyg_agentgame;
	public String lyg_url;

	public String ouwan_timestamp;

	public String kuaikan_deviceLogin;

}
