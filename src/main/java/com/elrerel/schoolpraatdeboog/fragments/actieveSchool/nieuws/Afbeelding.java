/*
 * Builds an ImageView in code, without a layout, and decodes its bitmap from the "afbeelding" URI
 * through the ContentResolver.
 */
package com.elrerel.schoolpraatdeboog.fragments.actieveSchool.nieuws;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrerel.defaultClasses.BaseFragment;
import com.elrerel.schoolpraatdeboog.mainClasses.SchoolPraatModel;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one image of a news item: the URI in its "afbeelding" argument.
 */
public class Afbeelding extends BaseFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ImageView imageView = new ImageView(inflater.getContext());

		// try-with-resources closes the stream; an I/O failure is logged and the ImageView is left
		// without an image.
		try (InputStream afbeelding = inflater.getContext().getContentResolver().openInputStream(Uri.parse(getArguments().getString("afbeelding"))))
		{
			imageView.setImageBitmap(BitmapFactory.decodeStream(afbeelding));
		}
		catch (IOException e)
		{
			SchoolPraatModel.log(e.toString());
		}
		// rootView is set so that BaseFragment's findViewById works on this view.
		rootView = imageView;
		return rootView;
	}
}
