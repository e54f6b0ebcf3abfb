/*
 * Holds the current user's car evaluation record by copying twenty-two keys of one JSON object
 * into string fields. Each field is exposed through a getter with no conversion. Every value is
 * kept as text, including numbers such as mileage, year and the ratio fields, and a missing key
 * becomes an empty string.
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

//我的车型
//        参数：{"userid":"用户编码","accessToken":"登录令牌","version":"APP版本号","type":1,"status":true}
//        返回值：{"status":"true或者false","msg":"成功或失败消息","data":{"id":"评估ID","uid":"用户ID","area":"地区","brand":"品牌","vehicle":"车型","year":"年份","kil":"里程","status":"状态 (类似这种 已评估 等审核 审核不过 平台信息审核失败请修改 评估中 评估结束 报告转移中 报告转移完成)","appraisal":"预计评估价格","create_time":"创建时间","name":"姓名","phone":"电话（当做车牌号显示）","one":"左前比例","two":"左后比例","three":"右前比例","four":"右后比例","five":"左前轮毂","six":"左后轮毂","seven":"右前轮毂","eight":"右后轮毂","nine":"出厂日期","ten":"过户次数"}}
//        此接口需要new一个专门的bean文件盛放不能使用评估bean文件

public class MyCarBean {

    private  String id; //评估ID
    private  String uid;//用户ID
    private  String area;//地区
    private  String brand;//品牌
    private  String vehicle;//车型
    private  String year;//年份
    private String kil;//里程
    /**
     * status holds the stage label as text rather than a code, so branching on it means comparing
     * whole strings.
     */
    private  String status;//状态
    private String appraisal;//预计评估价格
    private String create_time;//创建时间
    private String name;//姓名
    private String phone;//电话
    /**
     * The fields one through ten are filled from keys with the same spelled-out names. Their
     * getters are declared out of order, so search by name when adding or changing one.
     */
    private String one; //左前比例
    private String two;//左后比例
    private String three;//右前比例
    private String four;//右后比例
    private String five;//左前轮毂
    private String six;//左后轮毂
    private String seven;//右前轮毂
    private String eight;//右后轮毂
    private String nine;//出厂日期
    /**
     * Kept as text, so parse it before comparing; as strings, "10" sorts before "2".
     */
    private String ten;//过户次数
    //{"status":"true或者false","msg":"成功或失败消息","data":{"id":"评估ID","uid":"用户ID","area":"地区","brand":"品牌","vehicle":"车型","year":"年份","kil":"里程","status":"状态 (类似这种 已评估 等审核 审核不过 平台信息审核失败请修改 评估中 评估结束 报告转移中 报告转移完成)","appraisal":"预计评估价格","create_time":"创建时间","name":"姓名","phone":"电话（当做车牌号显示）","one":"左前比例","two":"左后比例","three":"右前比例","four":"右后比例","five":"左前轮毂","six":"左后轮毂","seven":"右前轮毂","eight":"右后轮毂","nine":"出厂日期","ten":"过户次数"}}
    public MyCarBean(JSONObject object) {

        // No key is required. An empty JSON object gives a bean whose getters all return "", and
        // each assignment is independent of the others.
        id = object.optString("id");
        uid = object.optString("uid");
        area = object.optString("area");
        brand = object.optString("brand");
        vehicle = object.optString("vehicle");
        year = object.optString("year");
        // kil stays a string even when sent as a number, so 35000 becomes "35000".
        kil = object.optString("kil");
        status = object.optString("status");
        appraisal = object.optString("appraisal");
        create_time = object.optString("create_time");
        name = object.optString("name");
        phone = object.optString("phone");
        one = object.optString("one");
        two = object.optString("two");
        three = object.optString("three");
        four = object.optString("four");
        five = object.optString("five");
        six = object.optString("six");
        seven = object.optString("seven");
        eight = object.optString("eight");
        nine = object.optString("nine");
        ten = object.optString("ten");

    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVehicle() {
        return vehicle;
    }

    public String getPhone() {
        return phone;
    }

    public String getArea() {
        return area;
    }

    public String getBrand() {
        return brand;
    }

    public String getKil() {
        return kil;
    }

    public String getYear() {
        return year;
    }

    public String getAppraisal() {
        return appraisal;
    }

    public String getStatus() {
        return status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getEight() {
        return eight;
    }

    public String getFive() {
        return five;
    }

    public String getUid() {
        return uid;
    }

    public String getFour() {
        return four;
    }

    public String getOne() {
        return one;
    }

    public String getSeven() {
        return seven;
    }

    public String getThree() {
        return three;
    }

    public String getNine() {
        return nine;
    }

    public String getTwo() {
        return two;
    }

    public String getSix() {
        return six;
    }

    public String getTen() {
        return ten;
    }
}
