/*
 * Base for the app's screens, keeping the inflated root view, the attached activity and a static
 * back stack of screens. nextFragment records the current screen's manager, container id, class
 * and arguments, then replaces the container with a fresh instance of the next class. terug pops
 * records until it finds one whose FragmentManager is not destroyed and shows a new instance of
 * that screen. nextFragmentAndRemoveSelf records nothing, so going back skips the current screen.
 */
package com.elrerel.defaultClasses;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen. A next screen is a new instance that replaces this one in its container;
 * terug() shows a new instance of the last screen that nextFragment remembered.
 */
public class BaseFragment extends Fragment
{
	/**
	 * Static, so it is shared by all fragments and outlives them; each entry holds on to a
	 * FragmentManager.
	 */
	private static final List<Scherm> schermen = new ArrayList<>();

	protected View rootView;
	protected FragmentActivity activity;

	private static class Scherm
	{
		private FragmentManager fragmentManager;
		private int containerId;
		private Class<? extends BaseFragment> klasse;
		private Bundle args;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		activity = getActivity();
	}

	protected View createView(int layout, LayoutInflater inflater, ViewGroup container)
	{
		rootView = inflater.inflate(layout, container, false);
		return rootView;
	}

	protected View findViewById(int id)
	{
		// rootView is null before createView runs, so lookups made earlier return null.
		return rootView == null ? null : rootView.findViewById(id);
	}

	protected void runOnUiThread(Runnable runnable)
	{
		// activity is set in onAttach; before attach the runnable is dropped.
		if (activity != null)
		{
			activity.runOnUiThread(runnable);
		}
	}

	protected Bundle getArgumentsForNextFragment()
	{
		return new Bundle();
	}

	protected void nextFragment(Bundle args, Class<? extends BaseFragment> klasse)
	{
		Scherm scherm = new Scherm();
		scherm.fragmentManager = getFragmentManager();
		scherm.containerId = getId();
		// getClass() records the concrete subclass, so terug recreates the same screen type
		// through its no-argument constructor.
		scherm.klasse = getClass();
		scherm.args = getArguments();
		schermen.add(scherm);

		toon(getFragmentManager(), getId(), klasse, args);
	}

	protected void nextFragmentAndRemoveSelf(Bundle args, Class<? extends BaseFragment> klasse)
	{
		toon(getFragmentManager(), getId(), klasse, args);
	}

	public void updateFragmentData()
	{
		if (isAdded())
		{
			// Recurses into child fragments so nested screens refresh too; nothing happens while
			// the fragment is not added.
			for (Fragment fragment : getChildFragmentManager().getFragments())
			{
				if (fragment instanceof BaseFragment)
				{
					((BaseFragment) fragment).updateFragmentData();
				}
			}
		}
	}

	/**
	 * @return false when no remembered screen is left to go back to.
	 */
	public static boolean terug()
	{
		while (!schermen.isEmpty())
		{
			Scherm scherm = schermen.remove(schermen.size() - 1);

			// Records whose manager is destroyed, for example from a finished activity, are
			// discarded and the next older one is tried.
			if (!scherm.fragmentManager.isDestroyed())
			{
				toon(scherm.fragmentManager, scherm.containerId, scherm.klasse, scherm.args);
				return true;
			}
		}

		return false;
	}

	private static void toon(FragmentManager fragmentManager, int containerId, Class<? extends BaseFragment> klasse, Bundle args)
	{
		try
		{
			// newInstance needs an accessible no-argument constructor; otherwise the checked
			// exception is rethrown unchecked.
			BaseFragment fragment = klasse.newInstance();
			fragment.setArguments(args);
			// commit() only schedules the transaction; the new fragment appears once the main
			// thread runs it.
			fragmentManager.beginTransaction().replace(containerId, fragment).commit();
		}
		catch (java.lang.InstantiationException | IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}
}
