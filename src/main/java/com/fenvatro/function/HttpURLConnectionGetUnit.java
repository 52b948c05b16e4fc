package com.fenvatro.function;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * 
 * <p>Description: GET方式请求连接工具</p> 
 *
 */
public class HttpURLConnectionGetUnit {
	/**
	 * Each thread keeps its own HttpClient. Every call stores a new client, replacing the previous
	 * one for that thread.
	 */
	private static ThreadLocal<HttpClient> threadLocal;
	static{
		threadLocal=new ThreadLocal<HttpClient>();
	}
	
	/**
	 * 以Http get方式请求Content内容
	 * @param Url 请求URL网址
	 * @return 返回Web内容，若发生异常，返回“error1”或“error2”字符串
	 */
	public static String httpget(String Url){
		String result="";
		Log.d("test", "请求的URL为："+Url);
		GetMethod method=null;
		
		 try
		    { 
			 //创建一个Get request，URL有误时在此抛出
			  method=new GetMethod(Url);
			    //实例化HttpClient
			  threadLocal.set(new HttpClient());
		  
		    //执行Get方法，非200状态码按失败处理
		     if(threadLocal.get().executeMethod(method)!=HttpStatus.SC_OK){
		    	 throw new HttpException("HTTP状态码："+method.getStatusCode());
		     }
		   
		     //得到返回的内容流
		      InputStream Content= method.getResponseBodyAsStream();
		      ByteArrayOutputStream re = new ByteArrayOutputStream();  
		       //取得返回的全部内容
			      int i;
			      
		      // Reads one byte at a time until the stream returns -1 at its end.
		      while((i= Content.read()) !=-1){
			        re.write(i);
		      }
		      // Bytes are decoded with the platform default charset.
		      result=re.toString();
		      Log.d("test", "获取到的内容为：" + result);
		  } 
		 catch (HttpException e)
		  { 
		    //发生致命的异常，可能是协议不对或者返回的内容有问题 
		    Log.e("test", "Get_CUrl:Url解析失败", e);
		    // HTTP failures (a status other than 200 too) and IO failures return "error1"; any other
		    // exception, a malformed URL too, returns "error2". Callers get these strings instead of
		    // an exception.
		    result="error1";
		  } 
		 catch (IOException e)
		  { 
		    //发生网络异常 
			     Log.e("test", "Get_CUrl:Url连接错误", e);
		    result="error1";
		  } 
		 catch (Exception e) {
			result="error2";
			Log.e("test", "Get_CUrl:其他错误", e);
		}
		 finally 
		  { 
		    //释放连接 
		    if(method!=null){
		    	method.releaseConnection(); 
		    }
		  } 
		return result ;
	}
	
	

}
