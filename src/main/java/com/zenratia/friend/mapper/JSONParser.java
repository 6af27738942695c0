/*
 * Blocking HTTP helper used by the screens and services. Each call builds a fresh client and sends
 * the name/value pairs, either as a UTF-8 form body or as a UTF-8 query string. It then parses the
 * whole reply body as one JSON object.
 */
package com.zenratia.friend.mapper;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Calls a backend URL and parses its JSON reply.
 */
public class JSONParser {

	/**
	 * "POST" sends the params form-encoded, "GET" appends them as a query string. Returns null
	 * when the call or the parse fails.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse;
			// Any method string other than exactly "POST", including "post", takes the GET branch.
			if (method.equals("POST")) {
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				httpResponse = httpClient.execute(httpPost);
			} else {
				httpResponse = httpClient.execute(new HttpGet(url + "?" + URLEncodedUtils.format(params, "UTF-8")));
			}
			// The status code is not checked: any body that parses as a JSON object is returned,
			// whatever the status.
			return new JSONObject(EntityUtils.toString(httpResponse.getEntity()));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
