/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.client.multipart.content.StringBody, written
 * for this project (the library is not served here). Member: StringBody(String, Charset). A text
 * field of a multipart body, sent as text/plain in the given charset.
 */
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class StringBody implements ContentBody {

	private final String text;
	private final Charset charset;

	public StringBody(String text, Charset charset) {
		this.text = text;
		this.charset = charset;
	}

	@Override
	public String getFilename() {
		return null;
	}

	@Override
	public String getContentType() {
		return "text/plain; charset=" + charset.name();
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(text.getBytes(charset));
	}
}
