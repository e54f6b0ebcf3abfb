/*
 * Builds the recommendation payload from a JSON object. Its two arrays, "brand" and "newcar",
 * become lists of RecommendBrandBean and RecommendCarBean, and the getters hand those lists out.
 */
package com.renroria.ChangeCar.Bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendBean {
    private List<RecommendBrandBean> brand;
    private List<RecommendCarBean> newcar;

    /**
     * Both lists exist after construction even when their keys are missing. Array entries that are
     * not JSON objects are skipped because optJSONObject returns null for them. For example, a
     * brand array of an object, a 3 and an object yields two RecommendBrandBean items.
     */
    public RecommendBean(JSONObject jsonObject){
        JSONArray jsonArray = jsonObject.optJSONArray("brand");
        brand = new ArrayList<>();
        if(jsonArray != null){
            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                if(jsonObject1 != null){
                    RecommendBrandBean recommendBrandBean = new RecommendBrandBean(jsonObject1);
                    this.brand.add(recommendBrandBean);
                }
            }
        }
        // Same pattern as the brand list, applied to "newcar", so the order of the server array is
        // kept.
        JSONArray jsonArray1 = jsonObject.optJSONArray("newcar");
        newcar = new ArrayList<>();
        if(jsonArray1 != null){
            for(int i = 0; i < jsonArray1.length(); i++){
                JSONObject jsonObject1 = jsonArray1.optJSONObject(i);
                if(jsonObject1 != null){
                    RecommendCarBean recommendBrandBean = new RecommendCarBean(jsonObject1);
                    this.newcar.add(recommendBrandBean);
                }
            }
        }
    }

    public List<RecommendBrandBean> getBrand() {
        return brand;
    }

    public List<RecommendCarBean> getNewcar() {
        return newcar;
    }
}
