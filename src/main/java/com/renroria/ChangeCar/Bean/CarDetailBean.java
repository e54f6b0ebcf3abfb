/*
 * Holds the specification block nested under a car model's detail key. CarBean constructs it only
 * when that key holds a JSON object.
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

public class CarDetailBean {

    private  String  pprice;//指导价
    private  String  motor;//发动机
    private  String  gearbox;//变速箱
    private  String  cfc;//车身结构
    private  String  lightspot;//车长
    private  String  bodywork;//车重
    private  String  whd;//车宽
    private  String  drive;//驱动方式
    private  String  fuel;//油耗


    /**
     * Every spec value is copied as text, so a numeric value such as 4500 becomes "4500" and a
     * missing key becomes an empty string. The getters return these strings unchanged, never null.
     */
    public CarDetailBean(JSONObject object){
        pprice = object.optString("pprice");
        motor = object.optString("motor");
        gearbox = object.optString("gearbox");
        cfc = object.optString("cfc");
        lightspot = object.optString("lightspot");
        bodywork = object.optString("bodywork");
        whd = object.optString("whd");
        drive = object.optString("drive");
        fuel = object.optString("fuel");
    }

    public String getCfc() {
        return cfc;
    }

    public String getGearbox() {
        return gearbox;
    }

    public String getLightspot() {
        return lightspot;
    }

    public String getMotor() {
        return motor;
    }

    public String getPprice() {
        return pprice;
    }

    public String getBodywork() {
        return bodywork;
    }

    public String getDrive() {
        return drive;
    }

    public String getFuel() {
        return fuel;
    }

    public String getWhd() {
        return whd;
    }
}
