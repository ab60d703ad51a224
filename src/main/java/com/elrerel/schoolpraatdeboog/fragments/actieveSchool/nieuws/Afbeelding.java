package com.elrerel.schoolpraatdeboog.fragments.actieveSchool.nieuws;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrerel.defaultClasses.BaseFragment;

/**
 * Shows one image of a news item: the URI in its "afbeelding" argument.
 */
public class Afbeelding extends BaseFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ImageView imageView = new ImageView(inflater.getContext());
		imageView.setImageURI(Uri.parse(getArguments().getString("afbeelding")));
		rootView = imageView;
		return rootView;
	}
}
