package com.fenvatro.function;

import com.fenvatro.bean.AdPictures;
import com.fenvatro.bean.Channel;
import com.fenvatro.bean.ContentTitleInformation;
import com.fenvatro.bean.Contents;
import com.fenvatro.bean.FenvatroCommonVariable;
import com.fenvatro.bean.FeedBack;
import com.fenvatro.bean.ImgTitleInformation;

import java.util.ArrayList;

/**
 * 
 * <p>Description: 获取列表工具
 * 包括频道列表、内容列表等</p> 
 */
public class GetList {
	/**
	 *根据频道父ID获取对应的子列表 
	 * @param sUrl 服务器URL
	 * @param kindId 分类类型
	 * @param viewSubclass 是否查看子类 true是 false否
	 * @return ArrayList<Channel> 频道列表
	 */
	public static ArrayList<Channel> GetChannelList(String sUrl,int kindId,Boolean viewSubclass,String AppId){
		// Every list method passes the raw httpget body to a JsonPrise parser. A failed request
		// yields "error1" or "error2" rather than JSON, so the result depends on how the parser
		// handles that text.
		return JsonPrise.ChannelPrise(HttpURLConnectionGetUnit.httpget(InternetURL.GetListUrl(sUrl,kindId,viewSubclass,AppId)));
	}
	
	/**
	 *根据频道父ID获取对应的子列表 
	 * @param sUrl 服务器URL
	 * @param pid 频道父ID
	 * @return ArrayList<Channel> 频道列表
	 */
	public static ArrayList<Channel> GetChannelList(String sUrl,int kindId,int pid,Boolean viewSubclass,String AppId){
		return JsonPrise.ChannelPrise(HttpURLConnectionGetUnit.httpget(InternetURL.GetListUrl(sUrl,kindId,pid,viewSubclass,AppId)));
	}
	
    /**
     *根据频道地址获取对应列表
     * @param ChannelURL 频道地址
     * @return ArrayList<Channel> 频道列表
     */
    public static ArrayList<Channel> GetChannelList(String ChannelURL){
    	return JsonPrise.ChannelPrise(HttpURLConnectionGetUnit.httpget(ChannelURL));
    }
    
    /**
     * 根据服务器地址获取公共变量实体
     * @param sUrl 服务器URL
     * @return FenvatroCommonVariable 公共变量实体
     */
    public static  FenvatroCommonVariable GetFenvatroCommonVariable(String sUrl,String AppId){
    	// WelcomeActivity calls this on startup, with either the built-in or the saved server URL.
    	return JsonPrise.ECVprise(HttpURLConnectionGetUnit.httpget(InternetURL.getECVUrl(sUrl,AppId)));
    }
    
    /**
     * 根据服务器地址获取公共变量实体
     * @param URL 频道地址
     * @return FenvatroCommonVariable 公共变量实体
     */
    public static  FenvatroCommonVariable GetFenvatroCommonVariable(String URL){
    	// This overload takes a complete URL and adds no AppId.
    	return JsonPrise.ECVprise(HttpURLConnectionGetUnit.httpget(URL));
    }
    
    /**
     * 根据频道ID获取相应的文章内容列表
     * @param sUrl 服务器URL
     * @param page 页码
     * @param pagesize 每页个数
     * @param classId 频道ID
     * @param order 排序
     * @return ArrayList<ContenTitleInformation> 文章内容列表
     */
    public static ArrayList<ContentTitleInformation> GetArticalList(String sUrl,int page,int pagesize,int classId,String order,String AppId){
    	return JsonPrise.CTIPrise(HttpURLConnectionGetUnit.httpget(InternetURL.GetArticalListURL(sUrl,page, pagesize, classId,order,AppId)));
    }
    
    /**
     * 根据频道地址获取相应的文章内容列表
     * @param URL 频道地址
     * @return ArrayList<ContenTitleInformation> 文章内容列表
     */
    public static ArrayList<ContentTitleInformation> GetArticalList(String URL){
    	return JsonPrise.CTIPrise(HttpURLConnectionGetUnit.httpget(URL));
    }
    
