/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.client.multipart.MultipartEntity, written for
 * this project (the library is not served here). Members: MultipartEntity(), addPart(FormBodyPart),
 * addPart(String, ContentBody); and, for RequestParams/HttpUtils, getContentType() and
 * writeTo(OutputStream). It writes a real multipart/form-data body (RFC 7578) with a random
 * boundary: per part a Content-Disposition header (with filename for file parts) and a
 * Content-Type header, then the part's bytes, in the order the parts were added.
 */
package com.lidroid.xutils.http.client.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.lidroid.xutils.http.client.multipart.content.ContentBody;

public class MultipartEntity {

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final String CRLF = "\r\n";

	private final String boundary;
	private final List<FormBodyPart> parts = new ArrayList<FormBodyPart>();

	public MultipartEntity() {
		boundary = "----FormBoundary" + UUID.randomUUID().toString().replace("-", "");
	}

	public void addPart(FormBodyPart part) {
		parts.add(part);
	}

	public void addPart(String name, ContentBody body) {
		addPart(new FormBodyPart(name, body));
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	public void writeTo(OutputStream out) throws IOException {
		for (FormBodyPart part : parts) {
			ContentBody body = part.getBody();
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append(CRLF);
			head.append("Content-Disposition: form-data; name=\"").append(part.getName()).append('"');
			if (body.getFilename() != null) {
				head.append("; filename=\"").append(body.getFilename()).append('"');
			}
			head.append(CRLF);
			head.append("Content-Type: ").append(body.getContentType()).append(CRLF);
			head.append(CRLF);
			out.write(head.toString().getBytes(UTF_8));
			body.writeTo(out);
			out.write(CRLF.getBytes(UTF_8));
		}
		out.write(("--" + boundary + "--" + CRLF).getBytes(UTF_8));
	}
}
