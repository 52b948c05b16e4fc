package com.fenvatro.function;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Static builders for request URLs. serverAddress is prefixed exactly as given, so it must not end
 * with a slash or the path gets a double slash. Values are joined by string concatenation and none
 * but getMebersList's realname is URL-encoded. A null String or Boolean turns into the text "null"
 * instead of being left out.
 */
public class InternetURL {
    /**
     * 获取关于页面URL
     *
     * @param serverAddress  应用程序网络主机
     * @param appId 应用程序ID
     * @return
     */
    public static String GetAboutUrl(String serverAddress, String appId) {
        return serverAddress + "/AppData/About?AppId=" + appId;
    }

    /**
     * 获取菜单URL
     *
     * @param serverAddress  应用程序网络主机
     * @param top       列出最前面多少条
     * @param appId 应用程序ID
     * @return
     */
    public static String GetMenus2(String serverAddress, int top, String appId) {
        return serverAddress + "/AppData/Info_GetList?top=" + top + "&appid=" + appId;
    }

    /**
     * 版本更新URL
     *
     * @param serverAddress  应用程序网络主机
     * @param appId 应用程序ID
     */
    public static String GetUpdataUrl(String serverAddress, String appId) {
        // types is fixed at 0 for every update check.
        return serverAddress + "/Appdata/Check_Updates?appid=" + appId + "&types=0";
    }

    /**
     * 获取半界面数据
     *
     * @param serverAddress  应用程序网络主机
     * @param kindId    分类类型
     * @param viewSubclass 是否查看子类，true 是，false 否
     * @param appId 应用程序ID
     * @return
     */
    public static String GetListUrl(String serverAddress, int kindId, Boolean viewSubclass, String appId) {
        // The Boolean is rendered as "true" or "false". Example: kindId 3, true and appId "7" give
        // "S/appdata/Channel_GetList?KId=3&ViewSubclass=true&AppId=7" for serverAddress S.
        return serverAddress + "/appdata/Channel_GetList?KId=" + kindId + "&ViewSubclass=" + viewSubclass + "&AppId=" + appId;
    }

    /**
     * 获取半界面数据
     * @param serverAddress      应用程序网络主机
     * @param kindId        分类类型
     * @param pid           父ID
     * @param viewSubclass  是否查看子类，true 是，false 否
     * @param appId     应用程序ID
     * @return
     */
    public static String GetListUrl(String serverAddress, int kindId, int pid, Boolean viewSubclass, String appId) {
        // Same query as the shorter overload, with Pid placed between KId and ViewSubclass.
        return serverAddress + "/appdata/Channel_GetList?KId=" + kindId + "&Pid=" + pid + "&ViewSubclass=" + viewSubclass + "&AppId=" + appId;
    }

    /**
     * 文章列表URL
     *
     * @param serverAddress      应用程序网络主机
     * @param page          页码
     * @param pagesize      每页数据条数
     * @param classId       分类ID
     * @param order         排序
     * @param appId     应用程序ID
     * @return
     */
    public static String GetArticalListURL(String serverAddress, int page, int pagesize, int classId,String order, String appId) {
        return serverAddress + "/appdata/Article_GetPageList?page=" + page + "&pagesize=" + pagesize + "&classId=" + classId + "&order=" + order + "&AppId=" + appId;
    }
    /**
     * Same query as the overload above, with cityid appended last.
     */
    public static String GetArticalListURL(String serverAddress, int page, int pagesize, int classId,String order, String appId,String cityid) {
        return serverAddress + "/appdata/Article_GetPageList?page=" + page + "&pagesize=" + pagesize + "&classId=" + classId + "&order=" + order + "&AppId=" + appId+"&cityid="+cityid;
    }
    /**
     * 文章列表URL
     *
     * @param serverAddress   应用程序网络主机
     * @param page          页码
     * @param classId       分类ID
     * @param appId     应用程序ID
     * @return
     */
    public static String GetArticalListURL(String serverAddress, int page, int classId,String appId) {
        // Shorthand for a 12-row page in "TD" order. Changing these defaults changes every caller
        // of this overload.
        return GetArticalListURL(serverAddress, page, 12, classId, "TD", appId);
    }

    /**
     * 图片列表URL
     *
     * @param serverAddress    应用程序网络主机
     * @param page          页码
     * @param pagesize      每页数据条数
     * @param classId       分类ID
     * @param order         排序
     * @param appId     应用程序ID
     * @return
     */
    public static String GetPictureListURL(String serverAddress, int page, int pagesize, int classId,String order, String appId) {
        return serverAddress + "/appdata/Pictures_GetPageList?page=" + page + "&pagesize=" + pagesize + "&classId=" + classId + "&order=" + order + "&AppId=" + appId;
    }
    public static String GetPictureListURL(String serverAddress, int page, int classId, String appId) {
        // Uses the same 12-row, "TD" defaults as the article list shorthand.
        return GetPictureListURL(serverAddress, page, 12, classId, "TD", appId);
    }
    /**
     * Same query as the six-argument version, with cityid appended last.
     */
    public static String GetPictureListURL(String serverAddress, int page, int pagesize, int classId,String order, String appId,String cityId) {
        return serverAddress + "/appdata/Pictures_GetPageList?page=" + page + "&pagesize=" + pagesize + "&classId=" + classId + "&order=" + order + "&AppId=" + appId+"&cityid="+cityId;
    }
    /**
     * 获取反馈URL
     * @param page          页码
     * @param pagesize      每页数据条数
     * @param appId     应用程序ID
     * @return
     */
    public static String getMessageUrl(String serverAddress, int page, int pagesize, String appId) {
        return serverAddress + "/appdata/Feedback_GetPageList?page=" + page + "&pagesize=" + pagesize + "&AppId=" + appId;
    }


