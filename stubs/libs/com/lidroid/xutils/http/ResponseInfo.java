/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo, written for this project (the
 * library is not served here). Member: the public field result (the body text for send(), the
 * written File for download()). HttpUtils builds it and passes it to RequestCallBack.onSuccess.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
