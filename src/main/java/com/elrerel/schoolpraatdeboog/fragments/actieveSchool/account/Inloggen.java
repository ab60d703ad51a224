/*
 * A screen with no behaviour of its own beyond BaseFragment's view, back-stack and refresh
 * helpers.
 */
package com.elrerel.schoolpraatdeboog.fragments.actieveSchool.account;

import com.elrerel.defaultClasses.BaseFragment;

public class Inloggen extends BaseFragment
{
}
