/*
 * Names one preferences file and the keys stored in it, so code that writes and reads user and
 * order values shares a single spelling.
 */
package com.renroria.ChangeCar.Utils;

public class ShareFile {
	//存储用户数据的SharedPreferences文件
	public static final String USERFILE = "userInfoFile";
    //卖家ID
    public static final String SellerId = "sellerId";
    //存储是否登录的数据区
    public static final String ISLOGIN = "isLogin";//是否登录
	//用户数据的key
	public static final String UserName = "userName";//用户名
	public static final String Address = "address";//住址
	public static final String HeadImage = "headImage";//头像
	public static final String NickName = "nickName";//昵称
    public static final String PHONE = "phone";
    public static final String City = "city";
    /**
     * The constant name differs from its stored key text, which is "userid"; data already saved
     * depends on the key text, not on the constant name.
     */
    public static final String UID = "userid";
    public static final String ShopId = "shop_id";
    public static final String Status = "status";
	//订单数据key
	public static final String GroupId = "group_id";
    public static final String Estimate = "Estimate";//评估价格
}
