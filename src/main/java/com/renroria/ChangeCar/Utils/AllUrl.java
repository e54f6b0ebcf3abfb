/*
 * Builds each server endpoint address as a public constant by joining one of two base addresses
 * with a controller-and-action path. The seller base is used for brand, used-car stock and order
 * management paths, and the buyer base is used for login, listings, details, member data and
 * feedback. Each base and path is a string literal, so every constant is a compile-time constant.
 * Calling classes keep their own copy of the text and must be rebuilt after any value here
 * changes. The class has no state and no methods, only names.
 */
package com.renroria.ChangeCar.Utils;

/**
 * Holds only static final strings, so callers use it without creating an instance, and changing a
 * path means editing one constant here.
 */
public class AllUrl {
    /***
     * DES:所有接口类
     */
    public final static String SELLER = "http://app.carswap.example/hhtappagency/";//卖家项目
    /**
     * Both bases end in a slash and every path below starts without one, so plain concatenation
     * gives a single separator: HOST plus "Login/login" is the buyer base followed directly by
     * Login/login. A path written with a leading slash would produce a double slash.
     */
    public final static String HOST = "http://app.carswap.example/hhtappv2/";//买家项目



//分期单
    public final static String 分期单 = HOST + "Calculatedamount/amount";
//添加车辆品牌
    public final static String 添加车辆品牌 = SELLER + "Runbrand/insert";
//添加品牌列表
    public final static String 添加品牌列表 = SELLER + "Runbrand/add";
//删除车辆品牌
    public final static String 删除车辆品牌 = SELLER + "Runbrand/del";
//品牌管理列表
    public final static String 品牌管理列表 = SELLER + "Runbrand/index";
//旧车管理删除
    public final static String 旧车删除 = SELLER + "Agencyoldcar/del";
//旧车管理列表
    public final static String 旧车管理列表 = SELLER + "Agencyoldcar/index";
//旧车图片上传
    public final static String 旧车图片上传 = HOST + "Oldcar/upload";
//上传旧车
    public final static String 旧车上传 = HOST + "Oldcar/insert";
//旧车评估接口
    public final static String 旧车评估 = SELLER + "Runbrand/evaluate";
//我的车辆
    public final static String 我的车辆 = HOST + "Oldcar/select";
//版本更新
    public final static String 版本更新 = HOST+"Appindex/edition";
//登录
    public final static String 登录 = HOST + "Login/login";
//注册
    public final static String 注册 = HOST + "Login/register";
//首页
    public final static String 首页 = HOST + "Appindex/index";
//获取验证码
    public final static String 发送验证码 = HOST + "Login/send";
//已完成置换管理列表
    public final static String 已完成置换管理列表 = SELLER + "Order/achieve";
//未完成置换管理列表
    public final static String 未完成置换管理列表 = SELLER + "Order/index";
//置换选品牌
    public final static String 置换选品牌 = HOST + "Motype/brand";
//置换选系列
    public final static String 置换选系列 = HOST + "Motype/secbrand";
//置换选车
    public final static String 置换选车 = HOST + "Motype/speclist";
//删除置换
    public final static String 删除置换 = SELLER + "Order/del";
//旧车价格评估
    public final static String 旧车价格评估 = SELLER + "Agencyoldcar/evaluate";
//申请新车型
    public final static String 申请新车型 = SELLER + "Runbrand/runbrandic";
//新车品牌
    public final static String 新车品牌 = HOST + "Appindex/select_brand";
//新车列表
    public final static String 新车列表 = HOST + "Appindex/carlist";
//申请置换
    public final static String 申请置换 = HOST + "Order/permutation";
//提交分期单
    public final static String 提交分期单 = HOST + "Order1/permutation";
//新车详情
    public final static String 新车详情 = HOST + "Appindex/detail";
//品牌推荐
    public final static String 品牌推荐 = SELLER + "Runbrand/disupdate";
//二手车列表
    public final static String 二手车列表 = HOST + "Usedcar/lists";
//二手车详情
    public final static String 二手车详情 = HOST + "Usedcar/details";
//个人信息
    public final static String 个人信息 = HOST + "Member/personal";
//修改置换订单
    public final static String 修改置换 = SELLER + "Order/order_update";
//更改个人信息
    public final static String 修改个人信息 = HOST + "Member/update";
//忘记密码验证码
    public final static String 忘记密码验证码 = HOST + "Member/send_code";
//忘记密码
    public final static String 忘记密码 = HOST + "Member/pass_edit";
//资讯列表
    public final static String 资讯列表 = HOST + "Appindex/consult_list";
//资讯详情
    public final static String 资讯详情 = HOST + "Appindex/consultdetail";
//优惠查询
    public final static String 优惠查询 = SELLER + "Runbrand/discounts";
//商务合作
    public final static String 商务合作 = HOST + "Busc/cooperation";
//反馈
    public final static String 反馈 = HOST + "Feedback/coupleback";
//启动页
    public final static String 启动页 = HOST + "welcomepage/index";
}