    /**
     * 根据频道地址、每页数量获取文章列表分页
     * @param sUrl  服务器URL
     * @param Channel_ID 频道ID
     * @param PageCount  每页个数
     * @param AppId 应用程序Id
     * @return Integer 文章列表分页数
     */
    public static int GetArticalLictPages(String sUrl,int Channel_ID,String AppId,int PageCount){
    	// Pages are rounded up: 25 items at 10 per page gives 25/10=2 with remainder 5, so 3
    	// pages; 20 items gives exactly 2; 0 items gives 0. A PageCount of 0 throws
    	// ArithmeticException. A count that is not an integer throws NumberFormatException.
    	String Count=JsonPrise.Countprise(HttpURLConnectionGetUnit.httpget(InternetURL.getArticalPagesUrl(sUrl,Channel_ID,AppId))).getCount();
    	if(Integer.parseInt(Count)%PageCount==0){
    		return Integer.parseInt(Count)/PageCount;
    	}else {
			return Integer.parseInt(Count)/PageCount+1;
		}
    }
    
    /**
     * 根据频道获取文章列表分页
     * @param sUrl  服务器URL
     * @param Channel_ID 频道ID
     * @return Integer 文章列表分页数
     */
    public static int GetArticalLictPages(String sUrl,int Channel_ID,String AppId){
    	String Count=JsonPrise.Countprise(HttpURLConnectionGetUnit.httpget(InternetURL.getArticalPagesUrl(sUrl,Channel_ID,AppId))).getCount();
    	// Same rounding with a fixed 12 items per page: 25 gives 3, 24 gives 2.
    	if(Integer.parseInt(Count)%12==0){
    		return Integer.parseInt(Count)/12;
    	}else {
			return Integer.parseInt(Count)/12+1;
		}
    }
    
    /**
     * 根据频道地址获取文章列表分页
     * @param url  频道地址
     * @return Integer 文章列表分页数
     */
    public static int GetArticalLictPages(String url){
    	String Count=JsonPrise.Countprise(HttpURLConnectionGetUnit.httpget(url)).getCount();
    	if(Integer.parseInt(Count)%12==0){
    		return Integer.parseInt(Count)/12;
    	}else {
			return Integer.parseInt(Count)/12+1;
		}
    }
    
    /**
     * 根据频道ID、每页数量获取图集列表分页
     * @param sUrl 服务器URL
     * @param Channel_ID 频道ID
     * @param AppId 应用程序Id
     * @param PageSize 每页个数
     * @return Integer 图集列表分页数
     */
    public static int GetPictureListPages(String sUrl,int Channel_ID,String AppId,int PageSize){
    	// Rounds up like the article count: 13 items at 12 per page gives 2 pages. A PageSize of 0
    	// throws ArithmeticException.
    	String Count=JsonPrise.Countprise(HttpURLConnectionGetUnit.httpget(InternetURL.getPicturePagesUrl(sUrl,Channel_ID,AppId))).getCount();
    	if(Integer.parseInt(Count)%PageSize==0){
    		return Integer.parseInt(Count)/PageSize;
    	}else {
			return Integer.parseInt(Count)/PageSize+1;
		}
    }
    
    /**
     * 根据频道获取图集列表分页数
     * @param sUrl 服务器URL
     * @param Channel_ID 频道ID
     * @param AppId 应用程序Id
     * @return Integer 图集列表分页数
     */
    public static int GetPictureListPages(String sUrl,int Channel_ID,String AppId){
    	String Count=JsonPrise.Countprise(HttpURLConnectionGetUnit.httpget(InternetURL.getPicturePagesUrl(sUrl,Channel_ID,AppId))).getCount();
    	if(Integer.parseInt(Count)%12==0){
    		return Integer.parseInt(Count)/12;
    	}else {
    		return Integer.parseInt(Count)/12+1;
    	}
    }
    
