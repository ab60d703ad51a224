/*
 * Loads a drawable resource by id through ContextCompat, with SchoolPraatModel's current activity
 * as context.
 */
package com.elrerel.image;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.elrerel.schoolpraatdeboog.mainClasses.SchoolPraatModel;

public class ImageManager
{
	public static Drawable fetchDrawableResource(int id)
	{
		return ContextCompat.getDrawable(SchoolPraatModel.getActivity(), id);
	}
}