    /**
     * 从配置管理获取扩展功能列表的URL
     *
     * @param serverAddress    应用程序网络主机
     * @param appId 应用程序ID
     * @return
     */
    public static String getECVUrl(String serverAddress, String appId) {
        return serverAddress + "/Appdata/Extension_GetList?appid=" + appId;
    }

    /**
     * 图片页面数查询URL
     *
     * @param serverAddress    应用程序网络主机
     * @param classId
     * @param appId
     * @return
     */
    public static String getPicturePagesUrl(String serverAddress, int classId, String appId) {
        return serverAddress + "/Appdata/Pictures_GetCount?classId=" + classId + "&AppId=" + appId;
    }

    /**
     * 文章总页数查询
     *
     * @param serverAddress    应用程序网络主机
     * @param classId
     * @param appId
     * @return
     */
    public static String getArticalPagesUrl(String serverAddress, int classId, String appId) {
        return serverAddress + "/Appdata/Article_GetCount?classId=" + classId + "&AppId=" + appId;
    }

    /**
     * 反馈总页数查询
     *
     * @param serverAddress    应用程序网络主机
     * @param appId
     * @return
     */
    public static String getFeedBackPagesUrl(String serverAddress, String appId) {
        return serverAddress + "/appdata/Feedback_GetCount?AppId=" + appId;
    }

    /**
     * 文章内容
     *
     * @param serverAddress    应用程序网络主机
     * @param id            文章ID
     * @return
     */
    public static String getArticalContent(String serverAddress, int id) {
        return serverAddress + "/appdata/Article_GetModel?id=" + id;
    }

    /**
     * 图片内容
     *
     * @param serverAddress    应用程序网络主机
     * @param id
     * @return
     */
    public static String getPicturesContent(String serverAddress, int id) {
        return serverAddress + "/appdata/Pictures_GetModel?id=" + id;
    }

    /**
     * 获取广告浏览
     *
     * @param serverAddress    应用程序网络主机
     * @param appId
     * @return
     */
    public static String getAdPictureUrl(String serverAddress, String appId) {
        // Id is fixed at 0, and only AppId varies.
        return serverAddress + "/appdata/Advertising_GetModel?Id=0&AppId=" + appId;
    }

    /**
     * 内容列表URL
     *
     * @param serverAddress      应用程序网络主机
     * @param page          页码
     * @param pagesize      每页数据条数
     * @param classId       分类ID
     * @param order         排序
     * @param appId     应用程序ID
     * @return
     */
    public static String GetContentsListURL(String serverAddress, int page, int pagesize, int classId,String order, String appId) {
        return serverAddress + "/appdata/Contents_GetPageList?page=" + page + "&pagesize=" + pagesize + "&classId=" + classId + "&order=" + order + "&AppId=" + appId;
    }
    public static String Contents(String serverAddress, int page, int classId,String appId) {
        // Uses the same defaults, 12 rows in "TD" order, for the content list.
        return GetContentsListURL(serverAddress, page, 12, classId, "TD", appId);
    }
    public static String getContentsPagesUrl(String serverAddress, int classId,
                                             String appId) {
        return serverAddress + "/Appdata/Contents_GetCount?classId=" + classId + "&AppId=" + appId;
    }

    public static String getContentsUrl(String serverAddress, int id){
        return serverAddress + "/appdata/Contents_GetModel?id=" + id;
    }

    /**
     * 搜索
     *
     * @param serverAddress    服务器地址
     * @param appId AppId
     * @param keyword    搜索关键字
     * @return
     */
    public static String getSearchUrl(String serverAddress, String appId, String keyword){
        // Always asks for page 1 with 10 rows. The keyword goes in unescaped, so a space, an "&"
        // or non-ASCII text in it reaches the server as is and can split the query.
        return serverAddress + "/appdata/Search_GetList?page=1&pagesize=10&AppId=" + appId +"&keyword=" + keyword ;
    }

    public static String getStorePlace(String serverAddress, String appId){
        return serverAddress + "/AppData/getlocation?appid="+ appId;
    }

    public static String getRegisteUrl(String serverAddress){
        // Returns the path alone, with no query string.
        return serverAddress + "/Appdata/Members2_Add";
    }

    public static String getMembers(String serverAddress, String appId,String id) {
        return serverAddress + "/Appdata/Members2_GetModel?id=" + id + "&appid=" + appId;
    }

