/*
 * Holds one used-car record parsed from a JSON object. The constructor copies each scalar field as
 * a string and turns the "picurl" array into a list of strings, and the getters only read what was
 * stored.
 */
package com.renroria.ChangeCar.Bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldCarDetailsBean {
    private String id;
    private String area;
    private String brand;
    private String vehicle;
    private String year;
    private String kil;
    private String phone;
    private String appraisal;
    /**
     * Never null after construction. It is empty when "picurl" is absent or is not a JSON array.
     */
    private List<String> picurl;

    /**
     * Missing keys leave fields as empty strings instead of throwing, but a null jsonObject fails
     * at the first optString call.
     */
    public OldCarDetailsBean(JSONObject jsonObject){
        this.id = jsonObject.optString("id");
        this.area = jsonObject.optString("area");
        this.brand = jsonObject.optString("brand");
        this.year = jsonObject.optString("year");
        this.kil = jsonObject.optString("kil");
        this.vehicle = jsonObject.optString("vehicle");
        this.phone = jsonObject.optString("phone");
        this.appraisal = jsonObject.optString("appraisal");
        JSONArray jsonArray = jsonObject.optJSONArray("picurl");
        picurl = new ArrayList<>();
        if(jsonArray != null){
            for(int i = 0; i < jsonArray.length(); i++){
                // optString(i) stores non-string elements as text. For example, an element 5
                // becomes "5".
                picurl.add(jsonArray.optString(i));
            }
        }

    }

    public String getAppraisal() {
        return appraisal;
    }

    public String getPhone() {
        return phone;
    }

    public String getYear() {
        return year;
    }

    public String getKil() {
        return kil;
    }

    public String getId() {
        return id;
    }

    public String getBrand() {
        return brand;
    }

    public String getArea() {
        return area;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this bean's
     * picture list.
     */
    public List<String> getPicurl() {
        return picurl;
    }

    public String getVehicle() {
        return vehicle;
    }
}
