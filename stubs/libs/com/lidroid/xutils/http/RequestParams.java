/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams, written for this project (the
 * library is not served here). Members: addBodyParameter(String, String), setBodyEntity(
 * MultipartEntity); and, for HttpUtils, getContentType() and writeTo(OutputStream). The body is
 * the multipart entity when one was set, otherwise the body parameters in the order added,
 * form-encoded (application/x-www-form-urlencoded, UTF-8; a null value is sent empty).
 */
package com.lidroid.xutils.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;

public class RequestParams {

	private final List<String[]> bodyParams = new ArrayList<String[]>();
	private MultipartEntity bodyEntity;

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public void setBodyEntity(MultipartEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public String getContentType() {
		if (bodyEntity != null) {
			return bodyEntity.getContentType();
		}
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	public void writeTo(OutputStream out) throws IOException {
		if (bodyEntity != null) {
			bodyEntity.writeTo(out);
			return;
		}
		StringBuilder form = new StringBuilder();
		for (String[] pair : bodyParams) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(pair[0], "UTF-8"));
			form.append('=');
			if (pair[1] != null) {
				form.append(URLEncoder.encode(pair[1], "UTF-8"));
			}
		}
		out.write(form.toString().getBytes("UTF-8"));
	}
}
