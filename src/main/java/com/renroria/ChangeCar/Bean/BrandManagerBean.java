/*
 * Holds one entry of the brand list response by copying eight keys of a single JSON object into
 * string fields, each exposed through a getter.
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

//推算品牌列表
//参数：{"userid":"用户编码","accessToken":"登录令牌","version":"APP版本号","type":1,"status":true,"page":"页码","num":"每页数量"}
//返回值{"status":"true或false","msg":"成功或失败消息","data":[{"id":"推算品牌ID","recommend":"推荐车型","discounts":"优惠金额","mocar":"车型","offer":"优惠描述","pprice":"指导价","series":"车系","brandname":"品牌名称"},...]}
public class BrandManagerBean {
    private  String id;//推算品牌ID
    private  String recommend;//推荐车型
    private  String discounts;//优惠金额
    private  String mocar;//车型
    private  String offer;//优惠描述
    private  String pprice;//指导价
    private  String series;//车系
    private  String brandname;//品牌名称

    /**
     * All eight keys are read with optString, including numeric-looking ones such as id and
     * discounts. A JSON number 3000 is kept as the text "3000", and a missing key yields an empty
     * string, never null. Callers that need arithmetic must parse these values and handle the
     * empty case.
     */
    public BrandManagerBean(JSONObject object){
        id = object.optString("id");
        recommend = object.optString("recommend");
        discounts = object.optString("discounts");
        mocar = object.optString("mocar");
        offer = object.optString("offer");
        pprice = object.optString("pprice");
        series = object.optString("series");
        brandname = object.optString("brandname");
    }

    public String getId() {
        return id;
    }

    public String getBrandname() {
        return brandname;
    }

    public String getDiscounts() {
        return discounts;
    }

    public String getMocar() {
        return mocar;
    }

    public String getOffer() {
        return offer;
    }

    public String getPprice() {
        return pprice;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getSeries() {
        return series;
    }
}
