/*
 * Holds one valuation result. Seven price figures are read as doubles, alongside a report link, a
 * price string, an emission standard, a title and an image URL.
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

public class EstimateCarBean {
    /**
     * Each double field is NaN when its key is missing or not numeric, while a numeric string such
     * as "12.5" is parsed to 12.5. NaN compares unequal to everything, so test with Double.isNaN
     * before display or arithmetic.
     */
    private  double  eval_price;//评估价模糊残值
    private  double   low_price;//一般
    private  double  good_price;//良好
    private  double  high_price;//自由交易
    private  double  dealer_buy_price;//经销商采购
    private  double  individual_price;//个人交易价格
    private  double  dealer_price;//二手车商价格
    private  String  url;//二手车报告链接
    /**
     * Unlike the double fields, price stays as text, so whatever string the server sends is kept
     * exactly.
     */
    private  String price;//面包屑评估价格
    //   C30S2017款 1.6T 自动 325XI先锋型
    private  String discharge_standard;//排放标准
    private  String title;//C30
    private  String  car_logo_url;//车图url

    /**
     * The fields have no dependencies on each other, so a missing or malformed key affects only
     * its own field.
     */
    public EstimateCarBean(JSONObject object){
        eval_price = object.optDouble("eval_price");
        low_price = object.optDouble("low_price");
        good_price = object.optDouble("good_price");
        high_price = object.optDouble("high_price");
        dealer_buy_price = object.optDouble("dealer_buy_price");
        individual_price  = object.optDouble("individual_price");
        dealer_price  = object.optDouble("dealer_price");
        url  = object.optString("url");
        price  = object.optString("price");
        discharge_standard  = object.optString("discharge_standard");
        title   = object.optString("title");
        car_logo_url   = object.optString("car_logo_url");
    }

    public String getPrice() {
        return price;
    }

    public double getDealer_buy_price() {
        return dealer_buy_price;
    }

    public double getDealer_price() {
        return dealer_price;
    }

    public String getTitle() {
        return title;
    }

    public double getEval_price() {
        return eval_price;
    }

    public double getGood_price() {
        return good_price;
    }

    public double getHigh_price() {
        return high_price;
    }

    public double getIndividual_price() {
        return individual_price;
    }

    public double getLow_price() {
        return low_price;
    }

    public String getDischarge_standard() {
        return discharge_standard;
    }

    public String getCar_logo_url() {
        return car_logo_url;
    }

    public String getUrl() {
        return url;
    }
}
