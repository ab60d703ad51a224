/*
 * A chat screen with no members of its own; everything comes from BaseFragment.
 */
package com.elrerel.schoolpraatdeboog.fragments.actieveSchool.chat;

import com.elrerel.defaultClasses.BaseFragment;

public class GroepenBeheren extends BaseFragment
{
}
