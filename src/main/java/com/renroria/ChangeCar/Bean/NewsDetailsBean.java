/*
 * Holds a full news article: title, header thumbnail, cover and content, all read as strings.
 */
package com.renroria.ChangeCar.Bean;

import org.json.JSONObject;

//参数：{"userid":"用户编码","accessToken":"登录令牌","version":"APP版本号","type":1,"query":"资讯ID","status":true}
//返回值：{"status":"true","msg":"成功或失败消息","data":{"title":"标题","headimg":"头部缩略图","cover":"封面图","content":"内容"}}
public class NewsDetailsBean {
    private String title;//标题
    private String headimg;//头部缩略图
    private String cover;//封面图
    private String content;//内容

    /**
     * Each value defaults to an empty string when its key is missing, so the getters never return
     * null.
     */
    public NewsDetailsBean(JSONObject jsonObject){
        title = jsonObject.optString("title");
        headimg = jsonObject.optString("headimg");
        cover = jsonObject.optString("cover");
        content = jsonObject.optString("content");
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getContent() {
        return content;
    }
}
