/*
 * Inflates fragment_main_load and, once the activity exists, looks up this page's menu among the
 * active school's menus by the "menuid" argument. Only a match with the chat module places a chat
 * Start in mainLoadContainer, and Start gets the same arguments.
 */
package com.elrerel.schoolpraatdeboog.fragments.actieveSchool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrerel.defaultClasses.BaseFragment;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.defaultClasses.Factory;
import com.elrerel.schoolpraatdeboog.R;
import com.elrerel.schoolpraatdeboog.dataClasses.Menu;
import com.elrerel.schoolpraatdeboog.dataClasses.School;
import com.elrerel.schoolpraatdeboog.fragments.actieveSchool.chat.Start;

/**
 * The page of one menu ("menuid"). The chat menu's page shows chat Start.
 */
public class MainLoadFragment extends BaseFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return super.createView(R.layout.fragment_main_load, inflater, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		School school = Factory.getSchoolHandlerInstance().getActieveSchool();

		// Skipped when no school is loaded yet, or when the container already holds a fragment, so
		// Start is not added a second time.
		if (school != null && getChildFragmentManager().findFragmentById(R.id.mainLoadContainer) == null)
		{
			for (BaseObject menu : school.getMenus())
			{
				// Menu ids are their veldid values; a menu with another module leaves the
				// container empty.
				if (menu.getID() == getArguments().getInt("menuid") && ((Menu) menu).isChatModule())
				{
					Start start = new Start();
					start.setArguments(getArguments());
					getChildFragmentManager().beginTransaction().replace(R.id.mainLoadContainer, start).commit();
				}
			}
		}
	}
}
