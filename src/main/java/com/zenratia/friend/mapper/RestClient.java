/*
 * Minimal GET client. The constructor stores the URL, execute fetches it synchronously and keeps
 * the whole reply body as a string, and getResponse returns that string. The string stays null
 * until execute has succeeded.
 */
package com.zenratia.friend.mapper;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Fetches one URL and keeps the reply body.
 */
public class RestClient {
	String url, response;

	public RestClient(String url) {
		this.url = url;
	}

	/**
	 * Method 0 is a GET, the only one there is.
	 */
	public void execute(int method) throws Exception {
		response = EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity());
	}

	public String getResponse() {
		return response;
	}
}
