/*
 * Holds one recommended brand. Its four fields are copied as strings from keys of the same names,
 * and missing keys become "".
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

public class RecommendBrandBean {
    private String id;
    private String brandname;
    private String imgurl;
    /**
     * Raw text with no interpretation applied here.
     */
    private String status;

    public RecommendBrandBean(JSONObject jsonObject){
        this.id = jsonObject.optString("id");
        this.brandname = jsonObject.optString("brandname");
        this.imgurl = jsonObject.optString("imgurl");
        this.status = jsonObject.optString("status");
    }

    public String getId() {
        return id;
    }

    public String getBrandname() {
        return brandname;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getStatus() {
        return status;
    }
}
