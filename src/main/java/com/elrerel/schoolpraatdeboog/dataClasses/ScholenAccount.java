/*
 * Because veldid is the school id, the accounts handler's getObjectByID(schoolId) finds the
 * account for a school.
 */
package com.elrerel.schoolpraatdeboog.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

import org.json.JSONObject;

/**
 * The user's account at one school; veldid is the school's id.
 */
public class ScholenAccount extends BaseObject
{
	public ScholenAccount(JSONObject json)
	{
		super(json);
	}

	public JSONObject getValues()
	{
		// Null when there is no "values" object; JSON.hasKey treats that as having no key.
		return json.optJSONObject("values");
	}
}
