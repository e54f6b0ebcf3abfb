/*
 * Holds the logged-in user's profile: id, avatar, name, sex and phone as text, plus two int flags.
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

public class LoginBean {
    private String id;  //用户ID
    private String headp;//用户头像
    private String name;//用户名称
    private String sex;//1是男  0是女
    private String phone;//电话
    /**
     * optInt yields 0 when bool is missing or not numeric, which is neither of the documented
     * values 1 and 2, so treat 0 as unknown.
     */
    private int bool;//是否已经绑定车牌  1==否   2===是
    /**
     * agency defaults to 0 when the key is absent.
     */
    private int agency;
    //	参数：{"userid":"登录账号常量","accessToken":"AccessToken常用常量","version":"APP版本号","type":1或2,"status":true,"query":"String[],第一个元素是编码，第二个元素是版本号，第三个元素是类型"}
    //返回值{"status":"true","msg":"消息","data":"SessionID"}
    public LoginBean(JSONObject object) {
        id = object.optString("id");
        headp = object.optString("headp");
        name = object.optString("name");
        // sex stays a string, so compare it with "1" or "0" rather than ints. A JSON number 1
        // becomes "1".
        sex = object.optString("sex");
        phone = object.optString("phone");
        bool = object.optInt("bool");
        agency = object.optInt("agency");
    }

    public String getId() {
        return id;
    }

    public int getBool() {
        return bool;
    }

    public String getHeadp() {
        return headp;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public int getAgency() {
        return agency;
    }
}
