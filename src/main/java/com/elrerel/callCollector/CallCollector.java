/*
 * Queues server calls from handlers in a static list and sends them together as one JSON POST on a
 * background thread. addCall appends a call and runs execute when the caller asks for it or the
 * queue reaches the threshold. execute swaps the queue out, resets the threshold to 1 and sends
 * the batch. Every outcome is posted back to the main looper: results are matched to calls by
 * position, a 401 logs the user out, and an I/O or JSON error reports noInternetConnection to
 * every handler in the batch.
 */
package com.elrerel.callCollector;

import android.os.Handler;
import android.os.Looper;

import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.defaultClasses.Factory;
import com.elrerel.schoolpraatdeboog.R;
import com.elrerel.schoolpraatdeboog.mainClasses.SchoolPraatModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Collects the handlers' calls and sends them to the server as one request once the batch is full
 * or a call has to go at once. Answers come back on the main thread.
 */
public class CallCollector
{
	/**
	 * The threshold only holds for the next batch, because execute resets it to 1, so it must be
	 * set before the addCall calls it should group. Example: set it to 2, then two addCall(false)
	 * calls give one request carrying two calls.
	 */
	private static int executeImmediatlyAfterNumberOfActions = 1;
	/**
	 * The order of this list is the order of "calls" in the request and the index by which answers
	 * are matched back.
	 */
	private static List<Call> calls = new ArrayList<>();

	/**
	 * One queued entry; its handler receives the stored data and the listener callbacks for its
	 * type.
	 */
	private static class Call
	{
		private BaseHandler handler;
		private String type;
		private int schoolId;
	}

	public static void setExecuteImmediatlyAfterNumberOfActions(int number)
	{
		executeImmediatlyAfterNumberOfActions = number;
	}

	public static void addCall(BaseHandler handler, String type, int schoolId, boolean executeImmediatly)
	{
		Call call = new Call();
		call.handler = handler;
		call.type = type;
		call.schoolId = schoolId;
		calls.add(call);

		// With the default threshold of 1, every call is sent at once even when executeImmediatly
		// is false.
		if (executeImmediatly || calls.size() >= executeImmediatlyAfterNumberOfActions)
		{
			execute();
		}
	}

	private static void execute()
	{
		// The list is swapped before the thread starts, so calls added while a request runs go
		// into a fresh batch and are neither lost nor sent twice.
		final List<Call> batch = calls;
		calls = new ArrayList<>();
		executeImmediatlyAfterNumberOfActions = 1;

		// URL and token are read on the calling thread before the request starts, so the batch
		// carries the token as it was at send time.
		final String url = SchoolPraatModel.getActivity().getString(R.string.server_url);
		final String token = Factory.getoAuthHandler().getAccessToken();
		final Handler mainHandler = new Handler(Looper.getMainLooper());

		new Thread(() ->
		{
			try
			{
				JSONArray callsJSON = new JSONArray();
				for (Call call : batch)
				{
					callsJSON.put(new JSONObject().put("type", call.type).put("school_id", call.schoolId));
				}
				// A missing token is sent as an empty string, so calls made while logged out still
				// go out.
				String request = new JSONObject().put("access_token", token == null ? "" : token).put("calls", callsJSON).toString();

				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json");
				connection.getOutputStream().write(request.getBytes("UTF-8"));

				// On 401 no handler of the batch is told anything; only forceLogout runs, on the
				// main thread.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
				{
					mainHandler.post(() -> Factory.getoAuthHandler().forceLogout());
					return;
				}

				// The "\\A" delimiter makes the Scanner return the whole body as one token; the
				// body must be an object holding a "results" array.
				JSONArray results = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONArray("results");
				// Because every outcome is posted to the main looper, storeData, tellListeners and
				// noInternetConnection always run on the main thread.
				mainHandler.post(() -> handleResults(batch, results));
			}
			catch (IOException | JSONException e)
			{
				mainHandler.post(() ->
				{
					for (Call call : batch)
					{
						call.handler.noInternetConnection(call.type);
					}
				});
			}
		}).start();
	}

	/**
	 * Stores every result first, so that each listener sees the data of the whole request.
	 */
	private static void handleResults(List<Call> batch, JSONArray results)
	{
		// Result i belongs to batch call i, so the server must answer in request order.
		for (int i = 0; i < batch.size(); i++)
		{
			JSONObject result = results.optJSONObject(i);
			batch.get(i).handler.storeData(batch.get(i).type, result.optBoolean("success"), result.opt("data"));
		}

		for (int i = 0; i < batch.size(); i++)
		{
			JSONObject result = results.optJSONObject(i);
			// optString gives an empty string when "failure_reason" is absent.
			batch.get(i).handler.tellListeners(batch.get(i).type, result.optString("failure_reason"), result.optBoolean("success"), result.opt("data"));
		}
	}
}
