/*
 * Splits a loan-quote response into three nested beans and a full-payment amount string. The
 * nested beans cover insurance costs, installment figures and mandatory fees.
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

//贷款额度
//        参数：{"userid":"用户编码","accessToken":"登录令牌","version":"APP版本号","type":1,"status":true,"query":"总价"}
//        返回值{"status":"true","msg":"成功或失败消息","data":{"safe":{"lose":"国产车车损","third":"国产车三者","edsi":"国产车全车盗抢","nfli":"无过责任险","ratl":"不计免赔","blog":"玻璃险","scll":"司机险","carperson":"车上人员险","cbsr":"国产座位险","wr":"国产特约条款","commerce":"国产涉水险"},"fq":{"sf_price":"首付金额","dk_price":"贷款金额","month_price":"月供金额"},"mustprice":{"p_tax":"行驶证牌工本费","playcar":"上保点检","cship_tax":"车船使用税","coml":"交强险","must":"总费用"},"sfall":"全款额度"}}
public class LoanBean {
    private  LoanSafeBean safe;
    private LoanFqBean fq;
    private LoanMustpriceBean mustprice;
    private String sfall;

    public LoanBean(JSONObject jsonObject){
        JSONObject safeObject =jsonObject.optJSONObject("safe");
        // Each nested bean is built only when its key holds a JSON object; otherwise its getter
        // returns null. Callers must check safe, fq and mustprice separately, since any one can be
        // missing while the others are present.
        if (safeObject != null)
            safe = new LoanSafeBean(safeObject);
        JSONObject fqObject = jsonObject.optJSONObject("fq");
        if (fqObject != null)
            fq = new LoanFqBean(fqObject);
        JSONObject mustpriceObject =jsonObject.optJSONObject("mustprice");
        if (mustpriceObject!= null)
            mustprice = new LoanMustpriceBean(mustpriceObject);
        // sfall is read as text, so a missing key gives an empty string rather than null.
        sfall =jsonObject.optString("sfall");
    }

    public String getSfall() {
        return sfall;
    }

    public LoanFqBean getFq() {
        return fq;
    }

    public LoanMustpriceBean getMustprice() {
        return mustprice;
    }

    public LoanSafeBean getSafe() {
        return safe;
    }



}
