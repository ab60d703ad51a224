/*
 * Wraps a server JSONObject; its id is "veldid" and the default order is ascending by that id.
 */
package com.elrerel.defaultClasses;

import org.json.JSONObject;

/**
 * An object as the server sends it: its fields stay in the JSON, "veldid" is its id.
 */
public class BaseObject implements Comparable<BaseObject>
{
	protected JSONObject json;

	public BaseObject(JSONObject json)
	{
		this.json = json;
	}

	public int getVeldid()
	{
		// A missing veldid reads as 0, so such objects all share key 0 in BaseHandler's map.
		return json.optInt("veldid");
	}

	public int getID()
	{
		return getVeldid();
	}

	@Override
	public int compareTo(BaseObject object)
	{
		return Integer.compare(getVeldid(), object.getVeldid());
	}
}