    public static String getMebersList(String serverAddress, int page, int pagesize,
                                       String realname, String groupid, String cityid,
                                       String order,
                                       String appId) {
        // realname is URL-encoded; groupid and cityid are appended raw. An empty value is sent as
        // an empty parameter, and null is sent as the text "null".
        return serverAddress + "/appdata/Members2_GetPageList?page=" + page
                + "&pagesize=" + pagesize
                + "&realname=" + Uri.encode(realname)
                + "&groupid=" + groupid
                + "&cityid=" + cityid
                + "&order=" + order + "&appid=" + appId;
    }

    public static String getCitys(String serverAddress) {
        return serverAddress + "/Appdata/GetCityDATA";
    }

    public static String GetLocation(double la, double lo,String key) {
        // Latitude comes first, then longitude, joined by a comma. Double.toString renders them,
        // so 22.5 and 113.9 give "22.5,113.9", but magnitudes below 0.001 switch to forms like
        // "1.0E-4". This request goes to a fixed external host, not to serverAddress.
        return "http://api.map.baidu.com/geocoder?output=json&location="+la+","+lo+"&key=" + key;
    }
    /**
     * 收藏URL
     *
     * @param serverAddress   服务器地址
     * @param types         类型
     * @param SubId         子ID
     * @param user_id       用户ID
     * @return
     */
    public static String Members2_AddFavorite(String serverAddress, int types, int SubId,int user_id) {
        // The query key is subId with a lower-case s, whatever the parameter is named.
        return serverAddress + "/Appdata/Members2_AddFavorite?types=" + types + "&subId=" + SubId + "&user_id=" + user_id;
    }
    /**
     * 收藏URL
     *
     * @param serverAddress  服务器地址
     * @param types         类型
     * @param uId       用户ID
     * @return
     */
    public static String Members2_GetFavorite(String serverAddress, int types,int uId) {
        return serverAddress + "/Appdata/Members2_GetFavorite?types=" + types + "&user_id=" + uId;
    }
    /**
     * 收藏URL
     *
     * @param serverAddress  服务器地址
     * @param types         类型
     * @param Id       收藏ID
     * @return
     */
    public static String Members2_DeleteFavorite(String serverAddress, int types,int Id) {
        return serverAddress + "/Appdata/Members2_DeleteFavorite?types=" + types + "&id=" + Id;
    }

    /***
     * 评论
     * @param serverAddress 服务器地址
     * @return
     */
    public static String AddRevives(String serverAddress){
        return serverAddress + "/Appdata/Reviews_Add";
    }

    /**
     * AddReviews参数
     * @param AppId         APPID
     * @param Content       内容
     * @param UserName      用户名
     * @param KindId        数据类型
     * @param ParentId      父数据ID
     * @return
     */
    public static List<NameValuePair> getRevives(String AppId, String Content, String UserName,
                                                 int KindId, String ParentId){
        // Form fields for the Reviews_Add request. Keys are case-sensitive as written: this list
        // uses "parentId", while GetRevives queries "ParentId".
        List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
        rawParams.add(new BasicNameValuePair("AppId",AppId));//应用程序ID
        rawParams.add(new BasicNameValuePair("Content",Content));//评论内容
        rawParams.add(new BasicNameValuePair("UserName",UserName));//用户名
        // Grade is always sent as "0". No parameter can change it.
        rawParams.add(new BasicNameValuePair("Grade","0"));//评分
        // KindId is sent as its decimal text, so 5 becomes "5".
        rawParams.add(new BasicNameValuePair("KindId",KindId+""));//数据类型
        rawParams.add(new BasicNameValuePair("parentId",ParentId));
        return rawParams;
    }

    /**
     * 获取评论URL
     *
     * @param serverAddress      应用程序网络主机
     * @param page          页码
     * @param pageSize      每页数据条数
     * @param KindId        数据类型
     * @param ParentId      父ID
     * @param AppId     应用程序ID
     * @return
     */
    public static String GetRevives(String serverAddress, int page, int pageSize, int KindId,
                                    String ParentId, String AppId){
        // Pairs appear in the query in the order listed here, so the URL reads "?&page=...". A
        // null ParentId or AppId is appended as the text "null".
        return serverAddress + "/Appdata/Reviews_GetPageList?" + GetParams("page", page,
                "pagesize", pageSize, "KindId", KindId, "ParentId", ParentId, "AppId", AppId);
    }
    /**
     * Joins the arguments as name/value pairs, and every pair starts with "&", including the
     * first. Example: ("page", 2, "pagesize", 10) gives "&page=2&pagesize=10". Arguments must come
     * in pairs. An odd count throws ArrayIndexOutOfBoundsException when the last name has no
     * value.
     */
    private static String GetParams(Object... objs) {
        StringBuilder params = new StringBuilder();
        int i = 0;
        while (i < objs.length) {
            params.append("&").append(objs[i]).append("=").append(objs[i + 1]);
            i += 2;
        }
        return params.toString();
    }

}
