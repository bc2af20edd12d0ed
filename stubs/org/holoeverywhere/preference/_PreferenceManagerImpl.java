/*
 * Hands out a Wrapper over the platform preferences of the innermost base context in a
 * ContextWrapper chain; the default preferences use the package name plus "_preferences" in
 * private mode. Each id overload turns the id into its resource entry name and then calls the key
 * overload, so an id with no resource name fails in getResourceEntryName. EditorWrapper stores a
 * typed set as the String.valueOf of each element, and the Wrapper's set readers parse those
 * strings back into the requested type. For example, the float set {1.5} is written as {"1.5"} and
 * read back as {1.5f}. A JSON read gives the default when the key is missing or its text does not
 * parse. setDefaultValues does nothing, and neither do the listener methods that take
 * HoloEverywhere's own listener type.
 */
package org.holoeverywhere.preference;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import org.holoeverywhere.HoloEverywhere.PreferenceImpl;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for HoloEverywhere's preference module, which is not served: HoloEverywhere's Application
 * and Activity hand their getSharedPreferences to the class of this name. It wraps the platform's
 * SharedPreferences of the same name; ids are turned into keys by their resource names, and the
 * typed sets and JSON values are stored as strings.
 */
public class _PreferenceManagerImpl implements PreferenceManagerHelper.PreferenceManagerImpl {

	@Override
	public SharedPreferences getDefaultSharedPreferences(Context context, PreferenceImpl impl) {
		return wrap(context, impl, context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	@Override
	public int obtainThemeTag() {
		return 0;
	}

	@Override
	public SharedPreferences wrap(Context context, PreferenceImpl impl, String name, int mode) {
		// HoloEverywhere's contexts send getSharedPreferences here: ask the platform context beneath.
		Context base = context;
		while (base instanceof ContextWrapper && ((ContextWrapper) base).getBaseContext() != null) {
			base = ((ContextWrapper) base).getBaseContext();
		}
		return new Wrapper(context, base.getSharedPreferences(name, mode));
	}

	private static class Wrapper implements SharedPreferences {
		private final Context context;
		private final android.content.SharedPreferences prefs;

		Wrapper(Context context, android.content.SharedPreferences prefs) {
			this.context = context;
			this.prefs = prefs;
		}

		public String makeNameById(int id) {
			return context.getResources().getResourceEntryName(id);
		}

		private <T> Set<T> parse(String key, Set<T> defValue, Class<T> type) {
			Set<String> stored = prefs.getStringSet(key, null);
			if (stored == null) {
				return defValue;
			}
			Set<T> values = new HashSet<T>();
			for (String s : stored) {
				values.add(type == Float.class ? type.cast(Float.valueOf(s))
						: type == Integer.class ? type.cast(Integer.valueOf(s)) : type.cast(Long.valueOf(s)));
			}
			return values;
		}

		public boolean contains(int id) { return contains(makeNameById(id)); }
		public boolean contains(String key) { return prefs.contains(key); }
		public SharedPreferences.Editor edit() { return new EditorWrapper(this, prefs.edit()); }
		public Map<String, ?> getAll() { return prefs.getAll(); }
		public boolean getBoolean(int id, boolean defValue) { return getBoolean(makeNameById(id), defValue); }
		public boolean getBoolean(String key, boolean defValue) { return prefs.getBoolean(key, defValue); }
		public float getFloat(int id, float defValue) { return getFloat(makeNameById(id), defValue); }
		public float getFloat(String key, float defValue) { return prefs.getFloat(key, defValue); }
		public Set<Float> getFloatSet(int id, Set<Float> defValue) { return getFloatSet(makeNameById(id), defValue); }
		public Set<Float> getFloatSet(String key, Set<Float> defValue) { return parse(key, defValue, Float.class); }
		public int getInt(int id, int defValue) { return getInt(makeNameById(id), defValue); }
		public int getInt(String key, int defValue) { return prefs.getInt(key, defValue); }
		public Set<Integer> getIntSet(int id, Set<Integer> defValue) { return getIntSet(makeNameById(id), defValue); }
		public Set<Integer> getIntSet(String key, Set<Integer> defValue) { return parse(key, defValue, Integer.class); }
		public JSONArray getJSONArray(int id, JSONArray defValue) { return getJSONArray(makeNameById(id), defValue); }
		public JSONArray getJSONArray(String key, JSONArray defValue) {
			try {
				return prefs.contains(key) ? new JSONArray(prefs.getString(key, null)) : defValue;
			} catch (JSONException e) {
				return defValue;
			}
		}
		public JSONObject getJSONObject(int id, JSONObject defValue) { return getJSONObject(makeNameById(id), defValue); }
		public JSONObject getJSONObject(String key, JSONObject defValue) {
			try {
				return prefs.contains(key) ? new JSONObject(prefs.getString(key, null)) : defValue;
			} catch (JSONException e) {
				return defValue;
			}
		}
		public long getLong(int id, long defValue) { return getLong(makeNameById(id), defValue); }
		public long getLong(String key, long defValue) { return prefs.getLong(key, defValue); }
		public Set<Long> getLongSet(int id, Set<Long> defValue) { return getLongSet(makeNameById(id), defValue); }
		public Set<Long> getLongSet(String key, Set<Long> defValue) { return parse(key, defValue, Long.class); }
		public String getString(int id, String defValue) { return getString(makeNameById(id), defValue); }
		public String getString(String key, String defValue) { return prefs.getString(key, defValue); }
		public Set<String> getStringSet(int id, Set<String> defValue) { return getStringSet(makeNameById(id), defValue); }
		public Set<String> getStringSet(String key, Set<String> defValue) { return prefs.getStringSet(key, defValue); }
		public void setDefaultValues(Bundle bundle) { }
		public void registerOnSharedPreferenceChangeListener(android.content.SharedPreferences.OnSharedPreferenceChangeListener listener) { prefs.registerOnSharedPreferenceChangeListener(listener); }
		public void unregisterOnSharedPreferenceChangeListener(android.content.SharedPreferences.OnSharedPreferenceChangeListener listener) { prefs.unregisterOnSharedPreferenceChangeListener(listener); }
		public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) { }
		public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) { }
	}

