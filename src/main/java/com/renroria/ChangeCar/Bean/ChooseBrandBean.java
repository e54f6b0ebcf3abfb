/*
 * Reads one brand-list entry, keeping the brand_id and brand_name values as strings.
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

//品牌列表        参数：{"userid":"用户编码","accessToken":"登录令牌","version":"APP版本号","type":1,"status":true}
//        返回值{"status":"true或false","msg":"成功或失败消息","data":[{"brand_id":"品牌ID","brand_name":"品牌名称"},...]}
public class ChooseBrandBean {

    private  String brandid;
    private  String brandname;

    /**
     * The field names differ from the JSON keys: brandid comes from brand_id and brandname from
     * brand_name. Both default to empty text.
     */
    public ChooseBrandBean(JSONObject object){

        brandid = object.optString("brand_id");
        brandname = object.optString("brand_name");
    }

    public String getBrandname() {
        return brandname;
    }

    public String getBrandid() {
        return brandid;
    }
}
