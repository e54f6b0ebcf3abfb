/*
 * Reads the user's profile record into five string fields, with missing keys becoming empty
 * strings.
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

//个人信息
//        参数：{"userid":"用户编码","accessToken":"登录令牌","version":"APP版本号","type":1,"status":true}
//        返回值：{"status":"true","msg":"信息","data":{"id":"id","headp":"头像","name":"姓名","sex":1或者0,"phone":"手机号"}}

public class MyInfoBean {

    private  String id;//id
    private  String headp;//头像
    private  String name;//姓名
    private  String sex;//sex 1是男  0是女
    private  String phone;//电话

    public MyInfoBean(JSONObject jsonObject){
        id = jsonObject.optString("id");
        headp = jsonObject.optString("headp");
        name = jsonObject.optString("name");
        // The documented response sends sex as a number, but optString stores it as text. So 1
        // becomes "1", and comparisons must use "1" or "0".
        sex = jsonObject.optString("sex");
        phone = jsonObject.optString("phone");
    }

    public String getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getHeadp() {
        return headp;
    }

    public String getId() {
        return id;
    }
}
