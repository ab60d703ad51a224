/*
 * Shows the conversations of the current school and opens the message screen of a chosen or pushed
 * conversation. setData gets the school's ChatGesprekHandler, fills the adapter from it and may
 * navigate at once when an id to load was passed in the arguments. onActivityCreated then attaches
 * listeners, fetches from the server and schedules a self-repeating 30-second poll, which
 * onDestroyView cancels. A pushed id is kept in chatGesprekIdToLoad; if the conversation is not
 * yet known locally, handlerListener opens it after the next successful GET_CHAT_GESPREKKEN fetch.
 * Between onResume and onPause a local PUSH_NOTIFICATION_RECEIVED broadcast triggers an extra
 * fetch.
 */
package com.elrerel.schoolpraatdeboog.fragments.actieveSchool.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.defaultClasses.Factory;
import com.elrerel.listeners.HandlerListener;
import com.elrerel.schoolpraatdeboog.R;
import com.elrerel.schoolpraatdeboog.SchoolActivity;
import com.elrerel.schoolpraatdeboog.dataClasses.ChatGesprek;
import com.elrerel.schoolpraatdeboog.handlers.ChatGesprekHandler;
import com.elrerel.schoolpraatdeboog.mainClasses.SchoolPraatFragmentOAuth;
import com.elrerel.schoolpraatdeboog.mainClasses.SchoolPraatModel;

import org.json.JSONObject;

public class OverzichtGesprekken extends SchoolPraatFragmentOAuth
{
	private ListView listView;
	private OverzichtGesprekkenAdapter adapter;
	private ChatGesprekHandler chatGesprekHandler;
	private LocalBroadcastManager broadcastManager;
	private boolean isReceiverRegistered;
	private int chatGesprekIdToLoad;
	private boolean isPushMessageHandled;

