/*
 * Maps one brand record to an int id (0 when missing) and a name (an empty string when missing).
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

public class CarBrandBean {

    private  int id; //品牌ID
    private  String brandname;//品牌名称

    public CarBrandBean(JSONObject jsonObject){
        id = jsonObject.optInt("id");
        brandname = jsonObject.optString("brandname");
    }

    public int getId() {
        return id;
    }

    public String getBrandname() {
        return brandname;
    }
}
