/*
 * Base list adapter that holds a list of BaseObject and can follow one BaseHandler. Once bound,
 * every successful answer that handler reports replaces the list with a sorted copy of its objects
 * and refreshes the view. viewHasBeenDestroyed drops the list and unregisters the listener, so the
 * handler stops referring to this adapter.
 */
package com.elrerel.defaultClasses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elrerel.listeners.HandlerListener;
import com.elrerel.schoolpraatdeboog.mainClasses.SchoolPraatModel;

import java.util.List;

public abstract class BaseAdapterEigen extends BaseAdapter
{
	protected List<BaseObject> objects;
	/**
	 * The inflater is taken from SchoolPraatModel.getActivity() when the adapter is constructed.
	 */
	protected LayoutInflater inflater = LayoutInflater.from(SchoolPraatModel.getActivity());
	private BaseHandler baseHandler;
	private HandlerListener dataChangedListener = new HandlerListener()
	{
		@Override
		public void onActionCompleted(String type, String failureReason, boolean success, Object object)
		{
			// A failed answer keeps the current list; on success the list is replaced as a whole,
			// not merged.
			if (success && baseHandler != null)
			{
				setObjects(baseHandler.getAllObjectsSortedCloned());
			}
		}

		@Override
		public void noInternetConnection(String type)
		{
		}
	};

	@Override
	public int getCount()
	{
		// The list is null until setObjects runs, and is then counted as empty.
		return objects == null ? 0 : objects.size();
	}

	@Override
	public Object getItem(int position)
	{
		return objects == null ? null : objects.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return convertView;
	}

	public void setObjects(List<BaseObject> objects)
	{
		this.objects = objects;
		notifyDataSetChanged();
	}

	public void notifyDataSetChangedThreadSafe()
	{
		// notifyDataSetChanged must run on the UI thread; this posts it there so callers on other
		// threads can use it.
		SchoolPraatModel.getActivity().runOnUiThread(this::notifyDataSetChanged);
	}

	/**
	 * From now on every new answer of this handler replaces the objects.
	 */
	public void setBaseHandlerDataChangedListener(BaseHandler baseHandler)
	{
		this.baseHandler = baseHandler;
		// setHandlerListener ignores duplicates, so binding the same handler twice registers the
		// listener once.
		baseHandler.setHandlerListener(dataChangedListener);
	}

	public void viewHasBeenDestroyed()
	{
		objects = null;

		if (baseHandler != null)
		{
			baseHandler.removeHandlerListener(dataChangedListener);
			baseHandler = null;
		}
	}
}
