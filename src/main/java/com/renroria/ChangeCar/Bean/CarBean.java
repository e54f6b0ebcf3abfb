/*
 * Builds a car-model record from one JSON object, including its list of carousel image URLs. An
 * optional nested detail object is handed to CarDetailBean. HomeBean creates one CarBean for each
 * object element of its lovely array.
 */
package com.renroria.ChangeCar.Bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarBean {
    /**
     * Read with optInt, so a missing or non-numeric id becomes 0.
     */
    private  int id;//车型ID
    private  String years;//年款
    private  String mocar;//车型
    /**
     * offer is the only double here. optDouble gives NaN when the key is missing or not numeric,
     * so check Double.isNaN before formatting or comparing it.
     */
    private  double  offer;//指导价
    private  String series;//车系
    private List<String>  imggroup;//轮播图片
    private  String displacement_value;//排量
    private String sid;//车系ID
    private String groom;//上市时间
    private String status;//变速箱
    private  String cover;//车型展示图
    private  String brandname;//品牌名称
    private CarDetailBean detail;//车型信息

    public CarBean(JSONObject object){
        id = object.optInt("id");
        years = object.optString("years");
        mocar = object.optString("mocar");
        offer = object.optDouble("offer");
        series = object.optString("series");
        JSONArray array = object.optJSONArray("imggroup");
        // The list is created before the array is checked, so getImggroup never returns null. An
        // absent or non-array imggroup leaves it empty.
        imggroup   =  new ArrayList<>();
        if (array != null){
            for (int i = 0;i<array.length();i++){
                // optString(i) turns a non-string element into its text form. For example,
                // ["a.jpg", 5] gives "a.jpg" and "5".
                String url = array.optString(i);
                imggroup.add(url);
            }
        }
        displacement_value = object.optString("displacement_value");
        sid = object.optString("sid");
        groom = object.optString("groom");
        status = object.optString("status");
        cover = object.optString("cover");
        brandname = object.optString("brandname");
        JSONObject jsonObject = object.optJSONObject("detail");
        // detail stays null when the key is absent or not an object, so callers of getDetail must
        // check for null.
        if (jsonObject != null){
            detail = new CarDetailBean(jsonObject);
        }
    }

    public String getStatus() {
        return status;
    }

    public String getCover() {
        return cover;
    }

    public String getGroom() {
        return groom;
    }

    public String getSid() {
        return sid;
    }

    public int getId() {
        return id;
    }

    public CarDetailBean getDetail() {
        return detail;
    }

    public double getOffer() {
        return offer;
    }

    public String getDisplacement_value() {
        return displacement_value;
    }

    public List<String> getImggroup() {
        return imggroup;
    }

    public String getMocar() {
        return mocar;
    }

    public String getYears() {
        return years;
    }

    public String getBrandname() {
        return brandname;
    }

    public String getSeries() {
        return series;
    }
}
