/*
 * Entry screen of the chat section that decides where to send the user. setData sends anyone who
 * is not logged in, or has no school account or school, to Inloggen; otherwise it gets the
 * school's chat handler. startCalls queues two requests through CallCollector: a check of whether
 * the account is complete enough for chat, and a refresh of the school accounts. The listener
 * shared by both handlers acts only on the completeness result: on success gaVerder replaces this
 * fragment, on "nok" it opens AccountAanvullenOfBijwerken, and otherwise it shows the server's
 * message. A pushed id travels on to the next fragment as chat_gesprek_id_to_load.
 */
package com.elrerel.schoolpraatdeboog.fragments.actieveSchool.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrerel.callCollector.CallCollector;
import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.Factory;
import com.elrerel.listeners.HandlerListener;
import com.elrerel.schoolpraatdeboog.R;
import com.elrerel.schoolpraatdeboog.fragments.actieveSchool.account.Inloggen;
import com.elrerel.schoolpraatdeboog.handlers.ChatGesprekHandler;
import com.elrerel.schoolpraatdeboog.mainClasses.SchoolPraatFragmentOAuth;
import com.elrerel.schoolpraatdeboog.mainClasses.SchoolPraatModel;

import org.json.JSONObject;

public class Start extends SchoolPraatFragmentOAuth
{
	private HandlerListener handlerListener = new HandlerListener()
	{
		@Override
		public void onActionCompleted(String type, String failureReason, boolean success, Object object)
		{
			// Results of any other type, such as the school accounts refresh, fall through without
			// effect.
			if(type.equals("IS_ACCOUNT_VOLLEDIG_GEVULD_VOOR_CHAT"))
			{
				if (success)
				{
					runOnUiThread(() -> gaVerder());
				}//if (success)
				else
				{
					// "nok" is the one failure reason that leads to the account completion screen;
					// every other reason is shown as a server notification.
					if(failureReason.equals("nok"))
					{
						runOnUiThread(() ->
						{
							nextFragment(getArgumentsForNextFragment(), AccountAanvullenOfBijwerken.class);
						});
					}//if(failureReason.equals("nok"))
					else
					{
						SchoolPraatModel.makeAlertViewWithOnlyAnOKButtonForServerNotification(failureReason);
					}//else
				}//else
			}
		}

		@Override
		public void noInternetConnection(String type)
		{

		}
	};
	private ChatGesprekHandler chatGesprekHandler;
	private int chatGesprekIdToLoad;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return super.createView(R.layout.fragment_actieveschool_chat_start, inflater, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Without a school nothing is set up, and chatGesprekHandler stays null, so later
		// startCalls calls do nothing.
		if(school != null)
		{
			setData();

			setListeners();

			startCalls();
		}
	}

	@Override
	public void onDestroyView()
	{
		if(scholenAccountsHandler != null)
		{
			scholenAccountsHandler.removeHandlerListener(handlerListener);
		}//if(scholenAccountsHandler != null)

		if(chatGesprekHandler != null)
		{
			chatGesprekHandler.removeHandlerListener(handlerListener);
			chatGesprekHandler = null;
		}

		super.onDestroyView();
	}

	@Override
	public void updateFragmentData()
	{
		// Both requests run again, so the redirect decision uses current server data.
		startCalls();
		super.updateFragmentData();
	}

	@Override
	protected Bundle getArgumentsForNextFragment()
	{
		Bundle args = super.getArgumentsForNextFragment();

		// For a pushed id 42, the next fragment receives chat_gesprek_id_to_load = 42, which
		// OverzichtGesprekken reads and removes in its setData.
		if(chatGesprekIdToLoad > 0)
		{
			args.putInt("chat_gesprek_id_to_load", chatGesprekIdToLoad);
		}

		return args;
	}

	@Override
	protected void handlePushMessage(String bericht, JSONObject json)
	{
		if (json != null && JSON.hasKey(json, "id"))
		{
			// The id is only stored here; opening the conversation is left to OverzichtGesprekken.
			chatGesprekIdToLoad = JSON.getIntFromJSONObject(json, "id");
		}
	}

	@Override
	protected void setActivtyDataGoed()
	{
		setNormaleNavigatieActie(true);
		setNormaleOptieActie(true);
	}

	@Override
	protected void shouldForceLogout()
	{
		nextFragment(getArgumentsForNextFragment(), Inloggen.class);
	}

	private void gaVerder()
	{
		if(scholenAccountsValuesHandler != null)
		{
			// If the key chat_groep_aanmelding is present, the user goes to the conversation
			// overview; if not, to GroepenBeheren. In both cases this fragment is replaced.
			if(scholenAccountsValuesHandler.hasKey("chat_groep_aanmelding") == true)
			{
				nextFragmentAndRemoveSelf(getArgumentsForNextFragment(), OverzichtGesprekken.class);
			}//if(scholenAccountsValuesHandler.hasKey("chat_groep_aanmelding") == true)
			else
			{
				nextFragmentAndRemoveSelf(getArgumentsForNextFragment(), GroepenBeheren.class);
			}//else
		}//if(scholenAccountsValuesHandler != null)
	}

	private void setData()
	{
		if(oAuthHandler != null)
		{
			// When oAuthHandler is null neither branch runs, no handler is created, and startCalls
			// does nothing.
			if (oAuthHandler.isLoggedIn() == false || scholenAccounts == null || school == null)
			{
				nextFragment(getArgumentsForNextFragment(), Inloggen.class);
			}
			else
			{
				SchoolPraatModel.setViewVisible(R.id.fragmentActiveschoolChatStartTextView);

				chatGesprekHandler = Factory.getChatGesprekHandler(school.getVeldid());
				chatGesprekHandler.setHandlerListener(handlerListener);
			}
		}
	}

	private void setListeners()
	{
		if (scholenAccountsHandler != null)
		{
			scholenAccountsHandler.setHandlerListener(handlerListener);
		}//if (scholenAccountsHandler != null)
	}

	private void startCalls()
	{
		if(chatGesprekHandler != null && scholenAccountsHandler != null)
		{
			// The count of 2 matches the two requests queued on the next lines.
			CallCollector.setExecuteImmediatlyAfterNumberOfActions(2);
			chatGesprekHandler.checkOfAccountVolledigGevuldIsVoorChat();
			scholenAccountsHandler.getDataFromTheServer(false);
		}//if(chatGesprekHandler != null && scholenAccountsHandler != null)
	}
}
