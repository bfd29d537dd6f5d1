/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest, written for this project
 * (the library is not served here). Member: the nested enum HttpMethod with POST, the only method
 * the app's calls use; HttpUtils.send sends it as the request method.
 */
package com.lidroid.xutils.http.client;

public final class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		POST
	}
}
