/*
 * Fetches the body of an HTTP GET as one string, either from the network or, when caching is asked
 * for, from a FileManager store keyed by the full URL. The constructors do all the work at once,
 * so each object holds one finished answer in res. asString, asJson and asJSONArray then only read
 * that string. A failed request is printed and leaves res empty, which asString logs and the JSON
 * readers turn into null.
 */
package com.net;

import android.util.Log;

import com.DaldebexApplication;
import com.imagehelpr.FileManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回结果的封装类
 * 
 */
public class Response {

	private static final String TAG = "Response";
	/**
	 * Starts empty so that a failed or skipped request still gives an empty string, never null.
	 */
	private String res = "";
	private HttpClient mClient;
	/**
	 * Built with the object from the application's context; Reading and Saving share it as the
	 * cache, with the URL as key.
	 */
	private FileManager manager = new FileManager(DaldebexApplication.mContext);
	
	/**
	 * Leaves res empty; a value can only come in later through setRes.
	 */
	public Response(){
		
	}
	/**
	 * 通过一个url 来获取服务器端返回的数据
	 * @param url 以一个get
	 */
	public Response(String url) {
		System.out.println("the final url is "+url);
		mClient = new DefaultHttpClient();
		String result = "";
		// An empty URL sends no request and leaves res empty.
		if(!"".equals(url)){
			try {
				HttpGet get = new HttpGet(url);
				HttpResponse response = mClient.execute(get);
				HttpEntity entity = response.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				String line = null;
				while ((line = reader.readLine()) != null) {
					// readLine drops the line breaks, so a body of "a\nb" becomes "ab"; JSON
					// parses the same either way.
					result += line;
				}
				reader.close();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		res = result;
	}

	public Response(String url, boolean needsave) {
		System.out.println("the final url is " + url);
		mClient = new DefaultHttpClient();
		if (needsave) {
			// A stored answer for this URL skips the network altogether; only a miss fetches.
			if (manager.get(url) == null) {
				String result = "";
				if (!"".equals(url)) {
					try {
						HttpGet get = new HttpGet(url);
						HttpResponse response = mClient.execute(get);
						HttpEntity entity = response.getEntity();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(entity.getContent()));
						String line = null;
						while ((line = reader.readLine()) != null) {
							result += line;
						}
						reader.close();
						// Only an answer that came in whole is saved; a failed request is tried again.
						Saving(url, result);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				res = result;
			} else {
				res = Reading(url);
			}
		} else {
			String result = "";
			if (!"".equals(url)) {
				try {
					HttpGet get = new HttpGet(url);
					HttpResponse response = mClient.execute(get);
					HttpEntity entity = response.getEntity();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(entity.getContent()));
					String line = null;
					while ((line = reader.readLine()) != null) {
						result += line;
					}
					reader.close();
					// Even without needsave the answer is stored, so a later call with needsave
					// true finds it and makes no request.
					Saving(url, result);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			res = result;
		}

	}

	private String Reading(String url) {
		String response;

		response = (String) manager.get(url);

		return response;
	}

	private void Saving(String url, Object object) {
		// Only null is refused; an empty string is still stored.
		if(object!=null){
			manager.put(url, object);
		}else{
			Log.i(TAG,"the file is empty so it is do not need saving");
		}
	}

	/**
	 * 把服务端返回的数据转化成字符串
	 * 
	 * @return
	 */
	public String asString() {
		if("".equals(res)){
			Log.i(TAG,"Warning!!!---->the response in asString is null!");
		}
		return res;
	}
	
	/**
	 * 以jsonobject的格式返回数据
	 * @return
	 */
	public JSONObject asJson(){
		JSONObject json = null;
		try {
			// After a failed request asString is empty, which JSONObject rejects, so the caller
			// gets null.
			json = new JSONObject(asString());
		} catch (JSONException e) {
			Log.i(TAG,"Warning!!!---->the response cannot be jsonobject");
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 以jsonarray的格式返回数据
	 * @return
	 */
	public JSONArray asJSONArray(){
		JSONArray json_array = null;
		try {
			json_array = new JSONArray(asString());
		} catch (JSONException e) {
			Log.i(TAG,"Warning!!!---->the response cannot be jsonarray");
			e.printStackTrace();
		}
		return json_array;
	}

	public String getRes() {
		return res;
	}

	public void setRes(String res) {
		this.res = res;
	}
	
}
