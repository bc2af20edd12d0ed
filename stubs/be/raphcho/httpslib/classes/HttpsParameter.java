/*
 * Stand-in for the httpslib library (be.raphcho.httpslib), which is not served: one request
 * parameter, a text value or, when made by HttpUtils.addObjectParameter with a Bitmap, a file part.
 * Written from the app's callers.
 */
package be.raphcho.httpslib.classes;

import android.graphics.Bitmap;

public class HttpsParameter {

	private String name;
	private String value;
	private Bitmap bitmap;
	private String fileName;

	public HttpsParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public HttpsParameter(String name, Bitmap bitmap, String fileName) {
		this.name = name;
		this.bitmap = bitmap;
		this.fileName = fileName;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean isFile() {
		return bitmap != null;
	}

	@Override
	public String toString() {
		return name + "=" + (isFile() ? "<file " + fileName + ">" : value);
	}
}
