/*
 * Wraps one private SharedPreferences file behind static methods. init opens the file and its
 * editor, which the other methods use, so it must run first. insert writes each value by its
 * runtime type and commits, and get reads a value back by the requested class.
 */
package be.cyvarix.app2bizz.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public class SharedPreferencesManager {

	public static SharedPreferences mySharedPreferences;
	public static SharedPreferences.Editor editor;

	public static void init(Context ctx, String INPUT_NAME) {
		mySharedPreferences = ctx.getSharedPreferences(INPUT_NAME,
				Context.MODE_PRIVATE);
		if (mySharedPreferences != null) {
			editor = mySharedPreferences.edit();
		}
	}

	public static void insert(Map<String, Object> values) {
		Iterator<String> it = values.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			insert(key, values.get(key));
		}
	}

	/**
	 * Only String, Integer, Float, Boolean and Long values are written; any other type, including
	 * Double and null, is skipped, yet commit still runs. Each call commits, so the map overload
	 * commits once per entry.
	 */
	public static void insert(String key, Object newValue) {
		if (newValue instanceof String) {
			editor.putString(key, (String) newValue);
		} else if (newValue instanceof Integer) {
			editor.putInt(key, (Integer) newValue);
		} else if (newValue instanceof Float) {
			editor.putFloat(key, (Float) newValue);
		} else if (newValue instanceof Boolean) {
			editor.putBoolean(key, (Boolean) newValue);
		} else if (newValue instanceof Long) {
			editor.putLong(key, (Long) newValue);
		}
		editor.commit();
	}

	public static Map<String, ?> getAll() {
		return mySharedPreferences.getAll();
	}

	/**
	 * A missing key returns null for String and 0, 0f or false for the other types; an unsupported
	 * class returns null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(String key, Class<T> classe) {

		Object o = null;

		if (classe.getName().equals(String.class.getName())) {
			o = mySharedPreferences.getString(key, null);
		} else if (classe.getName().equals(Integer.class.getName())) {
			o = mySharedPreferences.getInt(key, 0);
		} else if (classe.getName().equals(Float.class.getName())) {
			o = mySharedPreferences.getFloat(key, 0);
		} else if (classe.getName().equals(Boolean.class.getName())) {
			o = mySharedPreferences.getBoolean(key, false);
		} else if (classe.getName().equals(Long.class.getName())) {
			o = mySharedPreferences.getLong(key, 0);
		}

		return (T) o;
	}
}
