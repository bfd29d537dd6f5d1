/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.client.multipart.content.ContentBody, written
 * for this project (the library is not served here). The body of one multipart part: its file
 * name (null for a plain field), its Content-Type header value, and its bytes. Implemented by
 * StringBody and FileBody; MultipartEntity writes it.
 */
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody {

	String getFilename();

	String getContentType();

	void writeTo(OutputStream out) throws IOException;
}
