/*
 * Holds one order from the user's order list: id, area, brand, year, kil, appraisal and picture
 * URL, all copied as strings.
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

//个人订单
//        参数：{"userid":"用户编码","accessToken":"登录令牌","version":"APP版本号","type":1,"query":"转移日期","status":true}
//        返回值
//        参数：{"userid":"用户编码","accessToken":"登录令牌","version":"APP版本号","type":1,"status":true}
//        返回值：{"status":"true","msg":"消息","data":[{"id":"订单编码","area":"地区","brand":"品牌","year":"年款","kil":"排量","appraisal":"车辆估值","picurl":"缩略图url"},...]}

public class OldCarBean {

    private   String  id ;//ID
    private  String area;//地区
    private  String brand ;//品牌
    private String year;//年份
    /**
     * kil and appraisal are stored as text, so a JSON number 12.5 becomes "12.5" and must be
     * parsed before arithmetic.
     */
    private String kil ;
    private  String appraisal;
    private  String picurl ;
    //参数：{"userid":"用户编码","accessToken":"登录令牌","version":"APP版本号","type":1,"status":true}
    //返回值：{"status":"true","msg":"消息","data":[{"id":"订单编码","area":"地区","brand":"品牌","year":"年款","kil":"排量","appraisal":"车辆估值","picurl":"缩略图url"},...]}
    public OldCarBean(JSONObject object){
        // No key is required. An empty object yields all empty strings, and the constructor reads
        // each key without throwing when it is missing.
        id = object.optString("id");
        area = object.optString("area");
        brand =  object.optString("brand");
        year =  object.optString("year");
        kil =  object.optString("kil");
        appraisal =  object.optString("appraisal");
        picurl = object.optString("picurl");

    }

    public String getId() {
        return id;
    }

    public String getAppraisal() {
        return appraisal;
    }

    public String getKil() {
        return kil;
    }

    public String getYear() {
        return year;
    }

    public String getArea() {
        return area;
    }

    public String getBrand() {
        return brand;
    }

    public String getPicurl() {
        return picurl;
    }
}
