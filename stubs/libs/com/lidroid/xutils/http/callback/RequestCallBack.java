/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.callback.RequestCallBack, written for this
 * project (the library is not served here). Members: onStart, onLoading(total, current,
 * isUploading) and onCancelled, which subclasses may override, and the abstract onSuccess and
 * onFailure. HttpUtils calls onStart on the calling thread and all the others on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/**
	 * Called before the request starts; does nothing unless overridden.
	 */
	public void onStart() {
	}

	/**
	 * Called as the answer arrives: total is the announced length (-1 when not announced), current
	 * the bytes received so far; does nothing unless overridden.
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	/**
	 * Called when a request is cancelled; does nothing unless overridden.
	 */
	public void onCancelled() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
