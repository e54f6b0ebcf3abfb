/*
 * Wraps one used-car management record from a JSON object. Every field, including the seven price
 * fields, status, applydel and create_time, is copied as an unparsed string. Nothing is converted
 * or validated here, so callers that compare, sum or format these values must handle empty or
 * non-numeric text themselves.
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

public class OldCarManagerBean {
    private String id;
    private String uid;
    private String area;
    private String brand;
    private String vehicle;
    private String year;
    private String kil;
    /**
     * Raw text, so comparisons must be string-based. For example, compare with "1" rather than the
     * number 1.
     */
    private String status;
    /**
     * The price fields carry no unit and may be "" when the key is absent. Parse them before doing
     * any arithmetic on them.
     */
    private String eval_price;
    private String low_price;
    private String good_price;
    private String high_price;
    private String dealer_buy_price;
    private String individual_price;
    private String dealer_price;
    private String appraisal;
    private String applydel;
    private String create_time;
    private String phone;

    /**
     * Each JSON key fills the field of the same name, and missing keys become "". A numeric JSON
     * value such as 12.5 is stored as the string "12.5".
     */
    public OldCarManagerBean(JSONObject jsonObject){
        this.id = jsonObject.optString("id");
        this.uid = jsonObject.optString("uid");
        this.area = jsonObject.optString("area");
        this.brand = jsonObject.optString("brand");
        this.vehicle = jsonObject.optString("vehicle");
        this.year = jsonObject.optString("year");
        this.kil = jsonObject.optString("kil");
        this.status = jsonObject.optString("status");
        this.eval_price = jsonObject.optString("eval_price");
        this.low_price = jsonObject.optString("low_price");
        this.good_price = jsonObject.optString("good_price");
        this.high_price = jsonObject.optString("high_price");
        this.dealer_buy_price = jsonObject.optString("dealer_buy_price");
        this.individual_price = jsonObject.optString("individual_price");
        this.dealer_price = jsonObject.optString("dealer_price");
        this.appraisal = jsonObject.optString("appraisal");
        this.applydel = jsonObject.optString("applydel");
        // Kept exactly as the server sent it; no date parsing happens here.
        this.create_time = jsonObject.optString("create_time");
        this.phone = jsonObject.optString("phone");

    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getArea() {
        return area;
    }

    public String getBrand() {
        return brand;
    }

    public String getEval_price() {
        return eval_price;
    }

    public String getAppraisal() {
        return appraisal;
    }

    public String getUid() {
        return uid;
    }

    public String getDealer_buy_price() {
        return dealer_buy_price;
    }

    public String getGood_price() {
        return good_price;
    }

    public String getDealer_price() {
        return dealer_price;
    }

    public String getHigh_price() {
        return high_price;
    }

    public String getKil() {
        return kil;
    }

    public String getApplydel() {
        return applydel;
    }

    public String getLow_price() {
        return low_price;
    }

    public String getVehicle() {
        return vehicle;
    }

    public String getIndividual_price() {
        return individual_price;
    }

    public String getYear() {
        return year;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getPhone() {
        return phone;
    }
}
