/*
 * Fetches JSON over HTTP or HTTPS and turns it into instances of a caller-supplied class by
 * reflection. getJsonFromURL downloads the text and parses it as a JSONObject, falling back to a
 * JSONArray. The getObjectsFromurl overloads then find the array of records, through getDataArray
 * when the root is an object. Each element goes to getObjectFromJSONObject, which builds an
 * instance with the no-argument constructor and fills its declared fields from values read by
 * getField, plus an "id" field of its superclass. Most failures are printed or logged and give
 * null, empty or partly filled results instead of exceptions; typed child readers and YouTube-feed
 * helpers share the same lookups.
 */
package be.cyvarix.app2bizz.tools;

import android.util.Log;

import be.raphcho.httpslib.HttpsWorker;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
	private static final String LOG = "JSONParser";

	public static String html;

	/**
	 * Uses the simple class name as the array key: for a class Product, a root
	 * {"data":{"Product":[...]}} or {"Product":[...]} yields that array, while a bare root array
	 * or a root {"data":[...]} is used whatever its key. Returns null when nothing was downloaded
	 * or parsed; otherwise a list, empty when no array was found.
	 */
	public static ArrayList<?> getObjectsFromurl(String url,
			Class<?> classe) {

		String target = classe.getSimpleName();

		Object jsonRacine = getJsonFromURL(url);
		if (jsonRacine == null) {
			return null;
		} else {
			JSONArray data = null;

			if (jsonRacine instanceof JSONArray) {
				data = (JSONArray) jsonRacine;
			} else if (jsonRacine instanceof JSONObject) {
				data = getDataArray((JSONObject) jsonRacine, target);
			} else if (jsonRacine instanceof String) {
				// A String root comes back from getJsonFromURL only for array-shaped text that
				// failed to parse; data stays null, so an empty list is returned.
				System.out.println("ERROR====> " + jsonRacine);
			} else {
				Log.d(LOG, "ERROR: " + jsonRacine.getClass().toString());
			}

			return getObjectListFromJSONArray(data, classe, null);
		}
	}

	/**
	 * Routes like the class-name overload, but under a node name given by the caller. When that
	 * node is not an array (for example a single object), the whole root object, not the node, is
	 * mapped into one instance.
	 */
	public static ArrayList<?> getObjectsFromurl(String url,
			Class<?> classe, String nodeDoesntContainAnArray) {

		Object jsonRacine = getJsonFromURL(url);
		if (jsonRacine == null) {
			return null;
		} else {
			JSONArray data = null;

			if (jsonRacine instanceof JSONArray) {
				data = (JSONArray) jsonRacine;
				Log.d(LOG, "JSONArray");
			} else if (jsonRacine instanceof JSONObject) {
				// JSONObject.get throws when the node is missing; the catch leaves data null, so
				// the caller gets an empty list.
				try {
					if (!(((JSONObject) jsonRacine)
							.get(nodeDoesntContainAnArray) instanceof JSONArray)) {
						return getObjectsFromJSONObject((JSONObject) jsonRacine,
								classe, null);
					} else {
						data = getDataArray((JSONObject) jsonRacine, nodeDoesntContainAnArray);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (jsonRacine instanceof String) {
				System.out.println("ERROR====> " + jsonRacine);
			} else {
				Log.d(LOG, "ERROR: " + jsonRacine.getClass().toString());
			}
			return getObjectListFromJSONArray(data, classe, null);
		}
	}

	/**
	 * Same routing as the node-name overload, keyed on the simple class name, with matches passed
	 * down so JSON keys can differ from field names (field name to JSON key). A root without that
	 * key throws inside get and ends as an empty list.
	 */
	public static ArrayList<?> getObjectsFromurl(String url, Class<?> classe,
			HashMap<String, String> matches) {

		String target = classe.getSimpleName();

		Object jsonRacine = getJsonFromURL(url);
		if (jsonRacine == null) {
			return null;
		} else {
			JSONArray data = null;

			if (jsonRacine instanceof JSONArray) {
				data = (JSONArray) jsonRacine;
			} else if (jsonRacine instanceof JSONObject) {
				try {
					if (!(((JSONObject) jsonRacine).get(target) instanceof JSONArray)) {
						return getObjectsFromJSONObject((JSONObject) jsonRacine,
								classe, matches);
					} else {
						data = getDataArray((JSONObject) jsonRacine, target);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (jsonRacine instanceof String) {
				Log.d(LOG, "ERROR====> " + jsonRacine);
			} else {
				Log.d(LOG, "ERROR: " + jsonRacine.getClass().toString());
			}

			return getObjectListFromJSONArray(data, classe, matches);
		}
	}
	
	/**
	 * Returns the "data" array of the root, or the child array named after
	 * target (searched in the "data" object when there is one)
	 * 
	 * @param racine
	 *            root JSON object
	 * @param target
	 *            name of the child array
	 * @return JSONArray object
	 * **/
	private static JSONArray getDataArray(JSONObject racine, String target) {

		JSONArray array = null;

		if (racine != null) {
			if (racine.has("data")) {
				try {
					if (racine.get("data") instanceof JSONObject) {
						// Inside a "data" object the lookup is by target, with the
						// case-insensitive fallback of getJsonArrayChildrenFromJsonObject.
						array = getJsonArrayChildrenFromJsonObject(
								(JSONObject) racine.get("data"), target);
					} else {
						array = racine.getJSONArray("data");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else {
				array = getJsonArrayChildrenFromJsonObject(racine, target);
			}
		}
		return array;
	}

	/**
	 * Elements that are not objects, or whose mapping throws out of getObjectFromJSONObject (an
	 * empty object, for one), are printed and skipped, so the list can be shorter than data. An
	 * instance that failed to construct is added as null. A null data gives an empty list.
	 */
	public static ArrayList<Object> getObjectListFromJSONArray(JSONArray data,
			Class<?> classe, HashMap<String, String> matcher) {
		ArrayList<Object> listeObjects = new ArrayList<Object>();

		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				try {
					JSONObject parent = data.getJSONObject(i);
					listeObjects.add(getObjectFromJSONObject(parent, classe,
							matcher));
				} catch (Exception ex) {
					ex.printStackTrace();
					continue;
				}
			}
		} else {
			Log.d("Test", "array is null");
		}

		return listeObjects;
	}

	/**
	 * Wraps one mapped object in a list, so getObjectsFromurl callers always receive a list
	 * whether the JSON held one record or many; an exception leaves the list empty.
	 */
	public static ArrayList<Object> getObjectsFromJSONObject(JSONObject parent,
			Class<?> classe, HashMap<String, String> matcher) {
		ArrayList<Object> listeObjects = new ArrayList<Object>();

		try {
			listeObjects.add(getObjectFromJSONObject(parent, classe, matcher));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return listeObjects;
	}

	/**
	 * Only fields declared directly on classe are filled. A matcher entry for a field redirects
	 * the lookup to another JSON key and sets the raw value; other fields read their own name with
	 * the type defaults of the three-argument getField. The direct superclass's "id" is set last.
	 * Reflection failures are printed, and the method returns null when construction failed,
	 * otherwise the object as filled so far. An empty parent, whose names() is null, throws out of
	 * the first loop.
	 */
	public static Object getObjectFromJSONObject(JSONObject parent,
			Class<?> classe, HashMap<String, String> matcher) {

		Object objet = null;
		ArrayList<String> jsonFields = new ArrayList<String>();
		for (int j = 0; j < parent.names().length(); j++) {
			try {
				jsonFields.add(parent.names().getString(j));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			objet = classe.getConstructor().newInstance();

			for (String objField : getObjectFields(classe)) {
				try {
					if (matcher != null && matcher.get(objField) != null) {
						objet.getClass()
								.getDeclaredField(objField)
								.set(objet,
										getField(parent, matcher.get(objField)));
					} else {
						Field field = objet.getClass().getDeclaredField(
								objField);
						field.setAccessible(true);
						Class<?> classeType = field.getType();
						Object toSet;
						// Each matching key is stored with the stem plus "_" removed: field
						// "images" gives stem "image", so keys "image_small" and "image_large"
						// become entries "small" and "large", while a key exactly "image" keeps
						// its name.
						if (classeType.equals(HashMap.class)) {
							// collect the JSON nodes named after the field (minus its last character)
							ArrayList<String> nodeToAdd = new ArrayList<String>();
							for (String node : jsonFields) {
								if (node.contains(objField.substring(0,
										objField.length() - 1))) {
									nodeToAdd.add(node);
								}
							}
							HashMap<String, String> hash = new HashMap<String, String>();
							for (String ajout : nodeToAdd) {
								hash.put(
										ajout.replace(
												objField.substring(0,
														objField.length() - 1)
														+ "_", ""),
										(String) getField(parent, ajout));
							}
							toSet = hash;
						} else {
							toSet = getField(parent, objField, classeType);
						}
						field.set(objet, toSet);
					}
				} catch (IllegalArgumentException e) {
					// A value that does not fit the field type only logs, then moves on to the
					// next field, leaving this one at its constructor value.
					if (matcher != null) {
						Log.e("Parsing",
								"Type mismatch for " + objField + "=>"
										+ getField(parent, matcher.get(objField)));
					} else {
						Log.e("Parsing", "Type mismatch for " + objField);
					}
					continue;
				}
			}
			// With a matcher the id key is matcher.get("id"), and a missing value stays null;
			// without one, String.valueOf turns a missing id into the text "null".
			if (matcher != null) {
				Object id = getField(parent, matcher.get("id"));
				objet.getClass().getSuperclass().getDeclaredField("id")
						.set(objet, id == null ? null : String.valueOf(id));
			} else {
				objet.getClass().getSuperclass().getDeclaredField("id")
						.set(objet, String.valueOf(getField(parent, "id")));
			}

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return objet;
	}

	/**
	 * Adds type defaults on top of the two-argument getField: a missing value becomes 0, 0L, 0.0,
	 * 0f or false for numeric and boolean field types, boxed or primitive, so Field.set does not
	 * fail on null for primitives. String, JSONObject and every other type stay null. Types are
	 * compared by class name.
	 */
	private static Object getField(JSONObject parent, String n, Class<?> classE) {

		Object value = getField(parent, n);

		if (value == null) {
			if (classE.getName().equals(String.class.getName())) {
				value = null;
			} else if (classE.getName().equals(Integer.class.getName())) {
				value = 0;
			} else if (classE.getName().equals(int.class.getName())) {
				value = 0;
			} else if (classE.getName().equals(Long.class.getName())) {
				value = (long) 0;
			} else if (classE.getName().equals(long.class.getName())) {
				value = (long) 0;
			} else if (classE.getName().equals(Double.class.getName())) {
				value = (double) 0;
			} else if (classE.getName().equals(double.class.getName())) {
				value = (double) 0;
			} else if (classE.getName().equals(Float.class.getName())) {
				value = (float) 0;
			} else if (classE.getName().equals(float.class.getName())) {
				value = (float) 0;
			} else if (classE.getName().equals(Boolean.class.getName())) {
				value = false;
			} else if (classE.getName().equals(boolean.class.getName())) {
				value = false;
			} else if (classE.getName().equals(JSONObject.class.getName())) {
				value = null;
			} else {
				value = null;
			}
		}
		return value;
	}

	/**
	 * Fields inherited from superclasses are absent from this list, which is why
	 * getObjectFromJSONObject sets id separately through getSuperclass.
	 */
	public static ArrayList<String> getObjectFields(Class<?> c) {
		ArrayList<String> objectFields = new ArrayList<String>();
		Field[] fs = c.getDeclaredFields();
		for (Field f : fs) {
			objectFields.add(f.getName());
		}
		return objectFields;
	}

	/**
	 * Picks the typed reader that matches the value's runtime JSON type: String, Integer, Long,
	 * Double, Float, Boolean or nested JSONObject. A missing key gives null, and so do JSON arrays
	 * and JSON null, because JSONObject.NULL matches none of the instanceof checks.
	 */
	public static Object getField(JSONObject o, String n) {

		Object value = null;

		try {
			if (!o.has(n) || o.get(n) == null) {
				return null;
			}
			if (o.get(n) instanceof String) {
				value = getStringChildrenFromJsonObject(o, n);
			} else if (o.get(n) instanceof Integer) {
				value = getIntegerChildrenFromJsonObject(o, n);
			} else if (o.get(n) instanceof Long) {
				value = getLongChildrenFromJsonObject(o, n);
			} else if (o.get(n) instanceof Double) {
				value = getDoubleChildrenFromJsonObject(o, n);
			} else if (o.get(n) instanceof Float) {
				value = getFloatChildrenFromJsonObject(o, n);
			} else if (o.get(n) instanceof Boolean) {
				value = getBooleanChildrenFromJsonObject(o, n);
			} else if (o.get(n) instanceof JSONObject) {
				value = getJsonObjectChildrenFromJsonObject(o, n);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/************************************************************************************************/
	/*********************************** JSON TO STRING *********************************************/
	/************************************************************************************************/

	public static String getJsonToString(String url) {
		// Any failure while connecting or reading is turned into an XML-like <results
		// status="error"> text; getJsonObjectFromURL and getJsonFromURL look for "<results" to
		// recognise it and skip parsing.
		String str = "";
		try {
			URL mUrl = new URL(url);
			HttpURLConnection mConnection = (HttpURLConnection) mUrl
					.openConnection();
			str = StreamUtils.convertToString(mConnection.getInputStream());
		} catch (Exception e) {
			str = "<results status=\"error\"><msg>" + e.toString()
					+ "</msg></results>";
		}
		return str;
	}

	/**
	 * Returns null when HttpsWorker throws; both URL readers treat null as no data.
	 */
	public static String getJsonToStringByHttps(String url) {
		String results = null;

		try {
			results = HttpsWorker.doGetToString(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return results;
	}

	/************************************************************************************************/
	/*********************************** JSON FROM URL **********************************************/
	/************************************************************************************************/

	public static JSONObject getJsonObjectFromURL(String url) {
		String str = "";

		JSONObject obj = null;

		// The scheme selects the transport: URLs starting with "https" go through HttpsWorker, all
		// others through HttpURLConnection.
		if (url.startsWith("https")) {
			str = getJsonToStringByHttps(url);
		} else {
			str = getJsonToString(url);
		}

		try {
			// Null text or the "<results" error marker leaves obj null without parsing; a parse
			// failure also ends as null.
			if (str != null && !str.contains("<results")) {
				obj = new JSONObject(str);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * Returns a JSONObject, a JSONArray, the raw String when array-shaped text fails to parse, or
	 * null for no text, the error marker or any other parse error. An array is recognised only by
	 * the wording of the JSONObject parse exception, so only that message triggers the second
	 * parse.
	 */
	public static Object getJsonFromURL(String url) {

		Object obj = null;
		String str = "";

		if (url.startsWith("https")) {
			str = getJsonToStringByHttps(url);
		} else {
			str = getJsonToString(url);
		}

		try {
			if (str != null && !str.contains("<results")) {
				obj = new JSONObject(str);
			}
		} catch (JSONException e) {
			if (e.toString()
					.contains(
							"of type org.json.JSONArray cannot be converted to JSONObject")) {
				try {
					obj = new JSONArray(str);
				} catch (JSONException e1) {
					// unparsable array: hand back the raw text
					obj = str;
				}
			}
		}

		return obj;
	}

	/**
	 * Unlike the other fetchers, this one uses Apache DefaultHttpClient, decodes the body as
	 * UTF-8, expects a top-level array and lets network and parse exceptions reach the caller.
	 */
	public static JSONArray getJsonArrayFromURL(String url)
			throws ClientProtocolException, IOException, JSONException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.protocol.content-charset",
				"UTF-8");
		HttpGet httpGet = new HttpGet(url);
		HttpResponse httpResponse = httpClient.execute(httpGet);
		HttpEntity httpEntity = httpResponse.getEntity();
		String str = EntityUtils.toString(httpEntity, "UTF-8");
		JSONArray obj = new JSONArray(str);
		return obj;
	}

	/*********************************************** YOUTUBE **************************************************/

	public static ArrayList<JSONObject> getYoutubeObjectsFromUrl(String url) {

		// Reads feed.entry; a missing feed or entry makes the list conversion fail on null, which
		// is caught and returns null.
		ArrayList<JSONObject> listeObjets = null;

		try {
			JSONObject obj = getJsonObjectFromURL(url);
			JSONObject feed = getJsonObjectChildrenFromJsonObject(obj, "feed");
			JSONArray data = getJsonArrayChildrenFromJsonObject(feed, "entry");
			listeObjets = getJsonObjectListChildrenFromJsonArray(data);
		} catch (Exception e) {
			System.out.println("Exception=> getYoutubeObjectsFromUrl");
		}

		return listeObjets;
	}

	/**
	 * Feed values are wrapped as {name:{"$t":text}}; this unwraps the text, returning null when
	 * either level is missing.
	 */
	public static String getValueYouTubeString(JSONObject objetYoutube,
			String name) {

		String value = null;

		try {
			JSONObject objetValue = getJsonObjectChildrenFromJsonObject(
					objetYoutube, name);
			value = getStringChildrenFromJsonObject(objetValue, "$t");
		} catch (Exception e) {
			System.out.println("Exception=> getValueYouTubeString");
		}

		return value;
	}

	/**
	 * Long counterpart that returns 0 when name or "$t" is missing (the null Long fails to unbox
	 * and is caught) or when the text is not a number.
	 */
	public static long getValueYouTubeLong(JSONObject objetYoutube, String name) {

		long value = 0;

		try {
			JSONObject objetValue = getJsonObjectChildrenFromJsonObject(
					objetYoutube, name);
			value = getLongChildrenFromJsonObject(objetValue, "$t");
		} catch (Exception e) {
			System.out.println("Exception=> getValueYouTubeLong");
		}

		return value;
	}

	/************************************************************************************************/
	/************************************ JSON CHILDREN *********************************************/
	/************************************************************************************************/

	public static JSONObject getJsonObjectChildrenFromJsonObject(
			JSONObject parent, String name) {

		JSONObject child = null;

		if (parent != null) {
			try {
				// A null parent or missing key gives null; a key holding a non-object throws
				// inside getJSONObject, is printed, and also gives null.
				if (parent.has(name)) {
					child = parent.getJSONObject(name);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return child;
	}

	/**
	 * Tries the exact key first, then scans the keys ignoring case, so "product" finds "Product".
	 * Returns null when nothing matches, or when the exact match is not an array; a
	 * case-insensitive match that is not an array is skipped and the scan continues.
	 */
	public static JSONArray getJsonArrayChildrenFromJsonObject(
			JSONObject parent, String name) {

		JSONArray child = null;

		try {
			if (parent != null) {
				if (parent.has(name)) {
					child = parent.getJSONArray(name);
				} else {
					JSONArray names = parent.names();
					for (int i = 0; names != null && i < names.length(); i++) {
						try {
							if (names.getString(i).equalsIgnoreCase(name)) {
								child = parent.getJSONArray(names.getString(i));
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return child;
	}

	/**
	 * Throws JSONException if an element is not an object, and fails on a null array.
	 */
	public static ArrayList<JSONObject> getJsonObjectListChildrenFromJsonArray(
			JSONArray parent) throws JSONException {

		ArrayList<JSONObject> liste = new ArrayList<JSONObject>();

		for (int i = 0; i < parent.length(); i++) {
			liste.add(parent.getJSONObject(i));
		}

		return liste;
	}

	public static String getStringChildrenFromJsonObject(JSONObject parent,
			String name) {

		String child = null;

		if (parent != null) {
			try {
				if (parent.has(name)) {
					child = parent.getString(name);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return child;
	}

	/**
	 * Reads the value through its string form, so both "42" and 42 give 42L; a non-numeric string
	 * throws NumberFormatException, which is not caught here.
	 */
	public static Long getLongChildrenFromJsonObject(JSONObject parent,
			String name) {

		Long child = null;

		if (parent != null) {
			try {
				if (parent.has(name)) {
					child = Long.valueOf(parent.getString(name));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return child;
	}

	/**
	 * JSON null, whose string form is "null", gives 0 here instead of null; a decimal such as 4.5
	 * makes Integer.valueOf throw NumberFormatException.
	 */
	public static Integer getIntegerChildrenFromJsonObject(JSONObject parent,
			String name) {

		Integer child = null;

		try {
			if (parent != null) {
				if (parent.has(name)) {
					if (!parent.getString(name).equals("null")) {
						child = Integer.valueOf(parent.getString(name));
					} else {
						child = 0;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return child;
	}

	public static Float getFloatChildrenFromJsonObject(JSONObject parent,
			String name) {

		Float child = null;

		if (parent != null) {
			try {
				if (parent.has(name)) {
					child = Float.valueOf(parent.getString(name));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return child;
	}

	public static Double getDoubleChildrenFromJsonObject(JSONObject parent,
			String name) {

		Double child = null;

		if (parent != null) {
			try {
				if (parent.has(name)) {
					child = Double.valueOf(parent.getString(name));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return child;
	}

	/**
	 * getBoolean also accepts the strings "true" and "false" in any case; other values throw
	 * JSONException, which is caught, leaving null.
	 */
	public static Boolean getBooleanChildrenFromJsonObject(JSONObject parent,
			String name) {

		Boolean child = null;

		if (parent != null) {
			try {
				if (parent.has(name)) {
					child = parent.getBoolean(name);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return child;
	}

	/**
	 * Expects an object root with a "data" array; a parse error or a non-object element stops the
	 * loop and returns what was collected, possibly an empty list.
	 */
	public static ArrayList<JSONObject> getJSONArrayFromString(String str) {

		ArrayList<JSONObject> elements = new ArrayList<JSONObject>();

		try {
			JSONObject jsonRacine = new JSONObject(str);
			JSONArray data = jsonRacine.getJSONArray("data");

			for (int i = 0; i < data.length(); i++) {
				elements.add(data.getJSONObject(i));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return elements;
	}

	/**
	 * A simpler mapper than getObjectFromJSONObject: only fields whose names exactly equal a JSON
	 * key are set, with the raw getField value, no type defaults and no superclass id. A value
	 * that does not fit its field throws out of both loops, so later fields stay unset.
	 */
	public static Object parse(Class<?> classe, JSONObject object) {

		Object objet = null;

		try {
			objet = classe.getConstructor().newInstance();

			ArrayList<String> jsonFields = getJSONFields(object);
			ArrayList<String> objectFields = getObjectFields(classe);

			for (String objFieldName : objectFields) {
				for (String jsonFieldName : jsonFields) {
					if (objFieldName.equals(jsonFieldName)) {
						Field field = objet.getClass().getDeclaredField(
								objFieldName);
						field.setAccessible(true);
						field.set(objet, getField(object, jsonFieldName));
					}
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return objet;
	}

	private static ArrayList<String> getJSONFields(JSONObject object)
			throws JSONException {
		ArrayList<String> jsonField = new ArrayList<String>();
		for (int i = 0; i < object.names().length(); i++) {
			jsonField.add(object.names().getString(i));
		}
		return jsonField;
	}

}