	private static class EditorWrapper implements SharedPreferences.Editor {
		private final Wrapper owner;
		private final android.content.SharedPreferences.Editor editor;

		EditorWrapper(Wrapper owner, android.content.SharedPreferences.Editor editor) {
			this.owner = owner;
			this.editor = editor;
		}

		private SharedPreferences.Editor putSet(String key, Set<?> value) {
			Set<String> strings = new HashSet<String>();
			for (Object o : value) {
				strings.add(String.valueOf(o));
			}
			editor.putStringSet(key, strings);
			return this;
		}

		public void apply() { editor.apply(); }
		public SharedPreferences.Editor clear() { editor.clear(); return this; }
		public boolean commit() { return editor.commit(); }
		public SharedPreferences.Editor putBoolean(int id, boolean value) { return putBoolean(owner.makeNameById(id), value); }
		public SharedPreferences.Editor putBoolean(String key, boolean value) { editor.putBoolean(key, value); return this; }
		public SharedPreferences.Editor putFloat(int id, float value) { return putFloat(owner.makeNameById(id), value); }
		public SharedPreferences.Editor putFloat(String key, float value) { editor.putFloat(key, value); return this; }
		public SharedPreferences.Editor putFloatSet(int id, Set<Float> value) { return putSet(owner.makeNameById(id), value); }
		public SharedPreferences.Editor putFloatSet(String key, Set<Float> value) { return putSet(key, value); }
		public SharedPreferences.Editor putInt(int id, int value) { return putInt(owner.makeNameById(id), value); }
		public SharedPreferences.Editor putInt(String key, int value) { editor.putInt(key, value); return this; }
		public SharedPreferences.Editor putIntSet(int id, Set<Integer> value) { return putSet(owner.makeNameById(id), value); }
		public SharedPreferences.Editor putIntSet(String key, Set<Integer> value) { return putSet(key, value); }
		public SharedPreferences.Editor putJSONArray(int id, JSONArray value) { return putJSONArray(owner.makeNameById(id), value); }
		public SharedPreferences.Editor putJSONArray(String key, JSONArray value) { editor.putString(key, value.toString()); return this; }
		public SharedPreferences.Editor putJSONObject(int id, JSONObject value) { return putJSONObject(owner.makeNameById(id), value); }
		public SharedPreferences.Editor putJSONObject(String key, JSONObject value) { editor.putString(key, value.toString()); return this; }
		public SharedPreferences.Editor putLong(int id, long value) { return putLong(owner.makeNameById(id), value); }
		public SharedPreferences.Editor putLong(String key, long value) { editor.putLong(key, value); return this; }
		public SharedPreferences.Editor putLongSet(int id, Set<Long> value) { return putSet(owner.makeNameById(id), value); }
		public SharedPreferences.Editor putLongSet(String key, Set<Long> value) { return putSet(key, value); }
		public SharedPreferences.Editor putString(int id, String value) { return putString(owner.makeNameById(id), value); }
		public SharedPreferences.Editor putString(String key, String value) { editor.putString(key, value); return this; }
		public SharedPreferences.Editor putStringSet(int id, Set<String> value) { return putStringSet(owner.makeNameById(id), value); }
		public SharedPreferences.Editor putStringSet(String key, Set<String> value) { editor.putStringSet(key, value); return this; }
		public SharedPreferences.Editor remove(int id) { return remove(owner.makeNameById(id)); }
		public SharedPreferences.Editor remove(String key) { editor.remove(key); return this; }
	}
}
