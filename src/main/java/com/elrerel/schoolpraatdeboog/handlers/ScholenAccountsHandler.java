/*
 * Stores GET_SCHOLEN_ACCOUNTS answers as ScholenAccount objects keyed by veldid, so
 * getObjectByID(schoolId) returns one school's account.
 */
package com.elrerel.schoolpraatdeboog.handlers;

import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.schoolpraatdeboog.dataClasses.ScholenAccount;

import org.json.JSONObject;

/**
 * The user's accounts, one per school.
 */
public class ScholenAccountsHandler extends BaseHandler
{
	public ScholenAccountsHandler(int schoolId)
	{
		super("GET_SCHOLEN_ACCOUNTS", schoolId);
	}

	@Override
	protected BaseObject maakObject(JSONObject json)
	{
		return new ScholenAccount(json);
	}
}
