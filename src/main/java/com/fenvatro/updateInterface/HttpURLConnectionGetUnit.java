/*
 * Performs a blocking HTTP GET with the Apache commons HttpClient and returns the whole response
 * body as a string, or a marker string if the request fails. Each call builds a fresh client and
 * puts it in the thread-local slot before using it.
 */
package com.fenvatro.updateInterface;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.GetMethod;

// 网络数据请求工具类
public class HttpURLConnectionGetUnit {

	private static ThreadLocal<HttpClient> threadLocal = new ThreadLocal<HttpClient>();

	public static String httpget(String url) {
		String result = null;
		InputStream is = null;
		ByteArrayOutputStream bos = null;
		Log.d("test", "请求的URL为：" + url);
		GetMethod g = new GetMethod(url);
		try {
			threadLocal.set(new HttpClient());
			HttpClient hc = threadLocal.get();
			hc.executeMethod(g);// 执行HttpMethod
			is = g.getResponseBodyAsStream();
			bos = new ByteArrayOutputStream();
			int len = -1;
			// Copies the body one byte at a time; toString then decodes the bytes with the
			// platform default charset.
			while ((len = is.read()) != -1) {
				bos.write(len);
			}
			result = bos.toString();// 获取到的内容
			Log.d("test", "获取到的内容为：" + result);
		} catch (HttpException e) {
			// 发生致命的异常，可能是协议不对或者返回的内容有问题
			result = "error1";
			Log.e("test", "Get_CUrl:Url解析失败", e);
		} catch (IOException e) {
			// 发生网络异常
			result = "error1";
			Log.e("test", "Get_CUrl:Url连接错误", e);
		} catch (Exception e) {
			// 发生其他异常
			result = "error2";
			Log.e("test", "Get_CUrl:其他错误", e);
		} finally {
			// 释放连接
			g.releaseConnection();
		}
		// Callers get "error1" for HTTP or I/O failures and "error2" for anything else, never an
		// exception.
		return result;
	}

}
