/*
 * Reads one series entry for a chosen brand into an int id and a name string.
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

//获取车系列表
//参数：{"userid":"用户编码","accessToken":"登录令牌","version":"APP版本号","type":1,"status":true,"query":"品牌id"}
//  返回值{"status":"true或者false","msg":"成功或失败消息","data":[{"series_id":"车系ID","series_name":"车系名称"},...]}
public class ChooseSecBrandBean {

    private  int id;
    private  String type_name;

    public ChooseSecBrandBean(JSONObject object){
        // series_id is parsed with optInt, so a string such as "42" becomes 42 and an absent or
        // non-numeric value becomes 0.
        id = object.optInt("series_id");
        type_name =object.optString("series_name");
    }

    public int getId() {
        return id;
    }

    public String getType_name() {
        return type_name;
    }
}
