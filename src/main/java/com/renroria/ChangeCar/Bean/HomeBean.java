/*
 * Assembles the home-screen payload: banner URLs, an optional recommendation, news items and car
 * models. Each nested JSON object is handed to its own bean (RecommendBean, NewsBean, CarBean), so
 * this class only walks the arrays. Entries of the wrong shape are skipped.
 */
package com.renroria.ChangeCar.Bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//主页
//        参数：{"userid":"用户编码","accessToken":"登录令牌","version":"APP版本号","type":1,"status":true}
//        返回值{"status":"true","msg":"消息","data":{"banner":["banner路径1","banner路径2","banner路径3",...],"recommend":{"id":"推荐ID","cover":"推荐封面","brandname":"品牌名称","mocar":"车型名称","years":"年款","displacement_value":"排量","pprice":"指导价"},"consult":[{"id":"资讯ID","title":"资讯标题","sectitle":"副标题","cover":"封面图","content":"内容","record":"记录，观看次数"},...],"lovely":[{"id":"车型ID","years":"年款","mocar":"车型","offer":"指导价","series":"车系","imggroup":["轮播图片1","轮播图片2","轮播图片3",...],"displacement_value":"排量","sid":"车系ID","groom":"上市时间","status":"变速箱","cover":"车型展示图","brandname":"品牌名称","detail":{"pprice":"指导价","motor":"发动机","gearbox":"变速箱","cfc":"车身结构","lightspot":"车长","bodywork":"车重","whd":"车宽","drive":"驱动方式","fuel":"工业油耗"}},...]}}
public class HomeBean {
    private List<String> banner;//banner路径1
   /**
    * Null when the recommend key is absent or not a JSON object, so getRecommend callers must
    * check before use.
    */
   private RecommendBean recommend;//推荐品牌
    private List<NewsBean> consult;//资讯
    private List<CarBean> lovely;

    public HomeBean(JSONObject object){

        JSONArray bannerArray = object.optJSONArray("banner");
        // The three lists are created before their arrays are checked, so the list getters never
        // return null. A missing array just gives an empty list.
        banner = new ArrayList<>();
        if (bannerArray != null){
            for (int i =0;i<bannerArray.length();i++){
                banner.add(bannerArray.optString(i));
            }
        }
        JSONObject recommendObject =object.optJSONObject("recommend");
        if (recommendObject != null){
            recommend = new RecommendBean(recommendObject);
        }
        JSONArray consultArray = object.optJSONArray("consult");
        consult = new ArrayList<>();
        if (consultArray != null){
            for (int i =0;i<consultArray.length();i++){

                JSONObject jsonObject = consultArray.optJSONObject(i);
                // Elements that are not JSON objects are skipped, so consult can be shorter than
                // the source array. For example, [{...}, "x", {...}] yields two NewsBean items.
                if (jsonObject != null) {
                    NewsBean newsBean = new NewsBean(jsonObject);
                    consult.add(newsBean);
                }
            }
        }
        JSONArray lovelyArray = object.optJSONArray("lovely");
        lovely = new ArrayList<>();
        if (lovelyArray != null){
            for (int i =0;i<lovelyArray.length();i++){
                JSONObject jsonObject = lovelyArray.optJSONObject(i);
                // The same skipping applies here, so indexes in lovely may not match positions in
                // the JSON array.
                if (jsonObject != null){
                    lovely.add(new CarBean(jsonObject));
                }
            }
        }
    }

    public List<CarBean> getLovely() {
        return lovely;
    }

    public List<NewsBean> getConsult() {
        return consult;
    }

    public List<String> getBanner() {
        return banner;
    }

    public RecommendBean getRecommend() {
        return recommend;
    }
}
