/*
 * Holds the version payload as six strings copied from identically named JSON keys, three for
 * Android and three for iPhone. Missing keys become "".
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

public class VersonBean {
    /**
     * The capitalised field names match the JSON keys exactly. Lookups are case-sensitive, so a
     * key "android" would not fill this field.
     */
    private String Android;
    private String Androidurl;
    private String anrenotes;
    private String Iphone;
    private String Iphoneurl;
    private String iprenotes;

    public VersonBean(JSONObject jsonObject){
        this.Android = jsonObject.optString("Android");
        this.Androidurl = jsonObject.optString("Androidurl");
        this.anrenotes = jsonObject.optString("anrenotes");
        this.Iphone = jsonObject.optString("Iphone");
        this.Iphoneurl = jsonObject.optString("Iphoneurl");
        this.iprenotes = jsonObject.optString("iprenotes");
    }

    public String getAndroid() {
        return Android;
    }

    public String getAndroidurl() {
        return Androidurl;
    }

    public String getAnrenotes() {
        return anrenotes;
    }

    public String getIphone() {
        return Iphone;
    }

    public String getIphoneurl() {
        return Iphoneurl;
    }

    public String getIprenotes() {
        return iprenotes;
    }
}
