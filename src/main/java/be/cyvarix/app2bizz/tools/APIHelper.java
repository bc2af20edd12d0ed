/*
 * Pulls integer foreign-key ids out of JSON text with Gson: each method parses the whole string,
 * steps into the object under keyName, then reads one fixed field from it. A missing key or a JSON
 * null at any step gives 0 for the single-id methods or null for the list method, so callers
 * cannot tell those cases apart from a real id of 0.
 */
package be.cyvarix.app2bizz.tools;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class APIHelper {

	/**
	 * Example: {"customer":{"id":7}} with keyName "customer" yields 7, while {"customer":null}
	 * yields 0.
	 */
	public static Integer getFKId(String json, String keyName)
	{
		JsonParser parser = new JsonParser();
		JsonElement current = parser.parse(json);
		
		// Gson represents JSON null as a JsonNull object rather than a Java null, so the toString
		// comparison is what catches it.
		if(current != null && !current.toString().equals("null"))
			current = current.getAsJsonObject().get(keyName);
		else
			return 0;
		
		if(current != null && !current.toString().equals("null"))
			current = current.getAsJsonObject().get("id");
		else
			return 0;
	
		if(current != null && !current.toString().equals("null"))
			return current.getAsInt();
		else
			return 0;
	}
	
	
	/**
	 * Same walk as getFKId, but it reads the nested user_id field.
	 */
	public static Integer getFKUserId(String json, String keyName)
	{
		JsonParser parser = new JsonParser();
		JsonElement current = parser.parse(json);
		
		if(current != null && !current.toString().equals("null"))
			current = current.getAsJsonObject().get(keyName);
		else
			return 0;
		
		if(current != null && !current.toString().equals("null"))
			current = current.getAsJsonObject().get("user_id");
		else
			return 0;
		
	
		if(current != null && !current.toString().equals("null"))
			return current.getAsInt();
		else
			return 0;
	}

	/**
	 * Same walk again, reading user_property_id.
	 */
	public static Integer getFKUserPropertyId(String json, String keyName)
	{
		JsonParser parser = new JsonParser();
		JsonElement current = parser.parse(json);

		if(current != null && !current.toString().equals("null"))
			current = current.getAsJsonObject().get(keyName);
		else
			return 0;

		if(current != null && !current.toString().equals("null"))
			current = current.getAsJsonObject().get("user_property_id");
		else
			return 0;


		if(current != null && !current.toString().equals("null"))
			return current.getAsInt();
		else
			return 0;
	}
	
	
	/**
	 * keyName must hold an array of objects, and entries whose id is JSON null are skipped, so
	 * {"tags":[{"id":1},{"id":null},{"id":4}]} gives [1, 4]. An empty array gives an empty list,
	 * but a missing or null key gives null.
	 */
	public static ArrayList<Integer> getFKIds(String json, String keyName)
	{
		JsonParser parser = new JsonParser();
		JsonElement current = parser.parse(json);
		
		if(!current.toString().equals("null"))
			current = current.getAsJsonObject().get(keyName);
		else
			return null;
		
		if(current != null && !current.toString().equals("null"))
		{		
			JsonArray jsonCategories = current.getAsJsonArray();

			ArrayList<Integer> list = new ArrayList<Integer>();
			
			for(JsonElement e : jsonCategories)
			{	
				current = e.getAsJsonObject().get("id");
				
				if(!current.toString().equals("null"))
					list.add(current.getAsInt());		
			}
			
			return list;
		}
		else
			return null;
	}

}
