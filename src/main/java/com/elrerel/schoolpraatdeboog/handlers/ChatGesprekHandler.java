/*
 * Stores GET_CHAT_GESPREKKEN answers as ChatGesprek objects, which sorted copies list newest
 * first, and adds a queued account check and an unread total.
 */
package com.elrerel.schoolpraatdeboog.handlers;

import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.schoolpraatdeboog.dataClasses.ChatGesprek;

import org.json.JSONObject;

/**
 * The chat conversations of one school.
 */
public class ChatGesprekHandler extends BaseHandler
{
	public ChatGesprekHandler(int schoolId)
	{
		super("GET_CHAT_GESPREKKEN", schoolId);
	}

	public void checkOfAccountVolledigGevuldIsVoorChat()
	{
		// Queued without forcing a send; listeners are told its answer, but storeData ignores it
		// because the type differs from dataType.
		addCall("IS_ACCOUNT_VOLLEDIG_GEVULD_VOOR_CHAT", false);
	}

	public int getNumberOfOngelezenBerichten()
	{
		int aantal = 0;

		for (BaseObject chatGesprek : getAllObjectsSortedCloned())
		{
			// Sums the unread counts of all stored conversations; the total is 0 when none are
			// stored.
			aantal += ((ChatGesprek) chatGesprek).getNumberOfOngelezenBerichten();
		}
		return aantal;
	}

	@Override
	protected BaseObject maakObject(JSONObject json)
	{
		return new ChatGesprek(json);
	}
}
