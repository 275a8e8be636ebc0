/*
 * Blocking HTTP POST helpers built on Apache HttpClient, each returning a JSONObject. On status
 * 200 the response body is parsed as JSON. Otherwise the helper returns an object made by result()
 * whose single "result" key holds a message naming the kind of failure. Each call makes its own
 * DefaultHttpClient and shuts its connection manager down in finally. Because the calls block,
 * they must run off Android's main thread.
 */
package com.sydevo.huichenghang.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class InternetUtil {
	/**
	 * Sends json as a UTF-8 string body. Connect and read timeouts are each 400000 ms, or 400
	 * seconds.
	 */
	public static JSONObject post(JSONObject json, String address) {
		JSONObject object;
		String strOut;
		HttpClient hc = new DefaultHttpClient();
	    HttpPost hp = new HttpPost(address);
	    HttpConnectionParams.setConnectionTimeout(hp.getParams(), 400000);
        HttpConnectionParams.setSoTimeout(hp.getParams(), 400000);
	    try {
	    	strOut = json.toString();
			hp.setEntity(new StringEntity(strOut, HTTP.UTF_8));
			HttpResponse response = hc.execute(hp);
	        // For any status other than 200 the body is not read.
	        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
	             String strResult =  EntityUtils.toString(response.getEntity());
	             object = new JSONObject(strResult); 
	         }else{
	        	object = result("连接失败");
	        }  
		} catch (UnsupportedEncodingException | JSONException e) {
			object =result("连接错误");
		} catch (ClientProtocolException e) {
			object =result("连接错误");
		} catch (IOException e) {
			object =result("连接超时");
		}catch (Exception e) {
			object =result("连接错误");
		} finally {
			// Runs on every path, including the return inside the try.
			hc.getConnectionManager().shutdown();
		}
        return object;
	}
	
	/**
	 * Posts with no body. Both timeouts are 4000000 ms, about 66.7 minutes.
	 */
	public static JSONObject post(String address) {
		JSONObject object;
		HttpClient hc = new DefaultHttpClient();
	    HttpPost hp = new HttpPost(address);
	    HttpConnectionParams.setConnectionTimeout(hp.getParams(), 4000000);
        HttpConnectionParams.setSoTimeout(hp.getParams(), 4000000);
	    try {
			HttpResponse response = hc.execute(hp);
	        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
	             String strResult =  EntityUtils.toString(response.getEntity());
	             object = new JSONObject(strResult); 
	         }else{
	        	object = result("连接失败");
	        }  
		} catch (UnsupportedEncodingException | JSONException e) {
			object =result("连接错误");
		} catch (ClientProtocolException e) {
			object =result("连接错误");
		} catch (IOException e) {
			object =result("连接超时");
		}catch (Exception e) {
			object =result("连接错误");
		} finally {
			hc.getConnectionManager().shutdown();
		}
        return object;
	}
	
	/**
	 * Builds a multipart body with files as "uploadfile1" to "uploadfileN" in list order, an
	 * optional "uploadfileTrue" file, and object's JSON as the UTF-8 text part "info". A null
	 * filePaths throws inside the try and is caught by the final catch, which returns the error
	 * object.
	 */
	public static JSONObject httpPost(Context context, String address, JSONObject object,ArrayList<File> filePaths,File uploadfileTrue) {
		JSONObject object1;
		HttpClient hc = new DefaultHttpClient();
		try { 
			HttpPost hp = new HttpPost(address);
			HttpConnectionParams.setConnectionTimeout(hp.getParams(), 400000);
	        HttpConnectionParams.setSoTimeout(hp.getParams(), 400000);
	        MultipartEntity mpEntity = new MultipartEntity();
			ContentBody cbFile;
			ContentBody cbInfo;
			for(int i = 0;i < filePaths.size();i ++){
				cbFile = new FileBody(filePaths.get(i));
				mpEntity.addPart("uploadfile"+(i + 1), cbFile);
		    }		
			if(uploadfileTrue != null){
				cbFile = new FileBody(uploadfileTrue);
				mpEntity.addPart("uploadfileTrue", cbFile);
			}
			cbInfo = new  StringBody(object.toString(),Charset.forName("UTF-8"));
			mpEntity.addPart("info", cbInfo); 
			hp.setEntity(mpEntity);
			HttpResponse response = hc.execute(hp);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
	             String strResult =  EntityUtils.toString(response.getEntity());
	             object1 = new JSONObject(strResult); 
	             // Returns from inside the try; the finally block still shuts the client down.
	             return object1;
	         }else{
	        	object1 = (result("连接失败"));
	        }  
		} catch (UnsupportedEncodingException | JSONException e) {
			object1 = (result("连接错误"));
		}catch (ClientProtocolException e) {
			object1 =(result("连接错误"));
		} catch (IOException e) {
			object1 =(result("连接超时"));
		}catch (Exception e) {
			e.printStackTrace();
			object1 =(result("连接错误"));
		} finally {
			hc.getConnectionManager().shutdown();
		}
		return object1;
	}
	/**
	 * Wraps a message as {"result": str}, the shape the post helpers return on any failure.
	 */
	public static JSONObject result(String str) {
		JSONObject res = new JSONObject();
		try {
			res.put("result", str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
			
	}
}
