/*
 * The active school as the server sends it. Its menus are parsed once, at construction, into Menu
 * objects in server order; the other getters read fields straight from the JSON and give an empty
 * string or false when a field is missing.
 */
package com.elrerel.schoolpraatdeboog.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class School extends BaseObject
{
	/**
	 * getMenus returns this list itself, which is why SchoolActivity copies it before passing it
	 * to the pager.
	 */
	private List<BaseObject> menus = new ArrayList<>();

	public School(JSONObject json)
	{
		super(json);

		JSONArray menusJSON = json.optJSONArray("menus");
		// With no "menus" array the list stays empty.
		for (int i = 0; menusJSON != null && i < menusJSON.length(); i++)
		{
			menus.add(new Menu(menusJSON.optJSONObject(i)));
		}
	}

	public String getNaam()
	{
		return json.optString("naam");
	}

	public String getNiveau_naam()
	{
		return json.optString("niveau_naam");
	}

	public List<BaseObject> getMenus()
	{
		return menus;
	}

	public String getMenu_actief_bg()
	{
		return json.optString("menu_actief_bg");
	}

	public String getMenu_actief_tekst()
	{
		return json.optString("menu_actief_tekst");
	}

	public String getMenu_nietactief_bg()
	{
		return json.optString("menu_nietactief_bg");
	}

	public String getMenu_nietactief_tekst()
	{
		return json.optString("menu_nietactief_tekst");
	}

	public boolean usesWhitelist()
	{
		return json.optBoolean("whitelist");
	}

	public boolean isIngelogdOuder()
	{
		return json.optBoolean("ingelogd_ouder");
	}

	public boolean isIngelogdDocent()
	{
		return json.optBoolean("ingelogd_docent");
	}
}
