/*
 * A menu item from the server; only a "module" of exactly "chat" counts as the chat module, and
 * missing fields read as an empty string or false.
 */
package com.elrerel.schoolpraatdeboog.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

import org.json.JSONObject;

public class Menu extends BaseObject
{
	public Menu(JSONObject json)
	{
		super(json);
	}

	public String getNaam()
	{
		return json.optString("naam");
	}

	public String getAfgesloten()
	{
		return json.optString("afgesloten");
	}

	public boolean hasBadge()
	{
		return json.optBoolean("badge");
	}

	public boolean isChatModule()
	{
		return json.optString("module").equals("chat");
	}
}
