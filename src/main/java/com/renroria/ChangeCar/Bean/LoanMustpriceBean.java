/*
 * Holds the mandatory-cost breakdown of a loan quote as five strings. must is read as text like
 * the others, and nothing here relates it to the other four values, so it is shown as sent.
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

public class LoanMustpriceBean {
    private String p_tax;//行驶证牌工本费
    private  String playcar;//上保点检
    private  String cship_tax;//车船使用税
    private  String coml;//交强险
    private  String must;//总费用

    public LoanMustpriceBean(JSONObject object){
        p_tax = object.optString("p_tax");
        playcar = object.optString("playcar");
        cship_tax = object.optString("cship_tax");
        coml = object.optString("coml");
        must = object.optString("must");
    }

    public String getComl() {
        return coml;
    }

    public String getCship_tax() {
        return cship_tax;
    }

    public String getMust() {
        return must;
    }

    public String getP_tax() {
        return p_tax;
    }

    public String getPlaycar() {
        return playcar;
    }
}
