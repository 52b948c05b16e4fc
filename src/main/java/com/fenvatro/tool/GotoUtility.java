/*
 * Turns navigation codes and ad banners into Intents for the app's content screens. gotoJump maps
 * a column code to one of the goto helpers and returns the Intent for the caller to start, while
 * gotoAdClick maps an ad type the same way and starts the activity itself. The helpers build
 * request URLs from serverUrl and appId, mostly through InternetURL, and attach them as extras
 * together with the title and the AdBottom flag. The url field is overwritten by each list case,
 * so between calls an instance keeps only its constructor values.
 */
package com.fenvatro.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvatro.bean.Adbanners;
import com.fenvatro.content.ContentArt_Contents;
import com.fenvatro.content.ContentPicture;
import com.fenvatro.content.ListArt_Contents;
import com.fenvatro.content.ListPicture;
import com.fenvatro.content.ListTitle;
import com.fenvatro.content.MemberListActivity;
import com.fenvatro.content.ShareActivity;
import com.fenvatro.content.Web;
import com.fenvatro.e13111310462240.MainActivity;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.InternetURL;
import com.fenvatro.headNavi.HeadNaviActivity;
import com.fenvatro.lbs.LBSMainActivity;
import com.fenvatro.more.Messages;
import com.fenvatro.more.MoreActivity;
import com.fenvatro.more.Service;

public class GotoUtility {
	//集中处理各栏目的跳转
	private String url = "";
	private String appId = "";
	private String serverUrl = "";
	private Context context;
	/**
	 * The Activity is kept as a Context; it resolves target classes and resources and, in
	 * gotoAdClick, starts the activities.
	 */
	public GotoUtility(Activity context,String appId,String serverUrl){
		this.context = context;
		this.appId = appId;
		this.serverUrl = serverUrl;
	}
	
