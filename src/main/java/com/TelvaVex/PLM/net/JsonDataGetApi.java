package com.TelvaVex.PLM.net;

import DalroVan.WebDataGetApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDataGetApi extends WebDataGetApi {

	/**
	 * 发送请求并返回响应字符串
	 * 
	 * @param url
	 *            请求地址
	 * @return 响应字符串
	 */
	public String getJString(String url) throws JSONException, Exception {
		// Returns the raw response text unparsed.
		return this.getRequest(url);
	}

	/**
	 * 发送请求并将响应解析为JSONObject
	 * 
	 * @param url
	 *            请求地址
	 * @return 解析后的对象
	 * @throws JSONException
	 *             解析错误抛出的异常
	 */
	public JSONObject getObject(String url) throws JSONException, Exception {
		// Throws JSONException when the response is not a JSON object.
		return new JSONObject(this.getRequest(url));
	}

	/**
	 * 发送请求并将响应解析为JSONArray
	 * 
	 * @param url
	 *            请求地址
	 * @return 解析后的数组
	 * @throws JSONException
	 *             解析错误抛出的异常
	 */
	public JSONArray getArray(String url) throws JSONException, Exception {
		// Throws JSONException when the response is not a JSON array.
		return new JSONArray(this.getRequest(url));
	}
}
