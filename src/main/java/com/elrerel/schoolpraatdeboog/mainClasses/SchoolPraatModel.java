/*
 * Static holder for the current activity and a main-thread Handler, which the rest of the app uses
 * for logging, delayed tasks, alerts, view visibility and resource lookups. Every method except
 * log reads activity or handler, and both start as null, so setActivity must run first.
 */
package com.elrerel.schoolpraatdeboog.mainClasses;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

/**
 * What the whole app shares: the running activity, the main thread, alerts and resources.
 */
public class SchoolPraatModel
{
	private static Activity activity;
	private static Handler handler;

	public static void setActivity(Activity activity)
	{
		SchoolPraatModel.activity = activity;
		// The Handler is bound to the main looper, so postDelayed tasks run on the UI thread
		// whatever thread posts them.
		handler = new Handler(Looper.getMainLooper());
	}

	public static Activity getActivity()
	{
		return activity;
	}

	public static void log(String tekst)
	{
		Log.d("SchoolPraat", tekst);
	}

	public static void postDelayed(Runnable runnable, long millis)
	{
		handler.postDelayed(runnable, millis);
	}

	public static void removeCallbacks(Runnable runnable)
	{
		handler.removeCallbacks(runnable);
	}

	/**
	 * Shows the dialog directly, so the caller must already be on the UI thread; the
	 * server-notification variant below wraps the same kind of dialog in runOnUiThread for callers
	 * on other threads.
	 */
	public static void makeAlertViewWithOnlyAnOKButton(int titel, String tekst)
	{
		new AlertDialog.Builder(activity).setTitle(titel).setMessage(tekst).setPositiveButton(android.R.string.ok, null).show();
	}

	public static void makeAlertViewWithOnlyAnOKButtonForServerNotification(String tekst)
	{
		activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setMessage(tekst).setPositiveButton(android.R.string.ok, null).show());
	}

	public static void setViewVisible(View view)
	{
		view.setVisibility(View.VISIBLE);
	}

	public static void setViewVisible(int id)
	{
		setViewVisible(activity.findViewById(id));
	}

	/**
	 * Unlike setViewVisible, this ignores a null view.
	 */
	public static void setViewInvisibleWithGone(View view)
	{
		if (view != null)
		{
			view.setVisibility(View.GONE);
		}
	}

	public static int getColorFromResources(int id)
	{
		return ContextCompat.getColor(activity, id);
	}

	public static float getDimensionFromResource(int id)
	{
		return activity.getResources().getDimension(id);
	}

	/**
	 * "57,57,57" gives the opaque colour red 57, green 57, blue 57.
	 */
	public static int getColorIntegerFromRGBString(String rgb)
	{
		// Needs at least three comma-separated integers; spaces around each part are trimmed, and
		// any parts after the third are ignored.
		String[] delen = rgb.split(",");
		return Color.rgb(Integer.parseInt(delen[0].trim()), Integer.parseInt(delen[1].trim()), Integer.parseInt(delen[2].trim()));
	}
}
