/*
 * A chat conversation as the server sends it, with helpers that format its fields for display.
 * Ordering compares the "tijdstip" strings in reverse, which puts the latest first because
 * timestamps share the fixed "yyyy-MM-dd HH:mm:ss" layout. BaseHandler's sorted copies therefore
 * list conversations newest first.
 */
package com.elrerel.schoolpraatdeboog.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChatGesprek extends BaseObject
{
	public ChatGesprek(JSONObject json)
	{
		super(json);
	}

	public String getGroepNaam()
	{
		return json.optString("groep_naam");
	}

	/**
	 * "Groep 3A (Groep 3)": the group, then the school's name for a level and the level.
	 */
	public String getGroepNaamMetNiveau(School school)
	{
		String niveau = json.optString("niveau");

		// optString gives an empty string when "niveau" is missing, and then only the group name
		// is shown.
		if (niveau.isEmpty())
		{
			return getGroepNaam();
		}
		return getGroepNaam() + " (" + school.getNiveau_naam() + " " + niveau + ")";
	}

	public String getLaatste_bericht()
	{
		return json.optString("laatste_bericht");
	}

	public String getLaatste_bericht_door()
	{
		return json.optString("laatste_bericht_door");
	}

	public String getOnderwerp()
	{
		return json.optString("onderwerp");
	}

	public String getSub_selectieVisueel()
	{
		JSONArray subSelectie = json.optJSONArray("sub_selectie");
		StringBuilder visueel = new StringBuilder();

		for (int i = 0; subSelectie != null && i < subSelectie.length(); i++)
		{
			// Joins the entries with ", "; a missing or empty array gives an empty string.
			visueel.append(i > 0 ? ", " : "").append(subSelectie.optString(i));
		}
		return visueel.toString();
	}

	/**
	 * "HH:mm" for today, else "dd-MM-yyyy"; tijdstip is "yyyy-MM-dd HH:mm:ss".
	 */
	public String getTijdstipVisueel()
	{
		String tijdstip = json.optString("tijdstip");

		// Today's date is formatted with Locale.US so its digits match the stored prefix. Indexes
		// 11 to 16 cut out HH:mm, while indexes 8-10, 5-7 and 0-4 give day, month and year.
		if (tijdstip.startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())))
		{
			return tijdstip.substring(11, 16);
		}
		return tijdstip.substring(8, 10) + "-" + tijdstip.substring(5, 7) + "-" + tijdstip.substring(0, 4);
	}

	public int getNumberOfOngelezenBerichten()
	{
		return json.optInt("ongelezen");
	}

	/**
	 * Newest first.
	 */
	@Override
	public int compareTo(BaseObject object)
	{
		// The argument and the receiver are swapped, so a later tijdstip sorts first; the cast
		// expects the other object to be a ChatGesprek too.
		return ((ChatGesprek) object).json.optString("tijdstip").compareTo(json.optString("tijdstip"));
	}
}