	 //跳转方法
    public void gotoAdClick(Adbanners ad){//传入一个广告实体类
        	// Ad types 3 and 4 need the link URL to be a decimal column ID, and types 1 and 2
        	// parse it as a content ID, so a non-numeric value throws NumberFormatException before
        	// anything is started.
        	String linkTarget = ad.getLinkUrl();
        	String title = ad.getTitle();
        	Intent intent;
        	switch (ad.getAdType()) {
			case 1:
				//跳转到文章页
				intent = gotoArtical(linkTarget, title, false,true);
				context.startActivity(intent);
				break;
			case 2:
				intent = gotoPictures(linkTarget, title, false);
				context.startActivity(intent);
				//图片
				break;
			case 3:
				//文章列表
				intent = gotoArticalList(title, Integer.parseInt(linkTarget), false,true);
				context.startActivity(intent);
				break;
			case 4:
				// The same list URL as gotoJump case 111.
				url = InternetURL.GetPictureListURL(serverUrl,1, Integer.parseInt(linkTarget), appId);
				intent = gotoPictureList(url,title, Integer.parseInt(linkTarget), false);
				context.startActivity(intent);
				//图片列表
				break;
			case 5:
				intent = gotoWeb(linkTarget, title, false);
				context.startActivity(intent);
				break;
			// Unknown ad types do nothing.
			default:
				break;
			}
    }
    /**
     * Codes in the 100s pick article columns, the 110s picture columns and the 130s extension
     * links, and the last digit chooses title list, list or single item; an unmatched gotoIndex
     * leaves this empty Intent with no target class.
     */
    public Intent gotoJump(String target,String title,int gotoIndex,boolean isAdBottom){
    	Log.i("indexJump方法：", "--------->" + target + title + gotoIndex);
	    Intent intent = new Intent();
		switch(gotoIndex){//点击每个菜单有每个不同的效果
			case -2://普通首页
				 intent = gotoIndex(isAdBottom);
				break;
			case -12://头部导航首页
				intent = gotoHeadNavi(isAdBottom,title);
				break;
			case 100://文章栏目带标题
				// Type 0 asks for an article list with false as the fourth argument; case 110
				// makes the same call with type 1.
				url = InternetURL.GetListUrl(serverUrl, 0, Integer.parseInt(target), false, appId);
				intent = gotoTitleList(url,title,isAdBottom);
				break;
			case 101://文章栏目列表
				intent = gotoArticalList(title, Integer.parseInt(target), isAdBottom,true);
				break;
			case 102://文章内容
				intent = gotoArtical(target, title, isAdBottom,true);
				break;
			case 110://图片栏目带标题
				url = InternetURL.GetListUrl(serverUrl, 1, Integer.parseInt(target), false, appId);
				intent = gotoTitleList(url,title,isAdBottom);
				break;
			case 111://图片栏目对象列表
				url = InternetURL.GetPictureListURL(serverUrl,1, Integer.parseInt(target), appId);
				intent = gotoPictureList(url,title,Integer.parseInt(target), isAdBottom);
				break;
			case 112://图片内容
				intent = gotoPictures(target, title, isAdBottom);
				break;
				
				
			case 130://拓展链接带标题
				url = InternetURL.GetListUrl(serverUrl, 3, Integer.parseInt(target), isAdBottom, appId);
				intent = gotoTitleList(url,title,isAdBottom);
				break;
			case 131://拓展链接列表
				// Extension links reuse the article screens; isArt false makes gotoArtical build
				// its URL with getContentsUrl instead of getArticalContent.
				intent = gotoArticalList(title, Integer.parseInt(target), isAdBottom,false);
				break;
			case 132://拓展链接内容
				intent = gotoArtical(target, title, isAdBottom,false);
				break;
				
			case 1://WEB页面
				intent = gotoWeb(target, title, isAdBottom);
				break;
			case -6://服务中心，软件介绍的拓展链接
				intent = gotoService(isAdBottom);
				break;
			case 6://用户反馈
				intent = gotoMessage(isAdBottom);
				break;
			case -7://分享
				intent = gotoShare(isAdBottom);
				break;
			case -1://更多功能
				intent = gotoMore(isAdBottom);
				break;
			case -11://会员
				// Unlike the other cases, the member screen gets no AdBottom extra.
				intent =   gotoMemberList();
				break;
			case -4://LBS
				intent = gotoLBS(isAdBottom);
				break;
			default:
					break;
		}
        return intent;
    }
	public Intent gotoHeadNavi(boolean isAdBottom,String title){
		Intent intent = new Intent(context, HeadNaviActivity.class);//跳转到头部导航首页
		intent.putExtra("AdBottom", isAdBottom);
         intent.putExtra("title", title);
        return intent;
	}
	public Intent gotoMemberList(){
		Intent intent = new Intent(context, MemberListActivity.class);// 会员
         // Always asks for the first page of 20 members, with empty name, group and order filters
         // and city 0.
         String url=serverUrl +"/appdata/Members2_GetPageList?page=1&pagesize=20&realname=&groupid=&cityid=0&order=&appid="+appId;
         intent.putExtra("url",url);
         return intent;
	}
	public Intent gotoMessage(boolean isAdBottom){
		Intent intent = new Intent(context, Messages.class);//留言板
         // Asks for the first page of 10 feedback entries for this app.
         String url=serverUrl + "/appdata/Feedback_GetPageList?page=1&pagesize=10&AppId=" + appId;
         intent.putExtra("url",url);//参数
         intent.putExtra("AdBottom", isAdBottom);
         return intent;
	}
	public Intent gotoShare(boolean isAdBottom){
		Intent intent = new Intent(context, ShareActivity.class);// 跳转到分享
        intent.putExtra("urls",serverUrl +"/AppData/About?AppId="+appId);
		// goods_id carries the share text built from the app_name resource; urls carries the about
		// page link.
		intent.putExtra("goods_id", "#软件分享#最新版"+ context.getResources().getString(R.string.app_name) +"客户端,大家多多下载，下载链接：");
		intent.putExtra("AdBottom", isAdBottom);
		return intent;
	}
	public Intent gotoService(boolean isAdBottom){
		Intent intent = new Intent(context, Service.class);//其他拓展，关于我们
		intent.putExtra("AdBottom", isAdBottom);
		return intent;
	}
	public Intent gotoIndex(boolean isAdBottom){
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("AdBottom", isAdBottom);
		return intent;
	}
	public Intent gotoMore(boolean isAdBottom){
		Intent intent = new Intent(context, MoreActivity.class);
		intent.putExtra("AdBottom", isAdBottom);
		return intent;
	}
	public Intent gotoLBS(boolean isAdBottom){
		Intent intent = new Intent(context, LBSMainActivity.class);// LBS
		intent.putExtra("AdBottom", isAdBottom);
		return intent;
	}
	public Intent gotoWeb(String target,String title,boolean isAdBottom){
		Intent intent = new Intent();
		intent.setClass(context, Web.class);//网页设置
        intent.putExtra("url", target);
        intent.putExtra("AdBottom", isAdBottom);
        intent.putExtra("title", title); 
        return intent;
	}
	public Intent gotoTitleList(String url,String title,boolean isAdBottom){
		Intent intent = new Intent(context, ListTitle.class);
		intent.putExtra("url", url);
		// XML_NUM passes the art_list_item layout resource ID as an int extra.
		intent.putExtra("XML_NUM", R.layout.art_list_item);
		intent.putExtra("AdBottom", isAdBottom);
		intent.putExtra("title", title);
		return intent;
	}
	public Intent gotoArticalList(String title,int id,boolean isAdBottom,boolean isArt){
		Intent intent = new Intent(context,ListArt_Contents.class);//跳到文章列表的方法
        // Unlike the other list helpers, this passes only the bare server URL and the column ID;
        // no list URL is built here.
        intent.putExtra("url", serverUrl);
        intent.putExtra("id", id);
        intent.putExtra("AdBottom", isAdBottom);
        intent.putExtra("isArt", isArt);
        intent.putExtra("title", title);
		return intent;
	}
	public Intent gotoArtical(String target,String title,boolean isAdBottom,boolean isArt){
		Intent intent = new Intent();
		intent.setClass(context,ContentArt_Contents.class);//文章内容设置
        // target must parse as an int; isArt chooses between the article content URL and the
        // extension content URL for the same ID.
        String url = isArt?InternetURL.getArticalContent(serverUrl, Integer.parseInt(target)):InternetURL.getContentsUrl(serverUrl, Integer.parseInt(target));
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("AdBottom", isAdBottom);
        intent.putExtra("isArt", isArt);
		return intent;
	}
	public Intent gotoPictureList(String url,String title,int id,boolean isAdBottom){
		Intent intent = new Intent(context, ListPicture.class);//跳转到图片列表
        intent.putExtra("id", id);
        intent.putExtra("url", url);
        // A second URL, built with getPicturePagesUrl from the same ID, is sent as urlCount next
        // to the list URL.
        String urlCount = InternetURL.getPicturePagesUrl(serverUrl, id,appId);
        intent.putExtra("urlCount", urlCount);
        Log.i("跳到图文列表:", id + "---"+url + "---"+urlCount);
        intent.putExtra("XML_NUM", R.layout.pic_list_item);
		intent.putExtra("AdBottom", isAdBottom);
		intent.putExtra("title", title);
		return intent;
	}
	public Intent gotoPictures(String target,String title,boolean isAdBottom){
		Intent intent = new Intent();
		intent.setClass(context, ContentPicture.class);//图片内容设置
        String url = InternetURL.getPicturesContent(serverUrl, Integer.parseInt(target));
        intent.putExtra("url", url);
        // The ID is parsed twice, once for the URL and once for the id extra, so both hold the
        // same number.
        intent.putExtra("id", Integer.parseInt(target));
        intent.putExtra("title", title);
        intent.putExtra("AdBottom", isAdBottom);
        return intent;
	}
}
