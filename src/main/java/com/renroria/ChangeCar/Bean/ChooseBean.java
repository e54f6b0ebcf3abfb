/*
 * Parses one letter group of the brand picker JSON into its letter and a list of ChooseBrandBean.
 * A missing letter gives an empty string, and a missing brand array leaves the list empty.
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

//置换选品牌，按首字母分组
//返回值{"code":1,"msg":"成功或失败消息","data":[{"letter":"首字母","brand":[{"brand_id":"品牌ID","brand_name":"品牌名称"},...]},...]}
public class ChooseBean {

    private String letter;//首字母
    private List<ChooseBrandBean> brand = new ArrayList<>();//该字母下的品牌

    public ChooseBean(JSONObject object) {
        letter = object.optString("letter");
        JSONArray array = object.optJSONArray("brand");
        // Without this null check, a group that has no brand array would throw here.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                brand.add(new ChooseBrandBean(array.optJSONObject(i)));
            }
        }
    }

    public String getLetter() {
        return letter;
    }

    public List<ChooseBrandBean> getBrand() {
        return brand;
    }
}
