/*
 * Stand-in for the httpslib library (be.raphcho.httpslib), which is not served: builds the
 * object[field] parameters the app sends. Written from the app's callers.
 */
package be.raphcho.httpslib;

import android.graphics.Bitmap;

import be.raphcho.httpslib.classes.HttpsParameter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public class HttpUtils {

	/**
	 * One prefix[field]=value parameter for each non-static field of the object (its class and
	 * superclasses) whose value is not null.
	 */
	public static ArrayList<HttpsParameter> getParametersForObject(String prefix, Object object) {
		ArrayList<HttpsParameter> parameters = new ArrayList<HttpsParameter>();
		for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic())
					continue;
				try {
					field.setAccessible(true);
					Object value = field.get(object);
					if (value != null)
						parameters.add(addObjectParameter(prefix, field.getName(), String.valueOf(value)));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return parameters;
	}

	/** The parameter object[field]=value. */
	public static HttpsParameter addObjectParameter(String object, String field, String value) {
		return new HttpsParameter(object + "[" + field + "]", value);
	}

	/** A file part object[field]: the bitmap, sent as a JPEG; it makes the request multipart. */
	public static HttpsParameter addObjectParameter(String object, String field, Bitmap bitmap, String fileName) {
		return new HttpsParameter(object + "[" + field + "]", bitmap, fileName);
	}
}
