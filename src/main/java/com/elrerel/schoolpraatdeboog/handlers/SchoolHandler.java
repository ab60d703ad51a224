/*
 * Loads the active school: maakObject turns each JSON object into a School, so getActieveSchool
 * can cast what getObjectByID returns for schoolId.
 */
package com.elrerel.schoolpraatdeboog.handlers;

import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.schoolpraatdeboog.dataClasses.School;

import org.json.JSONObject;

public class SchoolHandler extends BaseHandler
{
	public SchoolHandler(int schoolId)
	{
		super("GET_SCHOOL", schoolId);
	}

	public School getActieveSchool()
	{
		return (School) getObjectByID(schoolId);
	}

	@Override
	protected BaseObject maakObject(JSONObject json)
	{
		return new School(json);
	}
}
