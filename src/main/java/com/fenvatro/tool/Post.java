/*
 * Sends form parameters as a UTF-8 URL-encoded POST body and returns the response text, or an
 * empty string on failure.
 */
package com.fenvatro.tool;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Post提交
 */
public  class  Post {
	public static String sendPost(String url, List<? extends NameValuePair>  params){
		HttpPost httpRequest=new HttpPost(url);
		StringBuilder strResponse=new StringBuilder();
		//使用NameValuePair来保存要传递的Post参数
		try{
			httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			
			//发送POST请求
			HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);
			//如果服务器成功地返回响应
			if(httpResponse.getStatusLine().getStatusCode()==200){
				    //获取服务器响应字符串
					InputStream inStream = httpResponse.getEntity().getContent();
					// Lines are appended without their line breaks, so a multi-line response comes
					// back joined; the reader uses the platform default charset.
					BufferedReader reader=new BufferedReader(new InputStreamReader(inStream));
					String line = null;
					while((line = reader.readLine())!=null){
					strResponse.append(line);
			}
					
			}
		}catch(Exception e){
			// Errors are only printed; the caller gets whatever was read so far, which is empty if
			// the request itself failed.
			e.printStackTrace();
		}
		return strResponse.toString();
	}
}
