/*
 * Downloads a URL with a plain GET and returns the whole body as a byte array, or null when the
 * status is not 200.
 */
package com.fenvatro.tool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public  class  NetTool {
    public static byte[] getImage(String urlpath) 
    throws Exception{
    		URL url = new URL(urlpath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(6000);
        //如果连接超过6秒中抛出异常，客户端可以捕捉到异常进行相应的处理
        if(conn.getResponseCode()==200){
                InputStream inStream = conn.getInputStream();
                //获取到的inStream是一个网络流，需要写一个方法来操作返回给我们的流  
                return readStream(inStream);
        }
        // Callers must check for null: any status other than 200, such as a redirect or a 404,
        // returns null instead of throwing.
        return null;
    }   
    
    public static  byte[] readStream(InputStream inStream)
    throws Exception{
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            //创建一个ByteArrayOutputStream用于保存输出流
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies in 1 KB chunks until read returns -1, then closes both streams, so the
            // caller's stream is already closed when this returns.
            while((len = inStream.read(buffer))!=-1){
                    outStream.write(buffer, 0, len);
            }
            outStream.close();
            inStream.close();
            return outStream.toByteArray();
    }
}
