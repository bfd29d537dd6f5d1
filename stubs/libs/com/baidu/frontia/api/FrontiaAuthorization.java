/*
 * Stand-in for Baidu Frontia's com.baidu.frontia.api.FrontiaAuthorization, written for this project
 * (the SDK is not served here). Member: the nested enum MediaType with the platforms the app names
 * when it sets share client ids (WEIXIN, QZONE, QQFRIEND).
 */
package com.baidu.frontia.api;

public final class FrontiaAuthorization {

	private FrontiaAuthorization() {
	}

	public enum MediaType {
		WEIXIN, QZONE, QQFRIEND
	}
}
