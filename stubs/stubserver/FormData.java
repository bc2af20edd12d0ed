/*
 * Stand-in part: the content server stand-in (not app code). Reads the parameters of a request as the app's
 * HTTP helpers send them: the query string, an application/x-www-form-urlencoded body or a
 * multipart/form-data body (text fields and file parts).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

class FormData {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** Text parameters in the order received (query first, then body). */
	final Map<String, String> fields = new LinkedHashMap<String, String>();
	/** File parts: name -> bytes. */
	final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	/** File parts: name -> the file name the client gave. */
	final Map<String, String> fileNames = new LinkedHashMap<String, String>();

	static FormData read(String rawQuery, String contentType, InputStream body) throws IOException {
		FormData form = new FormData();
		form.addUrlEncoded(rawQuery);
		byte[] bytes = readAll(body);
		if (bytes.length > 0) {
			String type = contentType == null ? "" : contentType.toLowerCase();
			if (type.startsWith("multipart/form-data")) {
				form.addMultipart(bytes, boundaryOf(contentType));
			} else {
				form.addUrlEncoded(new String(bytes, UTF8));
			}
		}
		return form;
	}

	/** The parameters as name=value&... (url-encoded), in the order received. */
	String toQueryString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : fields.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(java.net.URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(java.net.URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private void addUrlEncoded(String text) throws UnsupportedEncodingException {
		if (text == null || text.length() == 0)
			return;
		for (String pair : text.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static String boundaryOf(String contentType) {
		for (String part : contentType.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith("boundary=")) {
				String b = part.substring("boundary=".length());
				if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1)
					b = b.substring(1, b.length() - 1);
				return b;
			}
		}
		throw new IllegalArgumentException("multipart sans boundary");
	}

	private void addMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(UTF8);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			// "--" after the delimiter closes the body
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start = skipLineEnd(body, start);
			int next = indexOf(body, delimiter, start);
			if (next < 0)
				break;
			// the part's content ends before the CRLF that precedes the next delimiter
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n')
				end -= 2;
			else if (end >= 1 && body[end - 1] == '\n')
				end -= 1;
			addPart(body, start, end);
			pos = next;
		}
	}

	private void addPart(byte[] body, int start, int end) {
		int headersEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
		int contentStart;
		if (headersEnd >= 0 && headersEnd < end) {
			contentStart = headersEnd + 4;
		} else {
			headersEnd = indexOf(body, "\n\n".getBytes(UTF8), start);
			if (headersEnd < 0 || headersEnd >= end)
				return;
			contentStart = headersEnd + 2;
		}
		String headers = new String(body, start, headersEnd - start, UTF8);
		String name = null;
		String fileName = null;
		for (String line : headers.split("\r?\n")) {
			if (line.toLowerCase().startsWith("content-disposition:")) {
				name = attribute(line, "name");
				fileName = attribute(line, "filename");
			}
		}
		if (name == null)
			return;
		byte[] content = new byte[Math.max(0, end - contentStart)];
		System.arraycopy(body, contentStart, content, 0, content.length);
		if (fileName != null) {
			files.put(name, content);
			fileNames.put(name, fileName);
		} else {
			fields.put(name, new String(content, UTF8));
		}
	}

	/** The value of attr="..." in a Content-Disposition line (name= must not match filename=). */
	private static String attribute(String line, String attr) {
		for (String part : line.split(";")) {
			part = part.trim();
			if (part.startsWith(attr + "=")) {
				String v = part.substring(attr.length() + 1);
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1)
					v = v.substring(1, v.length() - 1);
				return v;
			}
		}
		return null;
	}

	private static int skipLineEnd(byte[] b, int i) {
		if (i < b.length && b[i] == '\r')
			i++;
		if (i < b.length && b[i] == '\n')
			i++;
		return i;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j])
					continue outer;
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