    /**
     * 根据图集地址获取图片列表分页数
     * @param url 图集地址
     * @return Integer 图集列表分页数
     */
    public static int GetPictureListPages(String url){
    	String Count=JsonPrise.Countprise(HttpURLConnectionGetUnit.httpget(url)).getCount();
    	if(Integer.parseInt(Count)%12==0){
    		return Integer.parseInt(Count)/12;
    	}else {
    		return Integer.parseInt(Count)/12+1;
    	}
    }
    
    /**
     *  根据页码、每页数量、频道ID、排序获取图集列表.
     * @param sUrl 服务器URL
     * @param page 页码
     * @param pagesize 每页个数
     * @param classId 频道ID
     * @param order 排序
     * @param AppId 应用程序Id
     * @return ArrayList<Img> 图集列表
     */
    public static ArrayList<ImgTitleInformation> GetPictureList(String sUrl,int page,int pagesize ,int classId ,String order,String AppId){
    	return JsonPrise.ImgPrise(HttpURLConnectionGetUnit.httpget(InternetURL.GetPictureListURL(sUrl,page, pagesize, classId,order,AppId)));
    }
    
    /**
     * 
     *  根据图集地址获取图集列表.
     * @param url 图集地址
     * @return ArrayList<Img> 图集列表
     */
    public static ArrayList<ImgTitleInformation> GetPictureList(String url){
    	return JsonPrise.ImgPrise(HttpURLConnectionGetUnit.httpget(url));
    }
    
    /**
     *  根据频道ID获取相应的内容列表
     * @param sUrl 服务器URL
     * @param classId 频道ID
     * @return ArrayList<Contents> 内容列表
     */
    public static ArrayList<Contents>GetContentsList(String sUrl,int page,int pagesize,int classId,String order,String AppId){
    	return JsonPrise.ContentPrise(HttpURLConnectionGetUnit.httpget(InternetURL.GetContentsListURL(sUrl,page, pagesize, classId, order, AppId)));
    }
    
    /**
     * 根据频道地址获取相应的内容列表
     * @param url 频道地址
     * @return ArrayList<Contents> 内容列表
     */
    public static ArrayList<Contents> GetContentsList(String url){
    	return JsonPrise.ContentPrise(HttpURLConnectionGetUnit.httpget(url));
    }
    
    /**
     * 根据频道ID、每页数量获取内容列表分页数
     * @param sUrl 服务器URL
     * @param Channel_ID 频道ID
     * @param AppId 应用程序ID
     * @param PageSize 每页数量
     * @return Integer 内容分页数
     */
    public static int GetContentsLictPages(String sUrl,int Channel_ID,String AppId,int PageSize){
    	// The count is parsed once, before the division. A non-numeric count throws
    	// NumberFormatException before any page count is returned.
    	int Count=Integer.parseInt(JsonPrise.Countprise(HttpURLConnectionGetUnit.httpget(InternetURL.getContentsPagesUrl(sUrl,Channel_ID,AppId))).getCount());
    	if(Count%PageSize==0){
    		return Count/PageSize;
    	}else {
			return Count/PageSize+1;
		}
    }
    
    /**
     * 根据频道ID获取内容列表分页数
     * @param sUrl 服务器URL
     * @param Channel_ID 频道ID
     * @param AppId 应用程序ID
     * @return 内容列表分页数
     */
    public static int GetContentsLictPages(String sUrl,int Channel_ID,String AppId){
    	// Default page size of 12, the same as the other overloads without a size.
    	int Count=Integer.parseInt(JsonPrise.Countprise(HttpURLConnectionGetUnit.httpget(InternetURL.getContentsPagesUrl(sUrl,Channel_ID,AppId))).getCount());
    	if(Count%12==0){
    		return Count/12;
    	}else {
			return Count/12+1;
		}
    }
    
    /**
     * 根据内容地址获取内容分页数
     * @param URL 内容地址
     * @return 内容列表分页数
     */
    public static int GetContentsLictPages(String URL){
    	int Count=Integer.parseInt(JsonPrise.Countprise(HttpURLConnectionGetUnit.httpget(URL)).getCount());
    	if(Count%12==0){
    		return Count/12;
    	}else {
			return Count/12+1;
		}
    }
    
