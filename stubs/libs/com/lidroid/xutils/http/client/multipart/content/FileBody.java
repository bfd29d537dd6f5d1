/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.client.multipart.content.FileBody, written for
 * this project (the library is not served here). Member: FileBody(File). A file part of a
 * multipart body: sent as application/octet-stream under the file's name, its bytes read from the
 * file when the body is written.
 */
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileBody implements ContentBody {

	private final File file;

	public FileBody(File file) {
		this.file = file;
	}

	@Override
	public String getFilename() {
		return file.getName();
	}

	@Override
	public String getContentType() {
		return "application/octet-stream";
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
