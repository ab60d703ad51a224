/*
 * Holds, for one call type and school, the objects from the latest successful answer, keyed by
 * veldid, plus a list of listeners. getDataFromTheServer and addCall queue calls in CallCollector.
 * For every batch, CallCollector calls storeData on all its calls before tellListeners on any, so
 * a listener can read fresh objects from every handler in the request. Subclasses override
 * maakObject to build their own BaseObject type.
 */
package com.elrerel.defaultClasses;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.listeners.HandlerListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the objects of one server call type (dataType) for one school, and tells its listeners
 * about every answer to its calls.
 */
public class BaseHandler
{
	private final String dataType;
	protected final int schoolId;
	/**
	 * Objects with the same veldid overwrite each other, so the last one wins.
	 */
	private final Map<Integer, BaseObject> objects = new LinkedHashMap<>();
	private final List<HandlerListener> handlerListeners = new ArrayList<>();

	public BaseHandler(String dataType, int schoolId)
	{
		this.dataType = dataType;
		this.schoolId = schoolId;
	}

	public void setHandlerListener(HandlerListener handlerListener)
	{
		// Null and duplicate listeners are ignored, so each listener hears every answer once.
		if (handlerListener != null && !handlerListeners.contains(handlerListener))
		{
			handlerListeners.add(handlerListener);
		}
	}

	public void removeHandlerListener(HandlerListener handlerListener)
	{
		handlerListeners.remove(handlerListener);
	}

	public BaseObject getObjectByID(int id)
	{
		return objects.get(id);
	}

	public List<BaseObject> getAllObjectsSortedCloned()
	{
		// Sorts a copy, so callers can change it without touching the map; the order comes from
		// the subclass's compareTo.
		List<BaseObject> list = new ArrayList<>(objects.values());
		Collections.sort(list);
		return list;
	}

	/**
	 * false: the call waits in CallCollector until its batch is full.
	 */
	public void getDataFromTheServer(boolean executeImmediatly)
	{
		addCall(dataType, executeImmediatly);
	}

	protected void addCall(String type, boolean executeImmediatly)
	{
		CallCollector.addCall(this, type, schoolId, executeImmediatly);
	}

	protected BaseObject maakObject(JSONObject json)
	{
		return new BaseObject(json);
	}

	public void storeData(String type, boolean success, Object data)
	{
		// Failures and answers to other types, such as extra calls queued through addCall, leave
		// the objects untouched; a success replaces all of them.
		if (success && type.equals(dataType))
		{
			objects.clear();
			// A single answer object is wrapped as a one-element array. Example: data {"veldid":5}
			// gives one object stored under key 5; entries that are not objects are skipped.
			JSONArray array = data instanceof JSONArray ? (JSONArray) data : new JSONArray().put(data);

			for (int i = 0; i < array.length(); i++)
			{
				JSONObject json = array.optJSONObject(i);

				if (json != null)
				{
					BaseObject object = maakObject(json);
					objects.put(object.getVeldid(), object);
				}
			}
		}
	}

	public void tellListeners(String type, String failureReason, boolean success, Object data)
	{
		// Iterating over a copy lets a listener add or remove listeners during its callback
		// without a ConcurrentModificationException.
		for (HandlerListener handlerListener : new ArrayList<>(handlerListeners))
		{
			handlerListener.onActionCompleted(type, failureReason, success, data);
		}
	}

	public void noInternetConnection(String type)
	{
		for (HandlerListener handlerListener : new ArrayList<>(handlerListeners))
		{
			handlerListener.noInternetConnection(type);
		}
	}
}
