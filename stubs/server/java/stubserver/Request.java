package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One call's form: the fields of an application/x-www-form-urlencoded or multipart/form-data
 * body (and of the query string), and the multipart file parts.
 */
public class Request {

	public final Map<String, String> params = new HashMap<String, String>();
	/** file part name -> list of {file name, bytes} */
	public final Map<String, List<Object[]>> files = new HashMap<String, List<Object[]>>();

	public Request(String query, String contentType, byte[] body) {
		parseForm(query);
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(contentType, body);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** The field's value, "" when it was not sent. */
	public String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	public boolean has(String name) {
		return params.containsKey(name);
	}

	/** The field as an int, or def when missing or not a number. */
	public int num(String name, int def) {
		try {
			return Integer.parseInt(get(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A field the app URL-encodes itself before the form encoding (keyWord, city): the second layer. */
	public String twice(String name) {
		try {
			return URLDecoder.decode(get(name), "UTF-8").trim();
		} catch (Exception e) {
			return get(name).trim();
		}
	}

	private void parseForm(String s) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	private void parseMultipart(String contentType, byte[] body) {
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).trim();
		if (boundary.indexOf(';') >= 0)
			boundary = boundary.substring(0, boundary.indexOf(';'));
		boundary = boundary.replace("\"", "");
		// ISO-8859-1 maps each byte to one char, so the parts can be cut as text and turned back
		// into the same bytes.
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0)
				continue;
			String head = part.substring(0, headEnd);
			String data = part.substring(headEnd + 4);
			if (data.endsWith("\r\n"))
				data = data.substring(0, data.length() - 2);
			String name = attr(head, "name");
			if (name == null)
				continue;
			name = decode(name);
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			String fileName = attr(head, "filename");
			if (fileName != null) {
				if (!files.containsKey(name))
					files.put(name, new ArrayList<Object[]>());
				files.get(name).add(new Object[] { fileName, bytes });
			} else {
				params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	/** The value of name="..." in the part's Content-Disposition header. */
	private static String attr(String head, String attr) {
		int i = head.indexOf(" " + attr + "=\"");
		if (i < 0)
			i = head.indexOf(";" + attr + "=\"");
		if (i < 0)
			return null;
		int start = i + attr.length() + 3;
		return head.substring(start, head.indexOf('"', start));
	}
}
