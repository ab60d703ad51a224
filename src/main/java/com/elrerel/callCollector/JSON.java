/*
 * Small null-tolerant helpers for reading keys from a JSONObject.
 */
package com.elrerel.callCollector;

import org.json.JSONObject;

public class JSON
{
	public static boolean hasKey(JSONObject json, String key)
	{
		// A null object counts as having no key.
		return json != null && json.has(key);
	}

	public static int getIntFromJSONObject(JSONObject json, String key)
	{
		return json.optInt(key);
	}
}
