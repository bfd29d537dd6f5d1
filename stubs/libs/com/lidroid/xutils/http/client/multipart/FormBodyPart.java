/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.client.multipart.FormBodyPart, written for this
 * project (the library is not served here). Member: FormBodyPart(String name, ContentBody body).
 * One named part of a MultipartEntity.
 */
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.ContentBody;

public class FormBodyPart {

	private final String name;
	private final ContentBody body;

	public FormBodyPart(String name, ContentBody body) {
		this.name = name;
		this.body = body;
	}

	String getName() {
		return name;
	}

	ContentBody getBody() {
		return body;
	}
}
