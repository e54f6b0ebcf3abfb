/*
 * Maps one record of the change-car management list into seventeen string fields. Each field is
 * read from the JSON key of the same name and exposed through a getter with no conversion. Missing
 * keys become empty strings, so no getter returns null. Nothing is validated or derived here, so
 * any parsing of prices or dates happens in the caller.
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

//换车管理列表
//        参数：{"userid":"用户编码","accessToken":"登录令牌","version":"APP版本号","type":1,"status":"true或false","page":"页码","num":"每页数量"}
//        返回值{"status":"true","msg":"成功或失败消息","data":[{"id":"id","discounts":"优惠金额","displacement_value":"新车价","displacement_value1":"开价","displacement_value2":"商家成交价","status":"状态","remark":"备注","create_time":"创建时间","orderdel":1,"phone":"电话","area":"地区","brand":"品牌","valuation":"评估原车价","appraisal":"评估描述","series":"车系","mocar":"车型","offer":"指导价"},...]}
//        (备注：开价、商家成交价只有在申请成功后有值，未申请成功先不显示)
public class ChangeManagerBean {

    /**
     * id is stored as text even when the server sends a number, so 15 becomes "15".
     */
    private  String id;
    private  String discounts;//优惠金额
    private  String displacement_value;//新车价
    /**
     * Until the server fills displacement_value1 and displacement_value2, optString returns an
     * empty string for them. Code that shows them can therefore test for an empty string to decide
     * whether to display.
     */
    private  String displacement_value1;//开价
    private  String displacement_value2;//商家成交价
    private  String status; //状态
    private  String remark; //备注
    private  String create_time;//创建时间
    /**
     * The documented response sends orderdel as a number, but it is stored as text, so 1 becomes
     * "1". Compare it with string equality, not as an int.
     */
    private  String orderdel;
    private  String phone;
    private  String area;
    private  String brand;
    private  String valuation;
    private  String appraisal;
    private  String series;//车系
    private  String mocar;//车型
    private  String offer;//指导价

    /**
     * No key is required, so an empty JSON object produces a bean whose seventeen getters all
     * return "". Fields are independent, so a missing key affects only its own field.
     */
    public ChangeManagerBean(JSONObject object){
        id = object.optString("id");
        discounts = object.optString("discounts");
        displacement_value = object.optString("displacement_value");
        displacement_value1 = object.optString("displacement_value1");
        displacement_value2 = object.optString("displacement_value2");
        status = object.optString("status");
        remark = object.optString("remark");
        create_time = object.optString("create_time");
        orderdel = object.optString("orderdel");
        phone = object.optString("phone");
        area = object.optString("area");
        brand = object.optString("brand");
        valuation = object.optString("valuation");
        appraisal = object.optString("appraisal");
        series = object.optString("series");
        mocar = object.optString("mocar");
        offer = object.optString("offer");
    }


    public String getSeries() {
        return series;
    }

    public String getDiscounts() {
        return discounts;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getMocar() {
        return mocar;
    }

    public String getOffer() {
        return offer;
    }

    public String getPhone() {
        return phone;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getAppraisal() {
        return appraisal;
    }

    public String getBrand() {
        return brand;
    }

    public String getArea() {
        return area;
    }

    public String getDisplacement_value() {
        return displacement_value;
    }

    public String getDisplacement_value1() {
        return displacement_value1;
    }

    public String getDisplacement_value2() {
        return displacement_value2;
    }

    public String getOrderdel() {
        return orderdel;
    }

    public String getRemark() {
        return remark;
    }

    public String getValuation() {
        return valuation;
    }
}
