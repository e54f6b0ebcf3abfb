/*
 * Holds one recommended new car: an integer id plus three text fields read from keys of the same
 * names.
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

public class RecommendCarBean {
    private int id;
    private String cover;
    private String mocar;
    private String series;

    public RecommendCarBean(JSONObject jsonObject){
        // optInt yields 0 when the key is missing or cannot be converted, so 0 cannot be told
        // apart from a real id of 0. A string value "42" is coerced to 42.
        this.id = jsonObject.optInt("id");
        this.cover = jsonObject.optString("cover");
        this.mocar = jsonObject.optString("mocar");
        this.series = jsonObject.optString("series");
    }

    public String getSeries() {
        return series;
    }

    public String getMocar() {
        return mocar;
    }

    public int getId() {
        return id;
    }

    public String getCover() {
        return cover;
    }
}
