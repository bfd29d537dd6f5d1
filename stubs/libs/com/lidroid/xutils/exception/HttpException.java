/*
 * Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException, written for this project
 * (the library is not served here). Members: HttpException(int, String) for an HTTP status that is
 * not 2xx, HttpException(Throwable) for an I/O failure, getExceptionCode(). HttpUtils hands it to
 * RequestCallBack.onFailure.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	/**
	 * The HTTP status of the failed answer; 0 when the request failed before an answer came.
	 */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
