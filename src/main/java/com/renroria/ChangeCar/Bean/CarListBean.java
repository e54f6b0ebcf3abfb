package com.renroria.ChangeCar.Bean;

//{"userid":"用户编码","accessToken":"登录令牌","version":"APP版本号","type":1,"query":"品牌ID","status":true,"page":"页码","num":"每页数量"}
//        {"status":"true或false","msg":"成功或失败消息","data":[{"id":"车型ID","years":"年款","mocar":"车型","offer":"指导价","series":"车系","imggroup":["轮播图片1","轮播图片2","轮播图片3",...],"displacement_value":"排量","sid":"车系ID","groom":"上市时间","status":"变速箱","cover":"车型展示图","brandname":"品牌名称","detail":{"pprice":"指导价","motor":"发动机","gearbox":"变速箱","cfc":"车身结构","lightspot":"车长","bodywork":"车重","whd":"车宽","drive":"驱动方式","fuel":"工业油耗"}},...]}
public class CarListBean {
}
