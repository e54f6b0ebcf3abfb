/*
 * Holds one model entry for a chosen series. All six values are copied as strings, and missing
 * keys give empty strings.
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

//参数 {"userid":"用户编码","accessToken":"登录令牌","version":"APP版本号","type":1,"status":"true(出售型号)或者false（求购型号）","query":"车系ID"}
//返回值 {"status":"true或者false","msg":"成功或失败消息","data":[{"model_id":"车型ID","model_name":"车型名称","short_name":"车型简称","min_reg_year":"上市年限@","max_reg_year":"结束年限","model_price":"型号价格可用来表示车型数量"},...]}
public class ChooseThirdBean {
    private String model_id;//"车型ID" model_id
    private  String model_name;//"车型名称" model_name
    private  String short_name;//"车型简称" short_name
    private  String  min_reg_year;// "上市年限@" min_reg_year
    private  String  max_reg_year;// "结束年限max_reg_year
    /**
     * This field is filled from the model_price key, not a key named price, so a rename on either
     * side must keep that mapping.
     */
    private  String price;;

    public ChooseThirdBean(JSONObject object){
        model_id = object.optString("model_id");
        model_name = object.optString("model_name");
        short_name = object.optString("short_name");
        // The year bounds stay strings. Parse them before numeric comparison, since text ordering
        // matches numeric ordering only when both have the same number of digits.
        min_reg_year = object.optString("min_reg_year");
        max_reg_year = object.optString("max_reg_year");
        price =object.optString("model_price");
    }

    public String getMax_reg_year() {
        return max_reg_year;
    }

    public String getMin_reg_year() {
        return min_reg_year;
    }

    public String getModel_id() {
        return model_id;
    }

    public String getModel_name() {
        return model_name;
    }

    public String getShort_name() {
        return short_name;
    }

    public String getPrice() {
        return price;
    }
}
