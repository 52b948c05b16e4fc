/*
 * Fetches push messages for one app id with a single blocking HTTP GET to the app's server URL.
 * The returned JSON array becomes a list of PushMessage objects, and the call blocks its calling
 * thread until the reply is parsed.
 */
package com.fenvatro.lbs;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.function.HttpURLConnectionGetUnit;
import com.fenvatro.push.PushService.PushMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠通知的推送控制器。PushService按DeviceBean记录的类名和方法名反射调用
 * public static List&lt;PushMessage&gt; GetPush(String appId)
 */
public class PushControler {

	/**
	 * 取服务器上的推送消息：GET {serverUrl}/appdata/GetPush?AppId=，返回[{"Id":,"Title":,"Content":}]
	 *
	 * @throws JSONException 请求失败或返回的不是消息数组
	 */
	public static List<PushMessage> GetPush(String appId) throws JSONException {
		JSONArray array = new JSONArray(HttpURLConnectionGetUnit.httpget(MyApp
				.getInstance().getServerUrl() + "/appdata/GetPush?AppId=" + appId));
		List<PushMessage> messages = new ArrayList<PushMessage>();
		// An empty array gives an empty list, so no notifications follow for this app.
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			// Id is required: getInt throws if it is missing or not numeric, and that exception
			// propagates. Title and Content fall back to empty strings through optString.
			messages.add(new PushMessage(o.getInt("Id"), o.optString("Title"),
					o.optString("Content")));
		}
		return messages;
	}
}
