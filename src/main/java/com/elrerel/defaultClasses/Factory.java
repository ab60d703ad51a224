/*
 * Creates app-wide single instances of the handlers lazily, with one ChatGesprekHandler per school
 * id. The school and accounts handlers take their school id from R.integer.school_id, read through
 * SchoolPraatModel's activity when first requested. Listeners registered on these instances stay
 * until they are removed, even across activities.
 */
package com.elrerel.defaultClasses;

import com.elrerel.oAuth.OAuthHandler;
import com.elrerel.schoolpraatdeboog.R;
import com.elrerel.schoolpraatdeboog.handlers.ChatGesprekHandler;
import com.elrerel.schoolpraatdeboog.handlers.ScholenAccountsHandler;
import com.elrerel.schoolpraatdeboog.handlers.SchoolHandler;
import com.elrerel.schoolpraatdeboog.mainClasses.SchoolPraatModel;

import java.util.HashMap;
import java.util.Map;

public class Factory
{
	private static SchoolHandler schoolHandler;
	private static OAuthHandler oAuthHandler;
	private static ScholenAccountsHandler scholenAccountsHandler;
	/**
	 * Keyed by school id; all callers for one school share one handler, with its listeners and
	 * stored objects.
	 */
	private static final Map<Integer, ChatGesprekHandler> chatGesprekHandlers = new HashMap<>();

	public static SchoolHandler getSchoolHandlerInstance()
	{
		if (schoolHandler == null)
		{
			// The school id is read once, on the first request; later calls return the same
			// handler.
			schoolHandler = new SchoolHandler(SchoolPraatModel.getActivity().getResources().getInteger(R.integer.school_id));
		}
		return schoolHandler;
	}

	public static OAuthHandler getoAuthHandler()
	{
		if (oAuthHandler == null)
		{
			// OAuthHandler reads its token from preferences on every call, so a single instance
			// always sees the current value.
			oAuthHandler = new OAuthHandler();
		}
		return oAuthHandler;
	}

	public static ScholenAccountsHandler getScholenAccountsHandler()
	{
		if (scholenAccountsHandler == null)
		{
			scholenAccountsHandler = new ScholenAccountsHandler(SchoolPraatModel.getActivity().getResources().getInteger(R.integer.school_id));
		}
		return scholenAccountsHandler;
	}

	public static ChatGesprekHandler getChatGesprekHandler(int schoolId)
	{
		if (!chatGesprekHandlers.containsKey(schoolId))
		{
			chatGesprekHandlers.put(schoolId, new ChatGesprekHandler(schoolId));
		}
		return chatGesprekHandlers.get(schoolId);
	}
}