	private HandlerListener handlerListener = new HandlerListener()
	{
		@Override
		public void onActionCompleted(String type, String failureReason, boolean success, Object object)
		{
			if(type.equals("GET_CHAT_GESPREKKEN"))
			{
				if (!success)
				{
					SchoolPraatModel.makeAlertViewWithOnlyAnOKButtonForServerNotification(failureReason);
				}
				else
				{
					// While a positive id is pending, each successful fetch looks it up again;
					// isPushMessageHandled is set before the lookup, even when the lookup then
					// finds nothing.
					if (chatGesprekIdToLoad > 0)
					{
						isPushMessageHandled = true;

						runOnUiThread(() ->
						{
							BaseObject baseObject = chatGesprekHandler.getObjectByID(chatGesprekIdToLoad);

							if (baseObject != null)
							{
								// A fresh Bundle carries only the conversation id, whereas the
								// item-click path builds on getArgumentsForNextFragment().
								Bundle args = new Bundle();
								args.putInt("chat_gesprek_id", baseObject.getVeldid());
								nextFragment(args, OverzichtBerichten.class);
							}
						});
					}
				}
			}
		}

		@Override
		public void noInternetConnection(String type)
		{

		}
	};
	// Polls the server for new conversations every 30 seconds
	private Runnable chatGesprekkenRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// After onDestroyView clears the handler this check fails, so no further post is made
			// and the chain ends.
			if(chatGesprekHandler != null)
			{
				chatGesprekHandler.getDataFromTheServer(true);
				// The runnable re-posts itself 30,000 ms later, so polling continues until
				// pollingAlowedToRun is false or its callbacks are removed.
				if(pollingAlowedToRun)
				{
					SchoolPraatModel.postDelayed(this, 30 * 1000);
				}
			}
		}
	};
	/**
	 * Tapping a row opens that conversation's messages, adding its veldid as chat_gesprek_id to
	 * the usual next-fragment arguments.
	 */
	private AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {

		if(adapter != null)
		{
			ChatGesprek chatGesprek = (ChatGesprek) adapter.getItem(position);

			if(chatGesprek != null)
			{
				Bundle args = getArgumentsForNextFragment();
				args.putInt("chat_gesprek_id", chatGesprek.getVeldid());
				nextFragment(args, OverzichtBerichten.class);
			}
		}
	};
	/**
	 * Each received broadcast triggers an immediate fetch, separate from the 30-second poll.
	 */
	private BroadcastReceiver pushNotificationReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			startCalls();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return super.createView(R.layout.fragment_actieveschool_chat_gesprekken_overzicht, inflater, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// A null rootView means nothing is set up, and no fetch or poll is started.
		if(rootView != null)
		{
			listView = (ListView) findViewById(R.id.fragmentChatGesprekkenOverzichtListView);

			// setData must run first, because setListeners, startCalls and startRunnable each skip
			// their work when chatGesprekHandler is left null.
			setData();

			setListeners();

			startCalls();

			startRunnable();
		}
	}

	@Override
	public void onDestroyView()
	{
		if(chatGesprekHandler != null)
		{
			// Removing the listener keeps fetch results from reaching this fragment once its view
			// is gone.
			chatGesprekHandler.removeHandlerListener(handlerListener);
			chatGesprekHandler = null;
		}

		if(chatGesprekkenRunnable != null)
		{
			// This cancels the pending poll. A recreated view posts it again.
			SchoolPraatModel.removeCallbacks(chatGesprekkenRunnable);
		}

		if(adapter != null)
		{
			adapter.viewHasBeenDestroyed();
			adapter = null;
		}

		listView = null;
		broadcastManager = null;

		super.onDestroyView();
	}

	@Override
	public void onPause()
	{
		super.onPause();

		unregisterPushNotificationReceiver();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		registerPushNotificationReceiver();
	}

	/**
	 * Opens the chat options in SchoolActivity, which report the chosen option back through
	 * chatGesprekkenOptiesClickListener.
	 */
	public void rechtsBovenClick()
	{
		SchoolPraatModel.log("rechtsBovenClick");
		if(activity != null)
		{
			((SchoolActivity) activity).openChatGesprekkenOpties(chatGesprekkenOptiesClickListener);
		}
	}

	private View.OnClickListener chatGesprekkenOptiesClickListener = v -> {
		// The String tag of the clicked option view picks the target screen; any other tag, or a
		// missing one, does nothing.
		if (v != null && v.getTag() instanceof String)
		{
			String tag = (String) v.getTag();

			switch (tag)
			{
				case "groepen_beheren":
					nextFragment(getArgumentsForNextFragment(), GroepenBeheren.class);
					break;
				case "nieuw_gesprek":
					nextFragment(getArgumentsForNextFragment(), AanmakenGroepKeuze.class);
			}
		}
	};

	@Override
	protected void setActivtyDataGoed() {
		// Normal navigation stays on, the default option action is turned off, and the header's
		// chat option gets the new-chat icon.
		setNormaleNavigatieActie(true);
		setNormaleOptieActie(false);

		if (activity != null)
		{
			((SchoolActivity) activity).setChatOptie(R.drawable.icon_header_new);
		}
	}

	@Override
	protected void handlePushMessage(String bericht, JSONObject json)
	{
		if (JSON.hasKey(json, "id"))
		{
			// The id stays stored even when it cannot be opened yet, so handlerListener can open
			// it after the next successful fetch.
			chatGesprekIdToLoad = JSON.getIntFromJSONObject(json, "id");

			// Once a push has opened a conversation, isPushMessageHandled blocks this path from
			// navigating again.
			if (isPushMessageHandled == false && chatGesprekIdToLoad > 0 && chatGesprekHandler != null)
			{
				BaseObject baseObject = chatGesprekHandler.getObjectByID(chatGesprekIdToLoad);

				if(baseObject != null)
				{
					isPushMessageHandled = true;

					Bundle args = getArgumentsForNextFragment();
					args.putInt("chat_gesprek_id", baseObject.getVeldid());
					nextFragment(args, OverzichtBerichten.class);
				}
			}
		}
		else
		{
			SchoolPraatModel.makeAlertViewWithOnlyAnOKButton(R.string.notificatie_bericht, bericht);
		}
	}

	private void registerPushNotificationReceiver()
	{
		// The flag matches each registration with exactly one unregistration, and a null manager
		// skips both.
		if (isReceiverRegistered == false && broadcastManager != null)
		{
			broadcastManager.registerReceiver(pushNotificationReceiver, new IntentFilter("PUSH_NOTIFICATION_RECEIVED"));

			isReceiverRegistered = true;
		}
	}

	private void unregisterPushNotificationReceiver()
	{
		if (isReceiverRegistered && broadcastManager != null)
		{
			broadcastManager.unregisterReceiver(pushNotificationReceiver);

			isReceiverRegistered = false;
		}
	}

	private void setData()
	{
		if(scholenAccounts != null && school != null)
		{
			chatGesprekHandler = Factory.getChatGesprekHandler(school.getID());
		}

		if (activity != null)
		{
			broadcastManager = LocalBroadcastManager.getInstance(activity);
		}

		adapter = new OverzichtGesprekkenAdapter(school);
		
		if(chatGesprekHandler != null)
		{
			Bundle args = getArguments();

			if(args != null)
			{
				// getInt yields 0 when the key is absent, and the > 0 check below treats 0 as
				// nothing to load; removing the key keeps the same request from being read again.
				chatGesprekIdToLoad = args.getInt("chat_gesprek_id_to_load");
				args.remove("chat_gesprek_id_to_load");
			}

			if (chatGesprekIdToLoad > 0)
			{
				// A conversation that is already known is opened directly; otherwise the id stays
				// pending for handlerListener.
				BaseObject baseObject = chatGesprekHandler.getObjectByID(chatGesprekIdToLoad);

				if(baseObject != null)
				{
					isPushMessageHandled = true;

					args = new Bundle();
					args.putInt("chat_gesprek_id", baseObject.getVeldid());
					nextFragment(args, OverzichtBerichten.class);
					// Returning here skips filling and attaching the adapter while the message
					// screen opens.
					return;
				}
			}

			// The adapter receives the handler's objects in sorted order and registers with the
			// handler for data-change notifications.
			adapter.setObjects(chatGesprekHandler.getAllObjectsSortedCloned());
			adapter.setBaseHandlerDataChangedListener(chatGesprekHandler);
		}

		if(listView != null)
		{
			listView.setAdapter(adapter);
		}
	}

	private void setListeners()
	{
		if(chatGesprekHandler != null)
		{
			chatGesprekHandler.setHandlerListener(handlerListener);
		}

		if(listView != null)
		{
			listView.setOnItemClickListener(itemClickListener);
		}
	}

	private void startCalls()
	{
		if(chatGesprekHandler != null)
		{
			chatGesprekHandler.getDataFromTheServer(true);
		}
	}

	private void startRunnable()
	{
		if(chatGesprekHandler != null)
		{
			// Only the first poll is scheduled here; chatGesprekkenRunnable schedules each later
			// one itself.
			SchoolPraatModel.postDelayed(chatGesprekkenRunnable, 30 * 1000);
		}
	}
}
