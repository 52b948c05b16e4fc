/*
 * Fetches the category list for an app id with an HTTP GET and turns the JSON array reply into
 * HeadNaviBean objects with Gson. getNavi builds the URL and fetches the reply, getListByJson
 * parses the array, and getObjectByJson parses each element.
 */
package com.fenvatro.headNavi;

import android.util.Log;

import com.fenvatro.function.HttpURLConnectionGetUnit;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * 接口
 */
public class Inter {
	// 服务器地址
	public static final String serverHead = "http://server.example/appdata";
	// 标识
	public static final String Tag = "HX_model_Inter";
	public static final String getNavi = "/HNav_GetList?AppId=";

	public static ArrayList<HeadNaviBean> getNavi(String appID) {
		String json = HttpURLConnectionGetUnit.httpget(getNaviUrl(serverHead,
				appID));
		ArrayList<HeadNaviBean> mResultList = null;
		try {
			mResultList = getListByJson(json,
					HeadNaviBean.class);
		} catch (Exception e) {
		}
		return mResultList;
	}

	public static String getNaviUrl(String serverhead, String appID) {

		// Example: app id "7" gives serverHead + "/HNav_GetList?AppId=7".
		return serverhead + getNavi + appID;
	}

	/**
	 * 将json 转为 arrayList
	 * 
	 * @param json
	 * @return 解析失败时返回 null
	 */
	@SuppressWarnings("unchecked")
	public static <T, E> ArrayList<E> getListByJson(String json, Class<T> t) {
		ArrayList<E> mList = new ArrayList<E>();

		try {
			// An unparsable array makes the whole result null. An element Gson cannot read is
			// added as a null entry instead, since getObjectByJson catches its own failure.
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				mList.add((E) getObjectByJson(jsonArray.getString(i), t));
			}
		} catch (Exception e) {
			Log.e(Tag, "====================== Paras List ======================");
			Log.d("", e.toString());
			mList = null;
		}
		return mList;
	}

	/**
	 * 将json 转为 object
	 * 
	 * @param json
	 * @return 解析失败时返回 null
	 */
	public static <T> Object getObjectByJson(String json, Class<T> t) {
		Object obj = new Object();
		try {
			Gson mGson = new Gson();
			obj = mGson.fromJson(json, t);
		} catch (Exception e) {
			Log.e(Tag, "====================== Paras obj ======================");
			Log.d("", e.toString());
			obj = null;
		}
		return obj;
	}

	/**
	 * 格式化json, 去掉空白字符
	 * 
	 * @param json
	 * @return 去掉空白后的字符串
	 */
	private static String formatJson(String json) {

		String dest = "";
		// Removes every whitespace character; the empty matches of \s* replace nothing, so runs of
		// spaces, tabs and line breaks all vanish.
		Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
		Matcher matcher = pattern.matcher(json);
		if (matcher != null) {
			dest = matcher.replaceAll("");
		}
		return dest;
	}

}