    /**
     * 根据页码、每页数量获取FeedBack列表
     * @param sUrl 服务器URL
     * @param App_id 应用程序ID
     * @return feedback列表
     */
    public static ArrayList<FeedBack> GetFeedBackList(String sUrl,int PageIndex,int PageSize,String App_id){
    	return JsonPrise.FeedBackPrise(HttpURLConnectionGetUnit.httpget(InternetURL.getMessageUrl(sUrl,PageIndex,PageSize,App_id)));
    }
    
    /**
     * 根据页码获取FeedBack列表
     * @param sUrl 服务器URL
     * @param App_id 应用程序ID
     * @return feedback列表
     */
    public static ArrayList<FeedBack> GetFeedBackList(String sUrl,int PageIndex,String App_id){
    	// Requests a fixed page size of 12 to match GetFeedBackListPages(sUrl, App_id), so page
    	// indexes line up.
    	return JsonPrise.FeedBackPrise(HttpURLConnectionGetUnit.httpget(InternetURL.getMessageUrl(sUrl,PageIndex,12,App_id)));
    }
    
    /**
     * 根据feedback地址获取FeedBack列表
     * @param url feedback地址
     * @return feedback列表
     */
    public static ArrayList<FeedBack> GetFeedBackList(String url){
    	return JsonPrise.FeedBackPrise(HttpURLConnectionGetUnit.httpget(url));
    }
    
    /**
     *  根据Url、应用程序ID、每页数量获取FeedBack分页数
     * @param sUrl 服务器URL
     * @param App_id 应用程序ID
     * @param PageSize 每页数量
     * @return feedback列表分页数
     */
    public static int GetFeedBackListPages(String sUrl,String App_id,int PageSize){
    	// Rounding up: 30 messages at 12 per page gives 2 full pages plus a remainder of 6, so 3
    	// pages.
    	int Count=Integer.parseInt(JsonPrise.Countprise(HttpURLConnectionGetUnit.httpget(InternetURL.getFeedBackPagesUrl(sUrl,App_id))).getCount());
    	if(Count%PageSize==0){
    		return Count/PageSize;
    	}else {
			return Count/PageSize+1;
		}
    }
    
    /**
     *  根据Url、应用程序ID获取FeedBack分页数
     * @param sUrl 服务器URL
     * @param App_id 应用程序ID
     * @return feedback列表分页数
     */
    public static int GetFeedBackListPages(String sUrl,String App_id){
    	int Count=Integer.parseInt(JsonPrise.Countprise(HttpURLConnectionGetUnit.httpget(InternetURL.getFeedBackPagesUrl(sUrl,App_id))).getCount());
    	if(Count%12==0){
    		return Count/12;
    	}else {
			return Count/12+1;
		}
    }
    
    /**
     * 根据FeedBack地址获取FeedBack分页数
     * @param url feedback分页地址
     * @return feedback列表分页数
     */
    public static int GetFeedBackListPages(String url){
    	int Count=Integer.parseInt(JsonPrise.Countprise(HttpURLConnectionGetUnit.httpget(url)).getCount());
    	if(Count%12==0){
    		return Count/12;
    	}else {
			return Count/12+1;
		}
    }
    
    /**
     * 根据服务器地址获取广告图实体
     * @param Sourl 服务器URL
     * @param App_Id  应用程序ID 
     * @return AdPictures 广告信息实体
     */
    public static AdPictures GetAdPictures(String Sourl,String App_Id){
    	// May return null; WelcomeActivity then falls back to the ads cached in the database.
    	return JsonPrise.AdPicturesPrise(HttpURLConnectionGetUnit.httpget(InternetURL.getAdPictureUrl(Sourl, App_Id)));
    }
    
    /**
     * 根据Url获取广告图实体
     * @param Url 广告地址
     * @return AdPictures 广告信息实体
     */
    public static AdPictures GetAdPictures(String Url){
    	return JsonPrise.AdPicturesPrise(HttpURLConnectionGetUnit.httpget(Url));
    }

}
