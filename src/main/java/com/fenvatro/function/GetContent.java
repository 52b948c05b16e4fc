package com.fenvatro.function;

import com.fenvatro.bean.ContentTitleInformation;
import com.fenvatro.bean.Contents;
import com.fenvatro.bean.ImgTitleInformation;

/**
 * 
 * <p>Description: 获取内容工具
 * 包括文章内容、图片内容、内容列表等</p> 
 */
public class GetContent {
	
	/**
	 * 根据文章Artical_ID获取文章内容
	 * @param sUrl 服务器URL
	 * @param Artical_ID 文章ID
	 * @return ConentTitleInformation 文章内容实体
	 */
	public static ContentTitleInformation GetArticalContent(String sUrl,int Artical_ID){
		// Every method here fetches with httpget and parses the body. On a failed request the
		// parser receives "error1" or "error2" instead of JSON.
		return JsonPrise.CTISingleprise(HttpURLConnectionGetUnit.httpget(InternetURL.getArticalContent(sUrl, Artical_ID)));
	}
	
	/**
	 * 根据Artical_URL获取文章内容
	 * @param ArticalURL 文章地址
	 * @return ConentTitleInformation 文章内容实体
	 */
	public static ContentTitleInformation GetArticalContent(String ArticalURL){
		// The URL is requested exactly as given; no server prefix or ID is added.
		return JsonPrise.CTISingleprise(HttpURLConnectionGetUnit.httpget(ArticalURL));
	}
	
	/**
	 * 根据图集ID获取图集内容
	 * 
	 *@param sUrl 服务器URL
	 * @param ID 图集ID
	 * @return ImgTitleInformation 图集内容实体
	 */
	public static ImgTitleInformation GetPicturesContent(String sUrl,int ID){
		return JsonPrise.ImgSingleprise(HttpURLConnectionGetUnit.httpget(InternetURL.getPicturesContent(sUrl, ID)));
	}
	
	/**
	 * 根据图集Url获取图集内容
	 * @param PictureURL 图集地址
	 * @return 图集内容实体
	 */
	public static ImgTitleInformation GetPicturesContent(String PictureURL){
		return JsonPrise.ImgSingleprise(HttpURLConnectionGetUnit.httpget(PictureURL));
	}
	
	/**
	 * 根据自定义内容ID获取内容信息
	 *@param sUrl 服务器URL
	 * @param ContentID 自定义内容ID
	 * @return Contents 自定义内容实体
	 */
	public static Contents GetContents(String sUrl,int ContentID){
		// Custom content lookup by ID; the URL is built by InternetURL from the server URL.
		return JsonPrise.ContentsSiglePrise(HttpURLConnectionGetUnit.httpget(InternetURL.getContentsUrl(sUrl, ContentID)));
	}
	
	/**
	 * 根据自定义内容地址获取内容信息
	 * @param ContentURL 自定义内容地址
	 * @return Contents 自定义内容实体
	 */
	public static Contents GetContents(String ContentURL){
		return JsonPrise.ContentsSiglePrise(HttpURLConnectionGetUnit.httpget(ContentURL));
	}

}
