/*
 * Holds the shared state for fragments of the active school and does its work through empty
 * protected hooks. onActivityCreated looks up the OAuth and account handlers and fills school,
 * account and values handler in turn, each only when the one before it exists. onResume opens push
 * delivery and then calls setActivtyDataGoed, and onPause closes it again. onDestroyView drops the
 * logout listener. Push broadcasts become a message plus optional JSON for handlePushMessage, and
 * a FORCE_LOGOUT result from the OAuth handler calls shouldForceLogout.
 */
package com.elrerel.schoolpraatdeboog.mainClasses;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.elrerel.defaultClasses.BaseFragment;
import com.elrerel.defaultClasses.Factory;
import com.elrerel.listeners.HandlerListener;
import com.elrerel.oAuth.OAuthHandler;
import com.elrerel.schoolpraatdeboog.SchoolActivity;
import com.elrerel.schoolpraatdeboog.dataClasses.ScholenAccount;
import com.elrerel.schoolpraatdeboog.dataClasses.School;
import com.elrerel.schoolpraatdeboog.handlers.ScholenAccountsHandler;
import com.elrerel.schoolpraatdeboog.handlers.ScholenAccountsValuesHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen of the active school for a user who may be logged in: it gets the school and the
 * user's account there, hears of push messages while resumed and of a forced logout.
 */
public class SchoolPraatFragmentOAuth extends BaseFragment
{
	protected School school;
	protected OAuthHandler oAuthHandler;
	protected ScholenAccountsHandler scholenAccountsHandler;
	protected ScholenAccount scholenAccounts;
	protected ScholenAccountsValuesHandler scholenAccountsValuesHandler;
	/**
	 * True only between onResume and onPause.
	 */
	protected boolean pollingAlowedToRun;

	/**
	 * Reacts only to the FORCE_LOGOUT type, whatever success flag or reason comes with it; loss of
	 * connection is ignored.
	 */
	private HandlerListener logoutListener = new HandlerListener()
	{
		@Override
		public void onActionCompleted(String type, String failureReason, boolean success, Object object)
		{
			if (type.equals("FORCE_LOGOUT"))
			{
				shouldForceLogout();
			}
		}

		@Override
		public void noInternetConnection(String type)
		{
		}
	};
	private BroadcastReceiver pushReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			JSONObject json = null;
			String data = intent.getStringExtra("data");

			// A missing "data" extra gives null, and text that isn't valid JSON is logged and also
			// gives null, so handlePushMessage is still called with the message.
			try
			{
				json = data == null ? null : new JSONObject(data);
			}
			catch (JSONException e)
			{
				SchoolPraatModel.log(e.getMessage());
			}
			handlePushMessage(intent.getStringExtra("bericht"), json);
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		oAuthHandler = Factory.getoAuthHandler();
		scholenAccountsHandler = Factory.getScholenAccountsHandler();
		school = Factory.getSchoolHandlerInstance().getActieveSchool();

		// With no active school, scholenAccounts and scholenAccountsValuesHandler stay null; a
		// school without an account leaves only the values handler null, so subclasses must check
		// these fields.
		if (school != null)
		{
			scholenAccounts = (ScholenAccount) scholenAccountsHandler.getObjectByID(school.getID());
			if (scholenAccounts != null)
			{
				scholenAccountsValuesHandler = new ScholenAccountsValuesHandler(school.getID());
			}
		}
		// Registered after the fields are filled and removed again in onDestroyView.
		oAuthHandler.setHandlerListener(logoutListener);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		pollingAlowedToRun = true;
		// Push broadcasts reach this fragment only while it is resumed; the sender must use this
		// action and the "bericht" and "data" extras.
		LocalBroadcastManager.getInstance(activity).registerReceiver(pushReceiver, new IntentFilter("PUSH_NOTIFICATION_RECEIVED"));
		// Called last, so the receiver is already registered when the hook runs.
		setActivtyDataGoed();
	}

	@Override
	public void onPause()
	{
		// The reverse of onResume: both are undone before super.onPause.
		pollingAlowedToRun = false;
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(pushReceiver);

		super.onPause();
	}

	@Override
	public void onDestroyView()
	{
		// oAuthHandler is still null if onActivityCreated never ran.
		if (oAuthHandler != null)
		{
			oAuthHandler.removeHandlerListener(logoutListener);
		}

		super.onDestroyView();
	}

	/**
	 * Called by the header's right button.
	 */
	public void rechtsBovenClick()
	{
	}

	/**
	 * Does nothing in this class and runs on every resume.
	 */
	protected void setActivtyDataGoed()
	{
	}

	/**
	 * Does nothing in this class; json may be null.
	 */
	protected void handlePushMessage(String bericht, JSONObject json)
	{
	}

	protected void shouldForceLogout()
	{
	}

	/**
	 * Both cast the host to SchoolActivity, so they work only while the fragment sits in that
	 * activity.
	 */
	protected void setNormaleNavigatieActie(boolean normaal)
	{
		((SchoolActivity) activity).setNormaleNavigatieActie(normaal);
	}

	protected void setNormaleOptieActie(boolean normaal)
	{
		((SchoolActivity) activity).setNormaleOptieActie(normaal, this);
	}
}
