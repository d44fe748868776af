/*
 * Shared keys for reading channel and app settings from the manifest metadata, result and
 * trade-number keys, HTTP user-agent strings, and the service base addresses. The address array is
 * turned once into the mutable httpList when the class loads, with null or empty entries dropped.
 */
package com.obratix.android.uo;

import java.util.LinkedList;

public class Constants {

    public static final String SDK_VER = "1.4.4";

    public static final String META_KEY_CHANNELID = "BILIGAME_CHANNELID";
    public static final String META_KEY_APPKEY = "BILIGAME_APPKEY";
    public static final String META_KEY_APPID = "BILIGAME_APPID";
    public static final String META_KEY_CPID = "BILIGAME_CPID";
    public static final String META_KEY_ORIENTATION = "BILIGAME_ORIENTATION";
    public static final String META_KEY_CHANNEL_VERSION = "BILIGAME_CHANNEL_SDK_VERSION";
    public static final String META_KEY_CHANNEL_APPID = "BILIGAME_CHANNEL_APPID";
    public static final String META_KEY_CHANNEL_SERVERID = "BILIGAME_CHANNEL_SERVERID";
    public static final String META_KEY_CHANNEL_APPKEY = "BILIGAME_CHANNEL_APPKEY";
    public static final String META_KEY_CHANNEL_CPID = "BILIGAME_CHANNEL_CPID";

    public static final String META_KEY_CHANNEL_APPSECRET = "BILIGAME_CHANNEL_APPSECRET";
    public static final String META_KEY_CHANNEL_PAYMENT_RATIO = "BILIGAME_CHANNEL_PAYMENT_RATIO";

    public static final String RESULT_KEY = "result";

    public static final String TRADE_NO = "out_trade_no";
    public static final String BS_TRADE_NO = "bs_out_trade_no";
    public static final String BILIBILI_UI_GAMESDK_API_URL_3 = "https://mirror-b.sdk-service.example/";

    public static final String BILIBILI_UO_GAMESDK_API_URL = "http://10.23.84.68:8080/";
    public static final String BILIBILI_UO_GAMESDK_API_URL_1 = "https://primary.sdk-service.example/";
    public static final String BILIBILI_UO_GAMESDK_API_URL_2 = "https://mirror-a.sdk-service.example/";

    /**
     * The order here is kept in httpList. Each entry is a base address that ends with a slash, so
     * request paths can be added directly after it.
     */
    public static final String[] BILIBILI_UO_GAMESDK_API_URLS = {
            BILIBILI_UO_GAMESDK_API_URL_1,
            BILIBILI_UO_GAMESDK_API_URL_2,
            BILIBILI_UI_GAMESDK_API_URL_3
    };

    /**
     * This list is built when the class is first loaded. It is public, static and mutable, so any
     * code that removes or reorders entries changes it for every later reader in the process.
     */
    public static LinkedList<String> httpList = stringsToArray(Constants.BILIBILI_UO_GAMESDK_API_URLS);

    public static final String BILI_HTTP_UA_BILIDROID = "Mozilla/5.0 BiliAuth/0.0.1";
    public static final String BILIBILI_HTTP_UA_GAMESDK = "Mozilla/5.0 UO-SDK-Client";

    public static final String ANITADDICTION_STATUS = "status";

    /**
     * Copies the non-empty entries of params into a new LinkedList, keeping their order. For
     * example, {"a", "", null, "b"} gives [a, b]. It returns null, not an empty list, when params
     * is null or has length 0. It returns an empty list when every element is null or empty.
     */
    public static LinkedList<String> stringsToArray(String[] params) {
        if (params != null && params.length > 0) {
            LinkedList<String> stringList = new LinkedList<>();
            for (int i = 0; params.length > i; i++) {
                String url = params[i];
                if (url != null && url.length() > 0) {
                    stringList.add(params[i]);
                }
            }
            return stringList;
        }
        return null;
    }
}
