/*
 * Table of service endpoint addresses kept as public static strings: live TV and radio lists,
 * program and radio schedules, news lists and details, about and agreement text files, feedback,
 * and account calls. Only the four account calls (password retrieval, login, register and profile
 * update) use https; all the others use http. Each value is a full address, so a caller needs only
 * this constant plus its own parameters.
 */
package com.evdalio.station.model.common;

public class ProjectUrl {

 public static String GetOnlineTVService = "http://service.example/CNWestService/GetSXOnlinelistService";//在线直播的URL地址
public static String GetOnlineRadioService = "http://service.example/CNWestService/GetSXRadiolistService";//在线电台的URL地址

    public static String GET_ALIVE_PROGRAM_LIST ="http://service.example/CNWestService/GetSXOnlinePlayinglistService" ;//直播节目表地址

    public static String GET_ALIVE_RADIO_LIST ="http://service.example/CNWestService/GetSXRadioMenulistService";//电子节目单列表地址

    /**
     * A shared generic data endpoint; GetShaanxiNewsListService below is this same address with a
     * fixed query string appended.
     */
    public static String COMMON_GET_DATA = "http://mobile.example/v2015/api/index.php";//通用数据接口地址
    public static String GET_DATA ="http://service.example/WXSXService/GetDetailNewslistService";//新闻详情页面数据接口地址

    /**
     * About and agreement point at plain .txt files, not service methods, so their responses are
     * raw text.
     */
    public static String ABOUT_URL ="http://service.example/wxsx_upload/about/about.txt";  //关于页面URL地址
    public static String AGREEMENT_URL ="http://service.example/wxsx_upload/yonghuxieyi/yonghuxieyi.txt";  // 用户协议页面URL地址
    public static String FEEDBACK_URL="http://service.example/WXSXService/AddReplyService";//意见反馈页面的URL地址

    public static String FIND_PASS_WORD="https://service.example/WXSXService/GetUserPasswordService";//忘记密码页面的URL地址
    public static String LOGIN_URL="https://service.example/WXSXService/LoginService";//用户登录页面URL地址
    public static String REGISTER_URL="https://service.example/WXSXService/RegisterService";//用户注册页面的URL地址
    public static String UPDATEUSERINFO_URL="https://service.example/WXSXService/UpdateUserInfoService";//更新用户信息的URL地址
    public static String GetNewsListService="http://service.example/WXSXService/GetNewslistService";//获取新闻分类

    /**
     * Unlike the other constants, this one carries its query parameters (m, name, path) inside the
     * string itself.
     */
    public static String GetShaanxiNewsListService="http://mobile.example/v2015/api/index.php?m=phone&name=snrtv&path=node_72490";//网省新闻版块

}
