/*
 * Holds the installment part of a loan quote as three strings: down payment, loan amount and
 * monthly payment. A missing key gives an empty string.
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

public class LoanFqBean {
    private  String sf_price;//首付金额
    private  String dk_price;//贷款金额
    private  String month_price;//月供金额
    public LoanFqBean(JSONObject object){
        sf_price =object.optString("sf_price");
        dk_price =object.optString("dk_price");
        month_price =object.optString("month_price");
    }

    public String getDk_price() {
        return dk_price;
    }

    public String getMonth_price() {
        return month_price;
    }

    public String getSf_price() {
        return sf_price;
    }
}
