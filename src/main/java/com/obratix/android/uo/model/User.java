/*
 * Holds a logged-in user's identity and channel login data, and persists part of it in the private
 * SharedPreferences file "user". save writes four fields, load rebuilds a User from them, and
 * clear wipes the file. Only userID, channelUID, channelToken and channelUName survive a save and
 * load round trip; every other field comes back null.
 */
package com.obratix.android.uo.model;

import android.content.Context;
import android.content.SharedPreferences;

public class User {
    public String userID;
    public String channelUID;
    public String channelToken;
    public String channelUName;
    public String pf;
    public String pfkey;
    public String sessionid;
    // 酷派参数
    public String coolpadExpiresIn;
    public String coolpadOpenId;
    public String coolpadRefrestoken;

    /*
     * 应用宝登陆类型
     */
    public String tencentLoginType;
    public String creator;

    public String channelPayToken;

    public User(String userID, String channelUserID, String token, String channelUserName) {
        super();
        this.userID = userID;
        this.channelToken = token;
        this.channelUID = channelUserID;
        this.channelUName = channelUserName;
    }

    public User() {
    }

    /**
     * Writes with commit(), so it blocks until the write finishes and returns whether it
     * succeeded. A null field passed to putString removes that key, so saving a user whose
     * channelToken is null makes the next load return null.
     */
    public static boolean save(Context context, User user) {
        SharedPreferences sp = context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        return sp.edit().putString("userID", user.userID)
                .putString("channelUID", user.channelUID)
                .putString("channelToken", user.channelToken)
                .putString("channelUName", user.channelUName)
                .commit();
    }

    public static boolean clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        return sp.edit().clear().commit();
    }

    public static User load(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        // Both of these keys must be present, but channelUID and channelUName can still come back
        // null when they were never stored.
        if (sp.contains("userID") && sp.contains("channelToken")) {
            String userID = sp.getString("userID", null);
            String channelUId = sp.getString("channelUID", null);
            String channelToken = sp.getString("channelToken", null);
            String channelUserName = sp.getString("channelUName", null);
            return new User(userID, channelUId, channelToken, channelUserName);
        }
        return null;
    }
}
