package com.renroria.ChangeCar.Bean;

//    省列表      {"prov_id":"110000","prov_name":"北京市"}
//    市列表      {"city_id":"110100","city_name":"北京市","admin_code":"转移地对应城市外部编码","initial":"首字母","prov_id":"所属省ID","prov_name":"所属省名称"}
public class AddressBean {
}
