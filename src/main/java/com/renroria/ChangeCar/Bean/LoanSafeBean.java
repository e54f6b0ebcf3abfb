/*
 * Holds the insurance cost items of a loan quote by copying eleven keys of the safe object into
 * string fields, each with a matching getter. LoanBean creates this bean only when the safe key
 * holds an object.
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

//safe":{"lose":"国产车车损","third":"国产车三者","edsi":"国产车全车盗抢","nfli":"无过责任险","ratl":"不计免赔","blog":"玻璃险","scll":"司机险","carperson":"车上人员险","cbsr":"国产座位险","wr":"国产特约条款","commerce":"国产涉水险"}
public class LoanSafeBean {

    private  String lose;//国产车车损
    private  String third;//国产车三者
    private  String edsi;//国产车全车盗抢
    private  String nfli;//无过责任险
    private  String ratl;//不计免赔
    private  String blog;//玻璃险
    private  String scll;//司机险
    private  String carperson;//车上人员险
    private  String cbsr;//国产座位险
    private  String wr;//国产特约条款
    private  String commerce;//国产涉水险

    /**
     * Values are copied as text without parsing, so a numeric premium like 1200 becomes "1200" and
     * a missing item becomes an empty string. To total the premiums, parse each getter's result
     * and handle the empty case.
     */
    public LoanSafeBean(JSONObject object){
        lose = object.optString("lose");
        third = object.optString("third");
        edsi = object.optString("edsi");
        nfli = object.optString("nfli");
        ratl = object.optString("ratl");
        blog = object.optString("blog");
        scll = object.optString("scll");
        carperson = object.optString("carperson");
        cbsr = object.optString("cbsr");
        wr = object.optString("wr");
        commerce = object.optString("commerce");
    }

    public String getBlog() {
        return blog;
    }

    public String getCarperson() {
        return carperson;
    }

    public String getCbsr() {
        return cbsr;
    }

    public String getCommerce() {
        return commerce;
    }

    public String getEdsi() {
        return edsi;
    }

    public String getLose() {
        return lose;
    }

    public String getNfli() {
        return nfli;
    }

    public String getRatl() {
        return ratl;
    }

    public String getScll() {
        return scll;
    }

    public String getThird() {
        return third;
    }

    public String getWr() {
        return wr;
    }
}
