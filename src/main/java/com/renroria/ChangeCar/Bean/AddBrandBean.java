/*
 * Reads one brand record from a JSON object into read-only fields. Missing text keys become empty
 * strings, and a missing id or bid becomes zero.
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

public class AddBrandBean {

    private  String mocar;//车型
    private  String series;//车系
    private int bid;//品牌ID
    private  String brandname;//品牌名称
    private  int id;

    /**
     * Each key is read on its own, so a bad value affects only that field. For example, "bid":"x"
     * gives a bid of 0 while the other fields still fill.
     */
    public AddBrandBean(JSONObject json){
        id = json.optInt("id");
        mocar = json.optString("mocar");
        series = json.optString("series");
        bid = json.optInt("bid");
        brandname = json.optString("brandname");
    }

    public String getMocar() {
        return mocar;
    }

    public String getSeries() {
        return series;
    }

    public String getBrandname() {
        return brandname;
    }

    public int getBid() {
        return bid;
    }

    public int getId() {
        return id;
    }
}
