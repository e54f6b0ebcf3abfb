/*
 * Maps one city or province record into six string fields. A province entry carries only prov_id
 * and prov_name, so for such an entry the city fields come back as empty strings.
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

//    省列表      {"prov_id":"110000","prov_name":"北京市"}
//    市列表      {"city_id":"110100","city_name":"北京市","admin_code":"转移地对应城市外部编码","initial":"首字母","prov_id":"所属省ID","prov_name":"所属省名称"}
public class CityBean {
    /**
     * IDs are kept as text, for example "110100", so lookups and matches between city_id and
     * prov_id compare strings.
     */
    private String city_id;//"city_id":"110100","city_name":"北京市","admin_code":"转移地对应城市外部编码","initial":"首字母","prov_id":"所属省ID","prov_name":"所属省名称"}
    private  String city_name;
    private  String admin_code;
    private  String initial;
    private  String prov_id;
    private  String prov_name;

    public CityBean(JSONObject object){
        city_id = object.optString("city_id");
        city_name = object.optString("city_name");
        admin_code = object.optString("admin_code");
        initial = object.optString("initial");
        prov_id = object.optString("prov_id");
        prov_name = object.optString("prov_name");
    }

    public String getAdmin_code() {
        return admin_code;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getInitial() {
        return initial;
    }

    public String getProv_id() {
        return prov_id;
    }

    public String getProv_name() {
        return prov_name;
    }
}
