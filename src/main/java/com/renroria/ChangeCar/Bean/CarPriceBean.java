/*
 * Carries one dealer quote from a used-car price list: prices, dealer, date and model name as
 * text, plus an integer code.
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

//品牌爬取评估价格列表
//参数：{"userid":"用户编码","accessToken":"登录令牌","version":"APP版本号","type":1,"query":"车型名称","status":true,"page":"页码","num":"每页数量"}
//返回值{"status":"true或false","msg":"成功或失败消息","data":[{"price":"二手车价格","code":1,"avg_price":"均价","dealer_name":"店铺名称","report_date":"报价日期","model_name":"品牌车型名称"},...]}
public class CarPriceBean {
    private  String price;//二手车价格
    /**
     * code is the only numeric field. optInt yields 0 when the key is missing or cannot be read as
     * a number, so a real 0 cannot be told apart from an absent value.
     */
    private  int  code;
    private  String avg_price;//二手车均价
    private  String dealer_name;//店铺名称
    private  String report_date;//报价日期
    private  String model_name;//品牌车型名称

    public CarPriceBean(JSONObject jsonObject){
        // Prices stay as strings. A JSON number 125000 becomes "125000" and must be parsed before
        // any sum or comparison.
        price = jsonObject.optString("price");
        code = jsonObject.optInt("code");
        avg_price  = jsonObject.optString("avg_price");
        dealer_name  = jsonObject.optString("dealer_name");
        report_date  = jsonObject.optString("report_date");
        model_name = jsonObject.optString("model_name");
    }

    public String getModel_name() {
        return model_name;
    }

    public int getCode() {
        return code;
    }

    public String getAvg_price() {
        return avg_price;
    }

    public String getDealer_name() {
        return dealer_name;
    }

    public String getPrice() {
        return price;
    }

    public String getReport_date() {
        return report_date;
    }
}
