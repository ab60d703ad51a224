/*
 * A news item that adds nothing to BaseObject, so it is keyed and sorted by veldid.
 */
package com.elrerel.schoolpraatdeboog.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

import org.json.JSONObject;

public class Nieuws extends BaseObject
{
	public Nieuws(JSONObject json)
	{
		super(json);
	}
}
