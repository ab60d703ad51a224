/*
 * Reads the token from the private "oauth" SharedPreferences on every call, so a stored or removed
 * token is seen at once; forceLogout removes it and tells listeners FORCE_LOGOUT.
 */
package com.elrerel.oAuth;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.schoolpraatdeboog.mainClasses.SchoolPraatModel;

/**
 * Holds the access token that the login screen stores. Its listeners hear of a forced logout.
 */
public class OAuthHandler extends BaseHandler
{
	public OAuthHandler()
	{
		// With a null dataType, storeData's type check never passes, so this handler stores no
		// objects.
		super(null, 0);
	}

	public boolean isLoggedIn()
	{
		return getAccessToken() != null;
	}

	public String getAccessToken()
	{
		return getPreferences().getString("access_token", null);
	}

	public void forceLogout()
	{
		getPreferences().edit().remove("access_token").apply();
		tellListeners("FORCE_LOGOUT", "", true, null);
	}

	private SharedPreferences getPreferences()
	{
		return SchoolPraatModel.getActivity().getSharedPreferences("oauth", Context.MODE_PRIVATE);
	}
}
