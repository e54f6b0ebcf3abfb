/*
 * Holds one news item from the home screen's consult array. HomeBean creates one for each JSON
 * object element.
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

public class NewsBean {
    private  String id;//资讯ID
    private  String title;//资讯标题
    private  String sectitle;//副标题
    private  String cover;//封面图
    private  String content;//内容
    private  String record; //记录，观看次数

    public NewsBean(JSONObject jsonObject){
        id = jsonObject.optString("id");
        title = jsonObject.optString("title");
        sectitle = jsonObject.optString("sectitle");
        cover = jsonObject.optString("cover");
        content = jsonObject.optString("content");
        // record stays a string, so parse it before sorting or adding; as text, "100" sorts before
        // "99".
        record = jsonObject.optString("record");
    }

    public String getId() {
        return id;
    }

    public String getRecord() {
        return record;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getSectitle() {
        return sectitle;
    }

    public String getTitle() {
        return title;
    }
}
