/*
 * Reads an input stream to its end and returns it as one UTF-8 string.
 */
package be.cyvarix.app2bizz.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {

	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public static String convertToString(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		// Reads in chunks of up to 4096 chars, and appends only the count each read returned.
		char[] buffer = new char[4096];
		int read;
		try {
			while ((read = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, read);
			}
		} finally {
			// Closing the reader closes the wrapped stream too, even when a read throws.
			reader.close();
		}
		return sb.toString();
	}
}
