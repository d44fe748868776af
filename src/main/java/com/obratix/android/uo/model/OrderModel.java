/*
 * Holds one payment order as a mutable set of public fields. Each constructor fills the game-side
 * order data: user, role, zone, the two amounts, order number, subject and extension info. Every
 * channel-specific field below starts at its Java default (null, 0 or false) until it is assigned
 * directly.
 */
package com.obratix.android.uo.model;

public class OrderModel {
    public String uid;
    public String username;
    public String role;
    public String zoneId;
    public int total_fee;
    public int game_money;
    public String cp_out_trade_no;
    public String product_id;
    public String productName;
    public String subject;
    public String extension_info;
    public String roleId;

    //当乐支付宝需要的参数
    public String ali_creator;

    /**
     * No constructor sets the fields from here to the end of the class, so code that reads them
     * must expect null strings and a false tencent_success.
     */
    public String bs_trade_no;
    public String return_url;
    public String notify_url;
    public String create_timeStamp;
    public String meizu_sign;
    public String meizu_createTime;

    public String kuaikan_sign;
    public String kuaikan_trans_data;
    public String samsung_appid;
    public String samsung_order_params;
    public String channel_product_id;
    public String channel_money;
    public String channel_cp_id;
    public String channel_sign;
    public String channel_token;
    public String netease_pay_url;
    public String netease_pay_sdk_version;
    public String jinli_order_info;
    public String jinli_submit_time;
    public String anzhi_orderJsonData;
    public String meitu_pay_info;
    public String uc_sign;
    public String vivo_accesskey;
    public String vivo_trans_no;
    public boolean tencent_success;

    /**
     * Leaves both product_id and productName null, and stores the out_trade_no argument in
     * cp_out_trade_no.
     */
    public OrderModel(String uid, String username,
                      String role, String zoneId, int total_fee, int game_money,
                      String out_trade_no, String subject, String extension_info) {
        this.uid = uid;
        this.username = username;
        this.role = role;
        this.zoneId = zoneId;
        this.total_fee = total_fee;
        this.game_money = game_money;
        this.cp_out_trade_no = out_trade_no;
        this.subject = subject;
        this.extension_info = extension_info;
    }

    /**
     * Differs from the first constructor only in also setting product_id. The product id comes
     * fifth, between zoneId and total_fee, which keeps this signature distinct from the
     * productName overload.
     */
    public OrderModel(String uid, String username,
                      String role, String zoneId, String productid, int total_fee, int game_money, String out_trade_no, String subject, String extension_info) {
        this.product_id = productid;
        this.uid = uid;
        this.username = username;
        this.role = role;
        this.zoneId = zoneId;
        this.total_fee = total_fee;
        this.game_money = game_money;
        this.cp_out_trade_no = out_trade_no;
        this.subject = subject;
        this.extension_info = extension_info;
    }

    /**
     * Sets productName instead of product_id, taking the name right after out_trade_no, so
     * product_id stays null.
     */
    public OrderModel(String uid, String username, String role, String zoneId, int total_fee, int game_money, String out_trade_no, String productname, String subject, String extension_info) {
        this.uid = uid;
        this.username = username;
        this.role = role;
        this.zoneId = zoneId;
        this.total_fee = total_fee;
        this.game_money = game_money;
        this.cp_out_trade_no = out_trade_no;
        this.productName = productname;
        this.subject = subject;
        this.extension_info = extension_info;
    }
}
